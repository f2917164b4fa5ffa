/*
 * One button drives the recording. mRecorder is null when idle, so the first click starts a
 * recorder; the second stops it, reports the file and its length to EditPersonInfoActivity, and
 * closes the dialog.
 */
package com.lordaria.main.dialog;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordaria.common.CommonAppConfig;
import com.lordaria.common.utils.ToastUtil;
import com.lordaria.main.R;
import com.lordaria.main.activity.EditPersonInfoActivity;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice into a new file under VOICE_PATH; the second click finishes it and hands the
 * file and its seconds to the activity.
 */
public class VoiceRecordDialogFragment2 extends DialogFragment {
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = (Button) inflater.inflate(R.layout.dialog_voice_record, container, false);
        button.setOnClickListener(v -> {
            if (mRecorder == null) {
                start(button);
            } else {
                mRecorder.stop();
                // stop finishes the file; release then frees the recorder and sets it back to
                // null.
                release();
                ((EditPersonInfoActivity) getActivity()).addVoiceInfo(mFile, (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000), true);
                dismiss();
            }
        });
        return button;
    }

    private void start(Button button) {
        // Named by the current milliseconds, e.g. 12345.m4a; the voice dir is made if it is
        // missing.
        mFile = new File(CommonAppConfig.VOICE_PATH, System.currentTimeMillis() + ".m4a");
        mFile.getParentFile().mkdirs();
        mRecorder = new MediaRecorder();
        // MediaRecorder needs these setters before prepare, in this order: source, format,
        // encoder, output file.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFile.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
            // Timing starts only once recording has begun, so the length leaves out preparing.
            mStartTime = SystemClock.elapsedRealtime();
            button.setText(R.string.record_stop);
        } catch (IOException e) {
            // On failure the recorder is freed and nulled, so the next click tries a fresh start.
            release();
            ToastUtil.show(e.getMessage());
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog mid-recording frees the recorder without reporting the file.
        release();
        super.onDestroyView();
    }
}
