/*
 * Loads and shows ads for a host Activity: the constructor requests an interstitial and a bottom
 * banner, both built with the test device IDs from resources. showAD later displays the
 * interstitial only if it has finished loading. The interstitial is reloaded each time it is
 * closed, so it is ready again for the next showAD call.
 */
package com.galneVia.carkey.carremotekey;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GAdv extends Application {
    public InterstitialAd interstitial;
    Activity activity;
    private static String TAG = "GAdv";
    private Context myActivity;

    public GAdv(Context myActivity) {
        this.myActivity = myActivity;
        // The cast requires the caller to pass an Activity, which is needed to find the banner
        // view.
        activity = (Activity) myActivity;
        interstitial = new InterstitialAd(this.myActivity);
        interstitial.setAdUnitId(this.myActivity.getString(R.string.adv_inter));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Every listed ID is added to both requests, so those devices get test ads.
        final String[] testers = this.myActivity.getResources().getStringArray(R.array.devices_id);
        for (int i = 0; i < testers.length; i++) {
            adRequestBuilder.addTestDevice(testers[i]);
        }
        final AdRequest adRequest = adRequestBuilder.build();
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdClosed() {
                // Preload the next interstitial once the current one is dismissed
                interstitial.loadAd(adRequest);
            }
        });
        interstitial.loadAd(adRequest);

        // The caller's content view must already be set, or this lookup finds no banner.
        AdView adView = activity.findViewById(R.id.adv_bottom);
        AdRequest.Builder adRequestBannerBuilder = new AdRequest.Builder();
        for (int i = 0; i < testers.length; i++) {
            adRequestBannerBuilder.addTestDevice(testers[i]);
        }
        AdRequest adRequestBanner = adRequestBannerBuilder.build();
        adView.loadAd(adRequestBanner);
    }

    public void showAD(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A call made before the ad loads is skipped, not queued.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        }, delay);
    }
}
