/*
 * Checks that setMap returns the cell count for a 2 by 2 map in range and -1 for one that names a
 * tile past the table. Painting counts only tiles that have an image: three here, and none once
 * the sheet is removed and the map invalidated.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TileMapTest extends MidletHost {
    @Test
    public void aMapWithATilePastTheTableIsRefusedAndUnassignedTilesAreNotDrawn() throws Exception {
        start();                                            // the emulator's device makes the images
        TileMap map = new TileMap(5, 5, 2, 4, 1);           // tiles 0..4
        Image sheet = Image.createImage(10, 5);
        assertEquals(2, map.addSheet(0, sheet));            // tiles 1 and 2
        assertEquals(4, map.setMap(new short[] {1, 2, 0, 1}, 2, 2));
        assertEquals(-1, map.setMap(new short[] {1, 5, 1, 1}, 2, 2));
        map.setViewport(0, 0, 10, 10);
        Graphics g = Image.createImage(10, 10).getGraphics();
        assertEquals("tile 0 is left undrawn", 3, map.paintVisible(g));
        map.removeSheet(sheet);
        map.invalidate();
        assertEquals(0, map.paintVisible(g));
    }
}
