package galsavio.my_photo_frames_hd;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Shows the photo that LauncherActivity hands on under "path", and keeps that path under
 * "bgImagePref", where LeafFallingService reads its background.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		String path = getIntent().getStringExtra("path");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ImageView photoView = findViewById(R.id.photo);
		photoView.setImageBitmap(WallpaperImageLoader.loadBitmap(this, path, Math.max(metrics.widthPixels, metrics.heightPixels)));

		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("bgImagePref", path).commit();
	}
}
