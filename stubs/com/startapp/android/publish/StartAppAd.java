// Stand-in for the StartApp ad SDK: it shows no ad. Only the members that the app calls are here.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
	}

	/** Shows no splash. */
	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
	}

	/** Shows no slider. */
	public static void showSlider(Activity activity) {
	}

	/** No ad is ever had: the listener hears at once that none was received. */
	public void loadAd(AdEventListener listener) {
		listener.onFailedToReceiveAd(new Ad());
	}

	/** Shows nothing. */
	public void showAd() {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
