/*
 * Pauses a game in two ways, by the right soft key and by the host pausing and restarting the
 * MIDlet. Each brings up the menu with Resume first, and picking it returns to the game with the
 * board as it was.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest extends MidletHost {
    @Test
    public void menuKeyAndTheHostPauseBringTheMenuWithResume() throws Exception {
        startToMenu(0);
        startGame(0);
        holdDrops();
        press('2');
        TetrisGame b = board();
        // A copy, because b.board is the array the game goes on changing.
        short[] board = (short[]) b.board.clone();
        int score = b.score;
        press(RIGHT_SOFT);
        assertEquals(MENU, state());
        assertEquals("Resume", get(screen, "menuLabel"));
        press('5');
        assertEquals(GAME, state());
        assertArrayEquals(board, b.board);
        assertEquals(score, b.score);

        holdDrops();
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
        host.pauseApp();
        host.startApp();
        waitState(MENU);
        assertEquals("Resume", get(screen, "menuLabel"));
        press(LEFT_SOFT);
        assertEquals(GAME, state());
        assertArrayEquals(board, b.board);
    }
}
