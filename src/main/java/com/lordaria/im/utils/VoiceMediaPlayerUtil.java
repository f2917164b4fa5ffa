/*
 * Plays one local file at a time with a new MediaPlayer for each play. Starting again releases the
 * previous player first.
 */
package com.lordaria.im.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class VoiceMediaPlayerUtil {
    private MediaPlayer mPlayer;

    public VoiceMediaPlayerUtil(Context context) {
    }

    public void startPlay(String path, MediaPlayer.OnCompletionListener listener) throws IOException {
        stopPlay();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(listener);
        mPlayer.setDataSource(path);
        // prepare is synchronous, so this blocks until the file is ready and throws IOException
        // for an unreadable path.
        mPlayer.prepare();
        mPlayer.start();
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
