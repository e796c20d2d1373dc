/*
 * Tests one Quick Play bout shared by the whole class: startUp reaches it once, and calmBout
 * resets it before each test. The reset holds the bout's running state 41, refills both fighters'
 * life, empties their gauges, clears their items and stops the opponent acting unless a test turns
 * that on. Tests read and write the bout's private fields through Host, then drive it with phone
 * keys. The time-over test ends the bout, so it fires through "Continue?" to give calmBout a
 * running bout again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 14, in a Quick Play bout: punch and guard, block and dodge, the crosshair, the items beside
 * the player, the hard punch's arrow game and the time-over judgement. The opponent is set to stand still
 * unless a case needs it to act, and the crosshair is stopped.
 */
public class BoutTest {
	static BoxingCanvas game;
	static FightScreen fight;
	/**
	 * Re-read in calmBout before each test, so they follow the fighters of the bout that is
	 * running now.
	 */
	static CharacterState player;
	static CharacterState enemy;

	@BeforeClass
	public static void startUp() throws Exception {
		game = Host.quickPlayBout();
		fight = game.fight;
	}

	@Before
	public void calmBout() throws Exception {
		Host.untilBout(41);
		player = fight.playerFighters[0];
		enemy = fight.enemyFighters[0];
		// Holds the crosshair still; only the crosshair test sets mode 1 to start it.
		Host.set(fight, "aimMode", 2);
		// A fresh round starts near 1188 (CareerBoutTest checks it to within 30), so no test runs
		// out of time.
		Host.set(fight, "timeLeft", 1188);
		enemy.dodgeChance = 0;
		enemy.guardChance = 0;
		enemy.punchChance = 0;
		// -1 means no item is held; the item tests set 0, 2 and 3 to pick an item.
		enemy.nextAction = -1;
		player.nextAction = -1;
		// An empty gauge keeps key 48 from starting a hard punch; the hard punch test sets 60 to
		// fill it.
		enemy.energy = 0;
		player.energy = 0;
		player.power = player.maxPower;
		enemy.power = enemy.maxPower;
		// Lets the game loop run frames with the new values before any key is pressed.
		Thread.sleep(500);
	}

	/** Waits until both fighters stand idle, so that a key is taken at once. */
	static void ready() throws InterruptedException {
		fight.roundHits[0] = 0;
		// Keys pressed while a fighter still moves or pauses may not be taken at once, so every
		// timer and move must be idle first.
		assertTrue(Host.waitFor(() -> player.action == 0 && player.actionTimer == 0 && player.pauseTimer == 0
				&& player.phase == 0 && player.pendingMove == 0 && enemy.action == 0 && enemy.phase == 0
				&& enemy.pendingMove == 0));
	}

	@Test
	public void theOpponentStandsOnItsOwnGroundLineAndAnUnknownGroupPlaysTheFirst() {
		// The opponent's fight line, less its lift from ENEMY_LIFTS, must equal the ground line.
		assertEquals(Host.field(fight, "fightY") - GameData.ENEMY_LIFTS[enemy.fighterId],
				Host.field(fight, "groundY"));
		assertEquals(0, ((SpriteBank) Host.get(fight, "loader")).indexOfGroup(0, 1));
	}

	@Test
	public void aPunchDealsTwentyLessTheDefenceAndAGuardedOneNothing() throws Exception {
		int life = enemy.power;
		// Fire is pressed repeatedly until a punch lands; with defence 5 the loss would be 20 - 5
		// = 15.
		Host.mash(-5, () -> enemy.power != life);
		assertEquals(20 - enemy.defence, life - enemy.power);

		// With a guard chance of 100 the opponent guards every punch (action 1), so three tries in
		// a row must all leave its life unchanged.
		enemy.guardChance = 100;
		for (int i = 0; i < 3; i++) {
			ready();
			int guarded = enemy.power;
			Host.press(-5);
			assertEquals(1, enemy.action);
			Thread.sleep(500);
			assertEquals(guarded, enemy.power);
		}
	}

	@Test
	public void blockingAndDodgingTakeNoneOfTheOpponentsPunches() throws Exception {
		enemy.punchChance = 100;
		int life = player.power;
		assertTrue(Host.waitFor(() -> player.power != life));
		// The opponent's punch costs the player its strength less 10.
		assertEquals(enemy.strength - 10, life - player.power);

		// Down blocks, and left and right dodge.
		for (int key : new int[] { -2, -3, -4 }) {
			ready();
			// Actions 4 and 5 are the opponent's punches; the key must come while one is under
			// way.
			assertTrue(Host.waitFor(() -> enemy.action == 4 || enemy.action == 5));
			int before = player.power;
			int punches = enemy.chainCount;
			fight.roundHits[1] = 37; // a plain item beside the player while the dodge lasts, so that
			fight.hazardKind[1] = false; // no medicine can spawn there and raise its life
			// keyPressed is called directly because press sleeps 250 ms, long enough for the punch
			// to land first.
			game.keyPressed(key);
			assertTrue(Host.waitFor(() -> enemy.action != 4 && enemy.action != 5));
			assertEquals(before, player.power);
			if (key == -2) {
				assertEquals("the punch met the block", punches + 1, enemy.chainCount);
			}
		}
	}

	@Test
	public void theCrosshairLocksOnHitsThePlayerUnderItAndComesAgain() throws Exception {
		int enemyBottom = Host.field(fight, "groundY") - GameData.ENEMY_LIFTS[enemy.fighterId];
		// Aims at the middle of the opponent's height, between its fight line and its bottom, and
		// never above y 80; x 64 is the middle of the 128 px screen.
		int aimY = Math.max(80, (enemyBottom + Host.field(fight, "fightY")) / 2);
		ready();
		int life = player.power;
		Host.set(fight, "aimX", 64);
		Host.set(fight, "aimY", aimY);
		Host.set(fight, "aimDx", 0);
		Host.set(fight, "aimDy", 0);
		Host.set(fight, "aimMode", 1);
		assertTrue(Host.waitFor(() -> player.power != life));
		// One crosshair hit costs 35 life.
		assertEquals(life - 35, player.power);
		assertTrue(Host.waitFor(() -> Host.field(fight, "aimMode") != 3));
		Host.Condition back = () -> Host.field(fight, "aimMode") == 1 || Host.field(fight, "aimMode") == 3;
		// Two waits allow up to 80 s for the crosshair to come back, locking on (1) or hitting
		// (3).
		assertTrue("after a hit it comes again", Host.waitFor(back) || Host.waitFor(back));
	}

	@Test
	public void anItemBesideThePlayerIsPickedUpByDodgingOntoItAndUsedWithUp() throws Exception {
		fight.roundHits[1] = 37;
		// The item lies to the right, so the right key dodges onto it; hazardKind false makes it
		// plain, not medicine.
		fight.hazardLeft[1] = false;
		fight.hazardKind[1] = false;
		ready();
		Host.press(-4);
		assertTrue(Host.waitFor(() -> player.nextAction > -1));

		ready();
		// Item 0 is the brick; up throws it, and two hits of 30 take 60.
		player.nextAction = 0;
		int life = enemy.power;
		Host.press(-1);
		assertTrue(Host.waitFor(() -> player.action == 0 && player.flinchTimer == 0 && enemy.flinchTimer == 0));
		assertEquals("the brick hits twice", life - 60, enemy.power);

		player.power = 100;
		fight.roundHits[1] = 37;
		// Medicine on the left, dodged onto with left: life goes from 100 to 150.
		fight.hazardLeft[1] = true;
		fight.hazardKind[1] = true;
		ready();
		Host.press(-3);
		assertTrue(Host.waitFor(() -> player.power == 150));
	}

	@Test
	public void inkBlindsTheOpponentAndABananaTakesThePlayersKeys() throws Exception {
		ready();
		player.nextAction = 2;
		Host.press(-1);
		// Item 2 is ink; the opponent's move 31 lasts while it is blinded, and even at a punch
		// chance of 100 it must not punch.
		assertTrue(Host.waitFor(() -> enemy.pendingMove == 31));
		enemy.punchChance = 100;
		int life = player.power;
		while (enemy.pendingMove == 31) {
			assertNotEquals("blinded, no punch", 4, enemy.action);
			assertNotEquals(5, enemy.action);
			Thread.sleep(10);
		}
		assertEquals(life, player.power);
		enemy.punchChance = 0;

		ready();
		// The opponent uses item 3, the banana; while the player's move is 33, fire must not start
		// a punch.
		enemy.nextAction = 3;
		assertTrue(Host.waitFor(() -> player.pendingMove == 33));
		while (player.pendingMove == 33) {
			Host.press(-5);
			assertTrue("slipping, no punch", player.action != 4 && player.action != 5 || player.pendingMove != 33);
		}
	}

	/**
	 * Maps an arrow code to its key: 2 up, 8 down, 4 left, any other code right.
	 */
	static int arrow(int code) {
		return code == 2 ? -1 : code == 8 ? -2 : code == 4 ? -3 : -4;
	}

	@Test
	public void theHardPunchNeedsAFullGaugeAndTheArrowsInTime() throws Exception {
		// The gauge is empty, so key 48 leaves the bout in state 41.
		Host.press(48);
		assertEquals("no hard punch without a full gauge", 41, fight.lastState);

		ready();
		player.energy = 60;
		Host.press(48);
		Host.untilBout(48);
		byte[] arrows = ((byte[][]) Host.get(fight, "moveSequences"))[game.round];
		// Waits until the first arrow icon is within 6 px of x 64, then presses the arrow that
		// cannot match: down if the first is up, else up.
		assertTrue(Host.waitFor(() -> Math.abs(Host.field(fight, "moveX") + GameData.MOVE_ICON_OFFSETS[0] - 64) < 6));
		Host.press(arrow(arrows[0]) == -1 ? -2 : -1);
		assertEquals("a wrong arrow ends it", 41, fight.lastState);
		assertEquals(0, player.powerAttacks);

		ready();
		player.energy = 60;
		int life = enemy.power;
		Host.press(48);
		Host.untilBout(48);
		// Only the even entries are pressed, each when the icon found at MOVE_ICON_OFFSETS of the
		// same index reaches the middle; step is a copy because the lambda needs an unchanging
		// value.
		for (int j = 0; j < arrows.length; j += 2) {
			int step = j;
			assertTrue(Host.waitFor(() -> Math.abs(Host.field(fight, "moveX") + GameData.MOVE_ICON_OFFSETS[step] - 64) < 6));
			game.keyPressed(arrow(arrows[j]));
		}
		assertTrue(Host.waitFor(() -> player.powerAttacks == 1));
		// A completed hard punch takes 30 life.
		assertTrue(Host.waitFor(() -> enemy.power == life - 30));
	}

	@Test
	public void timeOverGoesToTheFighterWithMoreLifeAndATieIsALoss() throws Exception {
		// With one life more, the player wins on time; the equal-life case below is a loss.
		enemy.power = player.power - 1;
		Host.set(fight, "timeLeft", 1);
		Host.untilBout(51);
		assertEquals(true, Host.get(fight, "playerWon"));
		Host.toContinuePrompt();
		Host.press(-5);

		// Called directly, because the first case ended its bout and the second needs the same
		// reset.
		calmBout();
		enemy.power = player.power;
		Host.set(fight, "timeLeft", 1);
		Host.untilBout(51);
		assertEquals(false, Host.get(fight, "playerWon"));
		Host.toContinuePrompt();
		Host.press(-5);
	}
}
