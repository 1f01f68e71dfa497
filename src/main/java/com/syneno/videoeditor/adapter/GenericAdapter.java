package com.syneno.videoeditor.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * ColorGenericAdapter for grids whose rows start screens: the Activity is also kept as context.
 */
public abstract class GenericAdapter<T> extends ColorGenericAdapter<T> {
    protected Activity context;

    public GenericAdapter(Activity context, ArrayList<T> arrayList) {
        super(context, arrayList);
        this.context = context;
    }
}
