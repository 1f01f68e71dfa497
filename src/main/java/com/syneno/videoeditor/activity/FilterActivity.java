package com.syneno.videoeditor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.syneno.videoeditor.R;

/**
 * Shows the video in a looping player with a row of colour filters. Save runs the chosen filter as
 * one ffmpeg -vf command; with none chosen the original is handed on. The result goes to
 * EditorActivity.
 */
public class FilterActivity extends VideoToolActivity {
    /**
     * The chosen filter as an ffmpeg -vf expression. It starts null, which btn_save takes to mean
     * no filter.
     */
    String filter = null;

    @Override
    int getLayoutId() {
        return R.layout.filter_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.filter_none).setOnClickListener(this);
        findViewById(R.id.filter_black_white).setOnClickListener(this);
        findViewById(R.id.filter_sepia).setOnClickListener(this);
        findViewById(R.id.filter_negative).setOnClickListener(this);
        findViewById(R.id.filter_vintage).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_none:
                filter = null;
                break;
            // hue=s=0 takes out all colour.
            case R.id.filter_black_white:
                filter = "hue=s=0";
                break;
            // The usual sepia matrix: each output channel is a weighted sum of red, green and blue.
            case R.id.filter_sepia:
                filter = "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
                break;
            case R.id.filter_negative:
                filter = "negate";
                break;
            // ffmpeg's own vintage tone curves.
            case R.id.filter_vintage:
                filter = "curves=preset=vintage";
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    String[] getFilterArguments() {
        if (filter == null) {
            return null;
        }
        return new String[]{"-vf", filter};
    }
}
