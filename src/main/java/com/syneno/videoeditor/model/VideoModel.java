package com.syneno.videoeditor.model;

/**
 * A device video in the video grid.
 */
public class VideoModel {
    public String path;
}
