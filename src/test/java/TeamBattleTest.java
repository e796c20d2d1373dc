import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 12: Teambattle. Two different fighters against two random opponents; a knocked-out fighter
 * is swapped for the partner; a win brings the next team, a loss goes back to fighter select.
 */
public class TeamBattleTest {
	@Test
	public void twoFightersSwapInAndTheTeamsComeAndGo() throws Exception {
		BoxingCanvas game = Host.mainMenu();
		Host.press(-5, -2, -2, -5, -5);
		Host.until(6);
		Host.press(-4, -4, -5);
		assertTrue("a first pick is taken whatever slot 0 held", Host.waitFor(() -> game.pickCount == 1));
		Host.press(-5);
		Thread.sleep(1000);
		assertEquals("the same fighter twice is refused", 1, game.pickCount);
		Host.press(-4, -5);
		Host.untilBout(41);
		FightScreen fight = game.fight;
		assertEquals(2, game.pickedFighters[0]);
		assertEquals(3, game.pickedFighters[1]);
		assertNotEquals(game.opponentFighters[0], game.opponentFighters[1]);

		Host.knockDownOpponent();
		assertEquals("the swap", 54, fight.lastState);
		Host.untilBout(41);
		assertEquals(1, fight.enemyIndex);
		Host.knockDownOpponent();
		Host.toContinuePrompt();
		Host.press(-5);
		Host.untilBout(41);
		assertEquals(0, fight.enemyIndex);
		assertEquals(fight.enemyFighters[0].maxPower, fight.enemyFighters[0].power);

		Host.loseToTheOpponent();
		assertEquals(54, fight.lastState);
		Host.untilBout(41);
		assertEquals(1, fight.playerIndex);
		Host.loseToTheOpponent();
		Host.toContinuePrompt();
		Host.press(-5);
		Host.until(6);
		assertEquals(0, game.pickCount);
	}
}
