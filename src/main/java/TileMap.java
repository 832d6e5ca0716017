import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile-based map.  Use to render large, background areas.
 * The TileMap keeps information to avoid unnecessary redraws of cells in the
 * map that have not changed since the last update (painting).
 */
public final class TileMap {

  /* *** MEMBERS ***************************************************************
   * Fields
   *-------------------------------------------------------------------------- */

  private boolean dirty = false;                             // invalidate map

  // *** TILE DATA ***

  private short[] tileX = null;                // x-offset (position) of tiles
  private short[] tileY = null;                // y-offset (position) of tiles
  private byte[] tileSheetIndex = null;  // index into sheets[] for each tile
  private Image[] sheets = null;                           // sheet of tiles
  private Graphics[] sheetGraphics = null;      // graphics objects (if given)
  private short[] cellAge = null;
  private short tileCount = 0;                            // #tiles total added
  private short cellWidth = 0;                              // tile dimensions
  private short cellHeight = 0;

  // *** MAP & DRAW DATA ***

  private short[] mapData = null;    // indices (+1) to tiles[] for each cell
  private short[] drawnCells = null;     // grid of indices (-1 for invalid)

  private short drawnCount = 0;                          // entries in drawn[]
  private short mapCols = 0;                      // #cols/rows in map/drawn
  private short mapRows = 0;
  private short viewCols = 0;                          // #cols/rows to paint
  private short viewRows = 0;
  private short originX = 0;                                 // viewport x/y-y
  private short originY = 0;
  private short viewWidth = 0;                               // viewport width
  private short viewHeight = 0;                             // ..and height
  private short scrollX = 0;                              // scrolling offset
  private short scrollY = 0;

  /* *** Implementation ********************************************************
   * Methods
   *-------------------------------------------------------------------------- */

  /**
   * Constructs a new {@code TileMap} instance with the given tile setup.
   *
   * @param cellWidthIn Tile width.
   * @param cellHeightIn Tile height.
   * @param sheets the maximum number of tile sheets (images).
   * @param cells the maximum number of tiles (cells).
   * @param ages the maximum number of cell "age" values.
   */
  public TileMap( int cellWidthIn, int cellHeightIn, int sheets, int cells, int ages) {

    if(cellWidthIn <= 0 || cellHeightIn <= 0 || cells <= 0 || sheets <= 0 ||
      ages < 0) {
      return;
    }

    cellWidth = (short) cellWidthIn;
    cellHeight = (short) cellHeightIn;

    tileX = new short[cells + 1];
    tileY = new short[cells + 1];
    tileSheetIndex = new byte[cells + 1];
    cellAge = new short[ages + 1];

    tileCount = 0;
    for(int s = 0; s < cells + 1; s++)  tileSheetIndex[s] = -1;
    for(int s = 0; s < ages + 1; s++) cellAge[s] = 0;

    this.sheets = new Image[sheets];
    sheetGraphics = new Graphics[sheets];
    for(int s = 0; s < sheets; s++) this.sheets[s] = null;
  }

  /**
   * Adds an image sheet to the tile map.
   * The image is broken into cells based on the dimensions
   * specified in the constructor.
   *
   * @param firstTileIndex first tile index, use 0 to append.
   * @param sheet the tile set / sprite sheet, a matrix of tiles.
   * @return index of the last tile added, {@code -1} if no sheet slot is free.
   */
  public final int addSheet( int firstTileIndex, Image sheet) {

    // [get image index]
    int f;
    for(f = sheets.length - 1; f >= 0; f--) if(sheets[f] == null) break;
    if(f < 0) return -1;

    // [setup pointers]
    sheets[f] = sheet;
    if(sheets[f].isMutable())
      sheetGraphics[f] = sheets[f].getGraphics();

    // [check]
    short tileColumnCount = (short) (sheet.getWidth() / cellWidth);
    short tileRowCount = (short) (sheet.getHeight() / cellHeight);
    if(tileColumnCount * cellWidth < sheet.getWidth()) ++tileColumnCount;
    if(tileRowCount * cellHeight < sheet.getHeight()) ++tileRowCount;

    // [calculate x/y offsets of the new tiles]
    if(tileCount == 0) ++tileCount;              // base index #1!
    short startIndex =                                   // offset in tiles[]
        (firstTileIndex == 0 ? tileCount : (short) firstTileIndex);
    for(short i, j = 0; j < tileRowCount; j++)
      for(i = 0; i < tileColumnCount; i++, startIndex++) {
        tileX[startIndex] = (short)(i * cellWidth);
        tileY[startIndex] = (short)(j * cellHeight);
        // which tiles belong to which image (by index)
        tileSheetIndex[startIndex] = (byte) f;
      }

    // [finish]
    tileCount = startIndex;
    return tileCount - 1;                                // last tile added
  }

  /****************************************************************************
   * Removes an image sheet from the tile map.
   * @param sheet the image to remove
   * @return {@code 0} on success, {@code -1} if the sheet is unknown
   *****************************************************************************/
  public final int removeSheet( Image sheet) {
    int f;

    for(f = sheets.length - 1; f >= 0; --f) if(sheets[f] == sheet) break;
    if(f < 0) return -1;

    // remove all tiles of this sheet from the tile map
    for(int i = tileSheetIndex.length - 1; i >= 0; --i)
        if(tileSheetIndex[i] == f) tileSheetIndex[i] = -1;

    // also remove them from the drawn cache
    if(drawnCells != null)
      for(int i = drawnCount - 1; i >= 0; --i) drawnCells[i] = -1;

    // remove reference from sheet
    sheets[f] = null;
    sheetGraphics[f] = null;
    return 0;
  }

  /****************************************************************************
   * Sets the map data (an array of tile indices).
   * The map is used for drawing the background from the tileset, hence for
   * caching what's changed in the tiles.
   * @param data the raw tile data itself
   * @param columns the number of columns in the map
   * @param rows the number of rows in the map
   * @return the number of cells in this TileMap, width times height.
   *****************************************************************************/
  public final int setMap( short[] data, int columns, int rows) {

    int index;

    // tilemap has been setup?
    if(tileCount == 0) return -1;

    // reject if the new map holds an invalid tile index
    for(index = columns * rows - 1; index >= 0 &&
      data[index] < tileSheetIndex.length; --index);
    if(index >= 0) {
      return -1;
    }

    // [finish]
    // accept
    mapData = data;
    mapCols = (short) columns;
    mapRows = (short) rows;
    return mapCols * mapRows;
  }

  /****************************************************************************
   * Sets the *viewport* clip rect for the map painting.
   * <p>
   * <b>Note:</b> {@code setViewport} should be called at least
   * once before calling {@code paintVisible}.
   * This method only needs to be called again when the viewing rectangle
   * changes. The map draws tiles inside the viewing rectangle.
   *
   * @param x the left-most coordinate
   * @param y the top-most coordinate
   * @param width viewing rectangle width
   * @param height viewing rectangle height.
   * @return {@code 0} for success, {@code -1} for invalid data.
   *****************************************************************************/
  public final int setViewport( int x, int y, int width, int height) {

    // [checks]
    if(cellWidth == 0 || cellHeight == 0) return -1;

    // [init]
    // indicate viewport or view size changed
    originX = (short) x;
    originY = (short) y;
    viewHeight = (short) height;
    viewWidth = (short) width;

    // [check if drawn has to be reinitialized]
    viewCols = (short) (2 + viewWidth / cellWidth);    // width/height
    viewRows = (short) (2 + viewHeight / cellHeight);
    drawnCount = (short) (viewCols * viewRows);

    if(drawnCells == null || drawnCells.length < drawnCount) {
      drawnCells = new short[drawnCount];
    }

    // [clear cell map]
    for(int i = drawnCount - 1; i >= 0; i--) drawnCells[i] = -1;

    // done
    return 0;
  }

  /****************************************************************************
   * Invalidates the map so that all cells are repainted.
   *****************************************************************************/
  public final void invalidate() {
    dirty = true;
  }

  /****************************************************************************
   * Paints the visible tiles on the specified graphics object.
   * @param g the graphics object to draw on
   * @return number of cells redrawn.
   *****************************************************************************/
  public final int paintVisible( Graphics g) {

    // [init]
    // clipping
    final int saveClipX = g.getClipX();
    final int saveClipY = g.getClipY();
    final int saveClipWidth = g.getClipWidth();
    final int saveClipHeight = g.getClipHeight();

    int drawn = 0;

    // [process cells]
    // traverse the cells, look for changes and redraw
      for(int y = 0; y + scrollY < mapRows && y < viewRows; y++) {

        for(int x = 0; x + scrollX < mapCols && x < viewCols; x++) {

          // cell X/Y
          int cellX = x * cellWidth;
          int cellY = y * cellHeight;

          // tile index of the cell
          short tile = mapData[(y + scrollY) * mapCols + x + scrollX];          // new cells

          // cell changed?
          if((dirty || tile != drawnCells[y * viewCols + x]) && tileSheetIndex[tile] >= 0) {

            drawnCells[y * viewCols + x] = tile; // update drawnCells

            // DRAW tile image
            g.setClip( originX + cellX, originY + cellY, cellWidth, cellHeight);
            g.drawImage( sheets[tileSheetIndex[tile]],
                               originX + cellX - tileX[tile],
                               originY + cellY - tileY[tile],
                               Graphics.LEFT | Graphics.TOP);
            ++drawn;
          }
        }
      }

    // clear clip
    g.setClip( saveClipX, saveClipY, saveClipWidth, saveClipHeight);
    dirty = false;
    return drawn;      // return number of tiles updated..
  }
}
