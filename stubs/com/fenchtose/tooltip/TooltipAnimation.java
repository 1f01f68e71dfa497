// Stand-in for the fenchtose Tooltip library's TooltipAnimation: how long the tooltip takes to appear.
package com.fenchtose.tooltip;

/**
 * The stand-in fades the tooltip in over duration ms whatever the type.
 */
public class TooltipAnimation {
    final int type;
    final int duration;

    public TooltipAnimation(int type, int duration) {
        this.type = type;
        this.duration = duration;
    }
}
