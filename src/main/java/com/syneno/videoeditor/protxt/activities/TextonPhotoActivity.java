package com.syneno.videoeditor.protxt.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.BaseActivity;
import com.syneno.videoeditor.protxt.ClipartsModule.TextClipArt;
import com.syneno.videoeditor.protxt.classes.Constants;
import com.syneno.videoeditor.protxt.classes.Fonts;
import com.syneno.videoeditor.protxt.classes.Images;
import com.syneno.videoeditor.protxt.classes.PreferenceClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Text on a photo: a canvas with the background BackgroundSelectionActivity chose (white with no
 * extra) and the text items on it. The statics hold the selected item and its style, shared with
 * InputActivity; the controls set them and show them on the selected item. Save writes the canvas
 * as a PNG in Text&VideoEditor/TextonPhoto.
 */
public class TextonPhotoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final int REQUEST_INPUT = 1;
    private static final int REQUEST_BACKGROUND = 2;
    private static final int REQUEST_STICKER = 3;

    /**
     * True while InputActivity edits the selected item rather than adding a new one.
     */
    public static boolean editCheck;
    public static ArrayList<TextClipArt> clipArtList;
    /**
     * The selected item and its index in clipArtList.
     */
    public static TextClipArt mainClipart;
    public static int Position;
    /**
     * The selected item's text, without letter spacing.
     */
    public static String maintext;
    /**
     * The selected item's font; new items get it too.
     */
    public static Typeface tf;
    public static int ProgressLetterSpace;
    public static int ProgressLineSpace;
    public static int ProgressZoom;
    public static int xRotationValue;
    public static int yRotationValue;
    public static int ProgressZRotation;
    /**
     * A Gravity value for the text's lines.
     */
    public static int Alignment;
    /**
     * A Typeface style: NORMAL, BOLD, ITALIC or BOLD_ITALIC.
     */
    public static int FontValue;

    private FrameLayout layoutCanvas;
    private ImageView ivBackground;
    private SeekBar sbZoom, sbLetterSpace, sbLineSpace, sbRotateX, sbRotateY, sbRotateZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intro runs on the first launch only; it starts this screen again when it ends.
        if (!PreferenceClass.getFirstTimeLaunchStatus(this)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_textonphoto);
        editCheck = false;
        clipArtList = new ArrayList<>();
        mainClipart = null;
        maintext = null;
        tf = null;
        findViews();
        setBackground();
    }

    private void findViews() {
        layoutCanvas = (FrameLayout) findViewById(R.id.layout_canvas);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        int[] buttons = {R.id.btn_add_text, R.id.btn_font, R.id.btn_style, R.id.btn_align,
                R.id.btn_background, R.id.btn_backgrounds, R.id.btn_stickers, R.id.btn_save};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        sbZoom = (SeekBar) findViewById(R.id.sb_zoom);
        sbLetterSpace = (SeekBar) findViewById(R.id.sb_letterspace);
        sbLineSpace = (SeekBar) findViewById(R.id.sb_linespace);
        sbRotateX = (SeekBar) findViewById(R.id.sb_rotate_x);
        sbRotateY = (SeekBar) findViewById(R.id.sb_rotate_y);
        sbRotateZ = (SeekBar) findViewById(R.id.sb_rotate_z);
        SeekBar[] seekBars = {sbZoom, sbLetterSpace, sbLineSpace, sbRotateX, sbRotateY, sbRotateZ};
        for (SeekBar seekBar : seekBars) {
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Reads the one background extra BackgroundSelectionActivity sent; the gallery's is a URI
     * string.
     */
    private void setBackground() {
        Intent intent = getIntent();
        layoutCanvas.setBackgroundColor(intent.getIntExtra(Constants.BACKGROUND_COLOR, Color.WHITE));
        if (intent.hasExtra(Constants.CAMERA_IMAGE_BITMAP)) {
            ivBackground.setImageBitmap((Bitmap) intent.getParcelableExtra(Constants.CAMERA_IMAGE_BITMAP));
        } else if (intent.hasExtra(Constants.GALLERY_IMAGE_BITMAP)) {
            ivBackground.setImageURI(Uri.parse(intent.getStringExtra(Constants.GALLERY_IMAGE_BITMAP)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_text:
                editCheck = false;
                startActivityForResult(new Intent(this, InputActivity.class), REQUEST_INPUT);
                break;
            case R.id.btn_font:
                Intent fontIntent = new Intent(this, FontsActivity.class);
                fontIntent.putExtra(Constants.CURRENT_TEXT, mainClipart != null ? maintext : getString(R.string.app_name));
                startActivityForResult(fontIntent, Constants.PICK_FONT);
                break;
            case R.id.btn_style:
                FontValue = (FontValue + 1) % 4;
                applyStyle();
                break;
            case R.id.btn_align:
                Alignment = Alignment == Gravity.LEFT ? Gravity.CENTER : Alignment == Gravity.CENTER ? Gravity.RIGHT : Gravity.LEFT;
                applyStyle();
                break;
            case R.id.btn_background:
                // A new background starts a new design, which replaces this one.
                startActivity(new Intent(this, BackgroundSelectionActivity.class));
                finish();
                break;
            case R.id.btn_backgrounds:
                pick(0, REQUEST_BACKGROUND);
                break;
            case R.id.btn_stickers:
                pick(1, REQUEST_STICKER);
                break;
            case R.id.btn_save:
                savePicture();
                break;
        }
    }

    private void pick(int item, int requestCode) {
        Intent intent = new Intent(this, BackgroundsActivity.class);
        intent.putExtra("item", item);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == sbZoom) {
            ProgressZoom = progress;
        } else if (seekBar == sbLetterSpace) {
            ProgressLetterSpace = progress;
        } else if (seekBar == sbLineSpace) {
            ProgressLineSpace = progress;
        } else if (seekBar == sbRotateX) {
            xRotationValue = progress;
        } else if (seekBar == sbRotateY) {
            yRotationValue = progress;
        } else {
            ProgressZRotation = progress;
        }
        applyStyle();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INPUT && editCheck) {
            // InputActivity wrote the new text into the item; this shows its spacing and style again.
            editCheck = false;
            applyStyle();
        } else if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode == REQUEST_INPUT) {
            addText(data.getStringExtra(Constants.INPUT_TEXT));
        } else if (requestCode == Constants.PICK_FONT) {
            setFont(data.getStringExtra(Constants.FONT_TYPE), data.getIntExtra(Constants.FONT_POSITION, 0));
        } else if (requestCode == REQUEST_BACKGROUND) {
            ivBackground.setImageResource(new Images().imgs()[data.getIntExtra("bgPosition", 0)]);
        } else if (requestCode == REQUEST_STICKER) {
            ImageView sticker = new ImageView(this);
            sticker.setImageResource(new Images().stickers()[data.getIntExtra("bgPosition", 0)]);
            layoutCanvas.addView(sticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * Adds a text item in the middle of the canvas, with the default style and the current font,
     * and selects it. A tap on it opens it in InputActivity.
     */
    private void addText(String text) {
        TextClipArt clipArt = new TextClipArt(this);
        clipArt.setText(text);
        clipArt.setClipArt(clipArt);
        clipArt.tv.setTypeface(tf);
        clipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText((TextClipArt) v);
            }
        });
        layoutCanvas.addView(clipArt, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        clipArtList.add(clipArt);
        select(clipArt);
        applyStyle();
    }

    private void editText(TextClipArt clipArt) {
        select(clipArt);
        editCheck = true;
        Intent intent = new Intent(this, InputActivity.class);
        intent.putExtra("position", Position);
        startActivityForResult(intent, REQUEST_INPUT);
    }

    /**
     * Makes the item the selected one: its style goes into the statics and the seek bars.
     */
    private void select(TextClipArt clipArt) {
        mainClipart = clipArt;
        Position = clipArtList.indexOf(clipArt);
        maintext = clipArt.getText();
        // The font without the item's style, which FontValue adds back.
        tf = Typeface.create(clipArt.tv.getTypeface(), Typeface.NORMAL);
        ProgressZoom = clipArt.getFontsize();
        ProgressLetterSpace = clipArt.getLetterspace();
        ProgressLineSpace = clipArt.getLinespace();
        xRotationValue = clipArt.getRotateX();
        yRotationValue = clipArt.getRotateY();
        ProgressZRotation = clipArt.getRotateZ();
        Alignment = clipArt.getTxtalignment();
        FontValue = clipArt.getFontValue();
        sbZoom.setProgress(ProgressZoom);
        sbLetterSpace.setProgress(ProgressLetterSpace);
        sbLineSpace.setProgress(ProgressLineSpace);
        sbRotateX.setProgress(xRotationValue);
        sbRotateY.setProgress(yRotationValue);
        sbRotateZ.setProgress(ProgressZRotation);
    }

    /**
     * Stores the statics in the selected item and shows them on it. Does nothing with no item.
     */
    private void applyStyle() {
        if (mainClipart == null) {
            return;
        }
        mainClipart.setFontsize(ProgressZoom);
        mainClipart.setLetterspace(ProgressLetterSpace);
        mainClipart.setLinespace(ProgressLineSpace);
        mainClipart.setRotateX(xRotationValue);
        mainClipart.setRotateY(yRotationValue);
        mainClipart.setRotateZ(ProgressZRotation);
        mainClipart.setTxtalignment(Alignment);
        mainClipart.setFontValue(FontValue);
        mainClipart.tv.setTextSize(ProgressZoom);
        mainClipart.tv.setGravity(Alignment);
        mainClipart.tv.setTypeface(tf, FontValue);
        mainClipart.setRotationX(xRotationValue);
        mainClipart.setRotationY(yRotationValue);
        mainClipart.setRotation(ProgressZRotation);
        InputActivity.mSpace(ProgressLetterSpace);
        InputActivity.mLineSpace(ProgressLineSpace);
    }

    /**
     * type and position are FontsActivity's result: a script and an index in its font list.
     */
    private void setFont(String type, int position) {
        new Fonts(this);
        List<Typeface> fonts;
        if (Constants.TYPE_URDU.equals(type)) {
            fonts = Fonts.getUrduFontsAdd();
        } else if (Constants.TYPE_ARABIC.equals(type)) {
            fonts = Fonts.getArabicFontsAdd();
        } else if (Constants.TYPE_HINDI.equals(type)) {
            fonts = Fonts.getHindiFontsAdd();
        } else {
            fonts = Fonts.getEnglishFontsAdd();
        }
        tf = fonts.get(position);
        applyStyle();
    }

    private void savePicture() {
        Bitmap bitmap = Bitmap.createBitmap(layoutCanvas.getWidth(), layoutCanvas.getHeight(), Bitmap.Config.ARGB_8888);
        layoutCanvas.draw(new Canvas(bitmap));
        File file = new File(makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "TextonPhoto"),
                "IMG_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Toast.makeText(this, "Saved in " + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
        }
    }
}
