/*
 * Checks the parsing of timestamps into milliseconds: 00:01:05.50 is 60000 + 5000 + 500 = 65500.
 * Text that isn't a timestamp, an empty string or null gives 0.
 */
package com.syneno.videoeditor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoControlTest {

    @Test
    public void readsFfmpegTimeStampsAndGivesZeroForOtherText() {
        assertEquals(65500, VideoControl.progressDurationInMs("00:01:05.50"));
        assertEquals(3723040, VideoControl.progressDurationInMs("01:02:03.04"));
        assertEquals(0, VideoControl.progressDurationInMs("N/A bitrate"));
        assertEquals(0, VideoControl.progressDurationInMs(""));
        assertEquals(0, VideoControl.progressDurationInMs(null));
    }
}
