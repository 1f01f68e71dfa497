package com.syneno.videoeditor.scalableview;

/**
 * All possible canvas pivot for scale
 */
public enum PivotPoint {
    /**
     * Nine pivots: each horizontal position (left, center, right) crossed with each vertical one.
     */
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM
}
