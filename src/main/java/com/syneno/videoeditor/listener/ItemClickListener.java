package com.syneno.videoeditor.listener;

import android.view.View;

/**
 * Click on a list row, with its position and whether it was a long click.
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
