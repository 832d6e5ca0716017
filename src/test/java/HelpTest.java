/*
 * Opens help from the menu in German, where '6' moves from Start to Help. Down and '2' scroll one
 * line, right and '4' scroll one page of visible lines, and '0' returns to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest extends MidletHost {
    @Test
    public void helpScrollsByLineAndPageAndAnyOtherKeyGoesBack() throws Exception {
        startToMenu(1);
        press('6');
        press('5');
        assertEquals(HELP, state());
        // Two loop turns let the help page be laid out before its lines are read.
        frames(2);
        ScrollText page = (ScrollText) get(screen, "helpPage");
        Object first = ((java.util.Vector) get(page, "wrappedLines")).elementAt(0);
        assertEquals("Regeln", get(first, "text"));
        press(DOWN);
        assertEquals(1, page.scrollOffset);
        press('2');
        assertEquals(0, page.scrollOffset);
        press(RIGHT);
        assertEquals(((Integer) get(page, "visibleLines")).intValue(), page.scrollOffset);
        press('4');
        assertEquals(0, page.scrollOffset);
        press('0');
        assertEquals(MENU, state());
    }
}
