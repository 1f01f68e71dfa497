// Stand-in for m4m's AndroidMediaObjectFactory: keeps the context the platform's media classes read files with.
package org.m4m.android;

import android.content.Context;

public class AndroidMediaObjectFactory {
    private final Context context;

    public AndroidMediaObjectFactory(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
