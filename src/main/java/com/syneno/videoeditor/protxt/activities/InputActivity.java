/*
 * Text entry screen that creates a new text clipart or edits an existing one, with an optional
 * custom keyboard. The saved language preference is copied into the static
 * Constants.LANGUAGE_OPTION, and any value other than 0 attaches a CustomKeyboard to the input
 * field. Edit state is shared through TextonPhotoActivity's static fields. When editCheck is set,
 * setTextValue copies the clipart at the passed position into those fields and into the input
 * field; confirming writes them back into clipArtList through saveTextInfor. The confirm menu item
 * returns the text, plus its position in edit mode, as the activity result.
 */
package com.syneno.videoeditor.protxt.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.protxt.ClipartsModule.TextClipArt;
import com.syneno.videoeditor.protxt.classes.Constants;
import com.syneno.videoeditor.protxt.classes.PreferenceClass;
import com.syneno.videoeditor.protxt.keyboard.CustomKeyboard;
import com.syneno.videoeditor.protxt.keyboard.SearchListener;

public class InputActivity extends AppCompatActivity implements SearchListener {
    ActionBar actionBar;
    private boolean isEdit = false;
    InputActivity mActivity;
    int position;
    /**
     * Null until applyCustomKeyboard runs. The English branch of the language dialog checks for
     * this before hiding the keyboard.
     */
    public CustomKeyboard mCustomKeyboard;
    Bundle bundle;
    //Edit Changes
    public static EditText et_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        mActivity = this;
        //setting the action bar title
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.app_name));

        et_input = (EditText) findViewById(R.id.et_input);

        // The stored value is the language dialog's item index, so 0 is English, 1 Arabic, 2 Urdu
        // and 3 Hindi.
        Constants.LANGUAGE_OPTION = PreferenceClass.getLanguagePreference(this);

        if (Constants.LANGUAGE_OPTION != 0) {
            // Non-English languages get the in-app keyboard; English keeps the system keyboard.
            applyCustomKeyboard();
        }

        setText();

    }


    private void setText() {
        bundle = getIntent().getExtras();
        // Without extras, position stays 0, so edit mode then loads the first clipart.
        if (bundle != null) {
            position = bundle.getInt("position");
        }
        //Edit Changes
        if (TextonPhotoActivity.editCheck) {
            // The list must be non-empty before setTextValue calls get(position), and position
            // must also lie within its size.
            if (TextonPhotoActivity.clipArtList != null && TextonPhotoActivity.clipArtList.size() != 0) {
                setTextValue(position);
            }
        }

    }

    public void showLanguageDialog() {

        final CharSequence[] items = {"English", "Arabic", "Urdu", "Hindi"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Your Language");
        builder.setIcon(R.mipmap.ic_launcher);

        // -1 starts with no item checked. Each tap saves its index at once, both in preferences
        // and in LANGUAGE_OPTION, so pressing No afterwards does not undo the choice.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PreferenceClass.setLanguagePreference(getApplicationContext(), Constants.PREF_LANGUAGE, which);
                Constants.LANGUAGE_OPTION = which;

            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Reads the value that the last item tap stored.
                if (Constants.LANGUAGE_OPTION != 0) {
                    // Builds a new CustomKeyboard for the chosen language each time.
                    applyCustomKeyboard();
                } else {
                    // the custom keyboard only exists if a non-English language was applied before
                    if (mCustomKeyboard != null) {
                        // Clears the field's focus, click and touch listeners before hiding the
                        // custom keyboard.
                        et_input.setOnFocusChangeListener(null);
                        et_input.setOnClickListener(null);
                        et_input.setOnTouchListener(null);
                        mCustomKeyboard.hideCustomKeyboard();
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the system keyboard's visibility, so the outcome
                    // depends on whether it was already shown.
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                }

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    private void applyCustomKeyboard() {
        // This activity is passed both as the host and as the SearchListener.
        mCustomKeyboard = new CustomKeyboard(this, Constants.LANGUAGE_OPTION, R.id.keyboardview, this);
        // Register EditText
        mCustomKeyboard.registerEditText(et_input);
        // Hides the system keyboard so it does not show alongside the custom one. It acts only if
        // some view has focus.
        hideKeyboard();
    }


    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    //------------------ Edit Changes -----------------------------

    private void setTextValue(int Position) {


        // Throws IndexOutOfBoundsException if Position is past the end of the list.
        TextClipArt clipArt = TextonPhotoActivity.clipArtList.get(Position);
        TextonPhotoActivity.ProgressLetterSpace = clipArt.getLetterspace();
        TextonPhotoActivity.ProgressLineSpace = clipArt.getLinespace();
        TextonPhotoActivity.ProgressZoom = clipArt.getFontsize();
        TextonPhotoActivity.xRotationValue = clipArt.getRotateX();
        TextonPhotoActivity.yRotationValue = clipArt.getRotateY();
        TextonPhotoActivity.ProgressZRotation = clipArt.getRotateZ();
        TextonPhotoActivity.Alignment = clipArt.getTxtalignment();
        TextonPhotoActivity.FontValue = clipArt.getFontValue();
        TextonPhotoActivity.maintext = clipArt.getText();
        TextonPhotoActivity.mainClipart = clipArt.getClipArt();

        // A null typeface with style FontValue applies the default family in that style; the later
        // setTypeface(tf) call replaces it.
        et_input.setTypeface(null, TextonPhotoActivity.FontValue);
        // setTextSize(float) takes scaled pixels, so ProgressZoom is applied as an sp value.
        et_input.setTextSize(TextonPhotoActivity.ProgressZoom);
        et_input.setRotationX(TextonPhotoActivity.xRotationValue);
        et_input.setRotationY(TextonPhotoActivity.yRotationValue);
        et_input.setRotation(TextonPhotoActivity.ProgressZRotation);
        if (TextonPhotoActivity.maintext.length() >= 0) {
            // Both the clipart's own TextView and the input field receive the stored text.
            TextonPhotoActivity.mainClipart.tv.setText(TextonPhotoActivity.maintext);
            et_input.setText(TextonPhotoActivity.maintext);
            et_input.setTypeface(TextonPhotoActivity.tf);
        } else {
            TextonPhotoActivity.mainClipart.tv.setText("");
            et_input.setText("");
        }
        // Letter spacing must run after the text is set, since mSpace rewrites the TextView's text
        // from maintext.
        mSpace(TextonPhotoActivity.ProgressLetterSpace);
        mLineSpace(TextonPhotoActivity.ProgressLineSpace);
    }


    /**
     * Spacing is a pure multiplier with no extra pixels. For example, value 5 gives 5 * 0.1 = 0.5,
     * and value 0 maps to 0.08 rather than a zero multiplier.
     */
    public static void mLineSpace(int value) {
        if (value == 0) {
            TextonPhotoActivity.mainClipart.tv.setLineSpacing(0, 0.08f);
        } else {
            TextonPhotoActivity.mainClipart.tv.setLineSpacing(0, value * 0.1f);
        }
    }

    public static void mSpace(int value) {
        // Entry i holds i spaces, so value must be 0 to 20; any value outside that range throws
        // ArrayIndexOutOfBoundsException.
        String[] letterspace = {"", " ", "  ", "   ", "    ", "     ", "      ", "       ", "        ",
                "         ", "          ", "           ", "            ", "             ", "              ",
                "               ", "                ", "                 ", "                  ", "                   ", "                    "};

        // Replaces each single space in maintext with value spaces: with value 3, "a b" becomes "a
        // b", and value 0 removes the spaces. Only the TextView changes; maintext keeps its
        // original text.
        TextonPhotoActivity.mainClipart.tv.setText(TextonPhotoActivity.maintext.replace(" ", letterspace[value]));
    }

    public static void saveTextInfor() {
        // Reads index TextonPhotoActivity.Position, not this activity's position field. The nested
        // clipart of the entry being replaced is kept and reattached to mainClipart below.
        TextClipArt MainImageClipart = TextonPhotoActivity.clipArtList.get(TextonPhotoActivity.Position).getClipArt();
        // Copies the typed text and every edit setting from the static fields into mainClipart.
        TextonPhotoActivity.mainClipart.setText(et_input.getText().toString());
        TextonPhotoActivity.mainClipart.setFontsize(TextonPhotoActivity.ProgressZoom);
        TextonPhotoActivity.mainClipart.setRotateX(TextonPhotoActivity.xRotationValue);
        TextonPhotoActivity.mainClipart.setRotateY(TextonPhotoActivity.yRotationValue);
        TextonPhotoActivity.mainClipart.setRotateZ(TextonPhotoActivity.ProgressZRotation);
        TextonPhotoActivity.mainClipart.setTxtalignment(TextonPhotoActivity.Alignment);
        TextonPhotoActivity.mainClipart.setLinespace(TextonPhotoActivity.ProgressLineSpace);
        TextonPhotoActivity.mainClipart.setLetterspace(TextonPhotoActivity.ProgressLetterSpace);
        TextonPhotoActivity.mainClipart.setFontValue(TextonPhotoActivity.FontValue);
        TextonPhotoActivity.mainClipart.tv.setTypeface(TextonPhotoActivity.tf);
        TextonPhotoActivity.mainClipart.setClipArt(MainImageClipart);
        // The list entry at Position is replaced by mainClipart itself.
        TextonPhotoActivity.clipArtList.set(TextonPhotoActivity.Position, TextonPhotoActivity.mainClipart);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_input_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_selectLanguage:
                showLanguageDialog();
                break;

            case R.id.menu_createClipart:
                Intent intent = new Intent(InputActivity.this, TextonPhotoActivity.class);
                String temp_customString = et_input.getText().toString();
                // Empty text is refused with a toast, and the activity stays open.
                if (!temp_customString.equals("")) {

                    //Edit Changes
                    if (TextonPhotoActivity.editCheck) {
                        // Edit mode also returns the position, so the caller knows which clipart
                        // changed.
                        intent.putExtra(Constants.INPUT_TEXT, temp_customString);
                        intent.putExtra(Constants.INPUT_TEXT_POSITION, position);
                        if (TextonPhotoActivity.mainClipart != null) {
                            if (TextonPhotoActivity.mainClipart != null && TextonPhotoActivity.maintext != null) {
                                if (TextonPhotoActivity.mainClipart.tv != null) {
                                    // Saving needs mainClipart, maintext, the clipart's TextView
                                    // and a non-empty list. If any is missing, the result is still
                                    // returned but clipArtList is left unchanged.
                                    if (TextonPhotoActivity.clipArtList.size() != 0) {
                                        // maintext and the clipart's TextView take the new text
                                        // before saveTextInfor copies the typed text and settings
                                        // into the list.
                                        TextonPhotoActivity.maintext = temp_customString;
                                        TextonPhotoActivity.mainClipart.tv.setText(TextonPhotoActivity.maintext);
                                        saveTextInfor();
                                    }
                                }
                            }
                        }


                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // For a new clipart, only the text is returned.
                        intent.putExtra(Constants.INPUT_TEXT, temp_customString);
                        setResult(RESULT_OK, intent);
                        finish();
                    }


                } else {
                    Toast.makeText(this, "Kindly! Enter your text..", Toast.LENGTH_SHORT).show();
                }
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void searchResult(String result) {


    }
}
