/*
 * Measures a local media file's duration in milliseconds by handing its open file descriptor to a
 * MediaPlayer and preparing it synchronously. The finally block always releases the player and
 * closes the stream, and IOException still reaches the caller.
 */
package com.quaviro.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaDurationMeasurer {
    /**
     * 返回的是毫秒
     * */
    public static int getDuration(String path) throws IOException {
        int duration = 0;

        MediaPlayer mp = new MediaPlayer();
        mp.reset();
        File file = new File(path);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            mp.setDataSource(inputStream.getFD());
            mp.prepare();
            duration = mp.getDuration();
        } finally {
            mp.release();
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return duration;
    }
}
