/*
 * Runs LeafFallingService's engine under Robolectric with native graphics, and every frame is
 * drawn onto the static screen bitmap through the fake holder that ShadowEngine gives each engine.
 * Time moves only by idling the main looper, and the engine's frames run as that clock advances.
 * Preferences are written before startEngine, or between frames, to choose the photo, mode and
 * colour. Results are read back as pixel colours, or by reflection from the engine's leaves and
 * sparkles lists. The same file also checks WallpaperImageLoader's subsampling.
 */
package galsavio.my_photo_frames_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { LeafFallingServiceTest.ShadowEngine.class, LeafFallingServiceTest.ShadowWallpaperManager.class })
public class LeafFallingServiceTest {

	/** What the wallpaper's frames are drawn on. */
	static Bitmap screen;

	// lockCanvas wraps whatever bitmap the latest startEngine created, so a running engine's
	// frames land in the bitmap the assertions read.
	private static final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}
	};

	/** Gives each engine the test's surface, which the host has none of here. */
	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		@Implementation
		protected SurfaceHolder getSurfaceHolder() {
			return holder;
		}
	}

	/** Takes the place of Robolectric's own, which names a class that SDK 35 lacks. */
	@Implements(WallpaperManager.class)
	public static class ShadowWallpaperManager {
	}

	/** A PNG whose left half is red and right half blue. */
	static File writePhoto(File file, int width, int height) throws IOException {
		// Pixel i lies in column i % width. With width 100, columns 0 to 49 are red and columns 50
		// to 99 are blue.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = i % width < width / 2 ? Color.RED : Color.BLUE;
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A lossless PNG keeps pure red and blue, which the tests compare exactly.
			Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Starts an engine the way the host does: created, surface made and sized, then shown. */
	private static WallpaperService.Engine startEngine(int width, int height) {
		// Created before the engine starts, so the very first frame has a target of the surface's
		// size.
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		WallpaperService.Engine engine = Robolectric.setupService(LeafFallingService.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// The size reaches the engine before it is made visible, as the host does it.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	private static void runFor(int millis) {
		// Advances the main looper's clock and runs every task that falls due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void touch(WallpaperService.Engine engine, float x, float y) {
		// Only ACTION_DOWN is sent, and no UP follows.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** How many pixels show mostly the given channel (Color.red, green or blue's shift: 16, 8, 0). */
	private static int pixelsOf(int shift, int left, int top, int right, int bottom) {
		int count = 0;
		for (int x = Math.max(left, 0); x < Math.min(right, screen.getWidth()); x++) {
			for (int y = Math.max(top, 0); y < Math.min(bottom, screen.getHeight()); y++) {
				int pixel = screen.getPixel(x, y);
				int channel = (pixel >> shift) & 0xff;
				int others = ((pixel >> 16) & 0xff) + ((pixel >> 8) & 0xff) + (pixel & 0xff) - channel;
				// A pixel counts when the chosen channel is above 60 and above the sum of the
				// other two. Pure red (255, 0, 0) counts for shift 16, while white fails in every
				// channel because 255 < 510.
				if (channel > 60 && channel > others) {
					count++;
				}
			}
		}
		return count;
	}

	private static int pixelsOf(int shift) {
		return pixelsOf(shift, 0, 0, screen.getWidth(), screen.getHeight());
	}

	@Test
	public void backgroundIsThePhotoScaledToTheHeightAndPannedOrBlack() throws Exception {
		WallpaperService.Engine engine = startEngine(100, 200);
		runFor(40);
		// With no bgImagePref stored, the frame is cleared to black.
		assertEquals(Color.BLACK, screen.getPixel(50, 100));
		engine.onDestroy();

		// 100 x 50 scaled to the 200 px height becomes 400 x 200, with red in columns 0 to 199 and
		// blue in 200 to 399.
		File photo = writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png"), 100, 50);
		preferences().edit().putString("bgImagePref", photo.getPath()).commit();
		engine = startEngine(100, 200);
		runFor(40);
		// scaled to 400 x 200: the red half covers the surface
		assertEquals(Color.RED, screen.getPixel(99, 199));

		// An xOffset of 0.5 shifts the photo 150 px, so screen x 49 shows photo column 199 (red)
		// and x 50 shows column 200 (blue).
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
		runFor(40);
		// panned by half of the 300 px overhang: the halves meet at x = 50
		assertEquals(Color.RED, screen.getPixel(49, 199));
		assertEquals(Color.BLUE, screen.getPixel(50, 0));
	}

	@Test
	public void loaderSubsamplesByPowersOfTwoAndRefusesWhatIsNoImage() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		String path = writePhoto(new File(cache, "large.png"), 800, 400).getPath();
		// For 800 x 400 and maxSize 300, 800 / 2 = 400 ≥ 300 but 800 / 4 = 200 < 300, so the
		// sample is 2 and the width 400. For 200, 800 / 4 still qualifies, giving 200. For 1000,
		// no halving qualifies, so the width stays 800.
		assertEquals(400, WallpaperImageLoader.loadBitmap(null, path, 300).getWidth());
		assertEquals(200, WallpaperImageLoader.loadBitmap(null, path, 200).getWidth());
		assertEquals(800, WallpaperImageLoader.loadBitmap(null, path, 1000).getWidth());

		File text = new File(cache, "note.png");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("no image".getBytes());
		}
		// Text bytes give no bounds, so the loader returns null without a second decode. A missing
		// file does the same.
		assertNull(WallpaperImageLoader.loadBitmap(null, text.getPath(), 200));
		assertNull(WallpaperImageLoader.loadBitmap(null, new File(cache, "missing.png").getPath(), 200));
	}

	@Test
	public void starsFallInTheChosenColourAndATouchedOneMovesAway() {
		// touch false selects stars mode, and sparks "2" is the colour that the red-only
		// assertions below expect.
		preferences().edit().putBoolean("touch", false).putString("sparks", "2").commit();
		WallpaperService.Engine engine = startEngine(200, 300);
		runFor(200);

		List<Leaf> leaves = ReflectionHelpers.getField(engine, "leaves");
		// one frame, and one new star, every 20 ms
		assertEquals(11, leaves.size());
		assertTrue(pixelsOf(16) > 0);
		// Red stars push no pixel to mostly blue or green.
		assertEquals(0, pixelsOf(0) + pixelsOf(8));

		Leaf leaf = leaves.get(0);
		float y = leaf.y;
		runFor(20);
		assertTrue(leaf.y > y);

		Bitmap frame = LeafFallingService.sparkleBitmaps[leaf.imageIndex];
		// Touching one pixel left of the star's centre gives dx = 1 and dy = 0 in
		// Leaf.updateTouched, so the first frame moves the star 4 px to the right.
		float touchX = leaf.x + frame.getWidth() / 2f - 1;
		float touchY = leaf.y + frame.getHeight() / 2f;
		touch(engine, touchX, touchY);
		assertTrue(leaf.isTouched());
		float x = leaf.x;
		y = leaf.y;
		runFor(60);
		// Three frames in 60 ms, the first alone moving the star 4 px, clear the 5 px margin.
		assertTrue(leaf.x > x + 5);
		assertTrue(leaf.y > y);
	}

	@Test
	public void aTouchSpawnsSparksInTheChosenColourThatFadeAway() {
		// Only the colour is set, so touch mode keeps its default. "1" is the colour the blue
		// assertions below expect.
		preferences().edit().putString("sparks", "1").commit();
		WallpaperService.Engine engine = startEngine(200, 300);
		touch(engine, 100, 150);
		runFor(20);

		List<Sparkle> sparkles = ReflectionHelpers.getField(engine, "sparkles");
		// A single touch spawns five sparks.
		assertEquals(5, sparkles.size());
		int blue = pixelsOf(0);
		assertTrue(blue > 0);
		// Every blue pixel lies within 20 px of the touch at (100, 150), so the sparks start at
		// the touch point and have barely drifted after one frame.
		assertEquals(blue, pixelsOf(0, 80, 130, 120, 170));
		assertEquals(0, pixelsOf(16) + pixelsOf(8));

		// Three seconds exceed every spark's age limit, so all are retired and none is drawn.
		runFor(3000);
		assertTrue(sparkles.isEmpty());
		assertEquals(0, pixelsOf(0));
	}

	@Test
	public void changedPreferencesSwitchColourAndModeAtTheNextFrame() {
		WallpaperService.Engine engine = startEngine(200, 300);
		// Changed while the engine is already running, with no restart, so the engine must reread
		// the preferences each frame. "3" is the colour counted as green below.
		preferences().edit().putString("sparks", "3").commit();
		touch(engine, 100, 150);
		runFor(20);
		assertTrue(pixelsOf(8) > 0);

		preferences().edit().putBoolean("stars", true).commit();
		runFor(20);
		List<Leaf> leaves = ReflectionHelpers.getField(engine, "leaves");
		List<Sparkle> sparkles = ReflectionHelpers.getField(engine, "sparkles");
		assertFalse(leaves.isEmpty());
		assertTrue(sparkles.isEmpty());
	}
}
