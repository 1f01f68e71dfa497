// Stand-in for the fenchtose Tooltip library's Tooltip: a content view shown beside an anchor view inside a container.
package com.fenchtose.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A content view put into a container beside an anchor, with a small tip square between them.
 * dismiss() takes it away and tells the listener.
 */
public class Tooltip {

    public interface Listener {
        void onDismissed();
    }

    /**
     * Size and colour of the tip that points at the anchor.
     */
    public static class Tip {
        final int width, height, color;

        public Tip(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    public static class Builder {
        private final Context context;
        private View anchor, content;
        private int position;
        private boolean cancelable;
        private ViewGroup container;
        private Tip tip = new Tip(0, 0, 0);
        private TooltipAnimation animation;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * position: 0 above the anchor, 1 below it, 2 on its left, 3 on its right.
         */
        public Builder anchor(View anchor, int position) {
            this.anchor = anchor;
            this.position = position;
            return this;
        }

        /**
         * With cancelable, a tap anywhere else in the container dismisses the tooltip.
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder content(View content) {
            this.content = content;
            return this;
        }

        public Builder into(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder withTip(Tip tip) {
            this.tip = tip;
            return this;
        }

        public Builder animate(TooltipAnimation animation) {
            this.animation = animation;
            return this;
        }

        public Builder withListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.show();
            return tooltip;
        }
    }

    private final Builder b;
    private View outside, tipView;

    private Tooltip(Builder builder) {
        b = builder;
    }

    /**
     * Adds the views to the container; the content goes beside the anchor, kept inside the
     * container.
     */
    private void show() {
        ViewGroup container = b.container;
        if (b.cancelable) {
            outside = new View(b.context);
            outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(outside, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tipView = new View(b.context);
        tipView.setBackgroundColor(b.tip.color);
        container.addView(tipView, new ViewGroup.LayoutParams(b.tip.width, b.tip.height));
        container.addView(b.content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        b.content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int bottom, int ol, int ot, int or, int ob) {
                place();
            }
        });
        if (b.animation != null) {
            b.content.setAlpha(0f);
            b.content.animate().alpha(1f).setDuration(b.animation.duration);
        }
    }

    /**
     * Moves the tip and the content beside the anchor once the content has its size.
     */
    private void place() {
        int[] a = new int[2], c = new int[2];
        b.anchor.getLocationInWindow(a);
        b.container.getLocationInWindow(c);
        int ax = a[0] - c[0], ay = a[1] - c[1], aw = b.anchor.getWidth(), ah = b.anchor.getHeight();
        int w = b.content.getWidth(), h = b.content.getHeight(), tw = b.tip.width, th = b.tip.height;
        // Top left corners of the tip and the content for each side.
        int tx = ax + (aw - tw) / 2, ty = ay + (ah - th) / 2, x = ax + (aw - w) / 2, y = ay + (ah - h) / 2;
        if (b.position == 0) {
            ty = ay - th;
            y = ty - h;
        } else if (b.position == 1) {
            ty = ay + ah;
            y = ty + th;
        } else if (b.position == 2) {
            tx = ax - tw;
            x = tx - w;
        } else {
            tx = ax + aw;
            x = tx + tw;
        }
        tipView.setTranslationX(tx);
        tipView.setTranslationY(ty);
        b.content.setTranslationX(Math.max(0, Math.min(x, b.container.getWidth() - w)));
        b.content.setTranslationY(Math.max(0, Math.min(y, b.container.getHeight() - h)));
    }

    public void dismiss() {
        b.container.removeView(outside);
        b.container.removeView(tipView);
        b.container.removeView(b.content);
        if (b.listener != null) {
            b.listener.onDismissed();
        }
    }
}
