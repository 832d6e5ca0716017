/*
 * Follows the language choice across two starts. The first start shows the list, and picking a
 * language saves its index as the first int of the settings record. After a restart the title
 * leads straight to the menu, where the Language item reopens the list; switching to German
 * relabels the menu and saves index 1.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class LanguageTest extends MidletHost {
    @Test
    public void choiceIsKeptSoTheNextStartGoesToTheMenuAndTheMenuOpensTheListAgain() throws Exception {
        start();
        waitState(TITLE);
        press('5');
        assertEquals(LANGUAGE, state());
        press(DOWN);
        press('2');
        press(LEFT_SOFT);                                   // English, the language already current
        assertEquals(MENU, state());
        DataInputStream config = record("GameConfig");
        assertNotNull("the choice is saved", config);
        assertEquals(0, config.readInt());

        restart();
        waitState(TITLE);
        press('5');
        assertEquals(MENU, state());
        // Four steps forward from Start reach the fifth item, Language.
        for (int i = 0; i < 4; i++) press('6');
        assertEquals("Language", get(screen, "menuLabel"));
        press('5');
        assertEquals(LANGUAGE, state());
        press('8');
        press('5');
        assertEquals(MENU, state());
        assertFalse("the wait notice was shown", ((Boolean) get(screen, "showingWait")).booleanValue());
        assertEquals("Sprache", get(screen, "menuLabel"));
        press('6');
        assertEquals("Beenden", get(screen, "menuLabel"));
        assertEquals(1, record("GameConfig").readInt());
    }
}
