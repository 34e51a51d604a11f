/*
 * Serves as the app's start screen. It initializes the StartApp ad SDK, shows its splash and
 * slider, and wires buttons that open store pages, settings, a grid screen, or a dialog for
 * choosing a photo source. Picking from the gallery or taking a photo launches another activity
 * for a result. onActivityResult turns that result into a file path and passes it to MainActivity
 * under the "path" extra. Request codes 2 (gallery) and 1 (camera) route each result to its
 * branch, and the camera branch looks for the same temp.jpg name used when the capture was
 * started.
 */
package galsavio.my_photo_frames_hd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.File;

public class LauncherActivity  extends Activity{


	/**
	 * Set to 1 for a gallery pick and 2 for a camera shot in onActivityResult; only the gallery
	 * branch sends it on, as the "isfrom" extra.
	 */
	int sourceType;
	private Button startButton;	
	private Button settingsButton;		
	Button cameraButton;
	Button galleryButton;
	Button moreButton;
	Button rateButton;
	/**
	 * Shared by all four promo listeners; each one overwrites it on ACTION_UP just before
	 * launching its own store page.
	 */
	Uri storeUri;
	/**
	 * Rebuilt on every start-button click; the gallery and camera listeners dismiss whichever
	 * dialog is current after launching their intents.
	 */
	protected Dialog startDialog;
    private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Matched in onActivityResult to route a result to the gallery branch; the camera capture uses
	 * request code 1 instead.
	 */
	private static int galleryRequestCode = 2; 
	/**
	 * Both are set once in onCreate from the package manager; the camera button refuses only when
	 * both are false.
	 */
	boolean hasFrontCamera;
	boolean hasCamera; 

	ImageButton promoButton1;
	ImageButton promoButton2;
	ImageButton promoButton3;
	ImageButton promoButton4;
	
	
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialized first, ahead of the splash and slider calls that follow.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

		StartAppAd.showSplash(this, savedInstanceState,new SplashConfig()
		.setTheme(SplashConfig.Theme.GLOOMY)
		.setLogo(R.mipmap.my_photo_frames_hd_project_icon)
		.setAppName("My Photo Frames HD")
		);		
		
		// The layout must be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.launch_activity);
		StartAppAd.showSlider(this);
		
		PackageManager packageManager = getPackageManager();
		hasFrontCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);		

		startButton = findViewById(R.id.start);		
		settingsButton = findViewById(R.id.settings);		
		moreButton = findViewById(R.id.more);
		rateButton = findViewById(R.id.rate);

		promoButton1 = findViewById(R.id.promo_1);
		promoButton2 = findViewById(R.id.promo_2);
		promoButton3 = findViewById(R.id.promo_3);
		promoButton4 = findViewById(R.id.promo_4);
		
		// A touch listener is used instead of a click listener so the button can tint while
		// pressed: ACTION_DOWN applies the tint, ACTION_UP opens the store page and clears the
		// tint, and ACTION_CANCEL only clears it. Returning true consumes ACTION_DOWN, which is
		// what lets this view receive the later UP or CANCEL.
		promoButton1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
				promoButton1.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				break;
			    case MotionEvent.ACTION_UP:
				storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.edit_photo");
				Intent storeIntent = new Intent(Intent.ACTION_VIEW);
				storeIntent.setData(storeUri);
				startActivity(storeIntent);
				promoButton1.invalidate();
				// falls through to clear the pressed tint
			    case MotionEvent.ACTION_CANCEL:
					promoButton1.getDrawable().clearColorFilter();
					promoButton1.invalidate();				
				break;
			    }
			return true;
			}	    
		});			

		// Same press-tint and store-launch pattern as the first promo button, with a different
		// store page.
		promoButton2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
				promoButton2.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				break;
			    case MotionEvent.ACTION_UP:
				storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.balloon_shoot");
				Intent storeIntent = new Intent(Intent.ACTION_VIEW);
				storeIntent.setData(storeUri);
				startActivity(storeIntent);
				promoButton2.invalidate();
				// falls through to clear the pressed tint
			    case MotionEvent.ACTION_CANCEL:
					promoButton2.getDrawable().clearColorFilter();
					promoButton2.invalidate();				
				break;
			    }
			return true;
			}	    
		});			

		promoButton3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
				promoButton3.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				break;
			    case MotionEvent.ACTION_UP:
				storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.photo_effects_pip");
				Intent storeIntent = new Intent(Intent.ACTION_VIEW);
				storeIntent.setData(storeUri);
				startActivity(storeIntent);
				promoButton3.invalidate();
				// falls through to clear the pressed tint
			    case MotionEvent.ACTION_CANCEL:
					promoButton3.getDrawable().clearColorFilter();
					promoButton3.invalidate();				
				break;
			    }
			return true;
			}	    
		});			

		promoButton4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
				promoButton4.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				break;
			    case MotionEvent.ACTION_UP:
				storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.photo_album_maker");
				Intent storeIntent = new Intent(Intent.ACTION_VIEW);
				storeIntent.setData(storeUri);
				startActivity(storeIntent);
				promoButton4.invalidate();
				// falls through to clear the pressed tint
			    case MotionEvent.ACTION_CANCEL:
					promoButton4.getDrawable().clearColorFilter();
					promoButton4.invalidate();				
				break;
			    }
			return true;
			}	    
		});			
		
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// A fresh dialog is built on each click, so its two buttons are looked up and
					// wired again every time; if any setup step throws, the catch below ends the
					// click and no dialog is shown.
					startDialog = new Dialog(LauncherActivity.this,R.style.DialogSlideAnimationTopDown);
					startDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					startDialog.setContentView(R.layout.start);
					// Stretches the dialog to full width and centers it over a transparent
					// background, so only the layout's own drawing is visible.
					startDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
					startDialog.getWindow().setGravity(Gravity.CENTER);										
					startDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);					
					startDialog.setCancelable(true);
					startDialog.setCanceledOnTouchOutside(true);

					galleryButton = startDialog.findViewById(R.id.gallery);
					cameraButton = startDialog.findViewById(R.id.camera);

					galleryButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_PICK on the external images collection returns a content URI
							// in the result data, which onActivityResult resolves to a file path.
							Intent galleryIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(galleryIntent, galleryRequestCode);
							startDialog.dismiss();
						}
					});		
					cameraButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Either a front or a back camera is enough; only a device with
							// neither gets the toast.
							if (!hasFrontCamera && !hasCamera) {
								Toast.makeText(getApplicationContext(),"Your Phone do not have Camera",Toast.LENGTH_LONG).show();	
								startDialog.dismiss();								
							} else { 
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// EXTRA_OUTPUT tells the camera app where to write the full-size
								// image; onActivityResult later looks for this same temp.jpg in
								// the storage root.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
								startActivityForResult(intent, 1);
								startDialog.dismiss();
							}
						}
					});	
					startDialog.show();               
				}
				catch (Exception exception) {
				}	
			}});

		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
				startActivity(settingsIntent);
			}
		});
		
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent moreIntent = new Intent(getApplicationContext(), GridViewExampleActivity.class);
				startActivity(moreIntent);
			}
		});
		
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens this app's own store listing through whatever activity handles ACTION_VIEW
				// for the URI.
				Uri rateUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.my_photo_frames_hd");
				Intent storeIntent = new Intent(Intent.ACTION_VIEW);
				storeIntent.setData(rateUri);
				startActivity(storeIntent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: a gallery pick returns requestCode 2 with RESULT_OK, so sourceType becomes 1.
		// The DATA column of the picked row gives the file path, and MainActivity opens with that
		// path and isfrom 1.
		if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && data != null) {			
			sourceType = 1;							
			Uri selectedImageUri = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Nothing opens when the provider gives no cursor, no row or no such column.
			Cursor cursor = getContentResolver().query(selectedImageUri,filePathColumn, null, null, null);
			String filePath = null;
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						filePath = cursor.getString(columnIndex);
					}
				} finally {
					// Closed in finally so the cursor is released even if reading the row throws.
					cursor.close();  
				}
			}
			if (filePath != null) {
				Intent frameIntent = new Intent(this, MainActivity.class);
				frameIntent.putExtra("path", filePath);
				frameIntent.putExtra("isfrom", sourceType);			
				startActivity(frameIntent);
			}
		}

		// Checked separately from the gallery branch above; with requestCode 1 this branch handles
		// the camera capture.
		if(resultCode == RESULT_OK)
		{
			if(requestCode == 1)
			{
				sourceType = 2;
				// stays the storage directory itself when temp.jpg is not found, and then nothing opens
				File f = new File(Environment.getExternalStorageDirectory().toString());
				// Scans the storage root for the file name that was passed as EXTRA_OUTPUT; the
				// first match replaces f and ends the loop.
				for (File temp : f.listFiles())
				{
					if (temp.getName().equals("temp.jpg")) 
					{
						f = temp;
						break;
					}
				}
				// isFile is false while f is still the directory, so MainActivity opens only if
				// temp.jpg was found; this launch sends no isfrom extra.
				if (f.isFile()) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("path",f.getAbsolutePath());
					startActivity(intent);			
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
        // super is not called, so back does not finish this activity; CloseActivity is opened on
        // top of it instead.
        startActivity(new Intent(getApplicationContext(), CloseActivity.class));
	}	
	
	
    @Override
    public void onPause() {
    	super.onPause();
    	// Forwards the pause to the ad object so it follows the activity lifecycle.
    	startAppAd.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Mirrors onPause, resuming the ad object after the activity resumes.
    	startAppAd.onResume(); 
    }
	
}
