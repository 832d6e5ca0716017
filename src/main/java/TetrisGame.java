/*
 * Holds the state and rules of a falling-block puzzle: a rows-by-cols board of 0/1 cells, the
 * active piece as a small cell grid with its position, a five-entry queue of upcoming piece kinds,
 * and the score, cleared lines and level. movePiece is the entry point for input and gravity; it
 * moves or rotates the piece after canPlace checks it against the board. On landing, lockPiece
 * stamps the piece into the board, removes full rows, scores them and may raise the level, and
 * spawnPiece then takes the next kind from the queue. Outcomes are reported through public fields
 * such as event, scoreChanged and levelUpPending for a view to read.
 */
import java.util.Random;

public final class TetrisGame {
    /**
     * pieceRow and pieceCol are the board cell of the piece grid's top-left corner; shapeOffset is
     * where the current kind's cells start in shapeData.
     */
    public int pieceRow, pieceCol, rows, cols, pieceHeight, pieceWidth, shapeOffset;
    /**
     * Both hold up to 10 cells, enough for the largest 3-by-2 or 4-by-1 grid; pieceCells is read
     * row by row with pieceWidth as the stride.
     */
    private short[] pieceCells, rotatedCells;

    public short pieceKinds = 7;
    // last event for the view: 2 drop, 3 rows cleared, 4 level up, 5 moved right, 6 moved left
    public int event = 0, difficulty = 0;
    /**
     * While levelUpPending is true, movePiece ignores every direction.
     */
    public boolean levelUpPending = false, scoreChanged = false, clockwise = true;
    public Random random;
    public int lastPiece = 0, score, linesCleared, landingRow = 0, bonusFactor = 1;

    public int level;
    private int nextLevelLines, levelTarget;
    public short[] board;
    public int[] pieceQueue = { 0, 0, 0, 0, 0 };
    private int[] linePoints;
   
    public short[] shapeData;
    public TetrisGame(int w, int h) {
        // Points for clearing 1, 2, 3 or 4 rows with a single landing.
        this.linePoints = new int[]{50, 150, 400, 1000};
        // per shape: width, height, cells row by row, -1 terminator
        this.shapeData = new short[]{3, 2, 1, 1, 0, 0, 1, 1, -1, 3, 2, 0, 1, 1, 1, 1, 0, -1, 3, 2, 1, 1, 1, 0, 0, 1, -1, 3, 2, 1, 1, 1, 1, 0, 0, -1, 3, 2, 0, 1, 0, 1, 1, 1, -1, 4, 1, 1, 1, 1, 1, -1, 2, 2, 1, 1, 1, 1, -1};
        this.rows = h;
        this.cols = w;
        
        this.pieceCells = new short[10];
        this.rotatedCells = new short[10];
        // Row-major board with one short per cell, indexed y * cols + x.
        this.board = new short[this.rows * this.cols];
        
        this.random = new Random();
        reset();
    }

    private final int randomPiece() {
        int piece;
        do {
            // The unsigned shift keeps the value non-negative before the modulo; a draw equal to
            // the previous one is retried, so no kind appears twice in a row, and since lastPiece
            // starts at 0 the very first draw is never 0.
            piece = (this.random.nextInt() >>> 1) % pieceKinds;
        }
        while (this.lastPiece == piece);

        this.lastPiece = piece;
        return piece;
    }

    /**
     * Fills the queue with five fresh kinds and spawns from its head before resetting the
     * counters; a difficulty outside 0 to 2 keeps the previous lines-per-level and bonus values.
     */
    public final void reset() {
        for(int i=0; i<this.rows * this.cols; i++)
             this.board[i] = 0;
        for(int j=0; j<5; j++)
            this.pieceQueue[j] = randomPiece();
        spawnPiece();
        this.score = 0;
        this.linesCleared = 0;
        this.level = 1;
        if (this.difficulty == 0) {
            this.nextLevelLines = 10;
            this.bonusFactor = 1;
       } else if (this.difficulty == 1) {
            this.nextLevelLines = 15;
            this.bonusFactor = 2;
       } else if (this.difficulty == 2) {
            this.nextLevelLines = 20;
            this.bonusFactor = 3;
       }
        
        this.levelTarget = 0;
       
    }
   
    public final boolean isPieceCell(int x, int y) {
        if (this.pieceCells[y * this.pieceWidth + x] == 1)
            return true;
        return false;
    }

    public final boolean isBoardFilled(int x, int y) {
        if (this.board[y * this.cols + x] == 1)
            return true;
        return false;
    }

    public final void setBoardCell(int x, int y, int value) {
        this.board[y * this.cols + x] = (short)value;
    }

    public final void addScore(int points) {
        this.score += points;
        this.scoreChanged = true;
    }

    /**
     * Scans from the top and returns the first full row, or -1 if there is none.
     */
    public final int findFullRow() {
        int fullRow = -1, rowCells = 0;
        for (int i = 0; i < this.rows; i++) {

            rowCells = 0;
             for (int j = 0; j < this.cols; j++)                
                    if (isBoardFilled(j, i)) rowCells++;
            if (rowCells == this.cols)  
            {
                fullRow = i;
                break;
            }
        }
        return fullRow;
    }

    /**
     * Shifts every row above the removed one down by one; copyRow clears row 0 when it copies from
     * it, so the top row becomes empty.
     */
    public final void removeRow(int line) {
        if (line < 0) 
            return;
        for (int y = line; y > 0; y--) 
            copyRow(y - 1, y);
        addLine();
    }

    public final void addLine() {
        this.linesCleared++;
    }
    
    /**
     * Only one level is gained per call; on difficulty 0, reaching 10 lines gives level 2 and the
     * next target 20. The level-up event 4 is set even if another event is pending, and lockPiece
     * only writes event 3 when event is still 0.
     */
    private final void checkLevelUp() {
        int previousLevel = this.level;
        this.levelTarget = nextLevelLines;
        if (this.linesCleared >= nextLevelLines) {
            if (difficulty == 0) {
                if (this.linesCleared >= levelTarget) {
                    this.level++;
                    this.levelUpPending = true;
                    nextLevelLines = levelTarget + 10;
                }                
            } else if (difficulty == 1) {
                if (this.linesCleared >= levelTarget) {
                    this.level++;
                    this.levelUpPending = true;
                    nextLevelLines = levelTarget + 15;
                }        
            } else if (difficulty == 2){ 
                if (this.linesCleared >= levelTarget) {
                    this.level++;
                    this.levelUpPending = true;
                    nextLevelLines = levelTarget + 20;
                }
            }        
        }
        if (this.level != previousLevel)
            this.event = 4;
    }

    /**
     * Percent of the way through the current level, for example difficulty 0, level 3 and 23 lines
     * give (23 - 20) * 100 / 10 = 30.
     */
    public final int getLevelProgress() {
        int perLevel = 10;
        if (difficulty == 1) 
            perLevel = 15;
        if (difficulty == 2) 
            perLevel = 20;
        if (linesCleared >= perLevel)
            return (linesCleared - (perLevel * (level - 1))) * 100 / perLevel;
        return (linesCleared * 100) / perLevel;
    }
    
    private final void copyRow(int from, int to) {
        for (int i = 0; i < this.cols; i++) {
            if (isBoardFilled(i, from)) 
                setBoardCell(i, to, 1);
            else 
                setBoardCell(i, to, 0);
            if (from == 0)  
                setBoardCell(i, from, 0);
        }
    }

    /**
     * Finds the queued kind by counting -1 terminators in shapeData; for kind 1 the terminator at
     * index 8 is counted, so index 9 gives width 3 and height 2 and the cells start at 11. The
     * piece starts on row 0, centred, so 10 columns and width 3 give column 3.
     */
    public final void spawnPiece() {
        int count = 0, piece = this.pieceQueue[0];
        advanceQueue();

        for (int k = 0; k < this.shapeData.length; k++) {
            if (count == piece) {
                this.pieceWidth = this.shapeData[k];
                this.pieceHeight = this.shapeData[k + 1];
                this.shapeOffset = k + 2;
                for (int i = 0; i < this.pieceHeight * this.pieceWidth; i++)
                    this.pieceCells[i] = this.shapeData[this.shapeOffset + i];
                this.pieceRow = 0;
                this.pieceCol = (this.cols - this.pieceWidth) / 2;
                break;
            }
            if (this.shapeData[k] == -1) 
                count++;
        }
    }

    /**
     * Shifts the queue left and draws a new kind for the last entry.
     */
    private final void advanceQueue() {
        for (int i = 0; i < 4; i++)
            this.pieceQueue[i] = this.pieceQueue[i + 1];
        this.pieceQueue[4] = randomPiece();
    }

    // direction: 1 left, 2 right, 3 hard drop, 4 rotate, 5 fall one row
    public final void movePiece(int direction) {
        if(!levelUpPending) {

            // A fall request when the piece is already at its lowest free row is turned into a
            // hard drop, so it locks at once.
            if ((direction == 5) && (this.pieceRow == getDropRow())) direction = 3; 
            
            switch (direction) {
                case 1:
                    // Side moves set an event only if none is pending, so the first event of a
                    // step is the one kept.
                    if ((this.pieceCol > 0) && (canPlace(this.pieceCol - 1, this.pieceRow))) { this.pieceCol -= 1; if(this.event == 0) this.event = 6; }
                break;

                case 2:
                    if ((this.pieceCol < this.cols - this.pieceWidth) && (canPlace(this.pieceCol + 1, this.pieceRow))) { this.pieceCol += 1;  if(this.event == 0) this.event = 5; }
                break;
                case 3:       
                    // findDropRow returns -1 if the piece does not fit even at its current row, in
                    // which case nothing is stamped.
                    this.landingRow = findDropRow();
                    if(this.landingRow > -1)
                        lockPiece(pieceCol, this.landingRow);                        
                    // Drop score is the rows fallen plus 4 times the bonus factor, for example
                    // from row 2 to row 15 with bonus 2 gives 13 + 8 = 21.
                    addScore(this.landingRow - this.pieceRow + 4 * bonusFactor);
                    if(this.event == 0) this.event = 2;
                    spawnPiece();
               break;
                case 4:
                    // Rotation swaps width and height, so it is refused if the swapped box would
                    // pass the bottom or right edge.
                    if ((this.pieceRow + this.pieceWidth > this.rows) || (this.pieceCol + this.pieceHeight > this.cols)) break;
                    
                    rotatePiece();
                    // On a collision it keeps turning up to three more times; the fourth turn
                    // brings back the original orientation, so a fully blocked rotation leaves the
                    // piece as it was.
                    if (!canPlace(this.pieceCol, this.pieceRow))
                      for (int i = 1; i<4; i++) {
                         rotatePiece();
                         if (canPlace(pieceCol, pieceRow)) break;
                      }
                    break;
                case 5:  
                    // Falls one row when there is room below; otherwise the piece locks where it
                    // is and the next one spawns.
                    if ((this.pieceRow + this.pieceHeight < this.rows) && (canPlace(this.pieceCol, this.pieceRow + 1))) {
                        this.pieceRow ++;
                    }
                    else 
                    {// landed: lock the piece and spawn the next one
                        lockPiece(pieceCol, pieceRow);
                        spawnPiece();
                    }
                break;
                default:
                break;
            }
       }
    }
    /**
     * Rows are removed one at a time and re-scanned until none is full; the counter picks the
     * points from linePoints, so only 1 to 4 rows score.
     */
    private final void lockPiece(int col, int row) {
        int count = 0;
      
        stampPiece(col, row);
        int line = findFullRow();
        if (line > -1) 
            do {
                count++;
                removeRow(line);
            }
             while((line = findFullRow()) > -1);
        if((count > 0) && (count < 5)) 
        {
            addScore(this.linePoints[count - 1]);       
            checkLevelUp();
            if (this.event == 0) this.event = 3;
        }
    }
   
    public final int getDropRow() {
        return findDropRow(); 
    }
    
    /**
     * Walks down from the current row and returns the last row that fits before the first
     * collision or the bottom, for example rows 20 and height 2 allow rows up to 18.
     */
    public final int findDropRow() {
        int dropRow=-1;
        boolean hasPlace = false;

        for(int i=this.pieceRow; i<this.rows - this.pieceHeight + 1; i++) { //move down & check collision
            hasPlace = canPlace(this.pieceCol, i);
            if(hasPlace) dropRow = i;           
            if(!hasPlace) break;
        }
        return dropRow;
    }
    
    /**
     * The increments and the final subtractions cancel, so the result is y * cols + x; for x 2, y
     * 3 and 10 columns it gives 32.
     */
    public final int cellIndex(int x, int y) {
        x ++;
        y ++;
        return (x + (y * this.cols) - 1) - this.cols;
    }
        
    /**
     * Fails as soon as any filled piece cell lands on a filled board cell; board bounds are not
     * checked here, so callers check the edges before calling.
     */
    public final boolean canPlace(int placeX, int placeY) {
        boolean hasPlace = true;
        for (int row = 0; row < this.pieceHeight; row++) {
            for (int col = 0; col < this.pieceWidth; col++) {
                if(!isPieceCell(col, row) || !isBoardFilled(placeX+col, placeY+row)) continue;
                hasPlace = false; break;
            }
        }
        return hasPlace;
    }
    
    /**
     * Only 2-by-3 and 3-by-2 grids have their cells permuted; for the all-filled 4-by-1 bar and
     * the 2-by-2 square, swapping width and height is enough. Clockwise, the rows "a b c / d e f"
     * become "d a / e b / f c".
     */
    public final void rotatePiece() {
        if(clockwise) {
            if (this.pieceWidth == 2 && this.pieceHeight == 3) {
                this.rotatedCells[2] = this.pieceCells[0];
                this.rotatedCells[5] = this.pieceCells[1];
                this.rotatedCells[1] = this.pieceCells[2];
                this.rotatedCells[4] = this.pieceCells[3];
                this.rotatedCells[0] = this.pieceCells[4];
                this.rotatedCells[3] = this.pieceCells[5];
                copyRotated();
            }
            if (this.pieceWidth == 3 && this.pieceHeight == 2) {
                this.rotatedCells[1] = this.pieceCells[0];
                this.rotatedCells[3] = this.pieceCells[1];
                this.rotatedCells[5] = this.pieceCells[2];
                this.rotatedCells[0] = this.pieceCells[3];
                this.rotatedCells[2] = this.pieceCells[4];
                this.rotatedCells[4] = this.pieceCells[5];
                copyRotated();
            }
        }   else {
            if (this.pieceWidth == 2 && this.pieceHeight == 3) {
                this.rotatedCells[0] = this.pieceCells[1];
                this.rotatedCells[1] = this.pieceCells[3];
                this.rotatedCells[2] = this.pieceCells[5];
                this.rotatedCells[3] = this.pieceCells[0];
                this.rotatedCells[4] = this.pieceCells[2];
                this.rotatedCells[5] = this.pieceCells[4];
                copyRotated();
            }
            if (this.pieceWidth == 3 && this.pieceHeight == 2) {
                this.rotatedCells[0] = this.pieceCells[2];
                this.rotatedCells[1] = this.pieceCells[5];
                this.rotatedCells[2] = this.pieceCells[1];
                this.rotatedCells[3] = this.pieceCells[4];
                this.rotatedCells[4] = this.pieceCells[0];
                this.rotatedCells[5] = this.pieceCells[3];
                copyRotated();
            }
        }

        int tmpWidth = this.pieceWidth;
        this.pieceWidth = this.pieceHeight;
        this.pieceHeight = tmpWidth;
    }

    /**
     * Copies the first nine cells, which covers every six-cell rotated grid.
     */
    private final void copyRotated() {
        for (int i = 0; i < 9; i++) 
            this.pieceCells[i] = this.rotatedCells[i];
    }
    
    /**
     * Writes 1 into each board cell under a filled piece cell; empty piece cells leave the board
     * unchanged.
     */
    public final void stampPiece(int landingX, int landingY) {
        for (int row = 0; row < this.pieceHeight; row++) {
            for (int col = 0; col < this.pieceWidth; col++) {
                if(!isPieceCell(col, row)) continue;
                this.board[cellIndex(landingX+col, landingY+row)] = 1;
            }
        }
    }
}
