package galsavio.my_photo_frames_hd;

import java.util.Random;

/**
 * A spark at a touch point in touch mode. Each one drifts a small step a frame in its own
 * direction, so the sparks of one touch spread apart. LeafFallingService fades and retires it by
 * its age.
 */
public class Sparkle {

	private static final Random random = new Random();

	float x, y;
	/** Frames lived, from 0. */
	int age;
	float alpha = 255;
	/** Which of the four frames in LeafFallingService.sparkleBitmaps it shows. */
	int imageIndex;
	private float stepX, stepY;

	public Sparkle(int x, int y) {
		this.x = x;
		this.y = y;
		imageIndex = random.nextInt(4);
		double angle = random.nextDouble() * 2 * Math.PI;
		float step = 0.5f + random.nextFloat();
		stepX = (float) Math.cos(angle) * step;
		stepY = (float) Math.sin(angle) * step;
	}

	public void update() {
		age++;
		x += stepX;
		y += stepY;
	}
}
