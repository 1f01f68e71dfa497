/*
 * Home screen that binds four LinearLayout tiles to one click handler and asks for camera and
 * external storage read and write permissions through Dexter. onCreate inflates the layout, then
 * findViews looks up the tiles and wires their listeners, then checkPermission starts the request.
 * findViews must run after setContentView because it searches that layout. onClick switches on the
 * clicked view's id to open TextonPhotoActivity or SavedPostsActivity.
 */
package com.syneno.videoeditor.protxt.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syneno.videoeditor.R;

import java.util.List;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * References to the four tiles. findViews sets them once, and they are used only there to
     * attach this activity as the click listener.
     */
    private LinearLayout layoutTextonphoto;
    private LinearLayout layoutTextonvideo;
    private LinearLayout layoutSavedphoto;
    private LinearLayout layoutSavedvideos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViews();
        checkPermission();
    }

    private void checkPermission() {
        // The three permissions go out as one request, and their results reach the listener below
        // together.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // When the system says a rationale should be shown, the request is
                        // continued at once, so the permission dialog still appears.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void findViews() {
        layoutTextonphoto=(LinearLayout)findViewById(R.id.layout_textonphoto);
        layoutTextonvideo=(LinearLayout)findViewById(R.id.layout_textonvideo);
        layoutSavedphoto=(LinearLayout)findViewById(R.id.layout_savedphoto);
        layoutSavedvideos=(LinearLayout)findViewById(R.id.layout_savedvideos);

        layoutTextonphoto.setOnClickListener(this);
        layoutTextonvideo.setOnClickListener(this);
        layoutSavedphoto.setOnClickListener(this);
        layoutSavedvideos.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The view passed in is the tile itself, because each tile registered this activity in
        // findViews, so its id selects which screen to open.
        switch (view.getId()){
            case R.id.layout_textonphoto:
                Intent i=new Intent(StartActivity.this,TextonPhotoActivity.class);
                startActivity(i);
                break;
            case R.id.layout_savedphoto:
                Intent intent=new Intent(StartActivity.this,SavedPostsActivity.class);
                startActivity(intent);
                break;
        }
    }
}
