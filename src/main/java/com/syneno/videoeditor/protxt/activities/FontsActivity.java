/*
 * Lets the user pick a font from one of four script groups (English, Urdu, Arabic, Hindi) and
 * returns the choice to the caller. Each tab button rebuilds the RecyclerView adapter with that
 * group's font list and the caller's text as a preview, highlights itself and records the group in
 * the static Constants.FONT_OPTION. When a row is tapped, onItemClick reads FONT_OPTION to tag the
 * result with the group type and row position, then finishes. The selected group therefore lives
 * in shared static state, and onItemClick depends on a tab click having set it first.
 */
package com.syneno.videoeditor.protxt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.protxt.adapter.FontAdapter;
import com.syneno.videoeditor.protxt.classes.Constants;
import com.syneno.videoeditor.protxt.classes.Fonts;

public class FontsActivity extends AppCompatActivity implements View.OnClickListener, FontAdapter.OnItemClickListener {


    /**
     * Tab buttons. The selected one is drawn in app_primary and the others in colorPrimary.
     */
    private Button btnEnglishfonts;
    private Button btnUrdufonts;
    private Button btnArabicfonts;
    private Button btnHindifonts;

    LinearLayoutManager linearLayoutManager;
    private RecyclerView rvFonts;
    FontAdapter mFontAdapter;
    /**
     * Text passed in by the caller under CURRENT_TEXT; each font row previews it.
     */
    String currentText;
    Bundle bundle;
    Fonts fonts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts);
        fonts = new Fonts(this);
        findViews();

        bundle = getIntent().getExtras();
        // Requires the launching intent to carry extras. getString returns null if CURRENT_TEXT is
        // absent.
        currentText = bundle.getString(Constants.CURRENT_TEXT);


        // Simulates a tap on the English tab, so FONT_OPTION becomes 1 and its highlight is
        // applied before any row can be picked.
        btnEnglishfonts.performClick();

        // Installs a fresh English adapter in place of the one the simulated click just set.
        mFontAdapter = new FontAdapter(FontsActivity.this, currentText, Fonts.getEnglishFontsAdd());
        rvFonts.setAdapter(mFontAdapter);
        mFontAdapter.setOnItemClickListener(FontsActivity.this);

    }

    private void findViews() {
        btnEnglishfonts = (Button) findViewById(R.id.btn_englishfonts);
        btnUrdufonts = (Button) findViewById(R.id.btn_urdufonts);
        btnArabicfonts = (Button) findViewById(R.id.btn_arabicfonts);
        btnHindifonts = (Button) findViewById(R.id.btn_hindifonts);
        rvFonts = (RecyclerView) findViewById(R.id.rv_fonts);

        btnEnglishfonts.setOnClickListener(this);
        btnUrdufonts.setOnClickListener(this);
        btnArabicfonts.setOnClickListener(this);
        btnHindifonts.setOnClickListener(this);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvFonts.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by identity. Each branch repeats the same steps with its own group
        // number, font list and highlight.
        if (v == btnEnglishfonts) {
            // Static, so the value outlives this activity and is read back in onItemClick.
            Constants.FONT_OPTION = 1;
            mFontAdapter = new FontAdapter(FontsActivity.this, currentText, Fonts.getEnglishFontsAdd());
            rvFonts.setAdapter(mFontAdapter);
            // Each new adapter needs the listener attached again, or row taps would not reach
            // onItemClick.
            mFontAdapter.setOnItemClickListener(FontsActivity.this);
            btnEnglishfonts.setBackgroundColor(getResources().getColor(R.color.app_primary));
            btnUrdufonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnArabicfonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnHindifonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (v == btnUrdufonts) {
            Constants.FONT_OPTION = 2;
            mFontAdapter = new FontAdapter(FontsActivity.this, currentText, Fonts.getUrduFontsAdd());
            rvFonts.setAdapter(mFontAdapter);
            mFontAdapter.setOnItemClickListener(FontsActivity.this);
            btnEnglishfonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnUrdufonts.setBackgroundColor(getResources().getColor(R.color.app_primary));
            btnArabicfonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnHindifonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (v == btnArabicfonts) {
            Constants.FONT_OPTION = 3;
            mFontAdapter = new FontAdapter(FontsActivity.this, currentText, Fonts.getArabicFontsAdd());
            rvFonts.setAdapter(mFontAdapter);
            mFontAdapter.setOnItemClickListener(FontsActivity.this);
            btnEnglishfonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnUrdufonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnArabicfonts.setBackgroundColor(getResources().getColor(R.color.app_primary));
            btnHindifonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (v == btnHindifonts) {
            Constants.FONT_OPTION = 4;
            mFontAdapter = new FontAdapter(FontsActivity.this, currentText, Fonts.getHindiFontsAdd());
            rvFonts.setAdapter(mFontAdapter);
            mFontAdapter.setOnItemClickListener(FontsActivity.this);
            btnEnglishfonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnUrdufonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnArabicfonts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnHindifonts.setBackgroundColor(getResources().getColor(R.color.app_primary));
        }
    }

    @Override
    public void onItemClick(FontAdapter.ItemHolder view, int pos) {
        Intent intent = new Intent();
        // Maps FONT_OPTION 1 to 4 onto the matching TYPE_ constant. Any other value sets no result
        // and does not finish the activity.
        switch (Constants.FONT_OPTION) {
            case 1:
                intent.putExtra(Constants.FONT_TYPE, Constants.TYPE_ENGLISH);
                // pos indexes the list shown for that group, so the caller must look it up in the
                // same group's list.
                intent.putExtra(Constants.FONT_POSITION, pos);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 2:
                intent.putExtra(Constants.FONT_TYPE, Constants.TYPE_URDU);
                intent.putExtra(Constants.FONT_POSITION, pos);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 3:
                intent.putExtra(Constants.FONT_TYPE, Constants.TYPE_ARABIC);
                intent.putExtra(Constants.FONT_POSITION, pos);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 4:
                intent.putExtra(Constants.FONT_TYPE, Constants.TYPE_HINDI);
                intent.putExtra(Constants.FONT_POSITION, pos);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }

    }

    /**
     * Long presses on font rows have no effect.
     */
    @Override
    public void onItemLongClick(int pos, View v) {
    }
}
