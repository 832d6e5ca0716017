/*
 * Start opens a four-item list that wraps around. Back returns to the menu on Start, and Hard, two
 * steps up from Easy, starts a game with difficulty 2 and bonus factor 3.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest extends MidletHost {
    @Test
    public void startOffersTheDifficultiesAndBack() throws Exception {
        startToMenu(0);
        press('5');
        String[] items = {"Medium", "Hard", "Back", "Easy"};
        for (int i = 0; i < items.length; i++) {
            press(DOWN);
            assertEquals(items[i], get(screen, "menuLabel"));
        }
        press(UP);
        press('5');
        assertEquals(MENU, state());
        assertEquals("Start", get(screen, "menuLabel"));
        press('5');
        press(UP);
        press(UP);
        press('5');
        assertEquals(GAME, state());
        assertEquals(2, board().difficulty);
        assertEquals(3, board().bonusFactor);
    }
}
