/*
 * Plays through a whole career bout flow in one test: a first knockdown, the second round and a
 * second knockdown win, then a win on time, then losses. Each win's score is worked out from the
 * remaining time, life and power attacks, and checked against the career's entry in the high-score
 * table. The losses check that continuing counts up and replays the same opponent, and that with
 * no continues left the game returns to the mode menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 9: a career bout. A knockdown starts the count, a second knockdown decides; a win shows the
 * score and enters the table, a win on time has no time bonus, a loss asks "Continue?" with the
 * continues left.
 */
public class CareerBoutTest {
	@Test
	public void theSecondKnockdownWinsAndALossOffersTheContinuesLeft() throws Exception {
		BoxingCanvas game = Host.careerBout();
		FightScreen fight = game.fight;
		assertTrue(Host.field(fight, "timeLeft") > 1100);

		// A first knockdown only starts the count (state 50) and begins round 2 with the
		// opponent's life refilled and the clock near 1188 again.
		Host.knockDownOpponent();
		assertEquals("the count", 50, fight.lastState);
		assertEquals(1, fight.enemyFighters[0].knockdowns);
		Host.untilBout(41);
		assertEquals("Round 2", 2, Host.field(fight, "roundNumber"));
		assertTrue(fight.enemyFighters[0].power >= 100);
		assertEquals(1188, Host.field(fight, "timeLeft"), 30);

		Host.knockDownOpponent();
		Host.untilBout(51);
		Host.mash(-5, () -> fight.lastState == 46);
		CharacterState player = fight.playerFighters[0];
		// For example, time 600, life 80 and no power attacks give (50 + 80) x 10 = 1300.
		int score = (Host.field(fight, "timeLeft") / 12 + player.power) * 10 + player.powerAttacks * 100;
		assertTrue(score > 0);
		assertEquals(score, game.highScores[0]);
		assertEquals(game.playerName, game.highScoreNames[0]);
		assertTrue(Host.colours() > 4);
		Host.press(-5);
		Host.until(7);
		assertEquals(1, game.opponentStep);

		Host.until(-5);
		Host.knockDownOpponent();
		Host.untilBout(41);
		// The career keeps adding to slot 0, so the second win is measured from this total.
		int total = game.highScores[0];
		fight.enemyFighters[0].power = 1;
		// Time 12 divides to a bonus of 1; the win comes once time falls below 12, where the bonus
		// is 0.
		Host.set(fight, "timeLeft", 12);
		Host.untilBout(51);
		Host.mash(-5, () -> fight.lastState == 46);
		assertEquals("a win on time has no time bonus", 0, Host.field(fight, "timeLeft") / 12);
		player = fight.playerFighters[0];
		assertEquals(total + player.power * 10 + player.powerAttacks * 100, game.highScores[0]);
		Host.press(-5);
		Host.until(7);

		Host.until(-5);
		// The first loss only starts the player's count; the second reaches "Continue?".
		Host.loseToTheOpponent();
		assertEquals("the player's count", 50, fight.lastState);
		Host.loseToTheOpponent();
		Host.toContinuePrompt();
		assertEquals("Continue?", BoxingCanvas.paginator.text);
		assertEquals(0, fight.continueCount);
		Host.press(-5);
		Host.untilBout(41);
		assertEquals(1, fight.continueCount);
		// A continue replays the third opponent of the sequence, the one met after two wins.
		assertEquals(game.fightSequence[2], game.opponentFighters[0]);

		// At a count of 3 there is no continue, and fire leads to the mode menu with the career's
		// sequence cleared.
		fight.continueCount = 3;
		Host.loseToTheOpponent();
		Host.loseToTheOpponent();
		Host.untilBout(51);
		Host.mash(-5, () -> BoxingCanvas.screen == -4);
		assertEquals("the mode menu", 3, game.menuType);
		assertNull(game.fightSequence);
	}
}
