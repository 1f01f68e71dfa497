package com.syneno.videoeditor.utils;

import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.R;

import java.util.ArrayList;

/**
 * Addresses of the overlay clips that the effect tabs download, one for each of a tab's five
 * thumbnails. The server's base address is the string resource glitch_fx_server.
 */
public class Urls {

    public static ArrayList<String> getGlitchFxArray() {
        return fxArray("glitch");
    }

    public static ArrayList<String> getBokehFxArray() {
        return fxArray("bokeh");
    }

    public static ArrayList<String> getFlareFxArray() {
        return fxArray("flare");
    }

    public static ArrayList<String> getHeartFxArray() {
        return fxArray("heart");
    }

    public static ArrayList<String> getFlowerFxArray() {
        return fxArray("flower");
    }

    /**
     * name_0.mp4 to name_4.mp4 on the server, indexed by thumbnail position.
     */
    private static ArrayList<String> fxArray(String name) {
        String base = MyApplication.getInstance().getString(R.string.glitch_fx_server);
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            urls.add(base + name + "_" + i + ".mp4");
        }
        return urls;
    }
}
