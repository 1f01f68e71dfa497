/*
 * Lets the user choose a background source for the text editor: the camera, the gallery, or a
 * solid color from a picker dialog. Each choice then opens TextonPhotoActivity with it as an
 * Intent extra. Camera and gallery go through startActivityForResult and come back in
 * onActivityResult, which checks the request code and RESULT_OK before forwarding a Bitmap
 * (camera) or the picked Uri as a String (gallery). The color path is synchronous: the dialog's OK
 * button calls changeBackgroundColor, which stores the color and starts the editor. Each route
 * uses its own Constants key, so the receiver can tell them apart.
 */
package com.syneno.videoeditor.protxt.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.protxt.classes.Constants;

public class BackgroundSelectionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Last confirmed color, used as the picker's starting color. It starts as white and changes
     * only when OK is pressed in the dialog.
     */
    private int currentBackgroundColor = Color.WHITE;

    private LinearLayout layoutCamera, layoutColors, layoutGallery, layoutWallpapers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_selection);
        // Views can only be looked up after setContentView has inflated the layout, or
        // findViewById returns null.
        findViews();
    }

    private void findViews() {

        layoutCamera = (LinearLayout) findViewById(R.id.layout_camera);
        layoutColors = (LinearLayout) findViewById(R.id.layout_colors);
        layoutGallery = (LinearLayout) findViewById(R.id.layout_gallery);
        layoutWallpapers = (LinearLayout) findViewById(R.id.layout_wallpapers);

        layoutCamera.setOnClickListener(this);
        layoutColors.setOnClickListener(this);
        layoutGallery.setOnClickListener(this);
        layoutWallpapers.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. A tile whose id has no case here does nothing on
        // click.
        switch (v.getId()) {
            case R.id.layout_camera:
                // The capture intent carries no output Uri, so the camera app returns a small
                // thumbnail Bitmap in the result extras under "data", which onActivityResult
                // reads.
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, Constants.CAMERA_REQUEST);
                break;
            case R.id.layout_colors:
                colorDialog();
                break;
            case R.id.layout_gallery:
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, Constants.GALLERY_LOAD_IMAGE);
                break;
        }
    }

    private void colorDialog() {
        // The dialog opens on currentBackgroundColor, so reopening it shows the last confirmed
        // color.
        final ColorPickerDialogBuilder builder = ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(currentBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Live selections while the wheel is dragged are ignored; only the positive
                    // button commits a color.
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        changeBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.build().show();
    }

    private void changeBackgroundColor(int selectedColor) {
        // Kept so that the next colorDialog starts from this color.
        currentBackgroundColor = selectedColor;

        Intent intent = new Intent(this, TextonPhotoActivity.class);
        intent.putExtra(Constants.BACKGROUND_COLOR, currentBackgroundColor);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match; a cancelled capture or pick is ignored.
        if (requestCode == Constants.CAMERA_REQUEST && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            Intent intent = new Intent(BackgroundSelectionActivity.this, TextonPhotoActivity.class);
            intent.putExtra(Constants.CAMERA_IMAGE_BITMAP, photo);
            startActivity(intent);
        } else if (requestCode == Constants.GALLERY_LOAD_IMAGE && resultCode == RESULT_OK) {

            Uri selectedImage = data.getData();

            Intent intent = new Intent(BackgroundSelectionActivity.this, TextonPhotoActivity.class);
            // The Uri travels in its String form under GALLERY_IMAGE_BITMAP, so the receiver must
            // parse it back rather than read a Bitmap.
            intent.putExtra(Constants.GALLERY_IMAGE_BITMAP, String.valueOf(selectedImage));
            startActivity(intent);
        }


    }
}
