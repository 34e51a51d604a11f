// Stand-in for the StartApp ad SDK: it shows no ad. Hears how an ad request ended.
package com.startapp.android.publish;

public interface AdEventListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
