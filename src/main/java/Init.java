/*
 * Starts and resumes the MIDlet around one GameScreen: the first startApp builds it, pauseApp
 * marks it busy, and each later startApp clears that flag, requests a redraw and shows it again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Init extends MIDlet {
    private Display display = null;
    private GameScreen canvas = null;

    public final void startApp() {
        // display doubles as the first-start flag, because it is null only before the first
        // startApp.
        if (display == null) {                          // First start
            display = Display.getDisplay(this);       // get the Display object
            canvas = new GameScreen(this, display);
        } else {                                        // Returning from paused state
            canvas.busy = false;
            canvas.needsRedraw = true;
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    public final void pauseApp() {
        canvas.busy = true;
    }

    public final void destroyApp(boolean unconditional) {
    }
}
