/*
 * Base for BaseAdapter grids that hold a list, the hosting activity and an inflater built from
 * that activity. The count and items come straight from the list, and each item's id equals its
 * position. Subclasses read size, set through setLayoutParams, to give their cells a side length.
 */
package com.syneno.videoeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ColorGenericAdapter<T> extends BaseAdapter {
    protected int size;
    protected ArrayList<T> arrayList;
    protected Activity activity;

    protected LayoutInflater layoutInflater;

    public ColorGenericAdapter(Activity activity, ArrayList<T> arrayList) {
        this.arrayList = arrayList;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public T getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Stores the cell side length only; rows already on screen pick it up the next time getView
     * runs.
     */
    public void setLayoutParams(int size) {
        this.size = size;
    }

    /**
     * After this call the list is null, so call it only once the adapter is no longer attached;
     * getCount and getItem would otherwise throw NullPointerException.
     */
    public void releaseResources() {
        arrayList = null;
        activity = null;
    }
}
