/*
 * Keeps a fixed number of slots of sound bytes read from application resources and plays them
 * through one shared Sound object. The constructor sizes the slot arrays, load fills the first
 * empty slot and returns its index or -1, play starts a slot unless muted, and release empties
 * slots so load can reuse them. soundData and soundTypes are parallel arrays indexed by slot, and
 * a null data entry marks a slot as free.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class SoundPlayer {
    private int capacity = 0;
    private boolean muted = false;
    private Sound player = null;
    private int[] soundTypes = null;
    private byte[][] soundData = null;


    /**
     * Empties every slot but does not change capacity, which the constructor sets afterwards.
     */
    public final void allocate(int count) {
        this.soundData = new byte[count][];
        this.soundTypes = new int[count];
        for (int j = 0; j < count; j++) {
            this.soundData[j] = null;
            this.soundTypes[j] = -1;
        }
    }

    /**
     * Reads the whole resource one byte at a time; a missing resource or read error is swallowed
     * and gives null.
     */
    private final byte[] readBytes(String name) {
        byte[] result = null;
        InputStream input = null;
        try {
            input = getClass().getResourceAsStream(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int j = input.read(); j >= 0; j = input.read())
                bytes.write(j);
            result = bytes.toByteArray();
        } catch (Exception e) {}
        try {
            input.close();
        } catch (Exception e) {}
        return result;
    }

    /**
     * Takes the lowest free slot; returns -1 when all are full or the read fails, in which case
     * the slot stays free because its data remains null.
     */
    private final int loadSlot(String name) {
        int j = 0;
        while ((j < this.capacity) && (this.soundData[j] != null)) j++;
        if (j == this.capacity) return -1;
        // Names ending in ".wav" get format code 5, all other names code 1.
        if (name.endsWith(".wav"))
            this.soundTypes[j] = 5;
        else
            this.soundTypes[j] = 1;
        if((this.soundData[j] = readBytes(name)) != null) 
            System.gc(); 
        else 
            j = -1;
        return j;
    }

    private final void releaseSlot(int slot) {
        if (this.soundData[slot] == null) return; 
        this.soundData[slot] = null;
        this.soundTypes[slot] = -1;
    }

    /**
     * One Sound instance is reused: the first call creates it, later calls stop it and
     * re-initialise it with the slot's data; negative loop counts become 0 and any playback error
     * is ignored.
     */
    private final void startPlayback(int slot, int loops) {
        if (loops < 0) loops = 0;
        try {
            if (this.player == null)
                this.player = new Sound(this.soundData[slot], this.soundTypes[slot]);
            else {
                try
                {
                    this.player.stop();
                } catch (Exception e) {}
                this.player.init(this.soundData[slot], this.soundTypes[slot]);
            }
            this.player.play(loops);
        } catch (Exception e) {
        }
    }

    private final void stopPlayback()  {
        if (this.player == null) return;
        try {
            this.player.stop();
        } catch (Exception e) {            
        }
    }


    public SoundPlayer(int maxSounds) throws IllegalArgumentException {
        if (maxSounds <= 0) throw new IllegalArgumentException("maxSounds must be greater than 0!");
        allocate(maxSounds);
        this.capacity = maxSounds;
    }

    public final int load(String name) {
        return loadSlot(name);
    }

    public final void play(int slot, int loops) {
        if (!this.muted)
            startPlayback(slot, loops);
    }

    /**
     * Stops whatever is playing on the shared player, whichever slot is passed.
     */
    public final void stop(int slot) {
        stopPlayback();
    }

    /**
     * A negative slot releases every slot.
     */
    public final void release(int slot) {
        if (slot < 0) 
            for (int j = 0; j < this.capacity; j++) 
                releaseSlot(j); 
        else
            releaseSlot(slot); 
    }

    /**
     * Muting stops current playback; unmuting does not restart it, and play is ignored while
     * muted.
     */
    public final void setMuted(boolean muted) {
        if (muted) 
            stopPlayback(); 
        this.muted = muted;
    }
}
