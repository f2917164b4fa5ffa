/*
 * The constructor adds a ResultFragment that points back at this object. Camera, album and
 * permission requests start from that fragment, so the answers come back to its overrides, which
 * forward them to the private handlers here. The callbacks stay in fields until release clears
 * them.
 */
package com.lordaria.common.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.lordaria.common.interfaces.CommonCallback;
import com.lordaria.common.interfaces.ImageResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets an image from the camera or the album into a file of the app's own storage, and asks
 * for permissions. The answers reach it through a headless fragment of the activity.
 */
public class ProcessImageUtil {
    /**
     * CAMERA and ALUMB are the request codes that tell the two answers apart in onActivityResult.
     */
    private static final int CAMERA = 1;
    private static final int ALUMB = 2;
    private final Activity mActivity;
    private final ResultFragment mFragment = new ResultFragment();
    private ImageResultCallback mResultCallback;
    private CommonCallback<Boolean> mPermissionCallback;

    public ProcessImageUtil(Activity activity) {
        mActivity = activity;
        mFragment.mUtil = this;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(mFragment, "ProcessImageUtil").commitAllowingStateLoss();
    }

    public void setImageResultCallback(ImageResultCallback callback) {
        mResultCallback = callback;
    }

    public void getImageByCamera() {
        // beforeCamera is called first, so setImageResultCallback must come before this.
        mResultCallback.beforeCamera();
        mFragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
    }

    public void getImageByAlumb() {
        // Any image type is offered; the answer carries a URI that onActivityResult copies.
        mFragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ALUMB);
    }

    /**
     * Answers true only when every permission is granted; at once when they already are.
     */
    public void requestPermissions(String[] permissions, CommonCallback<Boolean> callback) {
        // One missing permission is enough to ask for the whole list again, and the answer arrives
        // later in onRequestPermissionsResult.
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionCallback = callback;
                mFragment.requestPermissions(permissions, 0);
                return;
            }
        }
        // An empty array also answers true here.
        callback.callback(true);
    }

    public void release() {
        mResultCallback = null;
        mPermissionCallback = null;
    }

    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or an empty answer counts as a failure for either source.
        if (resultCode != Activity.RESULT_OK || data == null) {
            mResultCallback.onFailure();
            return;
        }
        // The file is named by the current milliseconds in the app's files dir, e.g. 12345.jpg.
        File file = new File(mActivity.getFilesDir(), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // A camera answer with no output URI carries a small bitmap in the data extra, which
            // is saved as JPEG at quality 100.
            if (requestCode == CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                // An album answer is copied byte for byte, so it keeps whatever format it has.
                try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
                    in.transferTo(out);
                }
            }
        } catch (IOException e) {
            mResultCallback.onFailure();
            return;
        }
        mResultCallback.onSuccess(file);
    }

    private void onRequestPermissionsResult(int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as denied; otherwise every
        // entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        mPermissionCallback.callback(granted);
    }

    /**
     * Public and static, so the framework can instantiate the fragment.
     */
    public static class ResultFragment extends Fragment {
        private ProcessImageUtil mUtil;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            mUtil.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            mUtil.onRequestPermissionsResult(grantResults);
        }
    }
}
