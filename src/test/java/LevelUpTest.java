/*
 * Clearing one row lifts an Easy game from nine lines to ten and to level 2, which cuts the drop
 * interval from 1000 to 900 ms. After the level-up notice, '5' goes on with a new preview image. A
 * new game started from the pause menu is back at level 1 and 1000 ms.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelUpTest extends MidletHost {
    @Test
    public void tenLinesOnEasyRaiseTheLevelAndANewGameStartsSlowAgain() throws Exception {
        startToMenu(0);
        startGame(0);
        TetrisGame b = board();
        GameScreen2 game = game();
        assertEquals(1000, game.dropInterval);
        b.linesCleared = 9;
        setUp(5, 12, 3, 6);
        press('2');
        assertEquals(2, b.level);
        assertTrue(b.levelUpPending);
        assertEquals(2, ((Integer) get(game, "shownLevel")).intValue());
        assertEquals(900, game.dropInterval);
        Object picture = get(game, "previewImage");
        // Waits out the level-up notice before '5' is taken.
        Thread.sleep(3200);
        press('5');
        assertFalse(b.levelUpPending);
        assertNotSame(picture, get(game, "previewImage"));

        press(RIGHT_SOFT);
        press(RIGHT);
        press('5');
        press('5');
        assertEquals(GAME, state());
        assertEquals(1, board().level);
        assertEquals(1000, game.dropInterval);
        assertEquals(1, ((Integer) get(game, "shownLevel")).intValue());
    }
}
