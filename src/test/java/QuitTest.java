/*
 * One step back from Start wraps to Quit; picking it clears the game thread and ends the MIDlet,
 * so it is no longer the host's current one.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends MidletHost {
    @Test
    public void quitEndsTheMidlet() throws Exception {
        startToMenu(0);
        press('4');
        assertEquals("Quit", get(screen, "menuLabel"));
        press('5');
        assertNull(get(screen, "gameThread"));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
