/*
 * Covers the score table from three sides. The ten seeded entries, topped by 10000, scroll by
 * themselves. A game that ends too low for a place goes from game over straight to the table. A
 * six-digit score is entered and drawn at the table's top.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreTableTest extends MidletHost {
    @Test
    public void seededTableScrollsALowScoreShowsItStraightAwayAndALongScoreIsDrawn() throws Exception {
        startToMenu(0);
        RecordStore rs = RecordStore.openRecordStore("GameScores", false);
        assertEquals(10, rs.getNumRecords());
        rs.closeRecordStore();
        assertEquals(10000, record("GameScores").readInt());
        // Three steps forward from Start reach Scores.
        for (int i = 0; i < 3; i++) press('6');
        press('5');
        assertEquals(SHOWSCORE, state());
        int y = ((Integer) get(screen, "scrollY")).intValue();
        frames(3);
        assertTrue(((Integer) get(screen, "scrollY")).intValue() != y);
        press(RIGHT_SOFT);
        assertEquals(MENU, state());

        for (int i = 0; i < 3; i++) press('4');
        startGame(0);
        setUp(6, 2, 9, 9);
        press('4');
        Thread.sleep(1600);
        // A score this low ranks nowhere, so '5' leads past name entry straight to the table.
        press('5');
        assertEquals(SHOWSCORE, state());
        press('5');
        assertEquals(MENU, state());

        startGame(0);
        board().score = 123456;                             // six digits over shorter scores
        setUp(6, 2, 9, 9);
        press('4');
        Thread.sleep(1600);
        // The first '5' leaves game over, and the second accepts the name as it stands.
        press('5');
        press('5');
        waitState(SHOWSCORE);
        set(screen, "scrollY", new Integer(0));             // the top of the table in view
        frames(3);
        press('5');
        assertEquals(MENU, state());
    }
}
