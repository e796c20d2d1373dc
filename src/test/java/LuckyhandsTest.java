import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 13: Luckyhands. Fire spins the picks; rock, paper and scissors beat each other in a circle,
 * the special pick beats them all; the winner punches; the duel ends when a side is out or time
 * is up.
 */
public class LuckyhandsTest {
	static String state(FightScreen fight) {
		return "phase " + Host.field(fight, "duelPhase") + " state " + fight.lastState + " timer " + fight.frameTimer
				+ " actions " + fight.playerFighters[0].action + "/" + fight.enemyFighters[0].action + " picks "
				+ Host.field(fight, "playerPick") + "/" + Host.field(fight, "enemyPick") + " delay "
				+ Host.canvas.frameDelay + " moves " + fight.playerFighters[0].pendingMove + "/"
				+ fight.enemyFighters[0].pendingMove + " screen " + BoxingCanvas.screen;
	}

	@Test
	public void theWinningPickPunchesUntilTheTimeIsUp() throws Exception {
		BoxingCanvas game = Host.mainMenu();
		Host.press(-5, -2, -2, -2, -5, -5);
		Host.untilBout(49);
		FightScreen fight = game.fight;
		Host.Condition decided = () -> Host.field(fight, "duelPhase") == 0 || Host.field(fight, "duelPhase") == 3;

		// fire taken in the first frame after a long round, with the round's count still in frameTimer
		assertTrue(Host.waitFor(() -> Host.field(fight, "duelPhase") == 0));
		game.paused = true;
		Thread.sleep(300);
		fight.frameTimer = 37;
		game.keyPressed(-5);
		game.paused = false;
		boolean drawn = Host.waitFor(() -> Host.field(fight, "duelPhase") == 2);
		assertTrue(state(fight), drawn);
		boolean settled = Host.waitFor(decided) || Host.waitFor(decided) || Host.waitFor(decided);
		assertTrue(state(fight), settled);

		int punches = 0;
		for (int round = 0; round < 20 && punches < 1; round++) {
			assertTrue(Host.waitFor(() -> Host.field(fight, "duelPhase") == 0));
			Host.set(fight, "timeLeft", 1188);
			fight.playerFighters[0].power = fight.playerFighters[0].maxPower;
			fight.enemyFighters[0].power = fight.enemyFighters[0].maxPower;
			int player = fight.playerFighters[0].power;
			int enemy = fight.enemyFighters[0].power;
			Host.mash(-5, () -> Host.field(fight, "duelPhase") != 0);
			// a special pick can slow the spin down to a second a frame
			boolean ended = Host.waitFor(decided) || Host.waitFor(decided) || Host.waitFor(decided);
			assertTrue(state(fight), ended);
			if (Host.field(fight, "duelPhase") == 0) {
				assertEquals("a draw", Host.field(fight, "playerPick"), Host.field(fight, "enemyPick"));
				continue;
			}
			int p = Host.field(fight, "playerPick");
			int e = Host.field(fight, "enemyPick");
			boolean playerWins = p == 3 || e != 3 && e == (p + 2) % 3;
			assertEquals(p + " against " + e, playerWins, Host.get(fight, "playerAttacks"));
			if (p == 3 || e == 3) {
				continue;
			}
			assertTrue(Host.waitFor(() -> Host.field(fight, "duelPhase") == 4));
			assertEquals(playerWins ? player : player - 25, fight.playerFighters[0].power);
			assertEquals(playerWins ? enemy - 25 : enemy, fight.enemyFighters[0].power);
			punches++;
		}
		assertEquals(1, punches);

		Host.set(fight, "timeLeft", 1);
		Host.toContinuePrompt();
		assertEquals("Continue?", BoxingCanvas.paginator.text);
	}
}
