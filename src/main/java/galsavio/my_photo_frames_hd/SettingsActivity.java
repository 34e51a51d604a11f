/*
 * Settings screen for the wallpaper: it loads the preference XML, shows an ad from the ad library,
 * keeps the touch and stars checkboxes opposite to each other, and writes the matching mode
 * straight into LeafFallingService.touchMode. Changing the sparks list updates its summary, and
 * three image rows open a share chooser or a store page.
 */
package galsavio.my_photo_frames_hd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener{
	private ListPreference sparksPreference;
	private CheckBoxPreference touchPreference;
	private CheckBoxPreference starsPreference;
	private SharedPreferences.Editor editor;
	private MyImagePreference sharingPreference, app1Preference, app2Preference;





	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_xml);


		StartAppAd.init(getApplicationContext(), "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		setContentView(R.layout.settings);
		// The ad is shown as soon as it loads; a failed load does nothing.
		startAppAd.loadAd(new AdEventListener() {
			

			public void onReceiveAd(Ad ad) {
							startAppAd.showAd();
			}
			public void onFailedToReceiveAd(Ad ad) {
			}
		});

		SharedPreferences preferences=
				PreferenceManager.getDefaultSharedPreferences(this);	
		preferences.registerOnSharedPreferenceChangeListener(this);
		editor=preferences.edit();

		sparksPreference=(ListPreference) findPreference("sparks");
		String backgroundValue=preferences 
				.getString("sparks", "1");
		this.updateBackgroundSummary(backgroundValue);
		touchPreference=(CheckBoxPreference) findPreference("touch");
		starsPreference=(CheckBoxPreference) findPreference("stars");
		// Both flags are rewritten from touch alone, so exactly one is true, and the static mode
		// is set before any engine reacts.
		boolean touchSelected=preferences.getBoolean("touch", true);
		if(touchSelected)
		{
			LeafFallingService.touchMode=true;
			editor.putBoolean("touch", true);
			editor.putBoolean("stars", false);
			// commit writes at once and notifies registered listeners of changed keys, so a
			// running engine's onSharedPreferenceChanged also sees them.
			editor.commit();
			touchPreference.setChecked(true);
			starsPreference.setChecked(false);
		}
		else
		{
			LeafFallingService.touchMode=false;
			editor.putBoolean("touch", false);
			editor.putBoolean("stars", true);
			editor.commit();
			touchPreference.setChecked(false);
			starsPreference.setChecked(true);
		}			

		sharingPreference=(MyImagePreference)findPreference("sharing");
		sharingPreference.setOnPreferenceClickListener(this);
		// Set before binding, so onBindView shows this image and caption.
		sharingPreference.imageResId=R.drawable.share1;			
		sharingPreference.title="Share";

		app1Preference=(MyImagePreference)findPreference("app1");
		app1Preference.imageResId=R.mipmap.edit_photo_project_icon;
		app1Preference.title="Edit Photo";
				app1Preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			

					@Override
					public boolean onPreferenceClick(Preference p) {
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.edit_photo");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
						
						return true;
					}
				});

		app2Preference=(MyImagePreference)findPreference("app2");
		app2Preference.imageResId=R.mipmap.balloon_shoot_project_icon;
		app2Preference.title="Balloon Shoot";
		app2Preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			

			@Override
			public boolean onPreferenceClick(Preference p) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.balloon_shoot");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
				
				return true;
			}
		});
	}
	
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preference,
			String key) {
		if(key.equals("sparks"))
		{
			// The summary text is built from the list preference's current value.
			this.updateBackgroundSummary(sparksPreference.getValue());
		}
		else if(key.equals("touch"))
		{
			boolean touchSelected=preference.getBoolean(key, true);
			if(touchSelected == true)
			{
				LeafFallingService.touchMode=true;
				editor.putBoolean("touch", true);
				editor.putBoolean("stars", false);
				editor.commit();
				touchPreference.setChecked(true);
				starsPreference.setChecked(false);
			}
			else
			{
				LeafFallingService.touchMode=false;
				editor.putBoolean("touch", false);
				editor.putBoolean("stars", true);
				editor.commit();
				touchPreference.setChecked(false);
				starsPreference.setChecked(true);
			}
		}else if(key.equals("stars")){
			
		}
		// Runs for every key, so the stars value always decides last: true forces leaf mode, false
		// forces touch mode. Unchecking touch writes stars true, and this block then reads true
		// and keeps leaf mode.
		boolean starsSelected=preference.getBoolean("stars", false);
		if(starsSelected == true)
		{
			LeafFallingService.touchMode=false;
			editor.putBoolean("touch", false);
			editor.putBoolean("stars", true);
			editor.commit();
			touchPreference.setChecked(false);
			starsPreference.setChecked(true);
		}
		else
		{
			LeafFallingService.touchMode=true;
			editor.putBoolean("touch", true);
			editor.putBoolean("stars", false);
			editor.commit();
			touchPreference.setChecked(true);
			starsPreference.setChecked(false);
		}
		
	}
	/**
	 * Maps "0" to "3" to their names; any other value leaves an empty name after the prefix.
	 */
	private void updateBackgroundSummary(String backgroundValue) {
		String s = "";
		if(backgroundValue.equals("0")){
			s = getString(R.string.bg1);
		} else if(backgroundValue.equals("1")){
			s = getString(R.string.bg2);
		} else if(backgroundValue.equals("2")){
			s = getString(R.string.bg3);
		} else if(backgroundValue.equals("3")){
			s = getString(R.string.bg4);
			System.out.println(s);
		}
		sparksPreference.setSummary(getString(R.string.background_summary_prefix)+":  "+s);		
	}



	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Only the share row is handled here; the two app rows have their own listeners.
		if(preference == sharingPreference) {
			shareApp();
		}
		
		
	
	return true;
	}
	

	private void shareApp(){
		String appSubjectName = getString(R.string.share_title);
		String appTextPrefix = getString(R.string.share_text_prefix);
		String appName = getString(R.string.share_text_content);

		// Plain-text send intent shown in a chooser titled with this activity's title.
		Intent shareApp = new Intent(Intent.ACTION_SEND);
		shareApp.setType("text/plain");
		shareApp.putExtra(Intent.EXTRA_SUBJECT, appSubjectName);
		shareApp.putExtra(Intent.EXTRA_TEXT, appTextPrefix+appName);
		startActivity(Intent.createChooser(shareApp, getTitle()));
	}



	/**
	 * Created with the activity as a field; onPause and onResume are forwarded to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	public void onPause(){
	super.onPause();
	startAppAd.onPause();
	}
	public void onResume(){
	super.onResume();
	startAppAd.onResume();
	}
	protected void onDestroy(){
	// Unregisters so preference changes no longer reach a destroyed activity.
	PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	super.onDestroy();
	}

	

}
