// Stand-in for the StartApp ad SDK: it shows no ad. Only the members that the app calls are here.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}
