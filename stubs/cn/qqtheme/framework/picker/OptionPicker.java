// Stand-in for AndroidPicker's OptionPicker (the library is not served here): a list dialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;

public class OptionPicker {
    private final Activity mActivity;
    private final String[] mItems;
    private OnOptionPickListener mListener;

    public OptionPicker(Activity activity, String[] items) {
        mActivity = activity;
        mItems = items;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        mListener = listener;
    }

    public void show() {
        // A tap picks at once; the library's wheel waits for its confirm button.
        new AlertDialog.Builder(mActivity).setItems(mItems, (dialog, which) -> mListener.onOptionPicked(which, mItems[which])).show();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
