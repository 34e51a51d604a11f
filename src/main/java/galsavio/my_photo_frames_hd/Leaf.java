package galsavio.my_photo_frames_hd;

import java.util.Random;

/**
 * A falling star in stars mode. It starts at x just above the top edge and falls at its own speed
 * with a sideways sway. Once a touch has marked it, it steers away from the last touch position
 * while it keeps falling.
 */
public class Leaf {

	private static final Random random = new Random();
	/** Pixels a touched leaf moves away from the touch each frame. */
	private static final float pushStep = 4f;

	float x, y;
	/** Paint alpha it is drawn with, 0 to 255. */
	float alpha;
	/** Which of the four frames in LeafFallingService.sparkleBitmaps it shows. */
	int imageIndex;
	private boolean touched;
	private float speed;
	private float swayAngle;

	public Leaf(int x, int y) {
		this.x = x;
		this.y = y;
		imageIndex = random.nextInt(4);
		alpha = 155 + random.nextInt(101);
		// at least one pixel a frame, so that a new leaf is below its start before drawLeaves checks it
		speed = 1 + random.nextFloat() * 2;
		swayAngle = random.nextFloat() * 6.28f;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public void update() {
		swayAngle += 0.05f;
		x += (float) Math.sin(swayAngle);
		y += speed;
	}

	/**
	 * Moves the leaf's centre straight away from the touch, and down by at least its own speed.
	 */
	public void updateTouched(float touchX, float touchY) {
		float halfWidth = LeafFallingService.sparkleBitmaps[imageIndex].getWidth() / 2f;
		float halfHeight = LeafFallingService.sparkleBitmaps[imageIndex].getHeight() / 2f;
		float dx = x + halfWidth - touchX;
		float dy = y + halfHeight - touchY;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		if (distance > 0) {
			x += pushStep * dx / distance;
			y += Math.max(speed, pushStep * dy / distance);
		} else {
			y += speed;
		}
	}
}
