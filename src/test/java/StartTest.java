/*
 * Starting the MIDlet puts the GameScreen on the display fully loaded and sets the lights to level
 * 100. From there it moves by itself from the splash through the title to the language list.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest extends MidletHost {
    @Test
    public void startShowsGameScreenSplashTitleThenLanguageList() throws Exception {
        start();
        assertSame(screen, Display.getDisplay(midlet).getCurrent());
        assertEquals(100, ((Integer) get(screen, "loadProgress")).intValue());
        assertEquals(100, ((Integer) getStatic(com.nokia.mid.ui.DeviceControl.class, "lightLevel")).intValue());
        waitState(TITLE);
        waitState(LANGUAGE);
    }
}
