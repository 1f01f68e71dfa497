/*
 * Drives an on-screen KeyboardView for Arabic, Urdu or Hindi typing in place of the system
 * keyboard. The constructor loads three layouts for the chosen language, shows the letters layout,
 * and routes key presses into whichever EditText has focus. registerEditText wires focus, click
 * and touch handlers so that fields bring up this keyboard and not the soft input. The Done key
 * hands non-empty text to the SearchListener, clears the field and hides the keyboard. Shift state
 * lives in the caps field and applies to every letter inserted until it is toggled again.
 */
package com.syneno.videoeditor.protxt.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.syneno.videoeditor.R;

public class CustomKeyboard {

    private KeyboardView mKeyboardView;
    private Activity mHostActivity;
    /**
     * Toggled by the shift key; while true, letters that are typed are uppercased.
     */
    private boolean caps = false;

    private Keyboard keyboard;
    private KeyboardView kv;

    private Keyboard
            keyboard_symbols,
            keyboard_alphabets,
            keyboard_more_alphabets;

    private Translatesearchbutton translatesearchbutton;



    public CustomKeyboard(Activity host, int language, int viewid, final SearchListener searchListener) {

        // Only codes 1 (Arabic), 2 (Urdu) and 3 (Hindi) load layouts.
        switch (language) {

            case 1:

                keyboard_symbols = new Keyboard(host, R.xml.arabic_symbols);

                keyboard_alphabets = new Keyboard(host, R.xml.arabic_qwerty);

                keyboard_more_alphabets = new Keyboard(host, R.xml.arabic_more_alphabets);

                break;

            case 2:

                keyboard_symbols = new Keyboard(host, R.xml.urdu_symbols);

                keyboard_alphabets = new Keyboard(host, R.xml.urdu_qwerty);

                keyboard_more_alphabets = new Keyboard(host, R.xml.urdu_more_alphabets);

                break;

            case 3:

                keyboard_symbols = new Keyboard(host, R.xml.hindi_symbols);

                keyboard_alphabets = new Keyboard(host, R.xml.hindi_qwerty);

                keyboard_more_alphabets = new Keyboard(host, R.xml.hindi_more_alphabets);

                break;

        }

        mHostActivity = host;
        // viewid must name a KeyboardView in the host's current layout, so the host needs its
        // content view set before this constructor runs.
        mKeyboardView = (KeyboardView) host.findViewById(viewid);
        mKeyboardView.setKeyboard(keyboard_alphabets);
        mKeyboardView.bringToFront();
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {


            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                try {
                    // Keys go to whichever view currently has focus. The cast assumes an EditText,
                    // and a failure is printed by the catch below.
                    View focusCurrent = mHostActivity.getWindow().getCurrentFocus();
                    if (focusCurrent == null) return;
                    EditText edittext = (EditText) focusCurrent;
                    Editable editable = edittext.getText();
                    int start = edittext.getSelectionStart();
                    int end = edittext.getSelectionEnd();
                    switch (primaryCode) {
                        case Keyboard.KEYCODE_DELETE:
                            // Removes the one character before the cursor; at position 0 nothing
                            // is deleted. Example: with text "abc" and the cursor at 2, "b" is
                            // deleted, leaving "ac".
                            if (editable != null && start > 0) editable.delete(start - 1, start);
                            break;
                        case Keyboard.KEYCODE_SHIFT:
                            caps = !caps;
                            // The layout's shift state is set to match caps, and all keys are
                            // redrawn so their labels change case.
                            mKeyboardView.getKeyboard().setShifted(caps);
                            mKeyboardView.invalidateAllKeys();
                            break;
                        case Keyboard.KEYCODE_DONE:

                            // Non-empty text goes to the listener, then the field is cleared and
                            // the keyboard hidden; the return skips the break.
                            if (!edittext.getText().toString().equals("")) {

                                String sentence = edittext.getText().toString();

                                searchListener.searchResult(sentence);
                                edittext.setText("");
                                hideCustomKeyboard();


                                return;
                            } else {


                                if (!edittext.getText().toString().equals("")) {

                                    hideCustomKeyboard();

                                    translatesearchbutton.Translation(edittext.getText().toString());

                                    return;
                                } else {


                                    if (edittext.getText().toString().replaceFirst("\\s+$", "").length() == 0) {
                                        edittext.getText().clear();

                                    }

                                    // The toast is cancelled after 300 ms.
                                    showShortToast("Please Enter a Word", 300);
                                    hideCustomKeyboard();
                                    edittext.getText().clear();

                                }
                            }
                            break;



                        // -2 switches between the letters and symbols layouts; from the extra
                        // letters layout it goes to symbols.
                        case -2:

                            Keyboard current = mKeyboardView.getKeyboard();
                            if (current == keyboard_alphabets) {
                                current = keyboard_symbols;

                            } else if (current == keyboard_symbols) {
                                current = keyboard_alphabets;
                            } else {
                                current = keyboard_symbols;
                            }
                            mKeyboardView.setKeyboard(current);
                            // The shift display is cleared on every layout switch.
                            mKeyboardView.setShifted(false);

                            break;

                        // -10 toggles between the letters layout and the extra letters layout;
                        // from symbols it goes back to letters.
                        case -10:

                            Keyboard current2 = mKeyboardView.getKeyboard();
                            if (current2 == keyboard_alphabets) {
                                current2 = keyboard_more_alphabets;
                            } else {
                                current2 = keyboard_alphabets;
                            }
                            mKeyboardView.setKeyboard(current2);
                            mKeyboardView.setShifted(false);

                            break;

                        default:
                            // Any other code is taken as a character and inserted at the cursor.
                            // Example: code 97 becomes "a", or "A" while caps is on.
                            char code = (char) primaryCode;
                            if (Character.isLetter(code) && caps) {
                                code = Character.toUpperCase(code);
                            }
                            editable.insert(start, Character.toString(code));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPress(int arg0) {
            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeUp() {
            }
        });


        this.searchListener = searchListener;

        // Keeps the system keyboard hidden for the host window so it doesn't cover or compete with
        // this one.
        host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The duration shortens the display: a Runnable posted on a Handler for the calling thread
     * cancels the toast after that many milliseconds. The toast sits 300 pixels above the bottom.
     */
    private void showShortToast(String message, int duration) {
        final Toast toast = Toast.makeText(mHostActivity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 300);
        toast.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    public boolean isCustomKeyboardVisible() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        // Also hides the system keyboard for the view's window when a view is given.
        if (v != null)
            ((InputMethodManager) mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void hideCustomKeyboard() {
        // GONE, so the view takes no layout space while hidden.
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    private SearchListener searchListener;

    public void registerEditText(final EditText edittext) {

        // Focus decides visibility: gaining it shows this keyboard, losing it hides it.
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) showCustomKeyboard(v);
                else hideCustomKeyboard();
            }
        });

        // A click on a field that already has focus fires no focus change, so this shows the
        // keyboard again.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.requestFocus();
                showCustomKeyboard(v);
            }
        });
        // The input type is switched to TYPE_NULL only while the field handles the touch, so the
        // cursor moves without the system keyboard opening. The original type is then restored and
        // the event is consumed.
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();
                edittext.setInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setInputType(inType);
                return true;
            }
        });
        // Turns off suggestions for the field while keeping its other input flags.
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public void intitiate(Translatesearchbutton translatesearchbutton){

        this.translatesearchbutton = translatesearchbutton;

    }


    /**
     * A long toast with no early cancel, unlike showShortToast.
     */
    public void showToast(String message) {
        Toast.makeText(mHostActivity, message, Toast.LENGTH_LONG).show();
    }
}
