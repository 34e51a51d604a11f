/*
 * Drives LauncherActivity under Robolectric through its start dialog, buttons and back key, and
 * follows the intents it starts into MainActivity, GridViewExampleActivity and CloseActivity.
 * Before each test a MediaProvider is registered under the media store authority. It records
 * scanned paths and answers queries for them, so gallery picks and camera output resolve to real
 * files written with LeafFallingServiceTest.writePhoto. Started intents are read back from the
 * activity's shadow, and activity results are fed in with receiveResult.
 */
package galsavio.my_photo_frames_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherActivityTest {

	private static final String store = "https://play.google.com/store/apps/details?id=com.example.";

	/**
	 * setup() takes the activity through create, start and resume and makes it visible, so its
	 * views can be clicked at once.
	 */
	private static LauncherActivity openLauncher() {
		return Robolectric.buildActivity(LauncherActivity.class).setup().get();
	}

	/** Start, then Gallery or Camera in the start dialog. */
	private static void choose(LauncherActivity launcher, int source) {
		launcher.findViewById(R.id.start).performClick();
		// The dialog is the one the Start button just showed, and source is the id of its Gallery
		// or Camera button.
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
	}

	private static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		// Checks that the intent targets the expected activity before building that activity from
		// it, so any extras the launcher set reach it.
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** Stands in for the host's media provider: it files the paths it is asked to scan and serves their DATA column. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * A path's index in this list is its row id. call appends a path and returns a URI ending
		 * in that index, and query parses the index back out. For example, the first file scanned
		 * gets id 0.
		 */
		private final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			paths.add(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Serves one row holding only the DATA column. An id that was never handed out makes
			// paths.get throw.
			cursor.addRow(new Object[] { paths.get((int) ContentUris.parseId(uri)) });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void startMediaProvider() {
		// Registered before each test, so scans and the launcher's queries for that authority
		// reach a provider whose path list starts empty.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	@Test
	public void galleryPickShowsThePhotoAndKeepsItAsTheWallpaperBackground() throws Exception {
		// At 60 x 40 the photo is smaller than the screen's larger side, so MainActivity's loader
		// decodes it at sample size 1, hence the width of 60 checked below.
		File photo = LeafFallingServiceTest.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 60, 40);
		LauncherActivity launcher = openLauncher();
		choose(launcher, R.id.gallery);

		IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// a picker whose provider gives no cursor: nothing opens
		shadowOf(launcher).clearNextStartedActivities();
		// Drops the picker intent already read, so the null check below sees only what this result
		// starts.
		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://elsewhere/1")));
		assertNull(shadowOf(launcher).getNextStartedActivity());
		// Scanning files the photo's path at id 0, so the picked URI resolves back to that path.
		Uri picked = MediaStore.scanFile(launcher.getContentResolver(), photo);
		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		MainActivity main = open(MainActivity.class, shadowOf(launcher).getNextStartedActivity());
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) main.findViewById(R.id.photo)).getDrawable();
		assertEquals(60, shown.getBitmap().getWidth());
		// MainActivity must store exactly the path it was given, which LeafFallingService reads as
		// its background.
		assertEquals(photo.getPath(), PreferenceManager.getDefaultSharedPreferences(main).getString("bgImagePref", null));
	}

	@Test
	public void cameraCapturesToTempJpgOrSaysThereIsNoCamera() throws Exception {
		// A fresh test has no camera feature set, so this launcher only shows a toast and starts
		// nothing.
		LauncherActivity withoutCamera = openLauncher();
		choose(withoutCamera, R.id.camera);
		assertEquals("Your Phone do not have Camera", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(withoutCamera).getNextStartedActivityForResult());

		// The feature is set before a second launcher is opened. The first launcher is left as it
		// is.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		LauncherActivity launcher = openLauncher();
		choose(launcher, R.id.camera);

		IntentForResult capture = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		// the host hands the camera the media provider's entry for that file
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// This query goes through MediaProvider.query, so its single row holds the path the
		// launcher had scanned.
		Cursor filed = launcher.getContentResolver().query(output, null, null, null, null);
		filed.moveToFirst();
		assertEquals(temp.getAbsolutePath(), filed.getString(0));
		// The file is written only after the capture starts, as a camera would, and before the
		// result comes back.
		LeafFallingServiceTest.writePhoto(temp, 40, 30);
		// The result carries an empty intent, so the launcher has to use the path it chose itself
		// rather than data from the result.
		shadowOf(launcher).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

		Intent shown = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(temp.getAbsolutePath(), shown.getStringExtra("path"));
	}

	@Test
	public void settingsRateAndPromoButtonsOpenTheirPages() {
		LauncherActivity launcher = openLauncher();
		launcher.findViewById(R.id.settings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		launcher.findViewById(R.id.rate).performClick();
		// The rate button opens this app's own store page, built from the shared prefix.
		assertEquals(Uri.parse(store + "my_photo_frames_hd"), shadowOf(launcher).getNextStartedActivity().getData());

		ImageButton promo = launcher.findViewById(R.id.promo_3);
		// ACTION_DOWN alone tints the button with a colour filter and opens nothing. The page
		// opens on ACTION_UP, which also clears the tint.
		promo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotNull(promo.getDrawable().getColorFilter());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		promo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertNull(promo.getDrawable().getColorFilter());
		Intent storePage = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, storePage.getAction());
		// promo_3 leads to the same app as the third grid cell in GridViewExampleActivity.
		assertEquals(Uri.parse(store + "photo_effects_pip"), storePage.getData());
	}

	@Test
	public void moreListsThePromotedAppsAndOpensTheTappedOne() {
		LauncherActivity launcher = openLauncher();
		launcher.findViewById(R.id.more).performClick();
		GridViewExampleActivity more = open(GridViewExampleActivity.class, shadowOf(launcher).getNextStartedActivity());

		GridView grid = more.findViewById(R.id.grid);
		// Four cells, one per entry in appNames.
		assertEquals(4, grid.getAdapter().getCount());
		// Position 1 selects the second app. The view is null because the listener uses only the
		// position.
		grid.performItemClick(null, 1, 1);
		Intent storePage = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, storePage.getAction());
		assertEquals(Uri.parse(store + "balloon_shoot"), storePage.getData());
	}

	@Test
	public void backAsksBeforeClosing() {
		LauncherActivity launcher = openLauncher();
		// The same launcher serves both rounds, so each back press must start a fresh
		// CloseActivity rather than finish the launcher.
		for (int answer : new int[] { R.id.yes, R.id.no }) {
			launcher.onBackPressed();
			assertFalse(launcher.isFinishing());
			CloseActivity close = open(CloseActivity.class, shadowOf(launcher).getNextStartedActivity());
			close.findViewById(answer).performClick();
			// Both finishAffinity and finish mark the close screen as finishing, so this single
			// assertion covers yes and no.
			assertTrue(close.isFinishing());
		}
	}
}
