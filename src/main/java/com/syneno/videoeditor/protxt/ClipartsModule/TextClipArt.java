/*
 * A draggable text item for a photo canvas. Touch handling separates a tap from a drag:
 * ACTION_DOWN records the finger's screen position, moves beyond the device's touch slop move the
 * view by the finger's travel, and an ACTION_UP with no drag calls performClick, so the click
 * listener fires only on a tap. The style fields are only stored and returned, and nothing here
 * applies them to tv; the code that calls the setters must also show them.
 */
package com.syneno.videoeditor.protxt.ClipartsModule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One text item on the photo. Dragging moves it; a tap with no drag is a click. The fields hold
 * the item's style for InputActivity and TextonPhotoActivity; the setters only store it, and
 * TextonPhotoActivity shows it on tv.
 */
public class TextClipArt extends FrameLayout {

    /**
     * The only child view. Its text starts black, and its text is not kept in step with the text
     * field.
     */
    public TextView tv;
    private String text = "";
    /**
     * Starts at 30 until the screen's zoom value replaces it.
     */
    private int fontsize = 30;
    private int rotateX;
    private int rotateY;
    private int rotateZ;
    private int txtalignment = Gravity.CENTER;
    /**
     * In tenths: 10 is normal line spacing.
     */
    private int linespace = 10;
    /**
     * Spaces shown for each space of the text: 1 is normal.
     */
    private int letterspace = 1;
    /**
     * A Typeface style: NORMAL, BOLD, ITALIC or BOLD_ITALIC.
     */
    private int fontValue = Typeface.NORMAL;
    /**
     * Only stored and returned; it can point at another item or at this one.
     */
    private TextClipArt clipArt;

    /**
     * The finger's last screen position. Before a drag starts it stays at the touch-down point;
     * after that it moves with each step, so each dx is the travel since the previous event.
     */
    private float downX, downY;
    private boolean dragged;

    public TextClipArt(Context context) {
        super(context);
        tv = new TextView(context);
        tv.setTextColor(Color.BLACK);
        addView(tv);
        // The slop is in pixels for this device's density, so the threshold is the same physical
        // distance on every screen.
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the view itself moves under the
                        // finger; coordinates relative to the view would shift with every setX or
                        // setY.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once dragged is true it stays true until the next touch-down, so small
                        // later moves still follow the finger. For example, with a slop of 8 px, a
                        // 5 px move does nothing; at 10 px from the touch-down point the drag
                        // starts and the view jumps the whole 10 px at once.
                        if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            dragged = true;
                            setX(getX() + dx);
                            setY(getY() + dy);
                            downX = event.getRawX();
                            downY = event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!dragged) {
                            // performClick runs the OnClickListener that was set on this view,
                            // which is how a tap reaches it.
                            performClick();
                        }
                        break;
                }
                // Every event is consumed, including ACTION_CANCEL, which changes no state; parent
                // views never receive these touches.
                return true;
            }
        });
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getRotateX() {
        return rotateX;
    }

    public void setRotateX(int rotateX) {
        this.rotateX = rotateX;
    }

    public int getRotateY() {
        return rotateY;
    }

    public void setRotateY(int rotateY) {
        this.rotateY = rotateY;
    }

    public int getRotateZ() {
        return rotateZ;
    }

    public void setRotateZ(int rotateZ) {
        this.rotateZ = rotateZ;
    }

    public int getTxtalignment() {
        return txtalignment;
    }

    public void setTxtalignment(int txtalignment) {
        this.txtalignment = txtalignment;
    }

    public int getLinespace() {
        return linespace;
    }

    public void setLinespace(int linespace) {
        this.linespace = linespace;
    }

    public int getLetterspace() {
        return letterspace;
    }

    public void setLetterspace(int letterspace) {
        this.letterspace = letterspace;
    }

    public int getFontValue() {
        return fontValue;
    }

    public void setFontValue(int fontValue) {
        this.fontValue = fontValue;
    }

    /**
     * The item whose view shows this style; TextonPhotoActivity sets it to the item itself.
     */
    public TextClipArt getClipArt() {
        return clipArt;
    }

    public void setClipArt(TextClipArt clipArt) {
        this.clipArt = clipArt;
    }
}
