/*
 * Plays two games to their end to follow name entry. A score that ranks opens the entry screen,
 * the keys build the name, and select stores it both in the score table and in the saved settings.
 * The second entry starts from the stored name, and the right soft key leaves it without storing
 * anything.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class GameOverTest extends MidletHost {
    @Test
    public void aRankingScoreOpensNameEntryAndIsSaved() throws Exception {
        startToMenu(0);
        startGame(0);
        board().score = 5500;
        setUp(6, 2, 9, 9);                                  // the stack reaches row 2
        press('4');
        assertTrue((Boolean) get(game(), "gameOver"));
        // Waits out the game-over display, so that the '5' that follows opens the name entry.
        Thread.sleep(1600);
        press('5');
        assertEquals(ENTERSCORE, state());
        press(UP);
        press(RIGHT);
        press('2');
        press('2');
        press(LEFT);
        press(DOWN);
        press('8');                                         // from A down past the blank to 9
        press(RIGHT);
        press(DOWN);                                        // from B to A
        press('5');
        waitState(SHOWSCORE);
        DataInputStream entry = record("GameScores", 4);
        assertEquals(5500, entry.readInt());
        assertEquals("9A", entry.readUTF());
        // The int and the boolean come before the name in the settings record, and the name is
        // kept there padded to five characters.
        DataInputStream config = record("GameConfig");
        config.readInt();
        config.readBoolean();
        assertEquals("9A   ", config.readUTF());

        press('5');                                         // the next entry starts from that name
        startGame(0);
        board().score = 5000;
        setUp(6, 2, 9, 9);
        press('4');
        Thread.sleep(1600);
        press('5');
        assertEquals(ENTERSCORE, state());
        press(UP);                                          // from 9 on to the blank
        press(RIGHT_SOFT);
        assertEquals(MENU, state());
        // Only the name being edited changed, its first character now the blank; the table entry
        // written before stays as it was.
        assertEquals(" A   ", new String((char[]) get(screen, "nameBuffer")));
        entry = record("GameScores", 4);
        assertEquals(5500, entry.readInt());
        assertEquals("9A", entry.readUTF());
    }
}
