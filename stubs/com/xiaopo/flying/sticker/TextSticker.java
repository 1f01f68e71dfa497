// Stand-in for the sticker library's TextSticker: text in a typeface, colour and alignment, drawn over an optional drawable.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * The sticker takes the drawable's size when it has one (an emoji image), else the size of its
 * text laid out at 32sp. The text is centred over the drawable.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Drawable drawable;
    private StaticLayout layout;

    public TextSticker(Context context) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text;
        layout = null;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Lays the text out again with the current text, typeface and alignment. */
    public void resizeText() {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        layout = new StaticLayout(text, paint, Math.max(width, 1), alignment, 1f, 0f, false);
    }

    private StaticLayout getLayout() {
        if (layout == null) {
            resizeText();
        }
        return layout;
    }

    @Override
    int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getLayout().getWidth();
    }

    @Override
    int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getLayout().getHeight();
    }

    @Override
    void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        canvas.save();
        canvas.translate((getWidth() - getLayout().getWidth()) / 2f, (getHeight() - getLayout().getHeight()) / 2f);
        getLayout().draw(canvas);
        canvas.restore();
    }
}
