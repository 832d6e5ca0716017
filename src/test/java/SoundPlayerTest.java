import static org.junit.Assert.*;

import org.junit.Test;

public class SoundPlayerTest {
    @Test
    public void slotsFillReleaseAndMuteStopsPlaying() throws Exception {
        SoundPlayer sounds = new SoundPlayer(2);
        assertEquals(0, sounds.load("/o2.ott"));
        assertEquals(-1, sounds.load("/missing.ott"));
        assertEquals(1, sounds.load("/o3.ott"));
        assertEquals(-1, sounds.load("/vic.ott"));          // full
        sounds.release(0);
        assertEquals(0, sounds.load("/vic.ott"));

        sounds.play(1, 1);
        Object sound = MidletHost.get(sounds, "player");
        assertTrue((Boolean) MidletHost.get(sound, "playing"));
        sounds.setMuted(true);
        assertFalse((Boolean) MidletHost.get(sound, "playing"));
        sounds.play(0, 1);
        assertFalse((Boolean) MidletHost.get(sound, "playing"));
    }
}
