/*
 * Fills a three-place score table in the host's record store, checks its order and the ranks it
 * gives, then reads it back from the store under the same name.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoresTest extends MidletHost {
    @BeforeClass
    public static void host() throws Exception {
        start();                                            // the record stores are the host's
    }

    @Test
    public void entriesStayInOrderRankAndReadBack() {
        HighScores table = new HighScores("TestScores", 3);
        // An empty table gives any score the first rank.
        assertEquals(1, table.rankOf(5));
        table.addScore("B", 200);
        table.addScore("A", 300);
        table.addScore("C", 100);
        assertEquals("A", table.nameAt(1));
        assertEquals("C", table.nameAt(3));
        assertEquals(3, table.rankOf(150));
        assertEquals(0, table.rankOf(100));                 // full, and not above the last
        // 250 ranks second, so it pushes C, the lowest, out of the full table, which leaves A, D,
        // B.
        table.addScore("D", 250);
        table.save(true);

        HighScores read = new HighScores("TestScores", 3);
        assertEquals(3, read.entryCount());
        assertEquals("D", read.nameAt(2));
        assertEquals(250, read.scoreAt(2));
        assertEquals("B", read.nameAt(3));
    }
}
