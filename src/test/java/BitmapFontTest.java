import static org.junit.Assert.*;

import org.junit.Test;

public class BitmapFontTest {
    @Test
    public void measureDropsTheLastGapAndCountsBoldAndUnknownCharacters() {
        FontData font = new FontData();
        assertEquals(3, font.measure("1"));
        assertEquals(3 + 1 + 4, font.measure("12"));
        assertEquals(3 + 1, font.measure("\b1"));          // bold is a pixel wider
        assertEquals(4 + 1 + 3 + 3, font.measure("2~1"));   // ~ has no glyph: a space's width
        assertEquals(4, font.measure("\u00c4"));            // stored under code 1
        assertEquals(0, font.measure(""));
    }
}
