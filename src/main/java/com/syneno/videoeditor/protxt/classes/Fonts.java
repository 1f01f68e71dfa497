/*
 * Builds Typeface lists from font files in the app's assets, one method per language. Each getter
 * rebuilds its static path list, then loads every path in order with Typeface.createFromAsset, so
 * the returned list follows the order in which the paths were added. The getters are static but
 * read the static context that only the constructor assigns. A Fonts instance must therefore be
 * created before any getter is called, and the context of the most recently constructed instance
 * is the one used.
 */
package com.syneno.videoeditor.protxt.classes;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class Fonts {

    /**
     * Shared by every instance and every static getter; each construction replaces it.
     */
    private static Context context;
    private static ArrayList englishFonts, urduFonts, arabicFonts, hindiFonts;



    public Fonts(Context context) {
        this.context = context;
    }

    public static List<Typeface> getEnglishFontsAdd() {

        // Recreated on each call, so repeated calls don't build up duplicate paths.
        englishFonts = new ArrayList();

        englishFonts.add("english/American Typewriter Regular.ttf");
        englishFonts.add("english/AIRSTREA.ttf");
        englishFonts.add("english/AlexBrush-Regular.ttf");
        englishFonts.add("english/Anton.ttf");
        englishFonts.add("english/Bitter-Bold.ttf");
        englishFonts.add("english/Blackout Midnight.ttf");
        englishFonts.add("english/Calibri.ttf");
        englishFonts.add("english/Captureit.ttf");
        englishFonts.add("english/Chicle-Regular.ttf");
        englishFonts.add("english/clear-typewriter.ttf");
        englishFonts.add("english/Comfortaa-Bold.ttf");
        englishFonts.add("english/Graziano.ttf");
        englishFonts.add("english/IMFePIrm28P.ttf");
        englishFonts.add("english/Dude Patsy.otf");
        englishFonts.add("english/FascinateInline-Regular.ttf");


        List<Typeface> fonts = new ArrayList<Typeface>();

        for (int index = 0; index < englishFonts.size(); index++) {

            // Paths are relative to the assets folder; a missing or unreadable file makes
            // createFromAsset throw, which ends the whole call.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    englishFonts.get(index).toString());

            fonts.add(typeface);

        }


        return fonts;
    }

    public static List<Typeface> getUrduFontsAdd() {

        urduFonts = new ArrayList();

        List<Typeface> fonts = new ArrayList<Typeface>();

        for (int index = 0; index < urduFonts.size(); index++) {

            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    urduFonts.get(index).toString());

            fonts.add(typeface);

        }

        return fonts;
    }

    public static List<Typeface> getArabicFontsAdd() {

        arabicFonts = new ArrayList();


        List<Typeface> fonts = new ArrayList<Typeface>();

        for (int index = 0; index < arabicFonts.size(); index++) {

            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    arabicFonts.get(index).toString());

            fonts.add(typeface);

        }

        return fonts;
    }

    public static List<Typeface> getHindiFontsAdd() {

        hindiFonts = new ArrayList();


        List<Typeface> fonts = new ArrayList<Typeface>();

        for (int index = 0; index < hindiFonts.size(); index++) {

            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    hindiFonts.get(index).toString());

            fonts.add(typeface);

        }
        return fonts;
    }

}
