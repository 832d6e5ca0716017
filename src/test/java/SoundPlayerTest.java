/*
 * A two-slot player gives each loaded tune a free slot and returns -1 for a missing resource or
 * when both slots are taken. A released slot is used again.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundPlayerTest {
    @Test
    public void loadTakesAFreeSlotAndRefusesWhenFullOrMissing() {
        SoundPlayer sounds = new SoundPlayer(2);
        assertEquals(0, sounds.load("/o2.ott"));
        assertEquals(-1, sounds.load("/missing.ott"));
        assertEquals(1, sounds.load("/o3.ott"));
        assertEquals(-1, sounds.load("/vic.ott"));          // full
        sounds.release(0);
        assertEquals(0, sounds.load("/vic.ott"));
    }
}
