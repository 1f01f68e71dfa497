/*
 * Application subclass that installs MultiDex, keeps a static reference to itself and creates one
 * interstitial ad holder at startup for any screen to show later through showInterstialAd. Public
 * static fields hold process-wide encoding and slide settings plus lists of image paths and
 * bitmaps.
 */
package com.syneno.videoeditor;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

import com.syneno.videoeditor.ads.InterstialClass;

import java.util.ArrayList;

public class MyApplication extends Application {
    public static int BIT_RATE = 400000;
    public static int FRAME_PER_SEC = 30;
    public static int IMG_SLIDE_TIME = 1000;
    public static int SLIDE_EFFECT = 0;
    public static double SLIDE_TIME = 1.0d;
    private static MyApplication mInstance = null;
    public static InterstialClass mInterstialClass = null;
    public static ArrayList<String> arrayImagePath = new ArrayList<>();
    public static ArrayList<Bitmap> bitmapList = new ArrayList<>();

    /**
     * Returns null until onCreate has run and assigned the instance.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Installing MultiDex here, before onCreate, lets classes from secondary dex files load during
     * startup.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mInterstialClass = new InterstialClass();
        mInterstialClass.showAdd(this);
        MultiDex.install(this);
    }

    /**
     * Shows the ad only if it is already loaded and otherwise does nothing; it never waits for a
     * load.
     */
    public static void showInterstialAd() {
        if (mInterstialClass.getAd().isLoaded()) {
            mInterstialClass.getAd().show();
        }
    }
}
