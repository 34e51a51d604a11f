/*
 * Opens SettingsActivity under Robolectric and works its preference list by clicking the row at
 * each preference's order. It checks the sparkle colour summary, that the touch and stars boxes
 * stay opposite and set LeafFallingService.touchMode, the share chooser, and the views and store
 * pages of the two app rows.
 */
package galsavio.my_photo_frames_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private SettingsActivity settings;

	@Before
	public void openSettings() {
		// Each test gets a fresh activity, so clicks in one test do not carry over to another.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Taps the row of a preference in the settings list. */
	private Preference click(String key) {
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		// This relies on each preference's order being equal to its row index in the list.
		list.performItemClick(null, preference.getOrder(), 0);
		return preference;
	}

	@Test
	public void choosingASparkleColourShowsItsNameInTheSummary() {
		Preference sparks = click("sparks");
		// Opening the colour dialog leaves the summary unchanged, so it still names White here.
		assertEquals("Sparkle colour:  White", sparks.getSummary().toString());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 is Red, which matches the "2" that the wallpaper tests store for red.
		dialog.getListView().performItemClick(null, 2, 2);
		// The list posts its dismiss on the dialog's window, which runs nothing here: dismiss it as that would.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Sparkle colour:  Red", sparks.getSummary().toString());
	}

	@Test
	public void touchAndStarsBoxesAreOppositesAndSetTheWallpaperMode() {
		CheckBoxPreference touch = (CheckBoxPreference) settings.findPreference("touch");
		assertTrue(touch.isChecked());
		// touchMode is a static field on the service, so the test reads it with no engine running.
		assertTrue(LeafFallingService.touchMode);

		// Clicking stars checks it and clears touch, and clicking touch later reverses both, so
		// exactly one box is on after each click.
		CheckBoxPreference stars = (CheckBoxPreference) click("stars");
		assertTrue(stars.isChecked());
		assertFalse(touch.isChecked());
		assertFalse(LeafFallingService.touchMode);

		click("touch");
		assertTrue(touch.isChecked());
		assertFalse(stars.isChecked());
		assertTrue(LeafFallingService.touchMode);
	}

	@Test
	public void shareRowOffersTheAppAsText() {
		click("sharing");

		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual share intent under EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The text is the two string resources joined with nothing between them.
		assertEquals(settings.getString(R.string.share_text_prefix) + settings.getString(R.string.share_text_content),
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void appRowsShowTheirAppAndOpenItsStorePage() {
		// Each row holds a preference key, its expected label, and the package id that ends its
		// store page address.
		String[][] rows = { { "app1", "Edit Photo", "com.example.edit_photo" }, { "app2", "Balloon Shoot", "com.example.balloon_shoot" } };
		int[] images = { R.mipmap.edit_photo_project_icon, R.mipmap.balloon_shoot_project_icon };
		ListView list = settings.getListView();
		for (int i = 0; i < rows.length; i++) {
			int position = settings.findPreference(rows[i][0]).getOrder();
			// Builds the row through the list's adapter, as the list does when it shows that row.
			View row = list.getAdapter().getView(position, null, list);
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.recommend_text)).getText().toString());
			ImageView image = row.findViewById(R.id.recommend_image);
			assertNotNull(image.getDrawable());
			// Checks that the drawable was made from the expected mipmap resource, not just that
			// some image is set.
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());

			click(rows[i][0]);
			Intent store = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + rows[i][2]), store.getData());
		}
	}
}
