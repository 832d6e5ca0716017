/*
 * Plays one Easy piece by keys. It falls on its own, left, right, '4' and '6' move it one column,
 * '5' turns the bar between 4 by 1 and 1 by 4, down and '8' move it one row, and '2' drops it into
 * the gap to clear the bottom row.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest extends MidletHost {
    @Test
    public void pieceFallsMovesRotatesAndClearsARow() throws Exception {
        startToMenu(0);
        startGame(0);
        TetrisGame b = board();
        int row = b.pieceRow;
        Thread.sleep(1300);
        assertTrue("the piece falls by itself", b.pieceRow > row);

        setUp(5, 12, 3, 6);                                 // a bar over a bottom row with its gap
        assertEquals(3, b.pieceCol);
        press(LEFT);
        assertEquals(2, b.pieceCol);
        press('6');
        press(RIGHT);
        assertEquals(4, b.pieceCol);
        press('4');
        press('5');
        assertEquals(1, b.pieceWidth);
        assertEquals(4, b.pieceHeight);
        press('5');
        assertEquals(4, b.pieceWidth);
        press(DOWN);
        press('8');
        assertEquals(2, b.pieceRow);
        int score = b.score;
        press('2');
        assertEquals(1, b.linesCleared);
        // 50 for the row, 12 - 2 for the ten rows the drop covers, and 4 more.
        assertEquals(score + 50 + (12 - 2) + 4, b.score);
        GameScreen2 game = game();
        assertEquals(game.scoreRenderer.measure(String.valueOf(b.score)), game.scoreTextWidth);
    }
}
