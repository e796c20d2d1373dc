/*
 * Sets progress fields and one high-score entry, then stores them with saveRecords. It then builds
 * a second BoxingCanvas and checks that its construction reads each of those values back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecordsTest {
	@Test
	public void savedRecordsAreReadBackByANewCanvas() throws Exception {
		BoxingCanvas game = Host.start();
		game.difficulty = 2;
		game.round = 1;
		game.progress = 2;
		game.opponentStep = 3;
		game.firstPick = 4;
		game.fightSequence = new byte[] { 3, 0, 4, 1, 2 };
		game.playerName = "ANNA";
		game.highScores[0] = 900;
		game.highScoreNames[0] = "BOB";
		game.saveRecords();

		BoxingCanvas restarted = new BoxingCanvas();
		// Halting the new canvas's loop leaves its constructor-loaded state in place for the
		// assertions.
		restarted.stopLoop();
		assertEquals(2, restarted.difficulty);
		assertEquals(1, restarted.round);
		assertEquals(2, restarted.progress);
		assertEquals(3, restarted.opponentStep);
		assertEquals(4, restarted.firstPick);
		assertArrayEquals(new byte[] { 3, 0, 4, 1, 2 }, restarted.fightSequence);
		assertEquals("ANNA", restarted.playerName);
		assertEquals(900, restarted.highScores[0]);
		assertEquals("BOB", restarted.highScoreNames[0]);
		// This test never set slot 7, so it must come back with the placeholder name.
		assertEquals("???", restarted.highScoreNames[7]);
	}
}
