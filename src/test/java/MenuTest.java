/*
 * Walks the main menu's six items: right, down, '6' and '8' step forward, and left, up, '2' and
 * '4' step back, wrapping at both ends. The left soft key opens Start's difficulty list, and
 * select starts a game from it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest extends MidletHost {
    @Test
    public void keysCycleTheItemsAndLeftSoftAndSelectPick() throws Exception {
        startToMenu(0);
        assertEquals("Start", get(screen, "menuLabel"));
        String[] items = {"Help", "Sound off", "Scores", "Language", "Quit", "Start"};
        for (int i = 0; i < items.length; i++) {
            press(RIGHT);
            assertEquals(items[i], get(screen, "menuLabel"));
        }
        press(LEFT);
        assertEquals("Quit", get(screen, "menuLabel"));
        press(UP);
        press('4');
        press('2');
        assertEquals("Sound off", get(screen, "menuLabel"));
        press(DOWN);
        press('8');
        press('6');
        assertEquals("Quit", get(screen, "menuLabel"));
        press('6');
        press(LEFT_SOFT);
        assertEquals("Easy", get(screen, "menuLabel"));
        press(SELECT);
        waitState(GAME);
    }
}
