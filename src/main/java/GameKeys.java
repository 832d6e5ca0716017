/*
 * Maps raw key codes to direction and fire checks, accepting either a device code held in shared
 * static fields or the matching keypad digit. The constructor fills those statics, so one must be
 * built before querying, and every instance rewrites the same values.
 */
import javax.microedition.lcdui.Canvas;

/**
 * GameKeys examines the users input and
 * presents game-oriented flags.
 */
public final class GameKeys {
    public static int leftSoftKey 	= 0;
    public static int rightSoftKey 	= 0;

    public static int upKey 		= 0;
    public static int downKey 		= 0;
    public static int leftKey 		= 0;
    public static int rightKey 		= 0;

    public static int fireKey 		= 0;

    /**
     * The soft-key codes are stored, but no method here reads them.
     */
    public GameKeys(Canvas myCanvas) throws IllegalArgumentException {
        if (myCanvas == null) {
            throw new IllegalArgumentException("Canvas is not allowed to be null!");
        }

        leftSoftKey     = -6;
        rightSoftKey    = -7;

        upKey           = -1;
        downKey         = -2;
        leftKey         = -3;
        rightKey        = -4;

        fireKey         = -5;
    }

    public final boolean isUpKey(int keyCode) {
        // The zero guard keeps a keyCode of 0 from matching a code that is still 0.
        if (keyCode == 0) {
            return false;
        }

        if ((keyCode != upKey) && (keyCode != Canvas.KEY_NUM2)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isDownKey(int keyCode) {
        if (keyCode == 0) {
            return false;
        }

        if ((keyCode != downKey) && (keyCode != Canvas.KEY_NUM8)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isLeftKey(int keyCode) {
        if (keyCode == 0) {
            return false;
        }

        if ((keyCode != leftKey) && (keyCode != Canvas.KEY_NUM4)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isRightKey(int keyCode) {
        if (keyCode == 0) {
            return false;
        }

        if ((keyCode != rightKey) && (keyCode != Canvas.KEY_NUM6)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isFireKey(int keyCode) {
        if (keyCode == 0) {
            return false;
        }

        if ((keyCode != fireKey) && (keyCode != Canvas.KEY_NUM5)) {
            return false;
        } else {
            return true;
        }
    }
}
