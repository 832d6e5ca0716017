/*
 * Wraps a bold heading and twelve words into a box 60 pixels wide and three small-font lines high,
 * then checks that scrolling by lines and pages stays between the top and the last full page.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScrollTextTest extends MidletHost {
    @BeforeClass
    public static void host() throws Exception {
        start();                                            // fonts are the host's
    }

    @Test
    public void wrapsAtSpacesAndScrollsWithinBounds() throws Exception {
        ScrollText text = new ScrollText();
        String words = "one two three four five six seven eight nine ten eleven twelve";
        text.addText("%bHead%b\n" + words);
        int line = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        // The box holds three lines, so one page is three lines.
        text.layout(0, 0, 60, 3 * line, Font.SIZE_SMALL);
        Vector lines = (Vector) get(text, "wrappedLines");
        StringBuffer joined = new StringBuffer();
        for (int i = 1; i < lines.size(); i++) {
            Object segment = lines.elementAt(i);
            assertTrue(((Integer) get(segment, "width")).intValue() <= 60);
            // Joining the segments with single spaces gives back the words, so lines break only at
            // spaces and drop them.
            joined.append(joined.length() > 0 ? " " : "").append(get(segment, "text"));
        }
        assertEquals("Head", get(lines.elementAt(0), "text"));
        assertEquals(Font.STYLE_BOLD, ((Integer) get(lines.elementAt(0), "style")).intValue());
        assertEquals(words, joined.toString());

        int total = ((Integer) get(text, "totalLines")).intValue();
        assertTrue(total > 3);
        text.pageDown();
        // A page moves by the three visible lines but never past the last page, which starts at
        // total - 3.
        assertEquals(Math.min(3, total - 3), text.scrollOffset);
        text.scrollBy(100);
        assertEquals(total - 3, text.scrollOffset);
        text.pageUp();
        text.scrollBy(-1);
        text.scrollBy(-1);
        // From total - 3, one page up and two single steps back land at total - 8, or at 0 when
        // that is negative.
        assertEquals(Math.max(0, total - 8), text.scrollOffset);
        text.scrollBy(0);
        assertEquals(0, text.scrollOffset);
    }
}
