package com.syneno.videoeditor.listener;

import android.net.Uri;

/**
 * What the trimmer view reports to its screen: a whole-length save hands the source on with
 * getResult, a shorter range with onTrimStarted then getPosition, so the screen cuts it.
 */
public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);

    void getPosition(int startMs, int endMs);
}
