/*
 * Shows the pictures saved in the TextonPhoto folder as a grid, newest first. The folder's files
 * are sorted once in onCreate and given to an ArrayAdapter whose cells load each file with Glide.
 * A tap on a cell loads that file into the full-size ivPost and shows it; a tap on ivPost hides it
 * again.
 */
package com.syneno.videoeditor.protxt.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.BaseActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The pictures saved in Text&VideoEditor/TextonPhoto, newest first. A tap shows the picture over
 * the grid; a tap on the picture goes back to the grid.
 */
public class SavedPostsActivity extends BaseActivity {

    private GridView gvPosts;
    private ImageView ivPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_posts);
        gvPosts = (GridView) findViewById(R.id.gv_posts);
        ivPost = (ImageView) findViewById(R.id.iv_post);
        // The "no posts" view is shown in place of the grid while the adapter has no items.
        gvPosts.setEmptyView(findViewById(R.id.tv_no_posts));

        File[] posts = new File(makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "TextonPhoto")).listFiles();
        Arrays.sort(posts, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a reverses the natural order. For example, if a was modified at
                // 200 and b at 100, the result is negative and a comes first, so newer files lead.
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        // 110 dp in pixels, e.g. 220 px at a density of 2.
        final int size = (int) (110 * getResources().getDisplayMetrics().density);
        // The layout resource id is 0 because getView builds every cell itself and never inflates
        // one.
        final ArrayAdapter<File> adapter = new ArrayAdapter<File>(this, 0, posts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as is; only a new cell needs its size and scale type
                // set.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(SavedPostsActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Glide loads the file in the background and replaces any load still pending for
                // this reused cell, so a cell that is scrolled away does not show an older
                // picture.
                Glide.with(SavedPostsActivity.this).load(getItem(position)).into(imageView);
                return imageView;
            }
        };
        gvPosts.setAdapter(adapter);
        gvPosts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Glide.with(SavedPostsActivity.this).load(adapter.getItem(position)).into(ivPost);
                ivPost.setVisibility(View.VISIBLE);
            }
        });
        ivPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPost.setVisibility(View.GONE);
            }
        });
    }
}
