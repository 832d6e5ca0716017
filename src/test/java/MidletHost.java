import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as the phone does, in the emulator without a display, and drives its
 * GameScreen with key codes. The record stores are files under a fresh home folder.
 */
public class MidletHost {
    static final int SPLASH = 0, TITLE = 1, LANGUAGE = 2, MENU = 3, HELP = 4, GAME = 5,
            ENTERSCORE = 6, SHOWSCORE = 7;
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6,
            RIGHT_SOFT = -7;

    static File home;
    static Init midlet;
    static GameScreen screen;

    /** Starts the MIDlet and waits until its GameScreen is shown and loaded. */
    static void start() throws Exception {
        if (home == null) {
            home = File.createTempFile("phone", "");
            home.delete();
            home.mkdirs();
            System.setProperty("user.home", home.getPath());
        }
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "Init"});
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            MIDlet current = MIDletBridge.getCurrentMIDlet();
            if (current instanceof Init && current != midlet) {
                Object shown = Display.getDisplay(current).getCurrent();
                if (shown instanceof GameScreen && Boolean.TRUE.equals(get(shown, "initialized"))) {
                    midlet = (Init) current;
                    screen = (GameScreen) shown;
                    return;
                }
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("the MIDlet did not start");
            Thread.sleep(20);
        }
    }

    /** Ends the running MIDlet's game loop and starts the MIDlet anew, with the same record stores. */
    static void restart() throws Exception {
        set(screen, "gameThread", null);
        midlet.notifyDestroyed();
        start();
    }

    /** Reads a record of a record store as a data stream, or null where there is none. */
    static DataInputStream record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getNumRecords() < id ? null : new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
        } finally {
            rs.closeRecordStore();
        }
    }

    static DataInputStream record(String store) throws Exception {
        return record(store, 1);
    }

    static GameScreen2 game() throws Exception {
        return (GameScreen2) get(screen, "game");
    }

    static TetrisGame board() throws Exception {
        return (TetrisGame) get(game(), "gameBoard");
    }

    /** Stops the drop timer, so that only keys move the piece. */
    static void holdDrops() throws Exception {
        set(game(), "nextDropTime", new Long(Long.MAX_VALUE));
    }

    /**
     * Sets the board up while the game loop waits: the piece of the given kind at the top, and
     * the rows from fromRow down filled but for the columns from gapFrom to gapTo.
     */
    static void setUp(int kind, int fromRow, int gapFrom, int gapTo) throws Exception {
        screen.busy = true;
        Thread.sleep(150);
        TetrisGame b = board();
        b.pieceQueue[0] = kind;
        b.spawnPiece();
        for (int y = fromRow; y < b.rows; y++)
            for (int x = 0; x < b.cols; x++)
                b.setBoardCell(x, y, x >= gapFrom && x <= gapTo ? 0 : 1);
        holdDrops();
        screen.busy = false;
    }

    /** Starts the MIDlet and skips the title: the language list or the menu follows. */
    static void startToMenu(int languageIndex) throws Exception {
        start();
        waitState(TITLE);
        press('5');
        if (state() == LANGUAGE) {
            for (int i = 0; i < languageIndex; i++) press(DOWN);
            press('5');
        }
        waitState(MENU);
    }

    /** Picks a difficulty from the main menu (Start is the first item after a start). */
    static void startGame(int difficulty) throws Exception {
        press('5');
        for (int i = 0; i < difficulty; i++) press(DOWN);
        press('5');
        waitState(GAME);
    }

    /** Presses a key and waits until the game loop has handled it and drawn a frame. */
    static void press(int keyCode) throws Exception {
        screen.keyPressed(keyCode);
        waitUntilHandled();
    }

    static void waitUntilHandled() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (((Integer) get(screen, "pendingKey")).intValue() != 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("key not handled");
            Thread.sleep(5);
        }
        frames(2);
    }

    /** Waits for n turns of the game loop. */
    static void frames(int n) throws Exception {
        Thread.sleep(n * 110L);
    }

    static int state() throws Exception {
        return ((Integer) get(screen, "gameState")).intValue();
    }

    static void waitState(int wanted) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (state() != wanted) {
            if (System.currentTimeMillis() > end) throw new AssertionError("state " + state() + ", not " + wanted);
            Thread.sleep(10);
        }
    }

    static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    static Object getStatic(Class c, String name) throws Exception {
        return field(c, name).get(null);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    static Field field(Class c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
