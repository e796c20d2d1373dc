/*
 * Runs one boxing bout as a state machine keyed by numeric states on a MIDP canvas. A caller sets
 * state, and update() runs that state's entry action once and copies it into lastState. tick(),
 * paint() and keyPressed() then dispatch on lastState, so a new state takes effect only after the
 * next update(). A bout goes from staged asset loading (53) through the intro (52) into the fight
 * loop (41), which branches to the special-move timing game (48), knockdown counts (50), tag-team
 * swaps (54) and the result screen (55). From the result screen it moves on to the after-bout
 * screens, the score, the continue prompt or duel mode (49). Every state shares the fighter arrays
 * picked by playerIndex and enemyIndex, the reused frameTimer and timeLeft counters, and fields of
 * the owning BoxingCanvas such as frameDelay, wipeStep and mode.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FightScreen {
	private int screenWidth;
	private int screenHeight;
	private int centerX;
	private int centerY;
	private SpriteBank loader;
	private BoxingCanvas game;
	/**
	 * Requested state. update() runs its entry action only when it differs from lastState, so
	 * writing a value here has no visible effect until the next update() call.
	 */
	byte state;
	private byte winCount;
	/**
	 * Active state read by tick(), paint() and keyPressed(). Code that sets state and lastState to
	 * the same value skips the entry action on purpose; handleMenuKey does this to resume state 48
	 * without rebuilding the move sequence.
	 */
	byte lastState;
	/**
	 * General counter shared by many states and reset by their entry actions. It counts up in the
	 * fight and wraps above 60000, counts down from 200 in the intro and from 90 in the round
	 * banner, and sizes the hit ring in drawTimingBar. Its parity also drives the clock and the
	 * low-life blink.
	 */
	int frameTimer;
	/**
	 * Round clock in ticks, shown as timeLeft / 12 seconds, so the 1188 set by startRound reads as
	 * 99. The fight loop takes one off on even frameTimer values only.
	 */
	private int timeLeft;
	/**
	 * Fire-key mash state for handleRepeat: 0 until the first counted press while down, then held
	 * at 1.
	 */
	private byte hitFlag;
	/**
	 * Last key passed to handleKeyPress, and in handleRepeat the key that started the mash; only a
	 * repeat of that same key earns life.
	 */
	private int lastKeyCode;
	/**
	 * Set by finishRound when the player ends with more life than the enemy; a tie counts as a
	 * loss.
	 */
	private boolean playerWon;
	/**
	 * Tag mode only. Each flag is set once its side has already swapped in its second fighter, so
	 * the result timer can tell a fall with nobody left from a first fall.
	 */
	private boolean playerHitPending;
	private boolean enemyHitPending;
	/**
	 * Index into GameData.TUTORIAL_HINTS for the hint panel of state 61. Hint 3 is raised from the
	 * special move, and closing that panel returns to state 48 instead of the fight.
	 */
	byte moveState;
	/**
	 * Roaming crosshair mode read by updateAiming and drawTarget. 0 means hidden and waiting for a
	 * roll, 1 means drifting inside the aim box, and 3 means locked on and counting to its strike;
	 * no other value is ever set.
	 */
	private byte aimMode;
	/**
	 * Heading of the crosshair in degrees; aimDx and aimDy are recomputed from it as 5 * game.cos
	 * or game.sin of it, divided by 1000.
	 */
	private int aimAngle;
	private int aimTimer;
	private int aimX;
	private int aimY;
	private int aimDx;
	private int aimDy;
	/**
	 * Aim box limits. setScreenSize fills in aimMaxX as screenWidth - aimMinX, which is 79 on the
	 * 128 px layout.
	 */
	private int aimMinX = 49;
	private int aimMaxX;
	private int aimMinY = 79;
	private int aimMaxY = 140;
	private static final byte MODE_FIVE = 5;
	private static final byte MODE_ZERO = 0;
	private static final byte MODE_ONE = 1;
	private static final byte MODE_TWO = 2;
	private static final byte MODE_THREE = 3;
	private static final byte STEP_FIVE = 5;
	private static final byte MODE_TWENTY = 20;

	/**
	 * Fight sprites, indexed by playerIndex and enemyIndex like the fighter arrays; slot 1 is
	 * filled only in mode 2.
	 */
	private AnimatedSprite[] playerSprites;

	private AnimatedSprite[] enemySprites;

	/**
	 * After-bout sprites. startLoadSequence fills both slots with the same sprite id of the
	 * player's fighter.
	 */
	private AnimatedSprite[] sprites;

	/**
	 * Skill icon strip with 13 px frames, drawn using a fighter's nextAction as the frame index.
	 */
	private ImageStrip hudIcons;

	/**
	 * Energy gauge overlay: frame 0 is drawn while energy is below 60, frame 1 at full energy.
	 */
	private ImageStrip statusIcon;

	/**
	 * Animated strip played over a full energy gauge; drawPowerIcons advances it on every paint.
	 */
	private ImageStrip lifeIcon;

	/**
	 * Banner animation of state 56, built from backgroundImages[6].
	 */
	private ImageStrip comboBanner;

	/**
	 * Images named by GameData.ACTION_IMAGE_NAMES. Index 3 holds the four 26 px duel pick icons
	 * and is dropped by unloadIcon outside mode 3. Index 2 is a player-side hazard, and indexes 1
	 * and 4 feed lifeIcon and statusIcon.
	 */
	private Image[] iconImages;

	/**
	 * Images named by GameData.ITEM_NAMES. drawHealthBadge indexes it by a skill number; index 9
	 * is the hazard image and index 6 the combo banner.
	 */
	private Image[] backgroundImages;

	/**
	 * Fighter state per slot. Both arrays have two entries, but outside mode 2 only slot 0 is
	 * built and used.
	 */
	CharacterState[] playerFighters;

	CharacterState[] enemyFighters;

	/**
	 * Active slot of each side. Only swapTurn changes it, in tag mode, and resetBattle sets it
	 * back to 0.
	 */
	byte playerIndex;

	byte enemyIndex;
	/**
	 * Baseline y of the player sprite; groundY is the enemy's baseline. Both come from
	 * layoutPositions, and the intro slides fightY into place.
	 */
	private int fightY;
	private int groundY;
	byte pendingSlot = -1;

	/**
	 * Palette chosen by chooseBackground for drawBackground; startRound turns on the white
	 * starfield only for type 0.
	 */
	private byte backgroundType = 0;

	/**
	 * Level index for mode 1 opponents, read from the GameData LEVEL_ tables. selectMenuItem
	 * cycles it through 0 to 6, and a progress reset sets it to 0.
	 */
	private byte pickIndex;

	/**
	 * Screen shake request. startShake sets these fields and applyShake plays them over the next
	 * four paints of the states that call it.
	 */
	private boolean shakeQueued;
	private boolean shakeHorizontal;
	private boolean shakeVertical;

	private int shakeStep;

	private int shakeRange;

	/**
	 * 0 when a special move landed without deciding the bout, 1 otherwise. It picks the result
	 * screen's black or banded background and the branch updateResultTimer takes after 20 ticks.
	 */
	private byte resultType;
	/**
	 * Side a struck fighter slides toward on the result screen, and the direction of the speed
	 * lines. It is true after a STATE_PUNCH_A hit and false after STATE_PUNCH_B.
	 */
	private boolean pushRight;

	private static final byte BOTH_ZERO = 0;
	private static final byte BOTH_ONE = 1;
	private static final byte BOTH_TWENTY = 20;

	/**
	 * Starfield mode: 0 for none, 1 for white stars during the fight, 2 for coloured stars after a
	 * player win.
	 */
	private int particleMode;

	/**
	 * Three depth layers of 30 stars, each stored as {x, y, colour} with positions in hundredths
	 * of a pixel; startRound allocates it.
	 */
	int[][][] particles;
	/**
	 * Leftward drift in hundredths of a pixel per frame, redrawn from randomInt(200) by
	 * randomizeStars.
	 */
	private int particleSpeed = 30;

	/**
	 * Extra downward speed added to each layer's (layer + 1) * 30.
	 */
	private int particleDrift = 100;
	private static final byte PERCENT_MAX = 100;

	private static final byte ROLE_ZERO = 0;
	private static final byte ROLE_ONE = 1;
	private static final byte ROLE_TWO = 2;
	/**
	 * Cycles through 0, 1 and 2, one step per tick, while the matching fighter's energy sits at
	 * 60.
	 */
	private byte playerAnimStep;
	private byte enemyAnimStep;
	private static final byte ROLE_THREE = 3;
	/**
	 * Index of the next unmatched pair in the current move sequence; checkPattern advances it by 2
	 * for each correct key.
	 */
	private short moveStep;
	/**
	 * X offset of the scrolling icon row in state 48. initMoveSequence starts it at 120 and
	 * updateSpecialMove takes moveSpeed off each tick, so the icons drift left.
	 */
	private short moveX;
	/**
	 * Whose special move state 48 runs: true for the player (key 10), false when the enemy AI
	 * spends full energy. It also decides which fighter slides on the result screen.
	 */
	private boolean playerSpecial = true;
	/**
	 * 0 while the icon row scrolls and keys are checked, 1 once the strike animation runs.
	 */
	byte specialPhase;
	/**
	 * Hazard countdowns per side: index 0 is drawn at the enemy's baseline and index 1 at the
	 * player's. A side without a hazard rolls to start one at 37 ticks, and the enemy AI sidesteps
	 * while index 0 is between 1 and 26.
	 */
	byte[] roundHits = { 0, 0 };
	/**
	 * Per side, true when the rolled hazard kind was 9. It picks backgroundImages[9] over
	 * iconImages[2], and on the enemy side only kind 9 is drawn at all.
	 */
	boolean[] hazardKind = { false, false };
	/**
	 * Per side, true when the hazard sits left of centre (50 px on the player side, 44 on the
	 * enemy side) instead of right.
	 */
	boolean[] hazardLeft = { false, false };
	/**
	 * Which fighter state 50 is counting: true for the player, false for the enemy.
	 */
	private boolean playerDown;
	/**
	 * True during the 20 alternating white and normal frames that open a knockdown.
	 */
	private boolean flashing;
	/**
	 * Set when a fighter gets up from a count. In mode 0, a later fall of a recovered fighter ends
	 * the bout on the result screen.
	 */
	boolean enemyRecovered;
	boolean playerRecovered;
	/**
	 * Ticks spent in state 50. Past 90, the fallen fighter is revived and the round banner starts.
	 */
	private short countTicks;
	/**
	 * Second half of a knockdown: the fallen fighter is up, and drawTransition shows Round and
	 * Fight before returning to state 41.
	 */
	private boolean betweenRounds;
	private byte roundNumber = 1;
	private boolean enemyDown;
	/**
	 * Tag-swap state: which side swaps, the slot leaving, the animation step counted by
	 * drawMoveAnim, and the slide direction chosen by swapTurn.
	 */
	private boolean swapPlayerSide;
	private int swapOutIndex;
	private int swapStep;
	private boolean swapForward = true;
	private int infoY = 4;

	private static final short SCALE_SIX = 6;
	private static final short SCALE_TWENTY = 20;
	private static final byte SCALE_SIXTEEN = 16;
	private static final byte SCALE_THIRTY = 30;
	/**
	 * Left x of the enemy energy gauge, screenWidth - 22, which is 106 on the 128 px layout.
	 */
	private int enemyGaugeX;
	/**
	 * After a landed punch, frameDelay drops to 20 and hitPause counts five ticks before it
	 * clears.
	 */
	byte hitPauseTicks;
	boolean hitPause;
	/**
	 * Counts enemy idle decisions modulo 11; the enemy uses its held skill only when the count
	 * reaches 10.
	 */
	byte aiSpecialCounter;
	/**
	 * Set in duel mode when exactly one side drew pick 3. While set, applySkill skips most skill
	 * damage, duel strikes skip the knockback pose, and updateKo returns to state 49.
	 */
	boolean specialClash;
	/**
	 * Per-round sequences of key-code pairs, 3, 5 and 6 pairs long. initMoveSequence overwrites
	 * these starting values each time a special move begins.
	 */
	private byte[][] moveSequences = { { 2, 12, 8, 18, 4, 14 }, { 2, 12, 8, 18, 4, 14, 6, 16, 8, 18 },
			{ 2, 12, 8, 18, 4, 14, 8, 18, 8, 18, 6, 16 } };
	/**
	 * Pixels the icon row moves per tick: 3, 4 or 5 for rounds 0 to 2.
	 */
	byte moveSpeed;
	byte flashFrame;
	/**
	 * Knockdown count animation. countX slides the digit across, countNumber is the digit shown,
	 * and countPause holds it at x 75.
	 */
	int countX;
	byte countNumber = 1;
	byte countPause;
	public int bannerY = 84;
	/**
	 * Duel mode: true when the player's pick won and the player strikes.
	 */
	private boolean playerAttacks;
	/**
	 * Duel stage: 0 waits for fire, 1 spins the picks, 2 keeps spinning while the frame delay
	 * stretches, 3 waits for the strike frame, and 4 waits for both fighters to go idle.
	 */
	private byte duelPhase;
	/**
	 * Duel picks 0 to 3. Picks 0 to 2 beat each other in a circle, and 3 beats all three.
	 */
	private byte playerPick;
	private byte enemyPick;
	private static final byte SIDE_ZERO = 0;
	private static final byte SIDE_ONE = 1;
	private static final byte SIDE_TWO = 2;
	private static final byte SIDE_THREE = 3;
	private static final byte SIDE_FOUR = 4;
	private static final byte AXIS_ZERO = 0;
	private static final byte AXIS_ONE = 1;
	private static final byte AXIS_TWO = 2;
	private static final byte AXIS_THREE = 3;

	/**
	 * Slide distances for the tag swap, set by swapTurn. drawMoveAnim walks it forward for the
	 * leaving fighter and backward for the arriving one.
	 */
	public int[] moveOffsets;

	public static final byte FLAG_ONE = 1;

	/**
	 * Result-screen streaks, each {x, y, length}, moved 15 px per frame by drawWaveBackground.
	 */
	public int[][] speedLines;

	public static final byte BAR_LIMIT = 15;

	public static final int BAR_MAX = 15;

	public static final int BAR_STEP = 10;

	public int[] offsetsA;

	public int[] offsetsB;

	public int[] offsetsC;

	/**
	 * Layout of the score and level-description box; hudWidth 118 leaves 5 px on each side of the
	 * 128 px layout.
	 */
	public short hudX = 5;

	public short hudY = 15;

	public short lineSpacing = 20;

	public int hudWidth = 128 - hudX * 2;

	public short hudHeight = 120;

	public short hudPadding = 5;

	/**
	 * Hint panel size; layoutMenu replaces menuHeight with the height of each hint's text.
	 */
	private int menuHeight = 80;

	public int menuWidth = screenWidth - 40;

	public int menuX = (screenWidth - menuWidth) / 2;

	public int menuPad = 5;

	public int bannerWidth = menuWidth - menuPad * 2;

	public int menuGap = 10;
	/**
	 * Lost mode 0 bouts retried so far; handleContinueKey resets progress when it reaches 3.
	 */
	byte continueCount;

	/**
	 * Starts in state 53 with lastState -1, so the first update() runs resetBattle and the
	 * following ticks load assets.
	 */
	public FightScreen(BoxingCanvas game) {
		this.game = game;
		setScreenSize();
		// The panel's sizes depend on the screen width, which is only known now.
		menuWidth = screenWidth - 40;
		menuX = (screenWidth - menuWidth) / 2;
		bannerWidth = menuWidth - menuPad * 2;
		lastState = -1;
		state = 53;
	}

	private void setScreenSize() {
		// The selector is the constant 2, so the 128 x 160 case is the one taken, with the
		// crosshair starting at the screen centre.
		switch (2) {
		case 0:
			screenWidth = 176;
			screenHeight = 208;
			centerX = screenWidth / 2;
			centerY = screenHeight / 2;
			aimX = centerX;
			aimY = centerY;
			aimMaxX = screenWidth - aimMinX;
			enemyGaugeX = screenWidth - 6 - 16;
			break;
		case 1:
			screenWidth = 176;
			screenHeight = 220;
			centerX = screenWidth / 2;
			centerY = screenHeight / 2;
			aimX = centerX;
			aimY = centerY;
			aimMaxX = screenWidth - aimMinX;
			enemyGaugeX = screenWidth - 6 - 16;
			break;
		case 2:
			screenWidth = 128;
			screenHeight = 160;
			centerX = screenWidth / 2;
			centerY = screenHeight / 2;
			aimX = centerX;
			aimY = centerY;
			aimMaxX = screenWidth - aimMinX;
			enemyGaugeX = screenWidth - 6 - 16;
			break;
		case 5:
			screenWidth = 240;
			screenHeight = 309;
			centerX = screenWidth / 2;
			centerY = screenHeight / 2;
			aimX = centerX;
			aimY = centerY;
			aimMaxX = screenWidth - aimMinX;
			enemyGaugeX = screenWidth - 6 - 16;
			break;
		default:
			break;
		}
	}

	/**
	 * Frees everything the screen holds: sprites and strips are released before their references
	 * are dropped. game is nulled too, so every other method would fail after this call.
	 */
	public void release() {
		offsetsA = null;
		offsetsB = null;
		offsetsC = null;
		speedLines = null;
		moveOffsets = null;
		if (loader != null) {
			loader.releaseAll();
		}
		loader = null;
		if (playerSprites != null) {
			int length = playerSprites.length;
			for (int i = 0; i < length; i++) {
				if (playerSprites[i] != null) {
					playerSprites[i].release();
				}
				playerSprites[i] = null;
			}
		}
		playerSprites = null;
		if (enemySprites != null) {
			int length = enemySprites.length;
			for (int i = 0; i < length; i++) {
				if (enemySprites[i] != null) {
					enemySprites[i].release();
				}
				enemySprites[i] = null;
			}
		}
		enemySprites = null;
		if (sprites != null) {
			int length = sprites.length;
			for (int i = 0; i < length; i++) {
				if (sprites[i] != null) {
					sprites[i].release();
				}
				sprites[i] = null;
			}
		}
		sprites = null;
		if (hudIcons != null) {
			hudIcons.clearImage();
		}
		hudIcons = null;
		if (statusIcon != null) {
			statusIcon.clearImage();
		}
		statusIcon = null;
		if (lifeIcon != null) {
			lifeIcon.clearImage();
		}
		lifeIcon = null;
		if (comboBanner != null) {
			comboBanner.clearImage();
		}
		comboBanner = null;
		if (iconImages != null) {
			int length = iconImages.length;
			for (int i = 0; i < length; i++) {
				iconImages[i] = null;
			}
			iconImages = null;
		}
		if (backgroundImages != null) {
			int length = backgroundImages.length;
			for (int i = 0; i < length; i++) {
				backgroundImages[i] = null;
			}
			backgroundImages = null;
		}
		if (enemyFighters != null) {
			int length = enemyFighters.length;
			for (int i = 0; i < length; i++) {
				if (enemyFighters[i] != null) {
					enemyFighters[i].release();
				}
				enemyFighters[i] = null;
			}
			enemyFighters = null;
		}
		if (playerFighters != null) {
			int length = playerFighters.length;
			for (int i = 0; i < length; i++) {
				if (playerFighters[i] != null) {
					playerFighters[i].release();
				}
				playerFighters[i] = null;
			}
			playerFighters = null;
		}
		particles = null;
		game = null;

		playerSprites = null;
		enemySprites = null;
		sprites = null;
		hudIcons = null;
		statusIcon = null;
		lifeIcon = null;
		comboBanner = null;
		iconImages = null;
		backgroundImages = null;
		playerFighters = null;
		enemyFighters = null;
		particles = null;
		moveSequences = null;
		roundHits = null;
		hazardKind = null;
		hazardLeft = null;
	}

	/**
	 * Resets both sides for a new bout. It needs the fighter arrays built by loadStep and is
	 * called from startIntro, the entry action of state 52.
	 */
	public void startRound() {

		// 1188 ticks at 12 per displayed second gives a 99 second clock.
		timeLeft = 1188;

		offsetsA = null;
		offsetsB = null;
		offsetsC = null;
		offsetsA = new int[] { 7, 3, 8, 35, 25, 25, 35, 18, 18 };
		offsetsB = new int[] { 7, 35, 8, 25, 35, 18, 35, 20, 18 };
		offsetsC = new int[] { 28, 22, 20, 30, 36, 23, 25, 27, 23, 23 };
		game.frameDelay = 70;

		playerWon = false;

		playerDown = false;

		countTicks = 0;
		roundHits[0] = roundHits[1] = 0;

		pendingSlot = -1;

		flashing = false;
		// Only mode 2 initialises both slots; every other mode touches slot 0 alone.
		int max = 1;
		if (game.mode == 2) {
			max = playerFighters.length;
		}
		int pick = 0;
		int lastPick = 0;
		for (int i = 0; i < max; i++) {
			playerFighters[i].reset();
			// Player stats are fixed at 250 life, strength 20 and defence 10 in every mode.
			playerFighters[i].power = playerFighters[i].maxPower = 250;
			playerFighters[i].isPlayerOne = true;
			playerFighters[i].fighterId = game.pickedFighters[i];
			playerFighters[i].strength = 20;
			playerFighters[i].defence = 10;
			playerFighters[i].setActionWithEnergy(CharacterState.STATE_IDLE);
			enemyFighters[i].reset();
			switch (game.mode) {
			// Mode 0 reads the enemy from per-round tables indexed by the opponent step.
			case 0:
				enemyFighters[i].power = enemyFighters[i].maxPower = GameData.LIFE_TABLE[game.round][game.opponentStep];
				enemyFighters[i].strength = (short) GameData.STRENGTH_TABLE[game.round][game.opponentStep];
				enemyFighters[i].defence = (short) GameData.DEFENCE_TABLE[game.round][game.opponentStep];
				enemyFighters[i].dodgeChance = GameData.DODGE_CHANCE_TABLE[game.round][game.opponentStep];
				enemyFighters[i].guardChance = GameData.GUARD_CHANCE_TABLE[game.round][game.opponentStep];
				enemyFighters[i].counterChance = GameData.COUNTER_CHANCE_TABLE[game.round][game.opponentStep];
				enemyFighters[i].punchChance = GameData.PUNCH_CHANCE_TABLE[game.round][game.opponentStep];
				break;
			// Mode 1 reads the enemy from the level tables at pickIndex.
			case 1:
				enemyFighters[i].power = enemyFighters[i].maxPower = GameData.LEVEL_LIFE_VALUES[pickIndex];
				enemyFighters[i].strength = (short) GameData.LEVEL_STRENGTHS[pickIndex];
				enemyFighters[i].defence = (short) GameData.LEVEL_DEFENCES[pickIndex];
				enemyFighters[i].dodgeChance = GameData.LEVEL_DODGE_CHANCES[pickIndex];
				enemyFighters[i].guardChance = GameData.LEVEL_GUARD_CHANCES[pickIndex];
				enemyFighters[i].counterChance = GameData.LEVEL_COUNTER_CHANCES[pickIndex];
				enemyFighters[i].punchChance = GameData.LEVEL_PUNCH_CHANCES[pickIndex];
				break;
			case 2:
				// pick a different opponent from the previous slot
				for (; pick == lastPick; pick = BoxingCanvas.randomInt(3)) {
				}
				// pick and lastPick both start at 0, so the first slot never draws level 0 and the
				// second always differs from the first. For example, the first slot might get 2
				// and the second 1.
				lastPick = pick;
				enemyFighters[i].power = enemyFighters[i].maxPower = GameData.LEVEL_LIFE_VALUES[lastPick];
				enemyFighters[i].strength = (short) GameData.LEVEL_STRENGTHS[lastPick];
				enemyFighters[i].defence = (short) GameData.LEVEL_DEFENCES[lastPick];
				enemyFighters[i].dodgeChance = GameData.LEVEL_DODGE_CHANCES[lastPick];
				enemyFighters[i].guardChance = GameData.LEVEL_GUARD_CHANCES[lastPick];
				enemyFighters[i].counterChance = GameData.LEVEL_COUNTER_CHANCES[lastPick];
				enemyFighters[i].punchChance = GameData.LEVEL_PUNCH_CHANCES[lastPick];
				break;
			// Mode 3 sets 500 life on slot 0 only and sets none of the enemy's other stats here.
			case 3:
				playerFighters[0].power = playerFighters[0].maxPower = 500;
				enemyFighters[0].power = enemyFighters[0].maxPower = 500;
				break;
			default:
				break;
			}
			enemyFighters[i].isPlayerOne = false;
			enemyFighters[i].fighterId = game.opponentFighters[i];
			enemyFighters[i].setActionWithEnergy(CharacterState.STATE_IDLE);
		}
		// A fresh starfield is allocated for each bout; the stars are scattered only when the
		// background turns them on.
		particles = new int[3][30][3];
		if (backgroundType == 0) {
			particleMode = 1;
			randomizeStars();
		} else {
			particleMode = 0;
		}
		moveStep = 0;
		// In mode 3 the switch to 49 happens inside the entry action of state 52, so update() then
		// records 49 as lastState and the intro never plays.
		if (game.mode == 3) {
			state = 49;
			duelPhase = 0;
		}

		// Must run after fighterId is assigned above, because the layout reads each fighter's
		// heights from it.
		layoutPositions();
	}

	/**
	 * Tick of state 41. The order matters: counters and hazards first, then the fighters' own
	 * updates, then hit resolution, AI and the crosshair, and last the knockout, wipe and clock
	 * checks that may change state.
	 */
	private void updateFight() {

		frameTimer++;
		if (frameTimer > 60000) {
			frameTimer = 1;
		}

		game.frameDelay = 70;

		// A side without a hazard starts one when randomInt(1000) returns 10 or less; a running
		// one counts down from 37.
		int chance = 10;
		for (int i = 0; i < 2; i++) {
			if (roundHits[i] > 0) {
				roundHits[i]--;
			} else if (BoxingCanvas.randomInt(1000) <= chance) {
				roundHits[i] = 37;

				int kind = BoxingCanvas.randomInt(7);
				// The kind is 7 plus randomInt(7), and only kind 9 marks the image variant.
				kind += 7;

				if (kind == 9) {
					hazardKind[i] = true;
				} else {
					hazardKind[i] = false;
				}
				if (BoxingCanvas.randomInt(100) > 50) {
					hazardLeft[i] = true;
				} else {
					hazardLeft[i] = false;
				}
			}
		}

		// First-time hint panels: hint 1 when a player-side hazard is up, otherwise hint 0 on the
		// first fight tick. game.flags keeps each one from showing again.
		if (!game.flags[1] && roundHits[1] > 0) {
			state = 61;
			moveState = 1;
			game.flags[1] = true;
		} else if (!game.flags[0]) {
			state = 61;
			moveState = 0;
			game.flags[0] = true;
		}

		// Both fighters update before any hit checks, so the checks below see this tick's action
		// and frame.
		playerFighters[playerIndex].update();
		enemyFighters[enemyIndex].update();
		// A player sprite reporting playState 1 drops the player back to idle.
		if (playerSprites[playerIndex].playState == 1) {
			playerFighters[playerIndex].airborne = false;
			playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
		}

		// Combat runs only while game.wipeStep is below -11, the same gate drawCharacter and
		// drawPlayer use for animation.
		if (game.wipeStep < -11) {

			resolveHit();

			enemyAttack();

			updateAiming();

			// hitPause counts five ticks after a landed punch before it clears.
			if (hitPause) {
				hitPauseTicks++;
				if (hitPauseTicks == 5) {
					hitPause = false;
					hitPauseTicks = 0;
					game.frameDelay = 70;
				}
			}

			switch (game.mode) {
			case 0:
				// Mode 0: a fighter's first fall freezes both fighters in idle and starts the
				// count in state 50, with the white flash and a frame delay of 20. A fighter whose
				// knockdowns is already non-zero goes straight to the result screen.
				if (playerFighters[playerIndex].power < 1) {
					if (playerFighters[playerIndex].knockdowns == 0) {
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
						enemyFighters[enemyIndex].update();
						playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
						playerFighters[playerIndex].update();
						playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_KNOCKED);
						playerDown = true;
						playerFighters[playerIndex].power = 0;
						countTicks = 0;
						state = 50;
						flashing = true;
						flashFrame = 0;
						countX = 0;
						countNumber = 1;
						countPause = 0;
						game.frameDelay = 20;
					} else {
						resultType = 1;
						state = 55;
					}
				}
				// The enemy case mirrors the player's. Its break leaves the mode switch, so the
				// result path below it is skipped.
				if (enemyFighters[enemyIndex].power < 1) {
					if (enemyFighters[enemyIndex].knockdowns == 0) {
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
						enemyFighters[enemyIndex].update();
						playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
						playerFighters[playerIndex].update();
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_KNOCKED);
						playerDown = false;
						enemyFighters[enemyIndex].power = 0;
						state = 50;
						enemyDown = true;
						flashing = true;
						flashFrame = 0;
						countX = 0;
						countNumber = 1;
						countPause = 0;
						game.frameDelay = 20;
						break;
					}
					resultType = 1;
					state = 55;
				}
				break;
			case 1:
				// Mode 1 ends the bout on the first fall of either side; the player is checked
				// first.
				if (playerFighters[playerIndex].power < 1) {
					resultType = 1;
					state = 55;
					break;
				}
				if (enemyFighters[enemyIndex].power < 1) {
					resultType = 1;
					state = 55;
				}
				break;
			case 2: {
				// Mode 2: the fallen fighter's slot is recorded and the next slot, wrapping to 0,
				// is checked. A live teammate is swapped in through state 54; with nobody left the
				// bout ends.
				int index = playerIndex;
				if (playerFighters[index].power < 1) {
					playerFighters[index].power = 0;
					swapPlayerSide = true;
					swapOutIndex = index;
					index++;
					if (index >= playerFighters.length) {
						index = 0;
					}
					if (playerFighters[index].power < 1) {
						resultType = 1;
						state = 55;
						break;
					}
					playerHitPending = true;
					state = 54;
					break;
				}
				if (enemyFighters[enemyIndex].power < 1) {
					int next = enemyIndex;
					enemyFighters[next].power = 0;
					swapPlayerSide = false;
					swapOutIndex = next;
					next++;
					if (next >= playerFighters.length) {
						next = 0;
					}
					if (enemyFighters[next].power < 1) {
						resultType = 1;
						state = 55;
						break;
					}
					enemyHitPending = true;
					state = 54;
				}
				break;
			}
			default:
				break;
			}
		}

		// A positive wipeStep counts down here, and reaching exactly 0 moves to state 51.
		if (game.wipeStep > 0) {
			game.wipeStep--;
		} else if (game.wipeStep == 0) {
			state = 51;
		}

		// The clock loses one tick on even frameTimer values only, so a full 1188 lasts about 2376
		// fight ticks.
		if (frameTimer % 2 == 0) {
			timeLeft--;
		}
		// A timeout raises winCount, which sends the result screen down its decide-by-life path.
		if (timeLeft < 1) {
			resultType = 1;
			winCount++;
			state = 55;
		}
	}

	/**
	 * A player punch lands only when all three hold: action is 4, 5 or 8; both fighters share a
	 * phase, or the enemy's phaseTimer is below 1; and the sprite sits exactly on its
	 * PUNCH_HIT_FRAMES frame.
	 */
	private void resolveHit() {
		if (playerFighters[playerIndex].action != CharacterState.STATE_PUNCH_A
				&& playerFighters[playerIndex].action != CharacterState.STATE_PUNCH_B
				&& playerFighters[playerIndex].action != CharacterState.STATE_HARD_PUNCH
				|| playerFighters[playerIndex].phase != enemyFighters[enemyIndex].phase
						&& enemyFighters[enemyIndex].phaseTimer >= 1
				|| playerSprites[playerIndex].elapsed != GameData.PUNCH_HIT_FRAMES[playerFighters[playerIndex].fighterId]) {
			// Outside a landing frame, an idle player whose chainCount has passed 4 is put into
			// action 14.
			if (playerFighters[playerIndex].action == CharacterState.STATE_IDLE
					&& playerFighters[playerIndex].chainCount > 4) {
				playerFighters[playerIndex].setActionWithEnergy((byte) 14);
			}
		} else {
			// Every landed punch counts toward that chain, whether blocked or not.
			playerFighters[playerIndex].chainCount++;

			if (enemyFighters[enemyIndex].action != CharacterState.STATE_BLOCK) {
				// Damage is 20 minus the defender's defence, floored at 0. For example, defence
				// 12 deals 8, and any defence of 20 or more deals nothing.
				int damage = 20 - enemyFighters[enemyIndex].defence;
				if (damage < 0) {
					damage = 0;
				}

				// 8 is the super attack
				if (playerFighters[playerIndex].action == CharacterState.STATE_HARD_PUNCH) {
					// The super punch doubles the base. For example, defence 12 deals 16 and
					// shakes the screen 4 px.
					damage = (20 - enemyFighters[enemyIndex].defence) * 2;
					startShake(true, true, 4);
				}

				enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].power - damage;

				// Both sides gain energy from a clean hit, the defender 6 and the attacker 3, but
				// only while still alive.
				if (enemyFighters[enemyIndex].power > 0) {
					enemyFighters[enemyIndex].addEnergy(6);
				}

				if (playerFighters[playerIndex].power > 0) {
					playerFighters[playerIndex].addEnergy(3);
				}

				// airborne marks the struck fighter; enemyAttack clears the enemy's flag when it
				// next acts from idle.
				enemyFighters[enemyIndex].airborne = true;
				if (playerFighters[playerIndex].action == CharacterState.STATE_PUNCH_A) {
					playerSprites[playerIndex].startShake(true, true, 3, 3);
					enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_HURT_A);
					pushRight = true;
				} else {
					playerSprites[playerIndex].startShake(true, true, 3, 3);
					pushRight = false;
					enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_HURT_B);
				}

				// A clean hit shortens the frame delay for a brief hit pause.
				game.frameDelay = 20;
				hitPause = true;
			} else {
				// A guarding enemy (action 1) takes no normal damage. A super punch still chips
				// half the base: defence 12 gives 8 / 2 = 4.
				enemySprites[enemyIndex].startShake(true, true, 3, 3);

				if (playerFighters[playerIndex].action == CharacterState.STATE_HARD_PUNCH) {
					int damage = 20 - enemyFighters[enemyIndex].defence;
					if (damage < 0) {
						damage = 0;
					}
					int half = damage / 2;
					enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].power - half;
					enemyFighters[enemyIndex].airborne = true;
					// A guarded super punch breaks the guard with setAction(STATE_IDLE, 4); a
					// guarded normal punch plays STATE_BLOCKED instead.
					enemyFighters[enemyIndex].setAction(CharacterState.STATE_IDLE, 4);
				} else {
					enemyFighters[enemyIndex].setMove(CharacterState.STATE_BLOCKED);
				}
			}
		}

		// playerAnimStep cycles only while the player's energy is exactly 60, the full value.
		if (playerFighters[playerIndex].energy == 60) {
			playerAnimStep++;
			if (playerAnimStep >= 3) {
				playerAnimStep = 0;
			}
		}
	}

	/**
	 * Enemy AI. Nothing happens while its pendingMove is 31 or 32.
	 */
	private void enemyAttack() {
		if (enemyFighters[enemyIndex].pendingMove != CharacterState.STATE_BLINDED
				&& enemyFighters[enemyIndex].pendingMove != 32) {
			// Branches are tried in order: react to a player punch while idle, counter when
			// moveTimer is 1, choose a move while idle and unpaused, or land its own punch.
			if (enemyFighters[enemyIndex].action == CharacterState.STATE_IDLE
					&& (playerFighters[playerIndex].action == CharacterState.STATE_PUNCH_A
					|| playerFighters[playerIndex].action == CharacterState.STATE_PUNCH_B)) {
				// dodgeChance is the percent chance of answering a player punch with a sidestep
				// (state 2 or 3). Failing that, guardChance is the chance of a guard (state 1).
				if (BoxingCanvas.randomInt(100) < enemyFighters[enemyIndex].dodgeChance) {
					if (playerFighters[playerIndex].action == CharacterState.STATE_PUNCH_B) {
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_DODGE_RIGHT);
					} else if (playerFighters[playerIndex].action == CharacterState.STATE_PUNCH_A) {
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_DODGE_LEFT);
					}
				} else if (BoxingCanvas.randomInt(100) < enemyFighters[enemyIndex].guardChance) {
					enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_BLOCK);
				}
			} else if (enemyFighters[enemyIndex].moveTimer == 1) {
				if (BoxingCanvas.randomInt(100) < enemyFighters[enemyIndex].counterChance) {
					if (playerFighters[playerIndex].action == CharacterState.STATE_PUNCH_B) {
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_B);
					} else if (playerFighters[playerIndex].action == CharacterState.STATE_PUNCH_A) {
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_A);
					}
				}
			} else if (enemyFighters[enemyIndex].action == CharacterState.STATE_IDLE
					&& enemyFighters[enemyIndex].pauseTimer == 0) {
				// An airborne flag left by an earlier hit is cleared once the enemy acts from
				// idle.
				enemyFighters[enemyIndex].airborne = false;
				int roll = BoxingCanvas.randomInt(100);
				// Full energy is spent at once on the enemy's special move: state 48 with
				// playerSpecial false.
				if (enemyFighters[enemyIndex].energy == 60) {
					enemyFighters[enemyIndex].energy = 0;
					playerSpecial = false;
					state = 48;
				} else if (enemyFighters[enemyIndex].power * 100 / enemyFighters[enemyIndex].maxPower > 30) {
					// Above 30% life, punchChance is the percent chance of throwing a punch (state
					// 4 or 5).
					if (roll < enemyFighters[enemyIndex].punchChance) {
						if (BoxingCanvas.randomInt(100) < 50) {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_A);
						} else {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_B);
						}
						if (BoxingCanvas.randomInt(100) < -10) {
							enemyFighters[enemyIndex].skipTimer = 30;
						}
					} else if (enemyFighters[enemyIndex].nextAction < 0 && roundHits[0] > 0 && roundHits[0] < 27) {
						if (BoxingCanvas.randomInt(100) < 50) {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_DODGE_LEFT);
						} else {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_DODGE_RIGHT);
						}
					} else if (BoxingCanvas.randomInt(100) < 90 && enemyFighters[enemyIndex].nextAction > -1) {
						aiSpecialCounter = (byte) (++aiSpecialCounter % 11);
						if (aiSpecialCounter == 10) {
							applyHit(false);
						}
					} else if (roundHits[0] > 0 && roundHits[0] < 18) {
						if (BoxingCanvas.randomInt(100) < 50) {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_DODGE_LEFT);
						} else {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_DODGE_RIGHT);
						}
					}
				} else if (roll < enemyFighters[enemyIndex].punchChance) {
					if (BoxingCanvas.randomInt(100) < 50) {
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_A);
					} else {
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_B);
					}
					if (BoxingCanvas.randomInt(100) < -10) {
						enemyFighters[enemyIndex].skipTimer = 30;
					}
				} else {
					if (roundHits[0] > 0 && roundHits[0] < 27) {
						if (BoxingCanvas.randomInt(100) < 50) {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_DODGE_LEFT);
						} else {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_DODGE_RIGHT);
						}
					}
					aiSpecialCounter = (byte) (++aiSpecialCounter % 11);
					if (enemyFighters[enemyIndex].nextAction >= 0 && aiSpecialCounter == 10) {
						applyHit(false);
					}
				}
			} else if ((enemyFighters[enemyIndex].action == CharacterState.STATE_PUNCH_A
					|| enemyFighters[enemyIndex].action == CharacterState.STATE_PUNCH_B)
					&& playerFighters[playerIndex].phase == enemyFighters[enemyIndex].phase
					&& enemySprites[enemyIndex].elapsed == GameData.ENEMY_PUNCH_HIT_FRAMES[enemyFighters[enemyIndex].fighterId]) {
				// An enemy punch deals strength - 10. For example, strength 25 deals 15.
				enemyFighters[enemyIndex].chainCount++;

				if (playerFighters[playerIndex].action != CharacterState.STATE_BLOCK) {
					if (BoxingCanvas.randomInt(100) < -10) {
						enemyFighters[enemyIndex].skipTimer = 30;
						if (enemyFighters[enemyIndex].power > 0) {
							enemyFighters[enemyIndex].addEnergy(5);
						}
					}

					int damage = enemyFighters[enemyIndex].strength - 10;
					playerFighters[playerIndex].power -= damage;

					playerFighters[playerIndex].airborne = true;

					// Energy goes the other way round from the player's hit: the attacker gains 3
					// and the defender 6.
					if (enemyFighters[enemyIndex].power > 0) {
						enemyFighters[enemyIndex].addEnergy(3);
					}

					if (playerFighters[playerIndex].power > 0) {
						playerFighters[playerIndex].addEnergy(6);
					}

					if (enemyFighters[enemyIndex].action == CharacterState.STATE_PUNCH_A) {
						enemySprites[enemyIndex].startShake(true, true, 3, 3);
						pushRight = true;
						playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_HURT_A);
					} else {
						enemySprites[enemyIndex].startShake(true, true, 3, 3);
						pushRight = false;
						playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_HURT_B);
					}

					game.frameDelay = 20;
					hitPause = true;
				} else {
					// A guarding player takes no damage, and the player sprite shakes instead.
					playerFighters[playerIndex].setMove(CharacterState.STATE_BLOCKED);
					playerSprites[playerIndex].startShake(true, true, 3, 3);
				}
			}
		}
		if (enemyFighters[enemyIndex].energy == 60) {
			enemyAnimStep++;
			if (enemyAnimStep >= 3) {
				enemyAnimStep = 0;
			}
		}
	}

	/**
	 * Starts a held skill; playDmg true means the player is the attacker. Nothing happens without
	 * a held skill (nextAction below 0), or while the attacker's actionTimer or pauseTimer is
	 * still running.
	 */
	private void applyHit(boolean playDmg) {
		CharacterState attacker;
		CharacterState target;

		if (playDmg) {
			attacker = playerFighters[playerIndex];
			target = enemyFighters[enemyIndex];
		} else {
			attacker = enemyFighters[enemyIndex];
			target = playerFighters[playerIndex];
		}

		if (attacker.nextAction < 0) {
			return;
		}

		if (attacker.actionTimer <= 0 && attacker.pauseTimer <= 0) {
			// The attacker plays action 17 with argument 10, and the target flinches for 6, which
			// drives drawHealthBadge.
			attacker.setAction((byte) 17, 10);

			target.flinchTimer = 6;

			// The skill moves from nextAction into nextActionHint and into the target's
			// nextActionAlt. nextAction is then cleared, so each held skill is used once.
			attacker.nextActionHint = attacker.nextAction;
			target.nextActionAlt = attacker.nextActionHint;

			attacker.nextAction = -1;

			// Skill 6 has its own screen, state 56.
			if (attacker.nextActionHint == 6) {
				state = 56;
			}
		}
	}

	/**
	 * Applies the effect of the attacker's nextActionHint. The flag reads the other way from
	 * applyHit: true here makes the enemy the attacker. Most skills deal 10 to a guarding target
	 * and 30 otherwise, and specialClash skips that damage but keeps the pose.
	 */
	void applySkill(boolean playDmg) {
		CharacterState attacker;
		CharacterState target;

		if (playDmg) {
			attacker = enemyFighters[enemyIndex];
			target = playerFighters[playerIndex];
		} else {
			attacker = playerFighters[playerIndex];
			target = enemyFighters[enemyIndex];
		}

		switch (attacker.nextActionHint) {
		case 0:
			if (!specialClash) {
				if (target.action == CharacterState.STATE_BLOCK) {
					target.power -= 10;
				} else {
					target.power -= 30;
				}
			}
			// Skill 0 also holds the attacker with pauseTimer 4.
			attacker.pauseTimer = 4;
			target.setActionWithEnergy(CharacterState.STATE_HURT_B);
			break;
		case 1:
			if (!specialClash) {
				if (target.action == CharacterState.STATE_BLOCK) {
					target.power -= 10;
				} else {
					target.power -= 30;
				}
			}
			// Skill 1 also takes away the target's held skill.
			target.nextAction = -1;
			target.setActionWithEnergy(CharacterState.STATE_HURT_B);
			break;
		case 2:
			// Skill 2 picks a random hurt pose, then sets pendingMove STATE_BLINDED with 2 on a
			// guard and 10 otherwise. That pending move stops enemyAttack and draws the blots of
			// drawSpecialMarks.
			if (BoxingCanvas.randomInt(100) < 50) {
				target.setActionWithEnergy(CharacterState.STATE_HURT_B);
			} else {
				target.setActionWithEnergy(CharacterState.STATE_HURT_A);
			}
			if (!specialClash) {
				if (target.action == CharacterState.STATE_BLOCK) {
					target.power -= 10;
					target.setMove(CharacterState.STATE_BLINDED, 2);
				} else {
					target.power -= 30;
					target.setMove(CharacterState.STATE_BLINDED, 10);
				}
				startShake(true, true, 3);
			}
			break;
		case 3:
			if (!specialClash) {
				if (target.action == CharacterState.STATE_BLOCK) {
					target.power -= 10;
				} else {
					target.power -= 30;
				}
			}
			// Skill 3 sets pendingMove STATE_SLIPPING, under which handleKeyPress ignores the
			// player's keys.
			target.setMove(CharacterState.STATE_SLIPPING);
			break;
		// Skills 4 and 8 drain energy as well as life: 10 each on a guard, 20 each otherwise, with
		// energy floored at 0. For example, energy 15 hit unguarded drops to -5 and is raised to
		// 0.
		case 4:
		case 8:
			if (!specialClash) {
				if (target.action == CharacterState.STATE_BLOCK) {
					target.power -= 10;
					target.energy -= 10;
					target.setActionWithEnergy(CharacterState.STATE_IDLE);
				} else {
					target.power -= 20;
					target.energy -= 20;
					target.setActionWithEnergy(CharacterState.STATE_HURT_A);
				}
			}
			if (target.energy < 0) {
				target.energy = 0;
			}
			break;
		case 5:
			if (!specialClash) {
				if (target.action == CharacterState.STATE_BLOCK) {
					target.power -= 10;
				} else {
					target.power -= 30;
				}
				startShake(true, true, 3);
			}
			attacker.pauseTimer = 4;
			// Skill 5 leaves the target in STATE_DIZZY, which also blocks the player's keys, and
			// restarts frameTimer at 1.
			target.setActionWithEnergy(CharacterState.STATE_DIZZY);
			frameTimer = 1;
			break;
		case 7:
			// Skill 7 deals its damage even during a clash, and it resets the target's comboStep.
			if (target.action == CharacterState.STATE_BLOCK) {
				target.power -= 10;
			} else {
				target.power -= 30;
			}
			target.comboStep = 0;
			target.setActionWithEnergy(CharacterState.STATE_HURT_B);
			startShake(true, true, 4);
			break;
		default:
			break;
		}
	}

	/**
	 * Entry action of state 48. It rebuilds the current round's sequence and resets the scroll.
	 */
	private void initMoveSequence() {
		moveStep = 0;
		moveX = 120;
		specialPhase = 0;
		game.frameDelay = 70;
		if (game.round == 0) {
			moveSpeed = 3;
		} else if (game.round == 1) {
			moveSpeed = 4;
		} else if (game.round == 2) {
			moveSpeed = 5;
		}
		// -1 hides the hit ring until the first correct key.
		frameTimer = -1;
		int kind = 0;
		// each move is stored as a pair of key codes
		for (int i = 0; i < moveSequences[game.round].length; i++) {
			// Round 0 draws kinds 0 to 2, round 1 kinds 0 to 4 and round 2 kinds 0 to 5, so later
			// rounds add the 6/16 pair and a second chance at 8/18.
			if (game.round == 0) {
				kind = BoxingCanvas.randomInt(3);
			} else if (game.round == 1) {
				kind = BoxingCanvas.randomInt(5);
			} else if (game.round == 2) {
				kind = BoxingCanvas.randomInt(6);
			}
			switch (kind) {
			case 0:
				moveSequences[game.round][i] = 2;
				// The inner i++ and the loop's own i++ step two slots, so each pass fills one
				// pair; kind 2, for example, writes 4 then 14.
				i++;
				moveSequences[game.round][i] = 12;
				break;
			case 1:
				moveSequences[game.round][i] = 8;
				i++;
				moveSequences[game.round][i] = 18;
				break;
			case 2:
				moveSequences[game.round][i] = 4;
				i++;
				moveSequences[game.round][i] = 14;
				break;
			case 3:
				moveSequences[game.round][i] = 6;
				i++;
				moveSequences[game.round][i] = 16;
				break;
			case 4:
				moveSequences[game.round][i] = 8;
				i++;
				moveSequences[game.round][i] = 18;
				break;
			case 5:
				moveSequences[game.round][i] = 6;
				i++;
				moveSequences[game.round][i] = 16;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Tick of state 48. The attacker and target follow playerSpecial. A player special scrolls the
	 * icon row and fails when an unmatched icon reaches the left edge; an enemy special needs no
	 * input and strikes once the row has scrolled far enough.
	 */
	private void updateSpecialMove() {

		CharacterState attacker = playerFighters[playerIndex];
		CharacterState target = enemyFighters[enemyIndex];
		AnimatedSprite attackerSprite = playerSprites[playerIndex];
		if (!playerSpecial) {
			attacker = enemyFighters[enemyIndex];
			attackerSprite = enemySprites[enemyIndex];
			target = playerFighters[playerIndex];
		}

		if (playerSpecial && !game.flags[3]) {
			state = 61;
			moveState = 3;
			game.flags[3] = true;
		}

		// The enemy's strike starts at moveX 54, 66 px after its start at 120, which takes 22
		// ticks at round 0's speed of 3.
		if (!playerSpecial && specialPhase == 0 && moveX <= 54) {
			specialPhase = 1;
			enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_HARD_PUNCH);
		}

		if (specialPhase == 0) {
			moveX -= moveSpeed;
			if (playerSpecial) {
				// An icon whose pair is still unmatched (moveStep not past i) and that lies within
				// 50 px of x = 0 has scrolled past the target, so the move fails back to state 41.
				for (int i = 0; i < moveSequences[game.round].length; i += 2) {
					if (Math.abs(moveX + GameData.MOVE_ICON_OFFSETS[i]) <= 50 && moveStep < i + 1) {
						state = 41;
						lastState = 41;
						return;
					}
				}
				return;
			}
		} else if (specialPhase == 1) {
			// The strike resolves only on the attacker sprite's SPECIAL_HIT_FRAMES frame. A target
			// with phase other than 0 is missed and the fight simply resumes.
			byte hitFrame = GameData.SPECIAL_HIT_FRAMES[attacker.fighterId];
			if (attackerSprite.elapsed == hitFrame) {
				if (target.phase == 0) {
					startShake(true, true, 4);

					int damage;
					if (target.action == CharacterState.STATE_BLOCK) {
						damage = 10;
					} else {
						damage = 30;
					}
					target.power -= damage;

					target.airborne = true;

					if (playerSpecial) {
						if (GameData.PLAYER_SPECIAL_PUSHES_RIGHT[playerFighters[playerIndex].fighterId]) {
							target.setActionWithEnergy(CharacterState.STATE_HURT_A);
							pushRight = true;
						} else {
							target.setActionWithEnergy(CharacterState.STATE_HURT_B);
							pushRight = false;
						}
					} else if (GameData.ENEMY_SPECIAL_PUSHES_RIGHT[enemyFighters[enemyIndex].fighterId]) {
						pushRight = true;
						target.setActionWithEnergy(CharacterState.STATE_HURT_A);
					} else {
						target.setActionWithEnergy(CharacterState.STATE_HURT_B);
						pushRight = false;
					}

					// Every landed special ends on the result screen, with resultType 1 only when
					// the target is out. In mode 0 the target must also have been down before, so
					// a first knockout returns through resultType 0 to the fight, where
					// updateFight starts the count.
					state = 55;
					if (game.mode == 0) {
						if (target.power < 1 && target.knockdowns > 0) {
							resultType = 1;
						} else {
							resultType = 0;
						}
					} else if (target.power < 1) {
						resultType = 1;
					} else {
						resultType = 0;
					}
				} else {
					state = 41;
					lastState = 41;
				}
			}
		}
	}

	/**
	 * Key handler of state 48 for the player's special. The icon that counts is the first one
	 * within 12 px of x = 64, the target circle's centre on the 128 px layout. A key with no icon
	 * there fails the move.
	 */
	private void checkPattern(int s) {

		int j;
		for (j = 0; j < moveSequences[game.round].length
				&& Math.abs(moveX + GameData.MOVE_ICON_OFFSETS[j] - 64) >= 12; j += 2) {
		}
		if (j >= moveSequences[game.round].length) {
			state = 41;
			lastState = 41;
			return;
		}
		// The icon found must be the next unmatched pair, and the key may be either code of that
		// pair; with pair {2, 12}, both 2 and 12 match. A wrong key fails the move while the
		// strike has not started.
		if (moveStep == j && (s == moveSequences[game.round][moveStep]
				|| s == moveSequences[game.round][moveStep + 1])) {
			// frameTimer 0 starts the ring that drawTimingBar grows over the matched icon.
			frameTimer = 0;
			moveStep += 2;
		} else if (specialPhase == 0) {
			state = 41;
			lastState = 41;
			return;
		}

		// Matching the last pair, such as the third one in round 0's six entries, counts a power
		// attack and starts the strike.
		if (moveStep >= moveSequences[game.round].length && specialPhase == 0) {
			playerFighters[playerIndex].powerAttacks++;
			specialPhase = 1;
			playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_HARD_PUNCH);
		}
	}

	public void drawScene(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		drawCharacter(g);
		drawPlayer(g);
		drawHud(g);
		game.drawSoftkey(g, "Menu", 1);
		// Only the player's special shows the icons and the target.
		if (playerSpecial) {
			drawTimingBar(g);
		}
	}

	private void drawTimingBar(Graphics g) {
		// draw move icons

		int icon = 2;

		long now = System.currentTimeMillis();

		int bob = 2;

		g.setClip(0, 0, screenWidth, screenHeight);

		g.setColor(GameData.COLOR_RED);

		for (int i = 0; i < moveSequences[game.round].length; i += 2) {

			// Icons pick their frame by key pair: 2/12 uses frame 0, 8/18 frame 1, 4/14 frame 2
			// and 6/16 frame 3.
			switch (moveSequences[game.round][i]) {
			case 2:
			case 12:
				icon = 0;
				break;
			case 4:
			case 14:
				icon = 2;
				break;
			case 6:
			case 16:
				icon = 3;
				break;
			case 8:
			case 18:
				icon = 1;
				break;
			default:
				break;
			}

			// The icons bob 2 px up and down on a 250 ms wall clock from System.currentTimeMillis,
			// independent of the tick rate.
			if (now / 250L % 2L == 0L) {
				game.drawFighterIcon(g, moveX + GameData.MOVE_ICON_OFFSETS[i], 47 - bob, icon);
			} else {
				game.drawFighterIcon(g, moveX + GameData.MOVE_ICON_OFFSETS[i], 47 + bob, icon);
			}
		}

		// draw target
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(GameData.COLOR_RED);
		// Three rings of radius 8 to 10 at y 53 mark the spot where keys are judged.
		drawCircle(g, centerX, 53, 8, false);
		drawCircle(g, centerX, 53, 9, false);
		drawCircle(g, centerX, 53, 10, false);
		// frameTimer leaves -1 only after a correct key, so moveStep is at least 2 here and
		// moveStep - 1 names the pair just matched. The ring's radius is frameTimer itself, which
		// grows by one each paint.
		if (frameTimer > -1) {
			g.setColor(15574540);
			drawCircle(g, moveX + GameData.MOVE_ICON_OFFSETS[moveStep - 1] + 15, 45 + bob + 4, frameTimer, true);
			frameTimer++;
		}
	}

	/**
	 * Tick of state 50. While the enemy is down, each tick has a 35 percent roll to give it 10
	 * life, capped at 80 percent of its max. After 90 ticks the fallen fighter's life is set, the
	 * round number advances and the banner phase begins.
	 */
	private void updateKnockdown() {
		if (!playerDown && enemyDown && !betweenRounds) {
			BoxingCanvas.randomInt(100);
			if (BoxingCanvas.randomInt(100) < 35) {
				enemyFighters[enemyIndex].power += 10;

				if (enemyFighters[enemyIndex].power > enemyFighters[enemyIndex].maxPower * 80 / 100) {
					enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].maxPower * 80 / 100;
				}
			}
		}

		countTicks++;
		if (countTicks > 90 && !betweenRounds) {
			countTicks = 0;
			// A fallen player ends up with life between half and four fifths of max. With max 250,
			// 230 is cut to 200 and 60 is raised to 125.
			if (playerDown) {
				if (playerFighters[playerIndex].power >= playerFighters[playerIndex].maxPower
						- playerFighters[playerIndex].maxPower / 5) {
					playerFighters[playerIndex].power = playerFighters[playerIndex].maxPower
							- playerFighters[playerIndex].maxPower / 5;
				} else if (playerFighters[playerIndex].power <= playerFighters[playerIndex].maxPower / 2) {
					playerFighters[playerIndex].power = playerFighters[playerIndex].maxPower / 2;
				}
			} else {
				// A fallen enemy gets a round-based share of its max life. In round 1, for
				// example, a roll above 50 gives 80 percent and any other roll gives 70.
				if (enemyFighters[enemyIndex].power >= enemyFighters[enemyIndex].maxPower) {
					enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].maxPower;
				}

				int roll = BoxingCanvas.randomInt(100);

				if (game.round == 0) {
					if (roll > 50) {
						enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].maxPower * 65 / 100;
					} else {
						enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].maxPower * 75 / 100;
					}
				} else if (game.round == 1) {
					if (roll > 50) {
						enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].maxPower * 80 / 100;
					} else {
						enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].maxPower * 70 / 100;
					}
				} else if (game.round == 2) {
					if (roll > 50) {
						enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].maxPower * 85 / 100;
					} else {
						enemyFighters[enemyIndex].power = enemyFighters[enemyIndex].maxPower * 75 / 100;
					}
				}
			}
			game.frameDelay = 70;

			// frameTimer 90 is the countdown drawTransition uses for the Round and Fight banners.
			betweenRounds = true;
			roundNumber++;
			frameTimer = 90;
			if (playerDown) {
				playerFighters[playerIndex].setActionWithEnergy((byte) 16);
				playerRecovered = true;
			}
			if (enemyDown) {
				enemyFighters[enemyIndex].setActionWithEnergy((byte) 16);
				enemyRecovered = true;
			}

			// Both fighters come back with at least 100 life, and the clock is refilled to the
			// full 99 seconds if it had run down.
			if (playerFighters[playerIndex].power <= 100) {
				playerFighters[playerIndex].power = 100;
			}

			if (enemyFighters[enemyIndex].power <= 100) {
				enemyFighters[enemyIndex].power = 100;
			}

			if (timeLeft < 1188) {
				timeLeft = 1188;
			}
		}
	}

	/**
	 * Paint of state 50 in three phases: 20 flash frames, then the count while a fighter is down,
	 * then the Round banner once updateKnockdown sets betweenRounds.
	 */
	private void drawTransition(Graphics g) {

		if (!flashing) {

			if (betweenRounds) {

				drawBackground(g);
				drawCharacter(g);
				drawPlayer(g);
				drawHud(g);

				frameTimer -= 2;

				// frameTimer falls 2 per paint from 90. At 58 Round N appears and the counter
				// jumps to 30, so Round shows at 58 and from 28 to 12, Fight shows from 10 to -4,
				// and at -6 the fight resumes.
				if (frameTimer < 60) {

					if (frameTimer <= 11) {
						if (frameTimer > -5) {
							game.drawText(g, "Fight", centerX, bannerY, 17, false, true);
						} else {
							// Before returning to state 41 both fighters go idle and are drawn
							// once more; lastState stays 50 until the next update() picks up the
							// new state.
							playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
							playerFighters[playerIndex].update();
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
							enemyFighters[enemyIndex].update();

							enemySprites[enemyIndex].draw(g, centerX, groundY);
							enemySprites[enemyIndex].advance();

							playerSprites[playerIndex].draw(g, centerX, fightY);
							playerSprites[playerIndex].advance();
							state = 41;
							betweenRounds = false;
							if (enemyDown) {
								enemyDown = false;
							}
						}
					} else if (frameTimer > 0) {
						g.setClip(0, 0, screenWidth, screenHeight);

						if (frameTimer % 80 > 2 && frameTimer > 11) {
							if (playerDown) {
								playerFighters[playerIndex].setActionWithEnergy((byte) 17);
							}
							if (enemyDown) {
								enemyFighters[enemyIndex].setActionWithEnergy((byte) 16);
							}

							game.drawText(g, "Round", centerX, bannerY, 17, false, true);
							game.drawText(g, "" + roundNumber, centerX, bannerY + 30, 17, false, true);

							// hold the round banner a little longer
							if (frameTimer == 58) {
								frameTimer = 30;
							}
						}
					}
				}
			} else {

				drawBackground(g);
				if (playerDown) {
					drawPlayer(g);
				} else {
					// The enemy being counted is held in action 15.
					enemyFighters[enemyIndex].action = 15;
					drawCharacter(g);
				}

				drawHud(g);

				// knockdown count sliding across the screen
				game.drawText(g, "" + countNumber, countX, centerY, 17, false, true);

				// The digit enters in 25 px steps to x 75 and waits there while countPause counts
				// to 5. It then jumps to 100 and leaves in 25 px steps; at 225 it restarts from 0
				// with the next number, fourteen paints per number.
				if (countX != 75) {
					countX += 25;
				} else {
					if (countPause == 5) {
						countX = 100;
					}

					countPause++;
				}

				if (countX >= 225) {
					countX = 0;
					countNumber++;
					countPause = 0;
				}
			}

		} else {

			// Even flash frames paint over white instead of the background.
			if (flashFrame % 2 == 0) {
				g.setColor(GameData.COLOR_WHITE);
				g.fillRect(0, 0, screenWidth, screenHeight);
				drawCharacter(g);
				drawPlayer(g);
				drawHud(g);
			} else {
				drawBackground(g);
				drawCharacter(g);
				drawPlayer(g);
				drawHud(g);
			}

			flashFrame++;
			if (flashFrame == 20) {
				flashing = false;
			}
		}
		game.drawSoftkey(g, "Menu", 1);
	}

	/**
	 * Frees the sprite data the loader holds.
	 */
	public void updateLoader() {
		loader.releaseSprites();
	}

	/**
	 * The duel pick icons are needed only in mode 3.
	 */
	private void unloadIcon() {
		if (game.mode != 3) {
			iconImages[3] = null;
		}
	}

	/**
	 * Entry action of state 53, run for every bout including rematches. It clears the per-bout
	 * flags and the after-bout sprites, keeps the player's duel pick for game types 3 and 4,
	 * creates the loader on first use and restarts loading at step 0.
	 */
	private void resetBattle() {
		game.frameDelay = 70;

		BoxingCanvas.assets.loaded = true;

		state = 53;

		playerDown = false;
		enemyRecovered = false;
		playerRecovered = false;
		betweenRounds = false;

		roundNumber = 1;
		winCount = 0;

		enemyDown = false;
		playerHitPending = false;
		enemyHitPending = false;

		game.fightScore = 0;
		game.cursor = 0;
		game.fightTime = 0;
		game.x = 0;

		if (game.gameType != 3 && game.gameType != 4) {
			playerPick = 0;
		}

		enemyPick = 0;
		if (sprites != null) {
			int length = sprites.length;
			for (int i = 0; i < length; i++) {
				if (sprites[i] != null) {
					sprites[i].release();
				}
				sprites[i] = null;
			}
		}
		sprites = null;

		playerIndex = 0;

		enemyIndex = 0;

		if (loader == null) {
			loader = new SpriteBank();
		}

		game.loadIndex = 0;
	}

	/**
	 * Tick of state 53: one loading step per tick, driven by game.loadIndex. Step 0 requests the
	 * fight sprites, steps 1 to v wait on each loaded image and allocate the arrays, and step v +
	 * 1 finishes the loader and picks the background. Later steps load one action image, then one
	 * item image, each, and the final steps build the strips, sprites and fighters before
	 * switching to state 52.
	 */
	private void loadStep() {
		short[] spriteIds = new short[4];
		int i = game.loadIndex;

		// v is the loader's count of images to wait for, read again at each step.
		int v = loader.getLoadedCount();

		if (i == 0) {

			int count = 2;

			// Player sprite ids are fighterId * 2 + 1 and enemy ids fighterId * 2; fighter 3, for
			// example, is id 7 as the player and 6 as the enemy.
			spriteIds[0] = (short) (game.pickedFighters[0] * 2 + 1);

			spriteIds[1] = (short) (game.opponentFighters[0] * 2);

			if (game.mode == 2) {

				spriteIds[2] = (short) (game.pickedFighters[1] * 2 + 1);

				spriteIds[3] = (short) (game.opponentFighters[1] * 2);

				count = 4;
			}
			loader.load(count, spriteIds);

		} else if (i <= v) {
			loader.isImageReady(i - 1);

			if (iconImages == null) {
				iconImages = new Image[GameData.ACTION_IMAGE_NAMES.length];
			}

			if (backgroundImages == null) {
				backgroundImages = new Image[GameData.ITEM_NAMES.length];
			}

			if (sprites == null) {
				sprites = new AnimatedSprite[2];
			}

			if (playerSprites == null && enemySprites == null) {
				playerSprites = new AnimatedSprite[2];
				enemySprites = new AnimatedSprite[2];
			}

			if (playerFighters == null && enemyFighters == null) {
				playerFighters = new CharacterState[2];
				enemyFighters = new CharacterState[2];
			}

		} else if (i == v + 1) {
			loader.clearLoaded();

			chooseBackground();

		} else {
			if (i <= v + 1 + GameData.ACTION_IMAGE_NAMES.length) {
				// load one image per step
				int length = GameData.ACTION_IMAGE_NAMES.length;
				// Each step loads the first missing image and returns after its own increment, so
				// the final increment below is skipped. A step that finds every image loaded also
				// advances just once.
				for (int item = 0; item < length; item++) {
					if (iconImages[item] == null) {
						iconImages[item] = BoxingCanvas.assets.loadImage(GameData.ACTION_IMAGE_NAMES[item]);
						game.loadIndex++;
						return;
					}
				}
				game.loadIndex++;
				return;
			}

			if (i <= v + 1 + GameData.ACTION_IMAGE_NAMES.length + GameData.ITEM_NAMES.length) {
				int length = GameData.ITEM_NAMES.length;
				for (int item = 0; item < length; item++) {
					if (backgroundImages[item] == null) {
						backgroundImages[item] = BoxingCanvas.assets.loadImage(GameData.ITEM_NAMES[item]);
						game.loadIndex++;
						return;
					}
				}
				game.loadIndex++;
				return;
			}

			// The remaining stages are counted from v and both image table lengths, so adding
			// names to either table moves them.
			if (i == v + 2 + GameData.ACTION_IMAGE_NAMES.length + GameData.ITEM_NAMES.length) {

				if (BoxingCanvas.softkeyImages[1] == null) {
					BoxingCanvas.softkeyImages[1] = BoxingCanvas.assets.loadImage(GameData.MENU_ICON_NAMES[1]);
				}

				if (hudIcons == null) {
					hudIcons = new ImageStrip(BoxingCanvas.softkeyImages[1], 13);
				}

				unloadIcon();

			} else if (i == v + 3 + GameData.ACTION_IMAGE_NAMES.length + GameData.ITEM_NAMES.length) {
				if (statusIcon == null) {
					statusIcon = new ImageStrip(iconImages[4], 18);
				}
				if (lifeIcon == null) {
					lifeIcon = new ImageStrip(iconImages[1], 30);
				}
				if (comboBanner == null) {
					comboBanner = new ImageStrip(backgroundImages[6], 43);
				}

			} else if (i > v + 3 + GameData.ACTION_IMAGE_NAMES.length + GameData.ITEM_NAMES.length) {
				// Only mode 2 builds the second slot of each side.
				int count = 1;
				if (game.mode == 2) {
					count = 2;
				}
				for (int item = 0; item < count; item++) {

					playerSprites[item] = null;
					playerSprites[item] = new AnimatedSprite((short) (game.pickedFighters[item] * 2 + 1));

					enemySprites[item] = null;
					enemySprites[item] = new AnimatedSprite((short) (game.opponentFighters[item] * 2));

					playerSprites[item].attach(loader);
					enemySprites[item].attach(loader);
				}
				for (int item = 0; item < count; item++) {

					// Fighter states are created once and reused across bouts; only their sprite
					// links are replaced.
					if (playerFighters[item] == null) {
						playerFighters[item] = new CharacterState(game, this);
					}
					if (enemyFighters[item] == null) {
						enemyFighters[item] = new CharacterState(game, this);
					}

					playerFighters[item].sprite = playerSprites[item];
					enemyFighters[item].sprite = enemySprites[item];
				}

				state = 52;
			}
		}

		game.loadIndex++;
	}

	/**
	 * Paint of state 53. The clip widens by 110 / 27 px per step, so the 110 px bar is full when
	 * loadIndex reaches 27.
	 */
	private void drawLoading(Graphics g) {

		int textY = centerY - 19;
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(GameData.COLOR_YELLOW);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setColor(0);
		game.drawText(g, "Loading...", centerX, textY, 17, false, false);

		int px = (screenWidth - 110) / 2;

		int py = textY + 20;
		g.setClip(px, py, game.loadIndex * 110 / 27, 19);

		g.setColor(GameData.COLOR_RED);
		g.fillRect(px, py, 110, 10);
	}

	/**
	 * A negative FIGHTER_BACKGROUNDS entry means no fixed background; it is picked at random
	 * between 1 and 3. Only background 0 turns on the starfield.
	 */
	private void chooseBackground() {
		backgroundType = GameData.FIGHTER_BACKGROUNDS[game.opponentFighters[0]];
		if (backgroundType < 0) {
			if (BoxingCanvas.randomInt(100) < 50) {
				backgroundType = 1;
			} else {
				backgroundType = 3;
			}
		}
	}

	/**
	 * Each type fills the screen with bands from its palette; unknown types fall back to palette
	 * A.
	 */
	public void drawBackground(Graphics g) {

		switch (backgroundType) {
		case 0:
			game.drawBands(g, GameData.COLOR_PALETTE_A);
			break;
		case 1:
			game.drawBands(g, GameData.COLOR_PALETTE_B);
			break;
		case 2:
			game.drawBands(g, GameData.COLOR_PALETTE_C);
			break;
		case 3:
			game.drawBands(g, GameData.COLOR_PALETTE_D);
			break;
		case 4:
			game.drawBands(g, GameData.COLOR_PALETTE_E);
			break;
		default:
			game.drawBands(g, GameData.COLOR_PALETTE_A);
			break;
		}
	}

	/**
	 * Paint of state 41. applyShake comes first so the whole frame shares the offset. The drawing
	 * order puts the enemy-side hazard behind the enemy and the player-side hazard between the
	 * fighters, then the player, stars, crosshair, HUD and, on top, the blots of a blinded
	 * fighter.
	 */
	private void drawFightFrame(Graphics g) {
		applyShake(g);

		drawBackground(g);

		drawHitEffect(g);
		drawCharacter(g);
		// Skill art shows over a flinching fighter only when the fight itself is the active state.
		if (enemyFighters[enemyIndex].flinchTimer > 0 && lastState == 41) {
			drawHealthBadge(g, false);
		}

		drawEffects(g);
		drawPlayer(g);
		if (playerFighters[playerIndex].flinchTimer > 0 && lastState == 41) {
			drawHealthBadge(g, true);
		}

		// The starfield is left out while the player is blinded.
		if (playerFighters[playerIndex].pendingMove != CharacterState.STATE_BLINDED && particleMode == 1) {
			drawStarfield(g);
		}

		if (aimMode == 1 || aimMode == 3) {
			drawTarget(g);
		}
		drawHud(g);

		if (playerFighters[playerIndex].pendingMove == CharacterState.STATE_BLINDED
				|| enemyFighters[enemyIndex].pendingMove == CharacterState.STATE_BLINDED) {
			drawSpecialMarks(g);
		}
		game.drawSoftkey(g, "Menu", 1);
	}

	/**
	 * Six overlapping black discs around (x, y) make one blot.
	 */
	private final void drawBurst(Graphics g, int x, int y) {

		g.setColor(0);
		drawCircle(g, x, y, 8, true);
		drawCircle(g, x - 7, y - 7, 4, true);
		drawCircle(g, x + 4, y - 7, 3, true);
		drawCircle(g, x + 7, y + 7, 4, true);
		drawCircle(g, x + 7, y, 4, true);
		drawCircle(g, x - 5, y + 6, 5, true);
	}

	private void drawSpecialMarks(Graphics g) {

		short[][] bursts = new short[][] { { 90, 105 }, { 91, 113 }, { 84, 77 }, { 60, 91 }, { 101, 89 }, { 63, 101 },
				{ 100, 101 }, { 67, 120 }, { 91, 117 }, { 83, 118 }, { 79, 44 }, { 59, 66 }, { 100, 64 }, { 56, 40 },
				{ 38, 50 }, { 40, 70 }, { 32, 90 }, { 36, 114 }, { 63, 149 }, { 114, 114 }, { 30, 135 }, { 51, 138 },
				{ 60, 147 }, { 92, 149 }, { 118, 120 }, { 75, 143 }, { 53, 112 }, { 64, 87 }, { 80, 94 }, { 76, 70 },
				{ 54, 71 }, { 27, 75 }, { 30, 110 }, { 53, 98 }, { 26, 117 }, { 25, 70 } };

		for (int i = 0; i < bursts.length; i++) {
			// Fixed positions for the 128x160 layout, moved up 50 px when the enemy is the
			// blinded fighter.
			drawBurst(g, bursts[i][0], bursts[i][1]
					+ (enemyFighters[enemyIndex].pendingMove == CharacterState.STATE_BLINDED ? -50 : 0));
		}
	}

	/**
	 * Entry action of state 52. It runs startRound, starts the intro counter at 200 and, outside
	 * mode 3, sets the player's starting baseline.
	 */
	private void startIntro() {

		startRound();

		int dHeight = GameData.FIGHTER_HEIGHTS[playerFighters[playerIndex].fighterId]
				+ GameData.FIGHTER_HEIGHTS[enemyFighters[enemyIndex].fighterId]
				- GameData.ENEMY_LIFTS[enemyFighters[enemyIndex].fighterId];

		frameTimer = 200;

		// Mode 3 keeps the layoutPositions baseline, since its intro never plays. Elsewhere
		// drawIntro later takes 15 px per frame off fightY until it reaches 80 plus this same half
		// height.
		if (game.mode != 3) {
			fightY = centerY + dHeight / 2;
		}
	}

	/**
	 * Paint of state 52; it also updates the enemy and drives the intro timeline. The enemy throws
	 * STATE_PUNCH_A at 200 and STATE_PUNCH_B at 180, then takes action 16 at 160 and the counter
	 * jumps to 120. The banners follow the same pattern as in drawTransition, showing Round 1 in
	 * mode 0 and Ready otherwise, and below -5 the fight starts.
	 */
	private void drawIntro(Graphics g) {

		enemyFighters[enemyIndex].update();
		drawBackground(g);

		drawCharacter(g);

		drawPlayer(g);

		drawHud(g);

		if (frameTimer == 200) {
			enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_A);
		} else if (frameTimer == 180) {
			enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_B);
		} else if (frameTimer == 160) {
			enemyFighters[enemyIndex].setActionWithEnergy((byte) 16);
			frameTimer = 120;
		}

		// From 90 down, the player's baseline rises 15 px per frame until it reaches its fight
		// position.
		if (frameTimer <= 90) {
			int dHeight = (GameData.FIGHTER_HEIGHTS[playerFighters[playerIndex].fighterId]
					+ GameData.FIGHTER_HEIGHTS[enemyFighters[enemyIndex].fighterId]
					- GameData.ENEMY_LIFTS[enemyFighters[enemyIndex].fighterId]) / 2;
			fightY -= 15;
			if (fightY <= 80 + dHeight) {
				fightY = 80 + dHeight;
			}
		}

		frameTimer -= 2;

		if (frameTimer <= 60) {
			if (frameTimer <= 11) {

				game.drawText(g, "Fight", centerX, bannerY, 17, false, true);
				if (frameTimer < -5) {
					state = 41;
				}
			} else if (frameTimer > 0) {
				g.setClip(0, 0, screenWidth, screenHeight);
				if (frameTimer % 80 > 2 && frameTimer > 11 && frameTimer <= 60) {
					if (game.mode == 0) {
						game.drawText(g, "Round", centerX, bannerY, 17, false, true);
						game.drawText(g, "1", centerX, bannerY + 30, 17, false, true);
					} else {
						game.drawText(g, "Ready", centerX, bannerY, 17, false, true);
					}
					if (frameTimer == 58) {
						frameTimer = 30;
					}
				}
			}
		}

		game.drawSoftkey(g, "Menu", 1);
	}

	/**
	 * Key handler of the intro. Only key 7 acts: it resets the cursor and asks the canvas for
	 * screen -4.
	 */
	private void handleKey(int i) {
		switch (i) {
		case 7:
			game.cursor = 0;
			BoxingCanvas.nextScreen = -4;
			break;
		default:
			break;
		}
	}

	private void idleUpdate() {
	}

	private void onEvent(int i) {
	}

	private void drawNothing(Graphics g) {
	}

	/**
	 * Tick of duel mode, state 49. Fire starts a spin, and once it stops the two picks decide who
	 * strikes; a strike always costs 25 life. The clock runs here too, and since frameTimer stays
	 * 0 in phases 0 and 3, those phases take a tick off every tick.
	 */
	private void updateResult() {

		switch (duelPhase) {

		case 0:
			frameTimer = 0;

			specialClash = false;

			// Phase 0 only advances both sprites and waits for handleFireKey to start phase 1.
			playerSprites[playerIndex].advance();

			enemySprites[enemyIndex].advance();
			break;

		case 1:
			// Phase 1 spins for 20 ticks, then phase 2 takes over from 25.
			frameTimer++;
			if (frameTimer == 20) {
				duelPhase = 2;
				frameTimer = 25;
			}
			break;

		case 2:
			frameTimer++;

			// The frame delay grows by 20 per tick to slow the spin, and frameTimer 40 restores
			// 70; drawDirectionPicks fixes the picks on that same value.
			if (frameTimer <= 40) {
				game.frameDelay += 20;
			}

			if (frameTimer == 40) {
				game.frameDelay = 70;
				break;
			}
			// At 50 the picks are compared, and equal picks go back to phase 0.
			if (frameTimer == 50) {
				duelPhase = 3;
				frameTimer = 0;

				game.frameDelay = 70;

				if (playerPick == enemyPick) {
					duelPhase = 0;
					break;
				}

				playerAttacks = true;

				// picks beat each other in a circle; 3 is the special pick
				switch (playerPick) {
				case 0:
					if (enemyPick != 1 && enemyPick != 3) {
						break;
					}
					playerAttacks = false;
					break;
				case 1:
					if (enemyPick != 2 && enemyPick != 3) {
						break;
					}
					playerAttacks = false;
					break;
				case 2:
					if (enemyPick != 0 && enemyPick != 3) {
						break;
					}
					playerAttacks = false;
					break;
				case 3:
					if (enemyPick != 3) {
						playerAttacks = true;
						break;
					}
					duelPhase = 0;
					break;
				default:
					break;
				}

				// A clash means exactly one side drew 3. That side always wins and uses its skill
				// through applyHit instead of a punch.
				if ((playerPick == 3 || enemyPick == 3) && playerPick + enemyPick != 6) {
					specialClash = true;
				}

				if (duelPhase == 3) {
					// actionTimer is cleared so applyHit is not refused; applyHit also needs
					// pauseTimer at 0.
					playerFighters[0].actionTimer = 0;

					enemyFighters[0].actionTimer = 0;

					int roll = BoxingCanvas.randomInt(100);

					if (playerAttacks) {
						if (specialClash) {
							applyHit(true);
						} else if (roll > 50) {
							playerFighters[0].setActionWithEnergy(CharacterState.STATE_PUNCH_A);
						} else {
							playerFighters[0].setActionWithEnergy(CharacterState.STATE_PUNCH_B);
						}
					} else if (specialClash) {
						applyHit(false);
					} else if (roll > 50) {
						enemyFighters[0].setActionWithEnergy(CharacterState.STATE_PUNCH_A);
					} else {
						enemyFighters[0].setActionWithEnergy(CharacterState.STATE_PUNCH_B);
					}
					frameTimer = 0;
				}
			}
			break;

		// The hit is taken on the attacker's PUNCH_HIT_FRAMES frame and always costs 25. The
		// knockback pose is skipped during a clash.
		case 3:
			if (playerAttacks) {
				if (playerSprites[playerIndex].elapsed == GameData.PUNCH_HIT_FRAMES[playerFighters[playerIndex].fighterId]) {
					duelPhase = 4;
					enemyFighters[0].power -= 25;
					if (!specialClash) {
						if (playerFighters[playerIndex].action == CharacterState.STATE_PUNCH_A) {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_HURT_A);
							pushRight = true;
							break;
						}
						pushRight = false;
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_HURT_B);
					}
				}
				break;
			}
			if (enemySprites[enemyIndex].elapsed == GameData.PUNCH_HIT_FRAMES[enemyFighters[enemyIndex].fighterId]) {
				duelPhase = 4;
				playerFighters[0].power -= 25;
				if (!specialClash) {
					if (enemyFighters[enemyIndex].action == CharacterState.STATE_PUNCH_A) {
						playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_HURT_A);
						pushRight = true;
						break;
					}
					pushRight = false;
					playerFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_HURT_B);
				}
			}
			break;

		case 4:
			frameTimer++;
			// Phase 4 waits for both slot 0 fighters to return to idle.
			if (playerFighters[0].action == CharacterState.STATE_IDLE
					&& enemyFighters[0].action == CharacterState.STATE_IDLE) {
				duelPhase = 0;
			}
			break;
		default:
			break;
		}

		// Either fighter out ends the duel; the life check runs every tick, whatever the phase.
		if (playerFighters[0].power < 1) {
			resultType = 1;
			state = 55;
		} else if (enemyFighters[0].power < 1) {
			resultType = 1;
			state = 55;
		}

		if (frameTimer > 60000) {
			frameTimer = 0;
		}

		if (frameTimer % 2 == 0) {
			timeLeft--;
		}
		if (timeLeft < 1) {
			resultType = 1;
			state = 55;
		}
	}

	/**
	 * Paint of state 49. It also updates both fighters, so in duel mode fighter logic advances
	 * with painting.
	 */
	public void paintDuel(Graphics g) {

		drawBackground(g);

		drawHitEffect(g);

		drawCharacter(g);

		if (enemyFighters[enemyIndex].flinchTimer > 0) {
			drawHealthBadge(g, false);
		}

		drawEffects(g);

		drawPlayer(g);
		if (playerFighters[playerIndex].flinchTimer > 0) {
			drawHealthBadge(g, true);
		}

		enemyFighters[0].update();
		playerFighters[0].update();

		drawHud(g);
		drawDirectionPicks(g);
		game.drawSoftkey(g, "Menu", 1);
	}

	/**
	 * Draws the two pick boxes. During phases 1 and 2, up to frameTimer 40, it spins the picks on
	 * each paint; at exactly 40 it draws the final picks.
	 */
	private void drawDirectionPicks(Graphics g) {

		g.setColor(GameData.COLOR_WHITE);
		g.drawRect(2, 80, 27, 24);

		g.drawRect(screenWidth - 2 - 26, 45, 27, 24);

		int pickX = 3;
		int pickY = 81;
		if ((duelPhase == 1 || duelPhase == 2) && frameTimer <= 40) {

			if (frameTimer == 40) {
				playerPick = (byte) BoxingCanvas.randomInt(4);
				if (playerPick == 3 && BoxingCanvas.randomInt(100) < 35) {
					playerPick = 3;
				}
				// An enemy 3 stands only when a second roll is under 35; otherwise it is redrawn
				// with randomInt(3). A player 3 stands as drawn.
				enemyPick = (byte) BoxingCanvas.randomInt(4);
				if (enemyPick == 3) {
					if (BoxingCanvas.randomInt(100) < 35) {
						enemyPick = 3;
					} else {
						enemyPick = (byte) BoxingCanvas.randomInt(3);
					}
				}

			} else {
				// spin through the picks until the draw
				playerPick = (byte) (++playerPick % 4);
				enemyPick = (byte) (++enemyPick % 4);
			}
		}

		if (frameTimer >= 40) {
			g.setClip(0, 0, screenWidth, screenHeight);

			// From frameTimer 40, a side that drew 3 holds a skill equal to its fighterId, shown
			// with the skill icons.
			if (playerPick == 3) {
				if (frameTimer == 40) {
					playerFighters[playerIndex].nextAction = playerFighters[playerIndex].fighterId;
				}
				hudIcons.drawFrame(playerFighters[playerIndex].nextAction, g, 30, 20, 17);
			}

			if (enemyPick == 3) {
				if (frameTimer == 40) {
					enemyFighters[enemyIndex].nextAction = enemyFighters[enemyIndex].fighterId;
				}
				hudIcons.drawFrame(enemyFighters[enemyIndex].nextAction, g, screenWidth - 30, 20, 17);
			}
		}

		// Each pick shows the frame of that number from the 26 px strip in iconImages[3].
		if (playerPick == 0) {
			drawImageFrame(g, iconImages[3], 0, 26, pickX, pickY);
		} else if (playerPick == 1) {
			drawImageFrame(g, iconImages[3], 1, 26, pickX, pickY);
		} else if (playerPick == 2) {
			drawImageFrame(g, iconImages[3], 2, 26, pickX, pickY);
		} else if (playerPick == 3) {
			drawImageFrame(g, iconImages[3], 3, 26, pickX, pickY);
		}
		int enemyX = screenWidth - 2 - 26 + 1;
		int enemyY = 46;
		if (enemyPick == 0) {
			drawImageFrame(g, iconImages[3], 0, 26, enemyX, enemyY);
		} else if (enemyPick == 1) {
			drawImageFrame(g, iconImages[3], 1, 26, enemyX, enemyY);
		} else if (enemyPick == 2) {
			drawImageFrame(g, iconImages[3], 2, 26, enemyX, enemyY);
		} else if (enemyPick == 3) {
			drawImageFrame(g, iconImages[3], 3, 26, enemyX, enemyY);
		}
	}

	/**
	 * Entry action of state 51. It decides the bout by remaining life, starts the coloured
	 * starfield after a player win, and sets wipeStep to -11 for drawCharSelect's wipe.
	 */
	private void finishRound() {
		if (playerFighters[playerIndex].power > enemyFighters[enemyIndex].power) {

			playerWon = true;

			particleMode = 2;

			randomizeStars();
		} else {
			playerWon = false;
		}

		game.wipeStep = -11;
	}

	/**
	 * Paint of state 51, showing the player's fighter. The wipe plays while wipeStep is at least
	 * -11, one step per paint; when it reaches 0 it parks at -22 and stops, which makes 11 wipe
	 * frames. handleContinueKey ignores keys until then.
	 */
	private void drawCharSelect(Graphics g) {
		drawBackground(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		sprites[playerIndex].advance();

		sprites[playerIndex].draw(g, centerX, 100);

		if (particleMode == 2) {
			drawStarfield(g);
		}
		game.drawSoftkey(g, "Select", 1);
		if (game.wipeStep >= -11) {
			game.paintWipe(g);

			game.wipeStep++;
			if (game.wipeStep >= 0) {
				game.wipeStep = -22;
			}
		}
	}

	/**
	 * Draws the same sprite and stars as drawCharSelect, without the softkey or the wipe.
	 */
	void drawCharAnimation(Graphics g) {
		drawBackground(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		sprites[playerIndex].advance();
		sprites[playerIndex].draw(g, centerX, 100);

		if (particleMode == 2) {
			drawStarfield(g);
		}
	}

	/**
	 * Entry action for the winner screen. It loads one sprite id (fighterId * 2) and starts a
	 * 12-step wipe.
	 */
	private void startLoadSequence() {
		game.frameDelay = 70;
		game.loadIndex = 0;

		short[] spriteIds = new short[] { 0 };

		spriteIds[0] = (short) (playerFighters[playerIndex].fighterId * 2);
		// The fight's loader content is released before the single new sprite is loaded.
		loader.release();

		loader.load(1, spriteIds);

		game.loadTotal = loader.getLoadedCount();

		// Both slots get the same id; advanceLoad attaches them once loading completes.
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new AnimatedSprite((short) (playerFighters[playerIndex].fighterId * 2));
		}

		game.wipeStep = 12;
	}

	/**
	 * Tick of state 59. It checks one image per tick and, after that, attaches both sprites on
	 * every later tick. The wipe counts down from 12; if it reaches 0 before loading ends it is
	 * held at 1 until loading finishes, and then state 51 begins.
	 */
	private void advanceLoad() {
		if (game.loadIndex < game.loadTotal) {
			loader.isImageReady(game.loadIndex);
			game.loadIndex++;
		} else {
			loader.clearLoaded();
			sprites[0].attach(loader);
			sprites[1].attach(loader);
		}
		if (game.wipeStep > 0) {

			game.wipeStep--;

			if (game.wipeStep == 0) {
				if (game.loadIndex < game.loadTotal) {
					game.wipeStep++;
				} else {
					state = 51;
				}
			}
		}
	}

	private void drawOverlay(Graphics g) {
		game.paintWipe(g);
	}

	/**
	 * Entry action of state 54. It moves the fallen side's index to its next slot, wrapping to 0,
	 * and chooses the slide direction; updateFight has already checked that the new slot still has
	 * life.
	 */
	private void swapTurn() {

		swapStep = 0;
		moveOffsets = null;
		moveOffsets = new int[] { 5, 12, 18, 24, 28, 39, 49, 59, 69, 85, 105, 125, 145 };
		if (playerFighters[playerIndex].power < 1) {
			swapPlayerSide = true;
			swapOutIndex = playerIndex;
			playerIndex++;
			if (playerIndex >= playerFighters.length) {
				playerIndex = 0;
			}
		} else if (enemyFighters[enemyIndex].power < 1) {
			swapPlayerSide = false;
			swapOutIndex = enemyIndex;
			enemyIndex++;
			if (enemyIndex >= playerFighters.length) {
				enemyIndex = 0;
			}
		}
		byte index;
		CharacterState[] side;
		if (swapPlayerSide) {
			index = playerIndex;
			side = playerFighters;
		} else {
			index = enemyIndex;
			side = enemyFighters;
		}
		side[index].actionTimer = 0;

		// A fighter that fell in STATE_HURT_B slides the other way, and the arriving sprite
		// restarts at animation 21 or 4 to match.
		if (side[swapOutIndex].action != CharacterState.STATE_HURT_B) {
			swapForward = true;
			side[swapOutIndex].setActionWithEnergy((byte) 15);
			side[index].sprite.restart(21, true);
		} else {
			swapForward = false;
			side[swapOutIndex].setActionWithEnergy((byte) 15);
			side[index].sprite.restart(4, true);
		}
	}

	/**
	 * Tick of state 54. At the midpoint swapStep, when neither sliding fighter is drawn, it calls
	 * mergeSprites with the new indices; both fight sprites are re-attached every tick.
	 */
	private void prepareMoves() {

		int len = moveOffsets.length;
		if (swapStep == len) {
			loader.mergeSprites(playerIndex * 2, enemyIndex * 2 + 1);
		}
		playerSprites[playerIndex].attach(loader);
		enemySprites[enemyIndex].attach(loader);
	}

	/**
	 * With 13 offsets, steps 0 to 12 slide the leaving fighter out to 145 px and step 13 draws
	 * neither. Steps 14 to 25 bring the new fighter back along the offsets in reverse (step 14
	 * uses 125), and step 26 returns to the fight.
	 */
	private void drawMoveAnim(Graphics g) {
		drawBackground(g);
		int len = moveOffsets.length;
		int dir = 1;
		if (!swapForward) {
			dir = -1;
		}

		// the outgoing fighter slides away, then the incoming one slides back in
		if (swapPlayerSide) {
			enemySprites[enemyIndex].draw(g, centerX, groundY);
			if (swapStep < len) {
				playerSprites[swapOutIndex].draw(g, centerX - moveOffsets[swapStep] * dir, fightY);
			} else if (swapStep > len) {
				playerSprites[playerIndex].draw(g, centerX - moveOffsets[len - 1 - (swapStep - len)] * dir, fightY);
			}
		} else {
			if (swapStep < len) {
				enemySprites[swapOutIndex].draw(g, centerX - moveOffsets[swapStep] * dir, groundY);
			} else if (swapStep > len) {
				enemySprites[enemyIndex].draw(g, centerX - moveOffsets[len - 1 - (swapStep - len)] * dir, groundY);
			}

			playerSprites[playerIndex].draw(g, centerX, fightY);
		}
		swapStep++;
		if (swapStep >= len * 2) {
			lastState = 41;
			state = 41;
			if (swapPlayerSide) {
				playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
			} else {
				enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
			}
		}

		if (particleMode == 1) {
			drawStarfield(g);
		}

		drawHud(g);
		game.drawSoftkey(g, "Menu", 1);
	}

	/**
	 * Paint of state 55. The struck or losing fighter slides by frameTimer * step px, where step
	 * is (centerX + 50) / 20, or 5 on the 128 px layout, so ten ticks move it 50 px.
	 */
	private void drawResultScreen(Graphics g) {
		applyShake(g);
		int step = (centerX + 50) / 20;
		// resultType 0 draws on black; 1 draws on a red field with teal and white bands 100 and 40
		// px tall around centerY.
		if (resultType == 0) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
		} else {
			int[] bands = new int[] { 20, 50, 100 };
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(GameData.COLOR_RED);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(GameData.COLOR_TEAL);
			g.fillRect(0, centerY - bands[1], screenWidth, 2 * bands[1]);
			g.setColor(GameData.COLOR_WHITE);
			g.fillRect(0, centerY - bands[0], screenWidth, 2 * bands[0]);
		}

		// With resultType 0 the special's target slides: the enemy after a player special,
		// otherwise the player.
		if (resultType == 0) {
			if (pushRight) {
				drawWaveBackground(g, true);
				if (playerSpecial) {
					enemySprites[enemyIndex].draw(g, centerX + frameTimer * step, groundY);
					playerSprites[playerIndex].draw(g, centerX, fightY);
				} else {
					enemySprites[enemyIndex].draw(g, centerX, groundY);
					playerSprites[playerIndex].draw(g, centerX + frameTimer * step, fightY);
				}
			} else {
				drawWaveBackground(g, false);
				if (playerSpecial) {
					enemySprites[enemyIndex].draw(g, centerX - frameTimer * step, groundY);
					playerSprites[playerIndex].draw(g, centerX, fightY);
				} else {
					enemySprites[enemyIndex].draw(g, centerX, groundY);
					playerSprites[playerIndex].draw(g, centerX - frameTimer * step, fightY);
				}
			}
		} else if (resultType == 1 && winCount == 0) {
			if (pushRight) {
				drawWaveBackground(g, true);
				if (enemyFighters[enemyIndex].power >= playerFighters[playerIndex].power) {
					enemySprites[enemyIndex].draw(g, centerX, groundY);
					playerSprites[playerIndex].draw(g, centerX + frameTimer * step, fightY);
				} else {
					enemySprites[enemyIndex].draw(g, centerX + frameTimer * step, groundY);
					playerSprites[playerIndex].draw(g, centerX, fightY);
				}
			} else {
				drawWaveBackground(g, false);
				if (enemyFighters[enemyIndex].power >= playerFighters[playerIndex].power) {
					enemySprites[enemyIndex].draw(g, centerX, groundY);
					playerSprites[playerIndex].draw(g, centerX - frameTimer * step, fightY);
				} else {
					enemySprites[enemyIndex].draw(g, centerX - frameTimer * step, groundY);
					playerSprites[playerIndex].draw(g, centerX, fightY);
				}
			}
		} else {
			enemySprites[enemyIndex].draw(g, centerX, groundY);
			playerSprites[playerIndex].draw(g, centerX, fightY);
		}

		// The win or loss banner appears after frameTimer 6, and only when the bout is really over
		// for the mode, using the same conditions as updateResultTimer plus the clock. Before
		// then, and whenever winCount is set, no image loads and the method returns.
		if ((resultType == 1 || resultType == 0) && frameTimer > 6
				&& (game.mode == 2
						&& (enemyHitPending && enemyFighters[enemyIndex].power < 1
								|| playerHitPending && playerFighters[playerIndex].power < 1 || timeLeft < 1)
						|| game.mode == 0
								&& (enemyRecovered && enemyFighters[enemyIndex].power < 1
										|| playerFighters[playerIndex].power < 1 && playerRecovered || timeLeft < 1)
						|| (game.mode == 1 || game.mode == 3) && (enemyFighters[enemyIndex].power < 1
								|| playerFighters[playerIndex].power < 1 || timeLeft < 1))) {

			Image image = null;
			if (winCount == 0) {
				// ui_win is shown when the player has more life, and ui_lost otherwise, ties
				// included.
				if (playerFighters[playerIndex].power > enemyFighters[enemyIndex].power) {
					image = BoxingCanvas.assets.loadImage("ui_win");
				} else {
					image = BoxingCanvas.assets.loadImage("ui_lost");
				}
			}

			if (image == null) {
				return;
			}

			int imageWidth = 46;
			int imageHeight = 47;

			if (winCount >= 1) {
				imageHeight = 50;
				imageWidth = 60;
			}
			int top = centerY - imageHeight / 2;
			int left = centerX - imageWidth / 2;
			int wipeX = centerX - 44;
			// reveal the banner a slice at a time
			if (frameTimer < 15) {

				// At frameTimer 7 and 8 the top 21 rows open 15 and 30 px wide. At 9 the top strip
				// is whole, and from 10 a full-height slice starting at centerX - 44 widens by 14
				// px per frame; from 15 the whole image shows.
				int reveal = frameTimer - 6;
				if (reveal < 3) {
					g.setClip(left, top, imageWidth / 3 * reveal, 21);
					g.drawImage(image, centerX, top, 17);
				} else {
					int wipe = frameTimer - 6 - 3;
					g.setClip(left, top, imageWidth, 21);
					g.drawImage(image, centerX, top, 17);
					g.setClip(wipeX, top, 14 * wipe, imageHeight);
					g.drawImage(image, centerX, top, 17);
				}

			} else {
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(image, centerX, top, 17);
			}
		}
	}

	/**
	 * Entry action of state 55. It restarts frameTimer for the result timeline and builds the
	 * streaks as {x, y, length}.
	 */
	private void initSpeedLines() {
		frameTimer = 0;
		game.frameDelay = 70;
		speedLines = null;
		speedLines = new int[][] { { 0x68, 0x7, 0x50 }, { 0x1F, 0x13, 0x59 }, { 0x36, 0x2B, 0x96 }, { 0x0, 0x33, 0x19 },
				{ 0x8E, 0x36, 0x35 }, { 0x6, 0x45, 0x6a }, { 0x0, 0x56, 0x41 }, { 0x36, 0x6a, 0x64 },
				{ 0x63, 0x7d, 0x57 }, { 0xe, 0x85, 0x32 }, { 0x2b, 0x96, 0x78 } };
	}

	/**
	 * Tick of state 55; after 20 ticks it decides where the bout goes.
	 */
	private void updateResultTimer() {
		frameTimer++;
		// A special that did not finish the bout returns to the fight after 20 ticks.
		if (resultType == 0) {
			if (frameTimer > 20) {
				state = 41;
				lastState = 41;
			}
		} else if (resultType == 1) {
			if (winCount == 0) {
				// Tag mode ends the bout (state 59) only when the fallen side had already swapped,
				// or on timeout. Otherwise the fight resumes and updateFight swaps in the
				// teammate.
				if (game.mode == 2) {
					if (frameTimer == 20) {
						if (enemyHitPending && enemyFighters[enemyIndex].power < 1
								|| playerHitPending && playerFighters[playerIndex].power < 1 || timeLeft < 1) {
							state = 59;
						} else {
							state = 41;
							lastState = 41;
						}
					}
				} else if (game.mode == 0) {
					// Mode 0 ends the bout only when the fallen fighter had already got up once;
					// otherwise updateFight starts the count.
					if (frameTimer == 20) {
						if (enemyRecovered && enemyFighters[enemyIndex].power < 1
								|| playerFighters[playerIndex].power < 1 && playerRecovered) {
							state = 59;
						} else {
							state = 41;
							lastState = 41;
						}
					}
				} else if (frameTimer == 20) {
					state = 59;
				}
			} else if (winCount >= 1) {
				if (game.mode == 0) {
					if (frameTimer == 20) {
						if (enemyFighters[enemyIndex].power >= playerFighters[playerIndex].power) {
							if (playerFighters[playerIndex].knockdowns == 0) {
								enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
								enemyFighters[enemyIndex].update();
								playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
								playerFighters[playerIndex].update();
								playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_KNOCKED);
								playerDown = true;
								playerFighters[playerIndex].power = 0;
								countTicks = 0;
								state = 50;
							} else {
								// state is already 55 here, so update() runs no entry action, and
								// frameTimer is reset by hand to replay the screen.
								frameTimer = 0;
								playerFighters[playerIndex].power = 0;
								winCount = 0;
								resultType = 1;
								state = 55;
							}
						} else if (enemyFighters[enemyIndex].knockdowns == 0) {
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
							enemyFighters[enemyIndex].update();
							playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_IDLE);
							playerFighters[playerIndex].update();
							enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_KNOCKED);
							playerDown = false;
							enemyFighters[enemyIndex].power = 0;
							state = 50;
							enemyDown = true;
						} else {
							frameTimer = 0;
							winCount = 0;
							enemyFighters[enemyIndex].power = 0;
							resultType = 1;
							state = 55;
							lastState = 55;
						}

						// A bout that goes on to a count gets a full clock; one decided here keeps
						// the clock it ended with.
						if (state == 50) {
							timeLeft = 1188;
						}
					}
				} else if (frameTimer == 20) {
					// Other modes replay the result screen with winCount cleared, so the banner
					// can show, and 20 ticks later go to state 59.
					frameTimer = 0;
					winCount = 0;
					resultType = 1;
					state = 55;
					lastState = 55;
				}
			}
		}
	}

	/**
	 * Moves each streak 15 px per paint, right when dir is true and left otherwise. A streak that
	 * leaves one edge re-enters just outside the other, so the lines loop.
	 */
	private void drawWaveBackground(Graphics g, boolean dir) {

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(GameData.COLOR_WHITE);

		if (dir) {
			int length = speedLines.length;
			for (int i = 0; i < length; i++) {
				speedLines[i][0] += 15;
				if (speedLines[i][0] > screenWidth) {
					speedLines[i][0] = -speedLines[i][2];
				}
				g.fillRect(speedLines[i][0], speedLines[i][1], speedLines[i][2], 1);
			}
		} else {
			int length = speedLines.length;
			for (int i = 0; i < length; i++) {
				speedLines[i][0] -= 15;
				if (speedLines[i][0] + speedLines[i][2] < 0) {
					speedLines[i][0] = screenWidth;
				}
				g.fillRect(speedLines[i][0], speedLines[i][1], speedLines[i][2], 1);
			}
		}
	}

	/**
	 * Entry action of state 56. It restarts frameTimer and puts the combo banner back at frame 0.
	 */
	private void resetAnim() {
		frameTimer = 0;
		comboBanner.currentFrame = 0;
	}

	/**
	 * Paint of state 56. If the player was the target of skill 6, the banner is drawn over the
	 * player and placed by groundY; otherwise it goes under the player and is placed by fightY.
	 * Either way, with anchor 17 (HCENTER | TOP), its top sits screenHeight minus that baseline
	 * above the screen's top edge.
	 */
	public void drawWinScreen(Graphics g) {
		applyShake(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		drawCharacter(g);

		if (playerFighters[playerIndex].nextActionAlt == 6) {
			drawPlayer(g);
			g.setClip(0, 0, screenWidth, screenHeight);
			comboBanner.draw(g, centerX, -(screenHeight - groundY), 17);
		} else {
			g.setClip(0, 0, screenWidth, screenHeight);
			comboBanner.draw(g, centerX, -(screenHeight - fightY), 17);
			drawPlayer(g);
		}

		comboBanner.nextFrame();

		game.drawSoftkey(g, "Menu", 1);
	}

	/**
	 * Tick of state 56. After 10 ticks it returns to the duel if a clash was on, otherwise to the
	 * fight. The flinching fighter then takes action 16 with a shake: the player if its
	 * flinchTimer is positive, else the enemy.
	 */
	private void updateKo() {

		frameTimer++;
		if (frameTimer > 60000) {
			frameTimer = 0;
		}
		if (frameTimer > 10) {
			if (specialClash) {
				state = 49;
				lastState = 49;
			} else {
				state = 41;
				lastState = 41;
			}

			if (playerFighters[playerIndex].flinchTimer > 0) {
				playerFighters[playerIndex].setActionWithEnergy((byte) 16);
				playerSprites[playerIndex].startShake(true, true, 3, 3);
			} else {
				enemyFighters[enemyIndex].setActionWithEnergy((byte) 16);
				enemySprites[enemyIndex].startShake(true, true, 3, 3);
			}
		}
	}

	/**
	 * Draws the clock ring, the clock and both life bars and, outside mode 3, the energy gauges
	 * and the held-skill icons.
	 */
	private void drawHud(Graphics g) {

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		drawCircle(g, centerX, 10, 10, false);
		drawCircle(g, centerX, 10, 9, false);

		// 12 ticks per displayed second
		int seconds = timeLeft / 12;

		// The shared BoxingCanvas.buffer is emptied before reuse.
		BoxingCanvas.buffer.delete(0, BoxingCanvas.buffer.length());
		BoxingCanvas.buffer.append(seconds);
		// seconds turns negative only once timeLeft reaches -12, since Java division rounds toward
		// zero; then a plain 0 is drawn instead.
		if (seconds >= 0) {
			game.drawBitmapText(g, BoxingCanvas.buffer.toString(), centerX - 7, infoY);
		} else {
			game.drawText(g, "0", centerX - 7, infoY, 17, false, false);
		}

		// Life percent is power * 100 / maxPower cast to byte; 125 of 250 gives 50, for example.
		// drawLifeBar clamps it to 0 to 100.
		drawLifeBar(g, (byte) (playerFighters[playerIndex].power * 100 / playerFighters[playerIndex].maxPower), true);
		drawLifeBar(g, (byte) (enemyFighters[enemyIndex].power * 100 / enemyFighters[enemyIndex].maxPower), false);

		if (game.mode == 3) {
			return;
		}

		drawPowerIcons(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		if (playerFighters[playerIndex].nextAction > -1) {
			hudIcons.drawFrame(playerFighters[playerIndex].nextAction, g, 30, 20, 17);
		}

		if (enemyFighters[enemyIndex].nextAction > -1) {
			hudIcons.drawFrame(enemyFighters[enemyIndex].nextAction, g, screenWidth - 30, 20, 17);
		}
	}

	/**
	 * Shows the attacker's skill art over the flinching fighter. badgeY is indexed by flinchTimer
	 * / 2: for the enemy, 6 gives y 0, 4 or 5 gives 24, 2 or 3 gives 67, and below 2 nothing is
	 * drawn. The player uses 38 and 108 for the middle entries.
	 */
	private void drawHealthBadge(Graphics g, boolean curPlayer) {

		int[] badgeY = new int[] { 0, 67, 24, 0, 0 };

		CharacterState hit = playerFighters[playerIndex];
		CharacterState other = enemyFighters[enemyIndex];

		if (curPlayer) {
			badgeY[2] = 38;
			badgeY[1] = 108;
		} else {
			hit = enemyFighters[enemyIndex];
			other = playerFighters[playerIndex];
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		if (hit.flinchTimer == 0) {
			return;
		}

		// Skill numbers outside backgroundImages are ignored, and skill 6 never shows a badge
		// because it has its own screen.
		if (other.nextActionHint < backgroundImages.length && other.nextActionHint >= 0) {
			switch (other.nextActionHint) {
			case 6:
				break;
			default:
				if (hit.flinchTimer / 2 != 0) {
					g.drawImage(backgroundImages[other.nextActionHint], centerX, badgeY[hit.flinchTimer / 2], 17);
				}
				break;
			}
		}
	}

	/**
	 * Draws the player-side hazard (roundHits[1]) 50 px left or right of centre, anchored at its
	 * bottom (33 = HCENTER | BOTTOM) on the player's baseline.
	 */
	private void drawEffects(Graphics g) {
		int y = fightY;
		g.setClip(0, 0, screenWidth, screenHeight);

		if (roundHits[1] > 0) {
			if (hazardKind[1]) {
				if (hazardLeft[1]) {
					g.drawImage(backgroundImages[9], centerX - 50, y, 33);
				} else {
					g.drawImage(backgroundImages[9], centerX + 50, y, 33);
				}
			} else if (hazardLeft[1]) {
				g.drawImage(iconImages[2], centerX - 50, y, 33);
			} else {
				g.drawImage(iconImages[2], centerX + 50, y, 33);
			}
		}
	}

	/**
	 * For the enemy-side hazard only the kind-9 image is drawn, 44 px from centre on the enemy
	 * baseline.
	 */
	private void drawHitEffect(Graphics g) {
		int y = groundY;

		g.setClip(0, 0, screenWidth, screenHeight);

		if (roundHits[0] > 0 && hazardKind[0]) {
			if (hazardLeft[0]) {
				g.drawImage(backgroundImages[9], centerX - 44, y, 33);
			} else {
				g.drawImage(backgroundImages[9], centerX + 44, y, 33);
			}
		}
	}

	/**
	 * Draws a 50 px bar: the player's sits at the left and fills from the left, the enemy's sits
	 * at the right and fills toward its right end. At 40 percent, for example, the enemy bar fills
	 * 20 px starting 30 px into its frame.
	 */
	private void drawLifeBar(Graphics g, byte percent, boolean player) {

		if (percent > 100) {
			percent = 100;
		}

		if (percent < 0) {
			percent = 0;
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		if (player) {
			// the frame blinks when life is low
			if (percent <= 20) {
				// At 20 percent or less the frame alternates black and white on frameTimer's
				// parity.
				if (frameTimer % 2 == 0) {
					g.setColor(0);
				} else {
					g.setColor(GameData.COLOR_WHITE);
				}
			} else {
				g.setColor(0);
			}

			g.drawRoundRect(3, 3, 50, 8, 5, 5);

			g.setColor(GameData.COLOR_RED);

			g.fillRoundRect(3, 4, 50 * percent / 100, 7, 5, 5);

		} else {
			if (percent <= 20) {
				if (frameTimer % 2 == 0) {
					g.setColor(0);
				} else {
					g.setColor(GameData.COLOR_WHITE);
				}
			} else {
				g.setColor(0);
			}

			g.drawRoundRect(screenWidth - 3 - 50, 3, 50, 8, 5, 5);

			g.setColor(GameData.COLOR_RED);

			g.fillRoundRect(screenWidth - 3 - 50 + 50 * (100 - percent) / 100, 4, 50 * percent / 100, 7, 5, 5);
		}
	}

	/**
	 * Energy gauges are full at 60 and then drawn with the animated lifeIcon and statusIcon frame
	 * 1. Below that, a filled circle is clipped to 16 * energy / 60 px wide; 30 energy shows 8 px,
	 * for example.
	 */
	private void drawPowerIcons(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(GameData.COLOR_ORANGE);

		lifeIcon.nextFrame();

		if (playerFighters[playerIndex].energy >= 60) {
			lifeIcon.draw(g, 14, 36, 33);
			statusIcon.drawFrame(1, g, 2, 17, 0);
		} else {
			g.setClip(6, 20, 16 * playerFighters[playerIndex].energy / 60, 16);
			g.fillArc(6, 21, 15, 15, 0, 360);
			g.setClip(0, 0, screenWidth, screenHeight);
			statusIcon.drawFrame(0, g, 6, 20, 0);
		}

		if (enemyFighters[enemyIndex].energy >= 60) {
			g.setClip(0, 0, screenWidth, screenHeight);
			lifeIcon.draw(g, enemyGaugeX + 8 + 2, 34, 33);
			statusIcon.drawFrame(1, g, enemyGaugeX - 2, 15, 0);
		} else {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setClip(enemyGaugeX, 20, 16 * enemyFighters[enemyIndex].energy / 60, 16);
			g.fillArc(enemyGaugeX, 21, 15, 15, 0, 360);
			g.setClip(0, 0, screenWidth, screenHeight);
			statusIcon.drawFrame(0, g, enemyGaugeX, 20, 0);
		}
	}

	/**
	 * In mode 3 the crosshair alternates between radii 15/7 and 10/5 on aimTimer's parity, ahead
	 * of the strike.
	 */
	private void drawTarget(Graphics graphics) {

		graphics.setClip(0, 0, screenWidth, screenHeight);

		graphics.setColor(GameData.COLOR_RED);

		switch (aimMode) {
		case 1:
			drawCrosshair(graphics, aimX, aimY, 15, 7);
			break;

		case 3:
			if (aimTimer % 2 == 0) {
				drawCrosshair(graphics, aimX, aimY, 15, 7);
				break;
			}
			drawCrosshair(graphics, aimX, aimY, 10, 5);
			break;
		default:
			break;
		}
	}

	/**
	 * Tick of the roaming crosshair. It appears at a random point in the aim box when
	 * randomInt(100) returns exactly 98, drifts and bounces, may lock on while over a fighter, and
	 * then strikes 35 life off the fighter under it.
	 */
	private void updateAiming() {
		// Vertical bands: the enemy spans enemyTop to enemyBottom, that is groundY minus its
		// height to groundY minus its lift, and the player spans enemyBottom to fightY.
		int enemyTop = groundY - GameData.FIGHTER_HEIGHTS[enemyFighters[enemyIndex].fighterId];
		int enemyBottom = enemyTop + GameData.FIGHTER_HEIGHTS[enemyFighters[enemyIndex].fighterId]
				- GameData.ENEMY_LIFTS[enemyFighters[enemyIndex].fighterId];
		int playerBottom = fightY;
		switch (aimMode) {
		case 0:
			if (BoxingCanvas.randomInt(100) == 98) {
				aimAngle = BoxingCanvas.randomInt(360);
				aimDx = 5 * game.cos(aimAngle) / 1000;
				aimDy = 5 * game.sin(aimAngle) / 1000;
				aimX = aimMinX + BoxingCanvas.randomInt(aimMaxX - aimMinX);
				aimY = aimMinY + BoxingCanvas.randomInt(aimMaxY - aimMinY);
				aimMode = 1;
			}
			break;
		case 1: {
			int oldX = aimX;
			int oldY = aimY;
			aimX += aimDx;
			aimY += aimDy;
			// bounce back off the edges with a little random spread
			if (aimX < aimMinX || aimX > aimMaxX || aimY < aimMinY || aimY > aimMaxY) {
				aimX = oldX;
				aimY = oldY;
				aimAngle += 180;
				aimAngle += BoxingCanvas.randomInt(30) - 15;
				if (aimAngle >= 360) {
					aimAngle %= 360;
				}
				aimDx = 5 * game.cos(aimAngle) / 1000;
				aimDy = 5 * game.sin(aimAngle) / 1000;
			}
			// When the crosshair is over the middle 40 px and inside a fighter's band, a fighter
			// at phase 0 has a 20 percent roll per tick to be locked on; the enemy is tried first.
			if (enemyFighters[enemyIndex].phase == 0 && BoxingCanvas.randomInt(100) < 20 && aimX > centerX - 20
					&& aimX < centerX + 20 && aimY > enemyTop && aimY < enemyBottom) {
				aimTimer = 0;
				aimMode = 3;
				break;
			}
			if (playerFighters[playerIndex].phase == 0 && BoxingCanvas.randomInt(100) < 20 && aimX > centerX - 20
					&& aimX < centerX + 20 && aimY > enemyBottom && aimY < playerBottom) {
				aimTimer = 0;
				aimMode = 3;
			}
			break;
		}
		case 3:
			aimTimer++;
			// It fires on the sixth locked tick, dealing 35 to whoever is under it. After a hit it
			// goes back to mode 0 and waits for its roll to appear again.
			if (aimTimer > 5) {
				boolean hit = false;
				// The band decides the target: above enemyBottom it is the enemy, otherwise the
				// player. If that fighter is not at phase 0, the crosshair goes back to drifting
				// and may lock on again.
				if (aimY < enemyBottom) {
					if (enemyFighters[enemyIndex].phase == 0) {
						enemySprites[enemyIndex].startShake(true, true, 3, 3);
						aimTimer = 0;
						enemyFighters[enemyIndex].power -= 35;
						enemyFighters[enemyIndex].setActionWithEnergy(CharacterState.STATE_HURT_B);
						hit = true;
					}
				} else if (playerFighters[playerIndex].phase == 0) {
					playerSprites[playerIndex].startShake(true, true, 3, 3);
					aimTimer = 0;
					playerFighters[playerIndex].power -= 35;
					playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_HURT_B);
					hit = true;
				}
				if (hit) {
					aimMode = 0;
					break;
				}
				aimMode = 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drawing also advances the enemy animation. The paint for these states must therefore run
	 * once per tick, or the animation drifts. A sidestep (action 2 or 3) is offset by
	 * ENEMY_DODGE_OFFSETS[phaseTimer] toward its side.
	 */
	private void drawCharacter(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		if (enemyFighters[enemyIndex].action != CharacterState.STATE_DODGE_LEFT
				&& enemyFighters[enemyIndex].action != CharacterState.STATE_DODGE_RIGHT) {
			// STATE_HURT_B draws the enemy 15 px left and STATE_HURT_A 15 px right.
			if (enemyFighters[enemyIndex].action == CharacterState.STATE_HURT_B) {
				enemySprites[enemyIndex].draw(g, centerX - 15, groundY);
			} else if (enemyFighters[enemyIndex].action == CharacterState.STATE_HURT_A) {
				enemySprites[enemyIndex].draw(g, centerX + 15, groundY);
			} else {
				enemySprites[enemyIndex].draw(g, centerX, groundY);
			}
		} else {
			int dir = enemyFighters[enemyIndex].action == CharacterState.STATE_DODGE_RIGHT ? 1 : -1;
			enemySprites[enemyIndex].draw(g,
					centerX + GameData.ENEMY_DODGE_OFFSETS[enemyFighters[enemyIndex].phaseTimer] * dir, groundY);
		}

		// The enemy animation holds still during state 48 until the strike starts, and while
		// wipeStep is -11 or above.
		if ((lastState != 48 || specialPhase != 0) && game.wipeStep < -11) {
			enemySprites[enemyIndex].advance();
		}
	}

	private void drawPlayer(Graphics g) {

		g.setClip(0, 0, screenWidth, screenHeight);

		if (playerFighters[playerIndex].action != CharacterState.STATE_DODGE_LEFT
				&& playerFighters[playerIndex].action != CharacterState.STATE_DODGE_RIGHT) {
			// The player's hurt poses shift it 10 px: STATE_HURT_B left, STATE_HURT_A right.
			if (playerFighters[playerIndex].action == CharacterState.STATE_HURT_B) {
				playerSprites[playerIndex].draw(g, centerX - 10, fightY);
			} else if (playerFighters[playerIndex].action == CharacterState.STATE_HURT_A) {
				playerSprites[playerIndex].draw(g, centerX + 10, fightY);
			} else {
				playerSprites[playerIndex].draw(g, centerX, fightY);
			}
		} else {
			int dir = playerFighters[playerIndex].action == CharacterState.STATE_DODGE_RIGHT ? 1 : -1;
			playerSprites[playerIndex].draw(g,
					centerX + GameData.PLAYER_DODGE_OFFSETS[playerFighters[playerIndex].phaseTimer] * dir, fightY);
		}

		// The player's frame also stays frozen under pendingMove 31, unless the player has been
		// knocked down before.
		if ((playerFighters[playerIndex].pendingMove != CharacterState.STATE_BLINDED
				|| playerFighters[playerIndex].knockdowns >= 1)
				&& (lastState != 48 || specialPhase != 0) && game.wipeStep < -11) {
			playerSprites[playerIndex].advance();
		}
	}

	/**
	 * Scatters every star over the screen in hundredths of a pixel, gives each one a random colour
	 * and draws a new sideways drift.
	 */
	public void randomizeStars() {
		for (int y = 0; y < particles.length; y++) {
			for (int x = 0; x < particles[y].length; x++) { // x, y, color

				particles[y][x][0] = BoxingCanvas.randomInt(screenWidth * 100);
				particles[y][x][1] = BoxingCanvas.randomInt(screenHeight * 100);
				particles[y][x][2] = BoxingCanvas.randomInt(16777215);
			}
		}
		particleSpeed = BoxingCanvas.randomInt(200);
	}

	/**
	 * Moves and draws the stars during paint. Each frame a star moves left by particleSpeed and
	 * down by (layer + 1) * 30 + particleDrift hundredths, so with the default drift layer 0 falls
	 * 1.3 px per frame and layer 2 falls 1.9 px. Deeper layers are also drawn larger.
	 */
	private void drawStarfield(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(GameData.COLOR_WHITE);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < particles[i].length; j++) {
				// A star below the bottom is respawned instead of drawn, with x taken over twice
				// the screen width. A star landing on screen starts above the top, and one landing
				// to the right may start at any height and drifts in from the right.
				if (particles[i][j][1] >= screenHeight * 100) {
					particles[i][j][0] = BoxingCanvas.randomInt((screenWidth + screenWidth) * 100);
					if (particles[i][j][0] < screenWidth * 100) {
						particles[i][j][1] = -BoxingCanvas.randomInt(screenHeight * 100);
					} else {
						particles[i][j][1] = BoxingCanvas.randomInt(screenHeight * 100);
					}
					particles[i][j][2] = BoxingCanvas.randomInt(16777215);
				} else {

					particles[i][j][0] -= particleSpeed;

					particles[i][j][1] += (i + 1) * 30 + particleDrift;

					int x = particles[i][j][0];
					int y = particles[i][j][1];

					// Mode 1 keeps white; mode 2 uses each star's own colour.
					switch (particleMode) {
					case 1:
						g.setColor(GameData.COLOR_WHITE);
						break;
					case 2:
						g.setColor(particles[i][j][2]);
						break;
					default:
						break;
					}
					// coordinates are kept in hundredths of a pixel
					g.fillArc(x / 100, y / 100, 2 + i, 4 + i, 0, 360);
				}
			}
		}
	}

	/**
	 * Entry action of state 46. It frees the fight sprites and, after a mode 0 win, records the
	 * bout score added to the slot's running total.
	 */
	private void updateScore() {

		updateLoader();
		if (game.mode == 0 && playerWon) {
			// A new career's first win (level 1's first bout, the new entry of recordScore) adds no
			// earlier total.
			int total = computeScore()
					+ (game.opponentStep == 0 && game.gameType == 0 && game.round == 0 ? 0 : game.highScores[game.scoreSlot]);

			game.recordScore(total);
		}
	}

	/**
	 * Score is (seconds left + life) * multiplier + power attacks * multiplier * 10. For example,
	 * in round 1 (multiplier 15) with 50 s, 200 life and 2 power attacks: 750 + 3000 + 300 = 4050.
	 */
	private int computeScore() {

		long secondsLeft = timeLeft / 12;

		int multiplier = 10;

		if (game.round == 1) {
			multiplier = 15;
		} else if (game.round == 2) {
			multiplier = 20;
		}

		if (secondsLeft < 0L) {
			secondsLeft = 0L;
		}

		// A negative life is clamped to 0 on the fighter itself, so this call also changes the
		// player's power.
		if (playerFighters[playerIndex].power < 0) {
			playerFighters[playerIndex].power = 0;
		}

		return (int) secondsLeft * multiplier + playerFighters[playerIndex].power * multiplier
				+ playerFighters[playerIndex].powerAttacks * multiplier * 10;
	}

	/**
	 * Paint of state 46. It shows the three score terms with their multipliers, the bout score and
	 * the running total, working out the multiplier and seconds the same way computeScore does.
	 */
	private void drawScoreScreen(Graphics g) {

		long secondsLeft = timeLeft / 12;

		int multiplier = 10;

		if (game.round == 1) {
			multiplier = 15;
		} else if (game.round == 2) {
			multiplier = 20;
		}

		if (secondsLeft < 0L) {
			secondsLeft = 0L;
		}

		int finalScore = computeScore();

		int ox = hudX + hudPadding;
		int px = hudX + hudWidth - hudPadding;

		g.setClip(0, 0, screenWidth, screenHeight);
		frameTimer++;
		if (frameTimer > 60000) {
			frameTimer = 0;
		}

		game.drawBands(g, GameData.COLOR_PALETTE_A);
		game.drawBox(g, hudX, hudY, hudWidth, hudHeight);
		g.setClip(0, 0, screenWidth, screenHeight);

		int startY = hudY + 10;

		game.drawText(g, "Time :" + secondsLeft + "/99", ox, startY + lineSpacing * 0, 0, false, false);
		// The /250 matches the fixed player life set by startRound.
		game.drawText(g, "Life :" + playerFighters[playerIndex].power + "/250", ox, startY + lineSpacing * 1, 0,
				false, false);
		game.drawText(g, "Power attack:" + playerFighters[playerIndex].powerAttacks, ox, startY + lineSpacing * 2, 0,
				false, false);

		game.drawText(g, "Score:", hudX + hudPadding, startY + lineSpacing * 4, 0, false, false);
		game.drawText(g, "Total:", hudX + hudPadding, startY + lineSpacing * 5, 0, false, false);

		String multiplierText = "x" + multiplier;
		game.drawText(g, "" + (int) secondsLeft + multiplierText, px, startY + lineSpacing * 0, 24, false, false);
		game.drawText(g, "" + playerFighters[playerIndex].power + multiplierText, px, startY + lineSpacing * 1, 24,
				false, false);
		game.drawText(g, playerFighters[playerIndex].powerAttacks + "x" + (multiplier * 10), px, startY + lineSpacing * 2, 24,
				false, false);

		game.drawText(g, "" + finalScore, px, startY + lineSpacing * 4, 24, false, false);

		// The total is read from game.highScores at scoreSlot, which updateScore has passed
		// through recordScore.
		game.drawText(g, "" + game.highScores[game.scoreSlot], px, startY + lineSpacing * 5, 24, false, false);

		game.drawSoftkey(g, "Select", 1);
	}

	/**
	 * Paint of state 57. It paginates a level's description only when difficulty has reached round
	 * + 1 for rounds 0 to 2; otherwise the paginator keeps whatever text it last held.
	 */
	private void drawSelectScreen(Graphics g) {

		g.setClip(0, 0, screenWidth, screenHeight);

		g.setColor(GameData.COLOR_TEAL);
		g.fillRect(0, 0, screenWidth, screenHeight);

		game.drawBox(g, hudX, hudY, hudWidth, hudHeight);

		BoxingCanvas.paginator.setSize(screenWidth - 20, screenHeight - 40);

		if (game.difficulty >= 1 && game.round == 0) {
			BoxingCanvas.paginator.paginate(GameData.LEVEL_DESCRIPTIONS[0]);
			BoxingCanvas.paginator.relayout(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		} else if (game.difficulty >= 2 && game.round == 1) {
			BoxingCanvas.paginator.paginate(GameData.LEVEL_DESCRIPTIONS[1]);
			BoxingCanvas.paginator.relayout(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		} else if (game.difficulty >= 3 && game.round == 2) {
			BoxingCanvas.paginator.paginate(GameData.LEVEL_DESCRIPTIONS[2]);
			BoxingCanvas.paginator.relayout(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		}

		BoxingCanvas.paginator.paintPage(g, 10, 30, GameData.COLOR_WHITE, 0);

		game.drawSoftkey(g, "Select", 1);
	}

	/**
	 * Fire keys 5 and 15, and key 7, leave the fight with nextScreen -3.
	 */
	private void handleSelectScreenKey(int i) {
		switch (i) {
		case 5:
		case 7:
		case 15:
			BoxingCanvas.inFight = false;
			BoxingCanvas.nextScreen = -3;
			break;
		default:
			break;
		}
	}

	/**
	 * Called when a mode 0 win wraps opponentStep to 0, after every opponent of the round has been
	 * beaten. Clearing a round at the highest unlocked difficulty unlocks the next: round 0 sets
	 * difficulty 1, round 1 sets 2, and round 2 sets 3.
	 */
	private boolean advanceMenu() {
		if (game.opponentStep == 0) {
			switch (game.round) {
			case 0:
				switch (game.difficulty) {
				case 0:
					game.gameType = 4;
					game.difficulty = 1;
					game.progress = 1;
					return true;
				case 1:
				case 2:
				case 3:
					game.gameType = 4;
					return true;
				default:
					break;
				}
				break;
			case 1:
				switch (game.difficulty) {
				case 1:
					game.gameType = 4;
					game.difficulty = 2;
					game.progress = 2;
					return true;
				case 2:
				case 3:
					game.gameType = 4;
					return true;
				default:
					break;
				}
				break;

			case 2:
				switch (game.difficulty) {
				case 2:
					game.opponentStep = 0;
					game.gameType = 1;
					// The score slot advances only the first time round 2 is cleared, while
					// difficulty is still 2, and never past the last slot.
					game.scoreSlot++;
					if (game.scoreSlot >= game.highScores.length) {
						game.scoreSlot = (byte) (game.highScores.length - 1);
					}
					game.fightSequence = null;

					game.difficulty = 3;
					game.progress = 3;

					return true;
				case 3:
					game.gameType = 1;
					game.opponentStep = 0;
					game.fightSequence = null;
					return true;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}

		return true;
	}

	/**
	 * Entry action of state 61. It paginates the hint at bannerWidth, sizes the panel at 11 px per
	 * line (pageStarts[1]) plus 4 plus a menuGap on each side, and then narrows the paginator to
	 * that text height; a value of 3 gives 37 px of text and a 57 px panel.
	 */
	private void layoutMenu() {
		BoxingCanvas.paginator.setSize(bannerWidth, screenHeight);

		BoxingCanvas.paginator.paginate(GameData.TUTORIAL_HINTS[moveState]);
		int textHeight = 11 * BoxingCanvas.paginator.pageStarts[1] + 4;
		menuHeight = (short) (textHeight + 2 * menuGap);

		BoxingCanvas.paginator.setSize(bannerWidth, textHeight);
	}

	/**
	 * Key 7 closes the panel. Setting lastState together with state skips the entry action, so a
	 * hint shown from the special move resumes state 48 with its sequence and scroll intact.
	 */
	private void handleMenuKey(int i) {
		switch (i) {
		case 7:
			if (moveState == 3) {
				state = 48;
				lastState = 48;
				break;
			}
			state = 41;
			lastState = 41;
			break;
		default:
			break;
		}
	}

	/**
	 * Paint of state 61: the scene of the interrupted state, frozen, with the hint box centred on
	 * top.
	 */
	private void drawMenuPanel(Graphics g) {

		if (moveState == 3) {

			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);

			drawCharacter(g);

			drawPlayer(g);

			drawHud(g);

		} else {

			drawBackground(g);
			drawHitEffect(g);
			drawCharacter(g);

			drawEffects(g);
			drawPlayer(g);
			if (playerFighters[playerIndex].pendingMove != CharacterState.STATE_BLINDED && particleMode == 1) {
				drawStarfield(g);
			}

			drawHud(g);
			if (playerFighters[playerIndex].pendingMove == CharacterState.STATE_BLINDED) {
				drawSpecialMarks(g);
			}
		}

		int top = centerY - menuHeight / 2;

		game.drawBox(g, menuX, top, menuWidth, menuHeight);
		BoxingCanvas.paginator.drawPage(g, menuX + menuPad, top + menuGap, 0, 0);
		game.drawSoftkey(g, "Select", 1);
	}

	/**
	 * Entry action of state 58, the prompt painted by game.paintConfirm; cursor 0 is the first
	 * answer.
	 */
	private void showContinue() {
		game.cursor = 0;
		BoxingCanvas.paginator.paginate("Continue?");
	}

	/**
	 * Acts on the continue prompt or on a won mode 0 bout. Cursor 0 goes on: mode 0 moves to the
	 * next opponent after a win or reloads a rematch after a loss, modes 1 and 3 draw a new
	 * fighter pair, and mode 2 draws new opponents after a win. Any other cursor value resets
	 * progress.
	 */
	private void selectMenuItem() {
		if (game.cursor == 0) {
			switch (game.mode) {
			case 0:
				if (playerWon) {
					if (game.round == 0) {
						// Opponents per round are 5, 6 and 7; wrapping to 0 means the round is
						// cleared.
						game.opponentStep = (byte) (++game.opponentStep % 5);
					} else if (game.round == 1) {
						game.opponentStep = (byte) (++game.opponentStep % 6);
					} else if (game.round == 2) {
						game.opponentStep = (byte) (++game.opponentStep % 7);
					}

					if (game.opponentStep == 0) {
						if (advanceMenu()) {
							state = 57;
						} else {
							BoxingCanvas.inFight = false;
							BoxingCanvas.nextScreen = -3;
						}
					} else {
						game.gameType = 3;
						BoxingCanvas.inFight = false;
						BoxingCanvas.nextScreen = -3;
					}
					game.saveRecords();
					break;
				}

				// A loss is retried by reloading the same bout through state 53, and it counts
				// toward the limit of 3.
				continueCount++;
				state = 53;
				break;
			case 1: {

				byte lastOpponent = game.opponentFighters[0];

				byte lastPick = game.pickedFighters[0];

				// Opponent and player fighter are each redrawn from randomInt(6) until they differ
				// from the last bout's.
				game.opponentFighters[0] = (byte) BoxingCanvas.randomInt(6);

				while (lastOpponent == game.opponentFighters[0]) {
					game.opponentFighters[0] = (byte) BoxingCanvas.randomInt(6);
				}

				byte opponent = game.opponentFighters[0];
				game.pickedFighters[0] = (byte) BoxingCanvas.randomInt(6);

				while (lastPick == game.pickedFighters[0]) {
					game.pickedFighters[0] = (byte) BoxingCanvas.randomInt(6);
				}

				byte pick = game.pickedFighters[0];

				for (; opponent == pick && opponent == lastOpponent; opponent = (byte) BoxingCanvas.randomInt(6)) {
				}

				game.opponentFighters[0] = opponent;

				// pickIndex moves to the next of seven levels, wrapping to 0.
				pickIndex = (byte) (++pickIndex % 7);
				state = 53;
				break;
			}

			case 2:
				if (playerWon) {
					game.pickOpponents();
					state = 53;
					break;
				}
				BoxingCanvas.inFight = false;
				game.gameType = 2;
				BoxingCanvas.nextScreen = -3;
				break;
			case 3: {
				byte lastOpponent = game.opponentFighters[0];
				byte lastPick = game.pickedFighters[0];

				game.opponentFighters[0] = (byte) BoxingCanvas.randomInt(6);
				while (lastOpponent == game.opponentFighters[0]) {
					game.opponentFighters[0] = (byte) BoxingCanvas.randomInt(6);
				}

				byte opponent = game.opponentFighters[0];

				game.pickedFighters[0] = (byte) BoxingCanvas.randomInt(6);
				while (lastPick == game.pickedFighters[0]) {
					game.pickedFighters[0] = (byte) BoxingCanvas.randomInt(6);
				}

				for (; opponent == lastPick && opponent == lastOpponent; opponent = (byte) BoxingCanvas.randomInt(6)) {
				}

				game.opponentFighters[0] = opponent;
				pickIndex = (byte) (++pickIndex % 7);
				state = 53;
				break;
			}

			default:
				BoxingCanvas.inFight = false;
				BoxingCanvas.nextScreen = -3;
				break;
			}
		} else {
			game.opponentStep = 0;
			game.fightSequence = null;
			game.saveRecords();
			continueCount = 0;
			pickIndex = 0;
			game.gameType = 1;
			BoxingCanvas.inFight = false;
			BoxingCanvas.nextScreen = -3;
		}
	}

	/**
	 * Keys 2, 8, 12 and 18 toggle the cursor between 0 and 1; fire keys confirm.
	 */
	private void handleSoftKey(int i) {
		switch (i) {
		case 2:
		case 8:
		case 12:
		case 18:
			if (game.cursor == 0) {
				game.cursor = 1;
				break;
			}
			game.cursor = 0;
			break;

		case 5:
		case 7:
		case 15:
			selectMenuItem();
			break;
		default:
			break;
		}
	}

	/**
	 * Key handler of the fight. Apart from key 7, every action is refused while the player is
	 * slipping or dizzy. Punches and the special also need phase 0, and the special also needs
	 * full energy (60) and an idle player.
	 */
	private void handleKeyPress(int i) {

		switch (i) {
		case 2:
		case 12:
			// Input is ignored while pendingMove is 33 or action is 35, the states applySkill sets
			// for skills 3 and 5.
			if (playerFighters[playerIndex].pendingMove != CharacterState.STATE_SLIPPING
					&& playerFighters[playerIndex].action != CharacterState.STATE_DIZZY) {
				applyHit(true);
			}
			break;

		case 4:
		case 14:
			if (playerFighters[playerIndex].pendingMove != CharacterState.STATE_SLIPPING
					&& playerFighters[playerIndex].action != CharacterState.STATE_DIZZY) {
				playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_DODGE_LEFT);
			}
			break;

		case 5:
		case 15:
			if (playerFighters[playerIndex].phase == 0
					&& playerFighters[playerIndex].pendingMove != CharacterState.STATE_SLIPPING
					&& playerFighters[playerIndex].action != CharacterState.STATE_DIZZY) {
				// Each punch key throws STATE_PUNCH_A or STATE_PUNCH_B at random.
				if (BoxingCanvas.randomInt(100) < 50) {
					playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_A);
				} else {
					playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_PUNCH_B);
				}
			}
			break;

		case 6:
		case 16:
			if (playerFighters[playerIndex].pendingMove != CharacterState.STATE_SLIPPING
					&& playerFighters[playerIndex].action != CharacterState.STATE_DIZZY) {
				playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_DODGE_RIGHT);
			}
			break;

		case 7:
			game.cursor = 0;
			BoxingCanvas.nextScreen = -4;
			break;

		case 8:
		case 18:
			if (playerFighters[playerIndex].pendingMove != CharacterState.STATE_SLIPPING
					&& playerFighters[playerIndex].action != CharacterState.STATE_DIZZY) {
				playerFighters[playerIndex].setActionWithEnergy(CharacterState.STATE_BLOCK);
			}
			break;
		case 10:
			if (playerFighters[playerIndex].phase == 0
					&& playerFighters[playerIndex].pendingMove != CharacterState.STATE_SLIPPING
					&& playerFighters[playerIndex].action != CharacterState.STATE_DIZZY
					&& playerFighters[playerIndex].energy == 60
					&& playerFighters[playerIndex].action == CharacterState.STATE_IDLE) {
				// The special spends all energy and starts the player's state 48.
				playerFighters[playerIndex].energy = 0;
				playerSpecial = true;
				state = 48;
			}
			break;
		default:
			break;
		}

		// Recorded for every key, including ignored ones.
		lastKeyCode = i;
	}

	/**
	 * Key handler of state 51, which does nothing while the wipe plays. A mode 0 win goes to the
	 * score screen, and a mode 0 loss resets progress after three continues; otherwise it offers
	 * to continue, as every other mode does.
	 */
	private void handleContinueKey(int i) {
		if (game.wipeStep >= -11) {
			return;
		}

		switch (i) {
		case 5:
		case 7:
		case 15:
			game.cursor = 0;

			BoxingCanvas.paginator.paginate("Continue?");
			switch (game.mode) {
			case 0:
				if (playerWon) {
					state = 46;
					break;
				}
				if (continueCount == 3) {
					game.opponentStep = 0;
					game.fightSequence = null;
					game.saveRecords();
					continueCount = 0;
					pickIndex = 0;
					game.gameType = 1;
					BoxingCanvas.inFight = false;
					BoxingCanvas.nextScreen = -3;
					break;
				}
				state = 58;
				break;

			case 1:
			case 2:
				state = 58;
				break;
			case 3:
				state = 58;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Key handler of the score screen, despite its name. handleContinueKey left the cursor at 0,
	 * so after a mode 0 win the fire keys go straight through selectMenuItem's continue branch;
	 * otherwise they show the prompt.
	 */
	private void handleKeyRelease(int i) {
		switch (i) {
		case 5:
		case 7:
		case 15:
			switch (game.mode) {
			case 0:
				if (playerWon) {
					selectMenuItem();
					return;
				}
				state = 58;
				return;
			default:
				state = 58;
				return;
			}
		default:
			break;
		}
	}

	/**
	 * Key handler of duel mode. Fire starts the spin only from phase 0, and key 7 opens screen -4.
	 */
	private void handleFireKey(int i) {
		switch (i) {
		case 5:
		case 15:
			switch (duelPhase) {
			case 0:
				duelPhase = 1;
				// Fire can come before phase 0's tick clears the last round's count.
				frameTimer = 0;
				return;
			default:
				return;
			}

		case 7:
			game.cursor = 0;
			BoxingCanvas.nextScreen = -4;
			break;
		default:
			break;
		}
	}

	private void handleRepeat(int i) {
		// mashing the fire key while down restores some life
		if (playerDown && !betweenRounds) {
			switch (i) {
			case 5:
			case 15:
				if (lastKeyCode == i) {
					if (hitFlag == 0) {
						hitFlag = 1;
						break;
					}
					if (hitFlag < 3) {
						hitFlag = 1;
						playerFighters[playerIndex].power += 7;
						if (playerFighters[playerIndex].power > playerFighters[playerIndex].maxPower * 80 / 100) {
							playerFighters[playerIndex].power = playerFighters[playerIndex].maxPower * 80 / 100;
						}
						break;
					}
					hitFlag = 1;
					break;
				}
				hitFlag = 1;
				lastKeyCode = i;
				break;
			default:
				break;
			}
		}

		// Key 7 opens screen -4 in every phase of the count.
		if (i == 7) {
			game.cursor = 0;
			BoxingCanvas.nextScreen = -4;
		}
	}

	/**
	 * Runs the entry action of a newly requested state once, then makes it the active state.
	 * States without an entry action, such as 41, 49 and 57, simply become active.
	 */
	public void update() {

		if (state == lastState) {
			return;
		}
		switch (state) {
		case 46:
			updateScore();
			break;
		case 48:
			initMoveSequence();
			break;
		case 50:
			countTicks = 0;
			break;
		case 51:
			finishRound();
			break;
		case 52:
			startIntro();
			break;
		case 53:
			resetBattle();
			break;
		case 54:
			swapTurn();
			break;
		case 55:
			initSpeedLines();
			break;
		case 56:
			resetAnim();
			break;
		case 58:
			showContinue();
			break;
		case 59:
			startLoadSequence();
			break;
		case 60:
			idleUpdate();
			break;
		case 61:
			layoutMenu();
			break;
		default:
			break;
		}

		lastState = state;
	}

	/**
	 * Per-tick logic of the active state; states that only paint have no tick.
	 */
	public void tick() {
		switch (lastState) {
		case 41:
			updateFight();
			break;
		case 48:
			updateSpecialMove();
			break;
		case 49:
			updateResult();
			break;
		case 50:
			updateKnockdown();
			break;
		case 53:
			loadStep();
			break;
		case 54:
			prepareMoves();
			break;
		case 55:
			updateResultTimer();
			break;
		case 56:
			updateKo();
			break;
		case 59:
			advanceLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the active state. Several of these paint methods also advance animations or counters,
	 * so paint must run once per tick for their timing to hold.
	 */
	public void paint(Graphics g) {
		switch (lastState) {
		case 41:
			drawFightFrame(g);
			break;
		case 46:
			drawScoreScreen(g);
			break;
		case 48:
			drawScene(g);
			break;
		case 49:
			paintDuel(g);
			break;
		case 50:
			drawTransition(g);
			break;
		case 51:
			drawCharSelect(g);
			break;
		case 52:
			drawIntro(g);
			break;
		case 53:
			drawLoading(g);
			break;
		case 54:
			drawMoveAnim(g);
			break;
		case 55:
			drawResultScreen(g);
			break;
		case 56:
			drawWinScreen(g);
			break;
		case 57:
			drawSelectScreen(g);
			break;
		case 58:
			game.paintConfirm(g);
			break;
		case 59:
			drawOverlay(g);
			break;
		case 60:
			drawNothing(g);
			break;
		case 61:
			drawMenuPanel(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Routes a key code to the handler of the active state; states without a handler drop the key.
	 */
	public void keyPressed(int i) {

		switch (lastState) {
		case 41:
			handleKeyPress(i);
			break;
		case 46:
			handleKeyRelease(i);
			break;
		case 48:
			if (playerSpecial) {
				checkPattern(i);
			}
			break;
		case 49:
			handleFireKey(i);
			break;
		case 50:
			handleRepeat(i);
			break;
		case 51:
			handleContinueKey(i);
			break;
		case 52:
			handleKey(i);
			break;
		case 57:
			handleSelectScreenKey(i);
			break;
		case 58:
			handleSoftKey(i);
			break;
		case 60:
			onEvent(i);
			break;
		case 61:
			handleMenuKey(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Queues a screen shake of range px on the chosen axes; calling it again restarts a running
	 * shake.
	 */
	private void startShake(boolean shakeHoriz, boolean shakeVert, int range) {
		shakeHorizontal = shakeHoriz;
		shakeVertical = shakeVert;
		shakeRange = range;
		shakeStep = 0;
		shakeQueued = true;
	}

	/**
	 * Undoes any translation by moving back by the current translate values.
	 */
	private void endShake(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		shakeStep = -1;
		shakeQueued = false;
	}

	/**
	 * Translates the Graphics for four paints. The offset is range - step / 3, so range 4 gives 4,
	 * 4, 3, 3; the sign flips on x on odd steps and on y on even steps, which jolts diagonally.
	 * The fifth paint, and every paint without a shake, runs endShake instead.
	 */
	private void applyShake(Graphics g) {
		if (shakeQueued && shakeStep <= 3) {
			shakeStep++;
			int dx = 0;
			int dy = 0;
			if (shakeHorizontal) {
				dx = shakeRange - shakeStep / 3;
			}

			if (shakeVertical) {
				dy = shakeRange - shakeStep / 3;
			}

			// alternate the direction every frame
			if ((shakeStep & 1) == 1) {
				dx *= -1;
			} else {
				dy *= -1;
			}

			g.translate(dx, dy);
			return;
		}
		endShake(g);
		g.translate(0, 0);
	}

	/**
	 * fightY is 80 plus half of the summed heights, minus the enemy's ENEMY_LIFTS entry. For
	 * example, 40 + 50 - 10 gives 80 + 40 = 120.
	 */
	public void layoutPositions() {
		fightY = 80 + (GameData.FIGHTER_HEIGHTS[playerFighters[playerIndex].fighterId]
				+ GameData.FIGHTER_HEIGHTS[enemyFighters[enemyIndex].fighterId]
				- GameData.ENEMY_LIFTS[enemyFighters[enemyIndex].fighterId]) / 2;

		// groundY, where the enemy is drawn, lies the enemy's ENEMY_LIFTS entry above fightY.
		groundY = fightY - GameData.ENEMY_LIFTS[enemyFighters[enemyIndex].fighterId];
	}

	/**
	 * Draws one frame of a horizontal strip by clipping a frameWidth-wide window at (x, y) and
	 * shifting the image left by frameNo * frameWidth. Frame 2 of 26 px frames, for example, is
	 * drawn from x - 52. The caller's clip is restored afterwards.
	 */
	void drawImageFrame(Graphics g, Image img, int frameNo, int frameWidth, int x, int y) {

		int clipX, clipY, clipW, clipH;

		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();

		g.setClip(x, y, frameWidth, img.getHeight());

		g.drawImage(img, x - frameNo * frameWidth, y, Graphics.LEFT | Graphics.TOP);

		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Draws a circle of the given radius centred on (x, y), filled when mode is true.
	 */
	private void drawCircle(Graphics g, int x, int y, int radius, boolean mode) {
		if (mode) {
			g.fillArc(x - radius, y - radius, radius * 2, radius * 2, 0, 360);
		} else {
			g.drawArc(x - radius, y - radius, radius * 2, radius * 2, 0, 360);
		}
	}

	/**
	 * Draw a crosshair.
	 */
	private void drawCrosshair(Graphics r, int x0, int y0, int radiusA, int radiusB) {
		drawCircle(r, x0, y0, radiusB, false);

		drawCircle(r, x0, y0, radiusA, false);

		// The cross lines reach 2 px beyond the outer ring.
		r.drawLine(x0 - (radiusA + 2), y0, x0 + (radiusA + 2), y0);
		r.drawLine(x0, y0 - (radiusA + 2), x0, y0 + (radiusA + 2));
	}
}
