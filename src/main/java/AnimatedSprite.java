/*
 * Plays one frame sequence from a SpriteBank and adds an optional shake offset. attach must run
 * before any other drawing or timing call, because it looks up sequenceId, groupIndex and
 * frameCount from the bank. restart looks up the group again. Each advance call bumps elapsed,
 * asks the bank which frame that tick shows, then either wraps to frame 0 or stops in STATE_DONE.
 * draw paints that frame at the caller's position plus offsetX/offsetY and the shake offsets.
 */
import javax.microedition.lcdui.Graphics;

public class AnimatedSprite {
	SpriteBank renderer;
	private int sequenceId;
	private int groupIndex;
	/**
	 * getBounds writes into this one array on every call and returns it, so a caller that keeps a
	 * result must copy it before the next call.
	 */
	private int[] boundsBuffer;
	public int offsetX;
	public int offsetY;
	public byte playState;
	public byte flagD;
	public byte flagIf;
	public short elapsed;
	public int frameCount;
	public short currentFrame;
	/**
	 * attach uses this to pick the starting group, so a new sprite starts on group 2 unless the
	 * field is changed first.
	 */
	public int animation = 2;
	public short spriteId;
	public boolean loop = false;
	boolean shaking = false;
	boolean shakeX;
	boolean shakeY;
	int shakeStep = 0;
	int shakeDuration = 0;
	int shakeAmplitude = 0;
	short shakeOffsetX = 0;
	short shakeOffsetY = 0;
	public final static byte STATE_LOOPING = 2;
	public final static byte STATE_PLAYING = 0;
	public final static byte STATE_DONE = 1;

	public AnimatedSprite(short id) {
		spriteId = id;
		elapsed = 0;
		currentFrame = 0;
		playState = STATE_PLAYING;
		flagD = 0;
		flagIf = 0;
		boundsBuffer = new int[4];
	}

	public void release() {
		renderer = null;
		boundsBuffer = null;
	}

	public void attach(SpriteBank cache) {
		renderer = cache;
		sequenceId = cache.indexOfId(spriteId);
		groupIndex = cache.indexOfGroup(sequenceId, animation);
		frameCount = cache.getSequenceLength(sequenceId, groupIndex);
	}

	/**
	 * animation goes to indexOfGroup and picks the group that plays, and frameCount is recomputed
	 * for it. keep makes it loop.
	 */
	public void restart(int animation, boolean keep) {
		this.animation = animation;
		loop = keep;
		playState = STATE_PLAYING;
		elapsed = 0;
		currentFrame = 0;
		groupIndex = renderer.indexOfGroup(sequenceId, animation);
		frameCount = renderer.getSequenceLength(sequenceId, groupIndex);
	}

	/**
	 * Returns x, y, width and height of one part of the current frame, or null when findFrameIndex
	 * reports -1 for that part.
	 */
	public int[] getBounds(int partIndex) {
		int part = renderer.findFrameIndex(sequenceId, groupIndex, currentFrame,
				partIndex);
		if (part == -1) {
			return null;
		}
		boundsBuffer[0] = offsetX
				+ renderer.getOffsetX(sequenceId, groupIndex, currentFrame, part);
		boundsBuffer[1] = offsetY
				+ renderer.getOffsetY(sequenceId, groupIndex, currentFrame, part);
		boundsBuffer[2] = renderer.getFrameWidth(sequenceId, groupIndex,
				currentFrame, part);
		boundsBuffer[3] = renderer.getFrameHeight(sequenceId, groupIndex,
				currentFrame, part);
		// A part with a size is taken as centred on its offset, so x and y move back by half the
		// size. For example, offset 100 and width 20 give x 90. A zero-size part keeps its point
		// as given.
		if (boundsBuffer[2] != 0 || boundsBuffer[3] != 0) {
			boundsBuffer[0] = boundsBuffer[0] - (boundsBuffer[2] >> 1);
			boundsBuffer[1] = boundsBuffer[1] - (boundsBuffer[3] >> 1);
		}
		return boundsBuffer;
	}

	public void draw(Graphics g, int x, int y) {
		// Only negative states are hidden, so a STATE_DONE sprite is still painted, showing frame
		// 0.
		if (playState < STATE_PLAYING) {
			return;
		}
		renderer.paintSprite(g, offsetX + x + shakeOffsetX, offsetY + y
				+ shakeOffsetY, sequenceId, groupIndex, currentFrame);
	}

	public void advance() {
		if (playState < STATE_PLAYING || playState == STATE_DONE) {
			return;
		}
		updateShake();
		elapsed++;
		currentFrame = renderer.getFrameAt(sequenceId, groupIndex, elapsed);
		// The end check uses frameCount - 1. For example, with frameCount 5 the sequence ends as
		// soon as the bank maps elapsed to frame 4, and the frame resets to 0 in the same call.
		if (currentFrame >= frameCount - 1) {
			if (loop) {
				currentFrame = elapsed = 0;
			} else {
				playState = STATE_DONE;
				currentFrame = elapsed = 0;
			}
		}
	}

	public void startShake(boolean horizontal, boolean vertical, int amplitude,
			int duration) {
		shakeX = horizontal;
		shakeY = vertical;
		shakeAmplitude = amplitude;
		shakeStep = 0;
		shakeDuration = duration;
		shaking = true;
	}

	private void stopShake() {
		// shakeStep ends at -1 rather than 0.
		shakeStep = shakeOffsetX = shakeOffsetY = 0;
		shaking = false;
		shakeStep = -1;
	}

	/**
	 * The offset shrinks by one for every three steps, and the sign swaps between the axes on odd
	 * and even steps. Example with amplitude 2 and duration 2: step 1 gives (-2, 2), step 2 gives
	 * (2, -2), step 3 gives (-1, 1). On the next call shakeStep 3 is above 2, so the shake stops.
	 */
	private void updateShake() {
		if (!shaking || shakeStep > shakeDuration) {
			stopShake();
			return;
		}
		shakeStep++;
		int offsetX = 0;
		int offsetY = 0;
		if (shakeX) {
			offsetX = shakeAmplitude - shakeStep / 3;
		}
		if (shakeY) {
			offsetY = shakeAmplitude - shakeStep / 3;
		}
		if ((shakeStep & 1) == 1) {
			offsetX *= -1;
		} else {
			offsetY *= -1;
		}

		shakeOffsetX = (short) offsetX;
		shakeOffsetY = (short) offsetY;
	}
}
