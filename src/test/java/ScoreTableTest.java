import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreTableTest extends MidletHost {
    @Test
    public void seededTableScrollsAndALowScoreShowsItStraightAway() throws Exception {
        startToMenu(0);
        RecordStore rs = RecordStore.openRecordStore("GameScores", false);
        assertEquals(10, rs.getNumRecords());
        rs.closeRecordStore();
        assertEquals(10000, record("GameScores").readInt());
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
        press('5');
        assertEquals(SHOWSCORE, state());
        press('5');
        assertEquals(MENU, state());
    }
}
