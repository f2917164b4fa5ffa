/*
 * A TextView that plays one voice file through a VoiceMediaPlayerUtil. show sets mPlaying together
 * with the label, so the two never disagree.
 */
package com.lordaria.dynamic.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lordaria.common.utils.ToastUtil;
import com.lordaria.im.utils.VoiceMediaPlayerUtil;

import java.io.IOException;

/**
 * Shows a voice's length; a click plays it, a click while it plays stops it.
 */
public class VoicePlayView extends TextView {
    private VoiceMediaPlayerUtil mVoiceMediaPlayerUtil;
    private String mPath;
    private int mSeconds;
    private boolean mPlaying;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setVoiceMediaPlayerUtil and setVoiceInfo must be called before the first click.
        setOnClickListener(v -> {
            if (mPlaying) {
                stop();
                return;
            }
            try {
                // When playback completes, stop runs, which releases the player and puts the play
                // mark back.
                mVoiceMediaPlayerUtil.startPlay(mPath, mp -> stop());
                // The label changes only after startPlay returns, so a file that fails to open
                // keeps the play mark and shows a toast.
                show(true);
            } catch (IOException e) {
                ToastUtil.show(com.dynamic.R.string.video_play_error);
            }
        });
    }

    public void setVoiceMediaPlayerUtil(VoiceMediaPlayerUtil voiceMediaPlayerUtil) {
        mVoiceMediaPlayerUtil = voiceMediaPlayerUtil;
    }

    public void setVoiceInfo(int seconds, String path) {
        mSeconds = seconds;
        mPath = path;
        show(false);
    }

    public void resetView() {
        if (mPlaying) {
            stop();
        }
        setText("");
    }

    private void stop() {
        mVoiceMediaPlayerUtil.stopPlay();
        show(false);
    }

    private void show(boolean playing) {
        mPlaying = playing;
        // e.g. 12 seconds shows ▶ 12" while stopped and ■ 12" while playing.
        setText((playing ? "■ " : "▶ ") + mSeconds + "\"");
    }
}
