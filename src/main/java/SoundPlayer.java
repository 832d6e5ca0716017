import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class SoundPlayer {
    private int capacity = 0;
    private boolean muted = false;
    private Sound player = null;
    private int[] soundTypes = null;
    private byte[][] soundData = (byte[][]) null;


    public final void allocate(int paramInt) {
        this.soundData = new byte[paramInt][];
        this.soundTypes = new int[paramInt];
        for (int j = 0; j < paramInt; j++) {
            this.soundData[j] = null;
            this.soundTypes[j] = -1;
        }
    }

    private final byte[] readBytes(String paramString) {
        byte[] result = null;
        InputStream localInputStream = null;
        try {
            localInputStream = getClass().getResourceAsStream(paramString);
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            for (int j = localInputStream.read(); j >= 0; j = localInputStream.read())
                localByteArrayOutputStream.write(j);
            result = localByteArrayOutputStream.toByteArray();
        } catch (Exception localException) {}
        try {
            localInputStream.close();
        } catch (Exception localException) {}
        return result;
    }

    private final int loadSlot(String paramString) {
        int j = 0;
        while ((j < this.capacity) && (this.soundData[j] != null)) j++;
        if (j == this.capacity) return -1;
        if (paramString.endsWith(".wav"))
            this.soundTypes[j] = 5;
        else
            this.soundTypes[j] = 1;
        if((this.soundData[j] = readBytes(paramString)) != null) 
            System.gc(); 
        else 
            j = -1;
        return j;
    }

    private final void releaseSlot(int paramInt) {
        if (this.soundData[paramInt] == null) return; 
        this.soundData[paramInt] = null;
        this.soundTypes[paramInt] = -1;
    }

    private final void startPlayback(int paramInt1, int paramInt2) {
        if (paramInt2 < 0) paramInt2 = 0;
        try {
            if (this.player == null)
                this.player = new Sound(this.soundData[paramInt1], this.soundTypes[paramInt1]);
            else {
                try
                {
                    this.player.stop();
                } catch (Exception localException) {}
                this.player.init(this.soundData[paramInt1], this.soundTypes[paramInt1]);
            }
            this.player.play(paramInt2);
        } catch (Exception localException) {
        }
    }

    private final void stopPlayback()  {
        if (this.player == null) return;
        try {
            this.player.stop();
        } catch (Exception localException) {            
        }
    }


    public SoundPlayer(int paramInt) throws IllegalArgumentException {
        if (paramInt <= 0) throw new IllegalArgumentException("maxSounds must be greater than 0!");
        allocate(paramInt);
        this.capacity = paramInt;
    }

    public final int load(String paramString) {
        return loadSlot(paramString);
    }

    public final void play(int paramInt1, int paramInt2) {
        if (!this.muted)
            startPlayback(paramInt1, paramInt2);
    }

    public final void stop(int paramInt) {
        stopPlayback();
    }

    public final void release(int paramInt) {
        if (paramInt < 0) 
            for (int j = 0; j < this.capacity; j++) 
                releaseSlot(j); 
        else
            releaseSlot(paramInt); 
    }

    public final void setMuted(boolean paramBoolean) {
        if (paramBoolean) 
            stopPlayback(); 
        this.muted = paramBoolean;
    }
}
