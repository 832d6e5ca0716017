/*
 * Switches the drop sound from the pause menu and follows the setting through a restart. It is off
 * at first, so a drop creates no player. Switched on, it is saved as the boolean after the
 * language int, and the next drop plays a seven-byte tune. After a restart the saved setting plays
 * at once, and switching it off stops the tune and keeps later drops quiet.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class SoundTest extends MidletHost {
    @Test
    public void theMenuItemSwitchesTheDropSoundOnAndOffAndTheSettingIsKept() throws Exception {
        startToMenu(0);
        startGame(0);
        holdDrops();
        press('2');
        assertNull("the sound is off at first", get(screen.music, "player"));

        press(RIGHT_SOFT);
        // Three steps forward from Resume reach the sound item.
        for (int i = 0; i < 3; i++) press('6');
        assertEquals("Sound off", get(screen, "menuLabel"));
        press('5');
        // The label names the setting now in force.
        assertEquals("Sound on", get(screen, "menuLabel"));
        DataInputStream config = record("GameConfig");
        config.readInt();
        assertTrue(config.readBoolean());
        for (int i = 0; i < 3; i++) press('4');
        press('5');
        holdDrops();
        press('2');
        Object sound = get(screen.music, "player");
        assertTrue((Boolean) get(sound, "playing"));
        assertEquals(7, ((byte[]) get(sound, "data")).length);

        restart();                                          // the kept setting plays at once
        startToMenu(0);
        startGame(0);
        holdDrops();
        press('2');
        sound = get(screen.music, "player");
        assertTrue((Boolean) get(sound, "playing"));
        press(RIGHT_SOFT);
        for (int i = 0; i < 3; i++) press('6');
        press('5');
        assertEquals("Sound off", get(screen, "menuLabel"));
        assertFalse((Boolean) get(sound, "playing"));
        for (int i = 0; i < 3; i++) press('4');
        press('5');
        holdDrops();
        press('2');
        assertFalse((Boolean) get(sound, "playing"));
    }
}
