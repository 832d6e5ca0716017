/*
 * Runs the game rules on a 10 by 13 board with no MIDlet around them. Each test picks the piece by
 * writing its kind into the head of the queue and spawning it, and fills rows from a given one
 * down to the floor but for a gap. The piece is then driven through movePiece, where the checks
 * show code 1 moving left, 2 right, 3 dropping, 4 turning and 5 moving one row down.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TetrisGameTest {
    private TetrisGame game = new TetrisGame(10, 13);

    /**
     * spawnPiece takes its kind from pieceQueue[0], so that slot is set first.
     */
    private void piece(int kind) {
        game.pieceQueue[0] = kind;
        game.spawnPiece();
    }

    /**
     * Every row from fromRow down to row 12 is filled, except columns gapFrom to gapTo.
     */
    private void fill(int fromRow, int gapFrom, int gapTo) {
        for (int y = fromRow; y < game.rows; y++)
            for (int x = 0; x < game.cols; x++)
                game.setBoardCell(x, y, x >= gapFrom && x <= gapTo ? 0 : 1);
    }

    @Test
    public void moveStopsAtTheWallAndAtABlock() {
        piece(5);
        for (int i = 0; i < 5; i++) game.movePiece(1);
        assertEquals(0, game.pieceCol);
        // The bar covers columns 0 to 3 of row 0, so a block at column 4 stops a step right.
        game.setBoardCell(4, 0, 1);
        game.movePiece(2);
        assertEquals(0, game.pieceCol);
        piece(6);
        // Kind 6 is two columns wide, so column 8 is the last that keeps it inside the ten
        // columns.
        for (int i = 0; i < 9; i++) game.movePiece(2);
        assertEquals(8, game.pieceCol);
    }

    @Test
    public void rotationTurnsBothShapesAndIsRefusedAtTheBorder() {
        piece(0);
        game.movePiece(4);
        assertEquals(2, game.pieceWidth);
        assertEquals(3, game.pieceHeight);
        // The turned shape, 2 wide by 3 high, read row by row: filled at (1,0), (0,1), (1,1) and
        // (0,2).
        boolean[] turned = {false, true, true, true, true, false};
        for (int i = 0; i < 6; i++) assertEquals(turned[i], game.isPieceCell(i % 2, i / 2));
        game.movePiece(4);
        boolean[] back = {true, true, false, false, true, true};
        for (int i = 0; i < 6; i++) assertEquals(back[i], game.isPieceCell(i % 3, i / 3));

        piece(5);
        game.movePiece(4);
        for (int i = 0; i < 9; i++) game.movePiece(2);
        assertEquals(9, game.pieceCol);
        game.movePiece(4);                                  // would reach past the right wall
        assertEquals(1, game.pieceWidth);
        for (int i = 0; i < 3; i++) game.movePiece(1);
        game.movePiece(4);
        assertEquals(4, game.pieceWidth);
        for (int i = 0; i < 12; i++) game.movePiece(5);
        assertEquals(12, game.pieceRow);
        game.movePiece(4);                                  // would reach below the floor
        assertEquals(4, game.pieceWidth);

        game.reset();
        piece(0);
        // Lying flat, kind 0 is two rows high, so at row 10 it fills rows 10 and 11; standing, its
        // three rows reach row 12 exactly.
        for (int i = 0; i < 10; i++) game.movePiece(5);
        assertEquals(10, game.pieceRow);
        game.movePiece(4);                                  // just reaches the floor
        assertEquals(2, game.pieceWidth);
        assertEquals(3, game.pieceHeight);
    }

    @Test
    public void oneAndFourRowsClearWithTheirPointsAndRowsAboveFall() {
        fill(12, 3, 6);
        game.setBoardCell(0, 11, 1);
        piece(5);
        // The bar drops from row 0 into the gap of row 12: 50 for the row, 12 for the rows it
        // fell, plus 4.
        game.movePiece(3);
        assertEquals(1, game.linesCleared);
        assertEquals(50 + 12 + 4, game.score);
        assertTrue(game.isBoardFilled(0, 12));
        assertFalse(game.isBoardFilled(0, 11));
        assertEquals(3, game.event);

        game.reset();
        fill(9, 0, 0);
        piece(5);
        game.movePiece(4);
        for (int i = 0; i < 4; i++) game.movePiece(1);
        // Standing, the bar fills column 0 of rows 9 to 12 and completes all four: 1000, plus 9
        // for the rows it fell, plus 4, leaving the board empty.
        game.movePiece(3);
        assertEquals(4, game.linesCleared);
        assertEquals(1000 + 9 + 4, game.score);
        for (int i = 0; i < 130; i++) assertEquals(0, game.board[i]);
    }

    @Test
    public void levelRisesAfterTheLinesOfEachDifficulty() {
        int[] perLevel = {10, 15, 20};
        for (int d = 0; d < 3; d++) {
            game.difficulty = d;
            game.reset();
            game.levelUpPending = false;
            game.linesCleared = perLevel[d] - 1;
            // Progress is the lines into the level as a percentage, by integer division: 9 of 10
            // gives 90, 14 of 15 gives 93, 19 of 20 gives 95.
            assertEquals((perLevel[d] - 1) * 100 / perLevel[d], game.getLevelProgress());
            fill(12, 3, 6);
            piece(5);
            game.movePiece(3);
            assertEquals(2, game.level);
            assertTrue(game.levelUpPending);
            assertEquals(4, game.event);
            assertEquals(0, game.getLevelProgress());
            game.movePiece(3);                              // no move while the level-up waits
            assertEquals(1, game.linesCleared - perLevel[d] + 1);
        }
    }
}
