import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* *** GAME SCREEN ***********************************************************
 * Describes the game's logic and the screen's dynamic
 *-------------------------------------------------------------------------- */
public final class GameScreen2 {

  // access to parent canvas
  private GameScreen canvas = null;                           // canvas

  // game screen data
  public int dropInterval;                              // drop interval in msec
  private long nextDropTime = 0;                              // time of next drop
  private Image backgroundImage = null;                // image holding bg pattern
  private Graphics screenGraphics = null;                 // background graphics
  private int lastGauge = -1;                                   // last gauge one
  private boolean needsInit = true;                            // flag for 1st run
  private boolean gameOver = false;                             // game lost state
  private int dropSoundId = 0;                                     // sound index
  private int linesSoundId = 0;                                    // sound index
  private int victorySoundId = 0;                                  // sound index

  // screen layout
  private int boardX, boardY;                                   // board location
  private int previewWidth, previewHeight;                  // preview image size

  // images
  private Image barImage = null;                             // block row image
  private Image frameImage = null;                             // game panel bg
  private Image previewImage = null;                          // level bg image
  private Image levelImage = null;                           // level number gfx
  private Image blockImage = null;                  // playfield block/gem image
  private Image bottleImage = null;                           // highscore bg

  // level status
  private int flashColors[] = {                              // flash color seq.
    0x202020, 0x404040, 0x606060, 0x808080, 0xa0a0a0, 0xc0c0c0, 0xe0e0e0, 0xf0f0f0,
    0xffffff, 0xf0f0f0, 0xe0e0e0, 0xc0c0c0, 0xa0a0a0, 0x808080, 0x606060, 0x404040
    },
    flashIndex;
  private int levelCount = 8;                              // number of levels
  public FontData scoreRenderer = null;                       // score renderer
  private Font font = Font.getFont(Font.FONT_STATIC_TEXT,  // default font
    Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private boolean messageShown;                             // game over flag
  private boolean ready = true;                               // ready for draw

  // screen drawing
  private int boardLeft;                              // left board draw offset
  private int boardTop;                                // top board draw offset
  public int scoreTextWidth = 0;                                  // last score
  public int linesTextWidth = 0;                                  // last lines

  // tile map
  private TileMap tileMap = null;                       // tile map instance
  private short[] cellStates = new short[130];                // tile map data
  private int emptyCell = -1;                               // cell to clear
  private int levelNumber = 1;                                     // cur. level
  private int shownLevel = 1;                                      // draw level
  private int finalScore = 0;                                        // score

  // key state flags
  private boolean boardDirty = false;                       // invalidate map

  // game objects
  private TetrisGame gameBoard = null;                      // game board obj

  // delay
  public long pauseUntil;                               // delay stop time
  public long frameTime;                              // current system time

  // screen layout
  public String scoreText = null;                               // score text
  public String linesText = null;                               // lines text
  public String gameOverText = null;                           // overed text

  // handles
  private boolean redrawAll = true;                        // redraw canvas

  private GameKeys keys = null;                           // keypad routines

  // helpers
  private HighScores highScores = null;                // high score table
  private TextBundle texts = null;                                // text data
  private SoundPlayer sounds = null;                            // sounds ctrl
  private int screenWidth, screenHeight;                // dynamic screen size
  public int frameDelay = 100;                         // frame delay in msec
  public int setupProgress = 70;        // progress when the canvas is set up
  public int speedSteps = 7;                              // number of colors

  /* ****** Implementation ****************************************************/

  /* *** CONSTRUCTOR ***********************************************************
   * Constructor; accepts the parent canvas
   *-------------------------------------------------------------------------- */
  public GameScreen2( GameScreen canvas) {

    // [attributes of object]
    this.canvas = canvas;

    // [init]
    levelCount = countLevels();                         // number of levels
  }

  // initialize high scores
  public final void initHighScores( int count) {
    highScores = canvas.scores;                           // retrieve hi-scores
    // sample high score data
    highScores.addScore( "LULU", 1000);
    highScores.addScore( "TANJA", 1500);
    highScores.addScore( "SARA", 2000);
    highScores.addScore( "MANDY", 2500);
    highScores.addScore( "LUCY", 3000);
    highScores.addScore( "SANDY", 4000);
    highScores.addScore( "ANNE", 5000);
    highScores.addScore( "CONNY", 6000);
    highScores.addScore( "TINA", 7500);
    highScores.addScore( "NICKY", 10000);
    highScores.save( true);                                     // write now!
  }

  /* *** LOAD RESOURCES ********************************************************
   * Load all resource data into memory
   *-------------------------------------------------------------------------- */
  public final void loadResources() {
    // [init]
    // sub-objects
    highScores = canvas.scores;                           // retrieve hi-scores
    sounds = canvas.music;
    texts = canvas.language;
    keys = canvas.keys;
    backgroundImage = canvas.bgImage;
    screenGraphics = canvas.bgGraphics;
    // objects
    scoreRenderer = new FontData();
    canvas.setProgress( setupProgress, "[init Sound]");

    // setup properties
    dropInterval = 1000;
    canvas.setProgress( 80, "[init Game]");
    // images
    frameImage = canvas.loadImage( "/gb.png");            // game panel bg image
    blockImage = canvas.loadImage( "/b.png");                 // block gem image
    barImage = canvas.loadImage( "/ipv.png");                         // blk row
    bottleImage = canvas.loadImage( "/btl.png");              // menu bottle bg

    // game board data
    tileMap = new TileMap( 5, 5, 2, 180, 1);

    // level gfx's
    levelNumber = 1;

    // view data
    screenWidth = canvas.getWidth();
    screenHeight = canvas.getHeight();

    // done
    canvas.setProgress( 90, "[init Game]");

    // init sounds
    dropSoundId = sounds.load( "/o2.ott");

    linesSoundId = sounds.load( "/o3.ott");
    victorySoundId = sounds.load( "/vic.ott");    
    canvas.setProgress( 100, "");
    System.gc();
  }

  /* *** START LEVEL ***********************************************************
   * Start or re-start a level with the given difficulty
   *-------------------------------------------------------------------------- */
  public final void startLevel( int level) {

    // [init]
    System.gc();
    // create objects, if not yet available
    if(needsInit) {

      // create game board
      gameBoard = new TetrisGame( 10, 13);

      advanceLevel();

      // background block
      emptyCell = tileMap.addSheet( 0, blockImage);

      // calculate drawOffset
      boardLeft = (screenWidth - frameImage.getWidth()) / 2;
      boardTop = screenHeight - frameImage.getHeight();

      // no margins
      boardLeft = 0;
      boardTop = 0;

      boardX = boardLeft + 16;
      boardY = boardTop;

      previewWidth = previewImage.getWidth();
      previewHeight = previewImage.getHeight();
      System.gc();

      // Tetris map
      tileMap.setMap( cellStates, 10, 13);
      tileMap.setViewport( boardX,boardY,previewWidth,previewHeight);

      // no need to further initialize
      needsInit = false;
    }

    // sizeChanged
    screenWidth = canvas.canvasWidth;
    screenHeight = canvas.canvasHeight;

    // setup properties
    messageShown = false;
    gameOver = false;
    gameBoard.levelUpPending = false;
    finalScore = 0;
    redrawAll = true;
    dropInterval = 1000;
    shownLevel = 1;

    if(level == 0) {
      gameBoard. difficulty = 0;
    }
    else if(level == 1) {
      gameBoard. difficulty = 1;
    }
    else if(level == 2) {
      gameBoard. difficulty = 2;
    }

    // time to fall in the cute block
    pauseUntil = System.currentTimeMillis();

    // reset the game board
    gameBoard.reset();

    // draw the background
    drawScreen( screenGraphics);
  }

  // REQUEST REDRAW
  public final void requestRedraw() {
    redrawAll = true;
  }


  // RE-START LEVEL
  public final void restartLevel() {
    messageShown = false;
    redrawAll = true;

    // repaint gfx's
    drawScreen( null);
  }

  // DRAW BOTTLE
  public final void drawBottle( Graphics g, boolean fade, int alpha) {

    // draw bottle
    if(fade == true) {
      if(bottleImage != null) {
        g. drawImage( bottleImage, canvas.menuBgX, canvas.menuBgY + 20, 0);
      }
    }
  }

  // MARK FRAME (update UI delay time)
  public final void markFrameTime() {
    frameTime = System.currentTimeMillis();
  }

  /* *** HANDLE INPUT **********************************************************
   * Process key input, update the internal view
   * Input: the current game key (code)
   *-------------------------------------------------------------------------- */
  public final void handleInput( int key) {

    if(pauseUntil < frameTime) {

      if(gameOver) {
        gameBoard.reset();

        // let's try the high scores
        submitScore();
        gameOver = false;
      }
      else if(gameBoard.levelUpPending) {
        advanceLevel();

        redrawAll = true;
        gameBoard.levelUpPending = false;
      }
      // doing it the Tetris way
      else {
        if(keys.isFireKey( key)) gameBoard.movePiece( 4);
        else if(keys.isRightKey( key)) gameBoard.movePiece( 2);
        else if(keys.isLeftKey( key)) gameBoard.movePiece( 1);
        else if(keys.isDownKey( key)) gameBoard.movePiece( 5);
        else if(keys.isUpKey( key)) {
          gameBoard.movePiece( 3);
        }
      }

      // refresh playfield
      refreshAfterMove();
      boardDirty = true;
    }
  }

  /* *** PAINT *****************************************************************
   * Paint the current game screen, give notice about successful repainting
   * Input: the graphics object to paint to, whether painting was forced
   * Output: whether a re-paint relevant action occured (a field has changed)
   *-------------------------------------------------------------------------- */
  public final boolean paint( final Graphics g, boolean forced) {
    // [init]

    // load?
    if(needsInit) {
      return true;
    }

    boolean bRepaint = false;

    // [paint]
    // use memory painter or graphics object directly
    if(ready) {

      // handle redraw
      if(forced || redrawAll) {

        // bg
        if(backgroundImage != null) {
          g. drawImage( backgroundImage, 0,0, Graphics.LEFT | Graphics.TOP);
        }
        // no background buffer: draw the screen directly
        else {
          drawScreen( g);
        }

        // playfield background
        tileMap.invalidate();
        gameBoard.scoreChanged = true;

        // report initialization state to caller
        bRepaint = redrawAll;

        // load game gauge?
        drawGauge( g, true);

        // reset
        redrawAll = false;
      }

      // next block?
      if(frameTime > nextDropTime &&
        gameOver == false &&
        gameBoard.levelUpPending == false) {

        // mark changes
        gameBoard.movePiece( 5);
        refreshCells();
        nextDropTime = frameTime + dropInterval;

        // mark board dirty
        boardDirty = true;
      }

      // [advance level]
      if(gameBoard. levelUpPending == true) {
        boardDirty = false;

        if(previewImage != null) {

          // advance Level number gfx
          if(gameBoard. level > shownLevel) {

            // setup delay
            pauseUntil = frameTime + 3000;
            drawGauge( g, true);

            // PREVIEW IMAGE
            g. drawImage( previewImage, boardX, boardY, Graphics.LEFT | Graphics.TOP);
            updateDropSpeed();
            shownLevel = gameBoard.level;
          }

          // PREVIEW IMAGE
          g. drawImage( previewImage, boardX, boardY, Graphics.LEFT | Graphics.TOP);
        }
      }

      // [generate map]
      if(boardDirty == true) {
        boardDirty = false;
        messageShown = false;
        tileMap.paintVisible( g);                          // playfield & map

        // refresh base score
        finalScore=gameBoard. score;
      }

      // game over
      if(gameOver) {
        tileMap.paintVisible( g);                          // playfield & map

        drawCenteredText( g, gameOverText);

        if(messageShown == false) {
          pauseUntil = frameTime + 1500;
        }
        // update
        messageShown = true;
      }

      // show resulting score(if changed)
      if(gameBoard.scoreChanged) {
        gameBoard.scoreChanged = false;
        drawStatus( g);
        drawBlocks( g);
        drawGauge( g, false);
      }
    }
    else {
      if(forced) redrawAll = true;
    }

    // [sound processing]
    if(gameBoard.event != 0 && canvas.soundOn == true) {
      if(gameBoard.event == 1) {}// no sound
      else if(gameBoard.event == 2) {
        sounds.play( dropSoundId, 1);
      }
      else if(gameBoard.event == 3) {
        sounds.play( linesSoundId, 1);
      }
      else if(gameBoard.event == 4) {
        sounds.play( victorySoundId, 1);
      }
      gameBoard.event = 0;
    }
    // done
    return bRepaint;
  }

  /* *** SUBMIT SCORE **********************************************************
   * Handle the highscore functionality: submit a new highscore, show the
   * score board if it's a highscore.
   *-------------------------------------------------------------------------- */
  private final void submitScore() {
    canvas.checkScore( true, finalScore);
  }

  // *** DRAW CENTERED TEXT ****************************************************
  private final void drawCenteredText( Graphics g, String text) {

    // setup font
    g. setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
    final int fontSize = g.getFont().getHeight();
    final int textWidth = g.getFont().stringWidth( text);

    // [draw result]
    // blinking text color
    ++flashIndex;
    if(flashIndex >= flashColors.length) flashIndex = 0;
    // draw shadow
    g. setColor( 0x062E30);
    g.drawString( text,
    (screenWidth - textWidth - (fontSize / 2)) / 2 + (fontSize / 2) - 1,
    ((screenHeight - (2 * fontSize)) / 2 + (fontSize / 2)) - 1, 0);
    // draw
    g. setColor( flashColors[flashIndex]);
    g.drawString( text,
    (screenWidth - textWidth - (fontSize / 2)) / 2 + (fontSize / 2),
    (screenHeight - (2 * fontSize)) / 2 + (fontSize / 2), 0);
  }

  /* *** DRAW GAUGE ************************************************************
   * Draw block gauge (stack meter)
   *-------------------------------------------------------------------------- */
  public final void drawGauge( Graphics g, boolean forcePaint) {

    // [check if redraw is needed]
    int gauge = gameBoard.getLevelProgress();
    if(lastGauge != gauge || forcePaint || redrawAll) {

      // [init]
      // full gauge while a level-up is pending
      if(gameBoard.levelUpPending) gauge = 100;

      lastGauge = gauge;

      int lineHeight = 0;

      // [do repaint]
      if(gauge > 0) {
        lineHeight = 20 * gauge / 100;
      }

      // [draw current gauge line]
      g. setColor( 0xff0000);
      // draw red line bg if has gauge > 0
      if(gauge > 0) g. fillRect( boardLeft + 10, boardTop + 3, 3, 20);
      // clear rest
      g. setColor( 0);
      g. fillRect( boardLeft + 10, boardTop + 3, 3, 20 - lineHeight);
    }
  }

  // *** REFRESH AFTER MOVE ****************************************************
  private final void refreshAfterMove() {
    refreshCells();
  }

  /* *** REFRESH CELLS *********************************************************
   * refresh cellStates
   *-------------------------------------------------------------------------- */
  public final void refreshCells() {

    // report not ready
    ready = false;

    // [clear map]
    for(int i = 0; i < 130; i++) cellStates[i] = -1;

    // detect game lost
    if(gameBoard.pieceRow == 0 && gameBoard.canPlace(
      gameBoard.pieceCol, gameBoard.pieceRow + 1) == false) {
      gameOver = true;
    }

    // [draw state]
    // fill first
    fillCellStates();

    // setup the indicator
    int i = 0;
    if(gameBoard.difficulty == 0) {

      // only furthest drop position
      if(gameBoard.getDropRow() > gameBoard.pieceRow) {

        // valid
        for(int row = 0; row < gameBoard.pieceHeight; row++) {

          for(int col = 0; col < gameBoard.pieceWidth; col++) {

            // get index in cell array
            i = cellIndex(
              col + gameBoard.pieceCol, row + gameBoard.getDropRow());
            // draw indicator
            if(gameBoard.isPieceCell( col, row) == true) {
              cellStates[i] = (short) emptyCell;
            }
          }
        }
      }
    }

    // then the rest
    // update current block index
    for(int row = 0; row < gameBoard.pieceHeight; row++) {

      for(int col = 0; col < gameBoard.pieceWidth; col++) {

        // get index in cell array
        i = cellIndex(
          col + gameBoard.pieceCol, row + gameBoard.pieceRow);

        // update block contents
        if(gameBoard.isPieceCell( col, row) == true) {
          cellStates[i] = (short) (i + 1);
        }
      }
    }

    // draw state
    ready = true;
  }

  // *** get array position ****************************************************
  public final int cellIndex( int col, int row) {
    col++;
    row++;
    return col + row * 10 - 1 - 10;
  }

  // *** refresh cellStates ****************************************************
  public final void fillCellStates() {
    for(int i = 0; i < 130; i++) {
      if(gameBoard. board[i] == 1) {
        cellStates[i] = (short) i;
        ++cellStates[i];
      }
      else {
        cellStates[i] = (short) (emptyCell + levelNumber - 11);
      }
    }
  }

  // *** ADVANCE LEVEL *********************************************************
  private final void advanceLevel() {
    // clear map
    ready = false;

    if(previewImage != null) tileMap.removeSheet( previewImage);
    previewImage = null;
    levelImage = null;
    System.gc();

    // set new level image
    previewImage = loadImage( String.valueOf( levelNumber) + "00");
    levelImage = loadImage( String.valueOf( levelNumber));
    tileMap.addSheet( 1, previewImage);

    // [advance level]
    ++levelNumber;

    if(levelNumber > levelCount) {
      levelNumber = 1;
    }

    // fill map with proper values
    drawScreen( null);
    redrawAll = true;
    ready = true;
  }

  // *** LOAD IMAGE ************************************************************
  public final Image loadImage( String sFile) {
    try {
      return Image.createImage( "/" + sFile + ".png");
    }
    // not found, try JPG file
    catch(Exception E) {
      try {
        return Image.createImage( "/" + sFile + ".jpg");
      }
      catch(Exception E2) {
        return null;
      }
    }
  }

  // *** DRAW STATUS ***********************************************************
  private final void drawStatus( Graphics g) {

    // [init]
    String score = null;
    String lines = null;

    // setup rendering
    final int textHeight = font.getHeight();

    g. setFont( font);
    g. setColor( 0x062E30);
    g. setColor( 0xffffff);

    score = Integer.toString( gameBoard.score);
    lines = Integer.toString( gameBoard.linesCleared);

    // *** draw score
    g. drawString( scoreText, screenWidth - font.stringWidth( scoreText), 0, 0);

    // clear the previous score value
    g. setColor( 0x062E30);
    g. fillRect( screenWidth - scoreTextWidth, textHeight, screenWidth, textHeight);

    g. setColor( 0xffffff);
    scoreRenderer.draw( g, score, screenWidth - scoreRenderer.measure( score), textHeight);

    // *** draw lines
    g. drawString( linesText, screenWidth - font.stringWidth( linesText), 2 * textHeight, 0);

    // clear the previous lines value
    g. setColor( 0x062E30);
    g. fillRect( screenWidth - linesTextWidth, 3 * textHeight, screenWidth, textHeight);

    g. setColor( 0xffffff);
    scoreRenderer.draw( g, lines, screenWidth - scoreRenderer.measure( lines), 3 * textHeight);

    // remember value widths for clearing next time
    scoreTextWidth = scoreRenderer.measure( score);
    linesTextWidth = scoreRenderer.measure( lines);
  }

  // *** DRAW BLOCKS ***********************************************************
  public final void drawBlocks( Graphics g) {
    // [init]
    // space from left side
    int margin = (boardLeft - (barImage.getWidth() / 7)) / 2;
    int i = 0;
    if(margin < 0) margin = 0;

    // [draw next events]
    if(gameBoard.difficulty != 2) {

      // we got a width and a height
      int width = barImage.getWidth() / gameBoard.pieceKinds;
      int height = barImage.getHeight();

      for(int row = 0; row < 4; row++) {

        // clip
        g. setClip( boardLeft + margin, boardTop + 3 + row * height, width, height);
        g. setColor( 0x062E30);
        g. fillRect( 0, 0, screenWidth, screenHeight);
        // draw
        g. drawImage( barImage,
          boardLeft + margin - gameBoard.pieceQueue[row] * width, boardTop + 3 + row * height,
          0);
        g. setClip( 0, 0, screenWidth, screenHeight);
      }
    }
  }

  // adjust drop interval to the level
  public final void updateDropSpeed() {
    if(gameBoard.difficulty == 0) {
      dropInterval = 1000 - (gameBoard.level * 50);
    }
    else if(gameBoard.difficulty == 1) {
      dropInterval = 1000 - (gameBoard.level * 75);
    }
    else if(gameBoard.difficulty == 2) {
      dropInterval = 1000 - (gameBoard.level * 100);
    }
    if(dropInterval < 250) dropInterval = 250;
  }

  // *** DRAWSCREEN ************************************************************
  public final void drawScreen( Graphics g) {
    // allow painting to memory buffer
    Graphics screen = (
      (screenGraphics != null)?screenGraphics:g);

    // setup strings
    // load some base strings
    texts.getText( "game_score");               // skip first
    texts.getText( "game_level");
    texts.getText( "game_lines");

    scoreText = texts.getText( "game_score_s");    // skip centered
    texts.getText( "game_level_s");
    linesText = texts.getText( "game_lines_s");

    gameOverText = texts.getText( "game_over");    // skip centered

    if(screen != null) {

      screen.setColor( 0x062E30);
      screen.fillRect( 0, 0, screenWidth, screenHeight);

      // Draw Stuff & reset background
      screen.drawImage( frameImage, boardLeft, boardTop, 0);
      // draw level number
      if(levelImage != null)
        screen.drawImage( levelImage, boardLeft + 99, boardTop + 3, 0);

      // status needs a repaint
      gameBoard.scoreChanged = true;
    }
  }

  /* *** COUNT LEVELS **********************************************************
   * Count the level images available as resources
   *-------------------------------------------------------------------------- */
  public final int countLevels() {

    // [init]
    int count = 0;
    InputStream probe;

    // [count levels]
    do {

      // look for levels
      count++;

      try {

        // .JPG not found, try PNG file..
        if((probe = getClass().getResourceAsStream("/"
           + Integer.toString( count * 100) + ".jpg")) == null) {
          if((probe = getClass().getResourceAsStream("/"
             + Integer.toString( count * 100) + ".png")) == null) break;
        }
        probe.close();
      }
      catch(Exception error) {
        // ignore and try the next level
      }
    }
    while(true);

    // [finish]
    // extract last found one
    return count - 1;
  }
}
