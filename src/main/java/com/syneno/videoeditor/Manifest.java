/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.syneno.videoeditor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dat.textonvideos.photoeditor.videoeditor.permission.C2D_MESSAGE";
    }
}
