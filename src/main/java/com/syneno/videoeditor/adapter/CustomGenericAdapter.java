/*
 * Adapts an ArrayList for a BaseAdapter: count and items come straight from the list, each item's
 * id is its position, and an inflater is built once from the context for subclasses.
 */
package com.syneno.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base for grid adapters backed by a list, shown in any Context. Item ids are the list positions.
 */
public abstract class CustomGenericAdapter<T> extends BaseAdapter {
    /**
     * Set only through setLayoutParams; nothing in this class reads it.
     */
    protected int size;
    protected ArrayList<T> arrayList;
    protected Context context;

    protected LayoutInflater layoutInflater;

    public CustomGenericAdapter(Context context, ArrayList<T> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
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
        // Ids follow positions, so they shift whenever the list is reordered.
        return i;
    }

    public void setLayoutParams(int size) {
        this.size = size;
    }
}
