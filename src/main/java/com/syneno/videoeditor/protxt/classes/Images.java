/*
 * Holds drawable resource arrays for backgrounds and stickers, each with one entry, returned
 * directly by imgs and stickers.
 */
package com.syneno.videoeditor.protxt.classes;

import com.syneno.videoeditor.R;

public class Images {

    int backgrounds[] = {

            R.drawable.ic_logo

    };

    int stickers[] = {

            R.drawable.ic_logo


    };

    public int[] imgs() {

        return backgrounds;

    }

    public int[] stickers() {

        return stickers;

    }
}
