/*
 * Drives one Quick Play session through Host. It checks that each answer at the Continue prompt
 * either draws a fresh pair of fighters or leaves the fight for a menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Job 11: Quick Play, a random fighter against a random opponent; "Continue?" Yes or No. */
public class QuickPlayTest {
	@Test
	public void continueGivesANewRandomBoutAndNoReturnsToTheModeMenu() throws Exception {
		BoxingCanvas game = Host.quickPlayBout();
		FightScreen fight = game.fight;
		assertEquals(1, game.mode);
		byte player = game.pickedFighters[0];
		byte opponent = game.opponentFighters[0];
		assertNotEquals(player, opponent);

		Host.knockDownOpponent();
		Host.toContinuePrompt();
		Host.press(-5);
		Host.untilBout(41);
		// Both sides are redrawn, so neither may keep its earlier fighter.
		assertNotEquals(player, game.pickedFighters[0]);
		assertNotEquals(opponent, game.opponentFighters[0]);
		// The new opponent starts at full power, with nothing carried over from the knockdown.
		assertEquals(fight.enemyFighters[0].maxPower, fight.enemyFighters[0].power);

		Host.loseToTheOpponent();
		Host.toContinuePrompt();
		Host.press(-2, -5);
		Host.until(-4);
		assertEquals(3, game.menuType);
	}
}
