/*
 * Loads one Google Mobile Ads interstitial using the admob_interstial string resource as its unit
 * id. The request is flagged for a test device. Each adsDisplay call builds a new InterstitialAd
 * and replaces the one held before. showAdd and adsDisplay both only load and never show the ad;
 * getAd hands out the current instance, which is null before the first adsDisplay.
 */
package com.syneno.videoeditor.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.videoeditor.R;

public class InterstialClass  {
    InterstitialAd mInterstitialAd;

    public void showAdd(final Context context) {

        adsDisplay(context);
    }

    public void adsDisplay(final Context context) {

        // A single request built once and reused by every reload in the listener below.
        final AdRequest adRequest=new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.admob_interstial));
        mInterstitialAd.loadAd(adRequest);
        // Every callback below but onAdLoaded starts another load with the same request.
        mInterstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                // Reloading once the ad closes gives the same instance a fresh ad for its next
                // show.
                mInterstitialAd.loadAd(adRequest);
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {

                mInterstitialAd.loadAd(adRequest);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                mInterstitialAd.loadAd(adRequest);
                super.onAdLeftApplication();
            }



            @Override
            public void onAdOpened() {
                // The next load starts while the current ad is still on screen.
                mInterstitialAd.loadAd(adRequest);
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                // A loaded ad is only kept here. Nothing in this class shows it.
                super.onAdLoaded();
            }
        });
    }

    public InterstitialAd getAd(){
        return mInterstitialAd;
    }
}
