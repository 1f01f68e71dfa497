package com.syneno.videoeditor.network;

import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.utils.Constants;

/**
 * Tells whether the device has a connected network, with the application as its Context.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        return Constants.isConnected(MyApplication.getInstance());
    }
}
