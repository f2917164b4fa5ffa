/*
 * Builds one checkbox per impression the server returns and reports the checked ones when
 * confirmed. onCreateView inflates the layout, posts getAllImpress, and lets the reply fill
 * impress_list asynchronously. The confirm handler later reads the boxes back from that same
 * container. onDestroyView cancels the request under the same string, so a reply that arrives
 * after the dialog closes is not applied to its views.
 */
package com.lordaria.one.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lordaria.common.http.HttpCallback;
import com.lordaria.common.http.HttpClient;
import com.lordaria.common.utils.ToastUtil;
import com.lordaria.one.R;
import com.lordaria.one.bean.ImpressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every impression that the app's API offers, the given ones checked, and hands the
 * checked ones to the listener on confirm.
 */
public class ChooseImpressDialogFragment extends DialogFragment {
    /**
     * Read only when the reply arrives, not when the view is built, so it must be set before the
     * response lands; null means nothing starts checked.
     */
    private List<ImpressBean> mCheckImpressList;
    /**
     * Must be set before confirm is pressed, since the click handler calls it directly.
     */
    private ActionListener mActionListener;

    public void setCheckImpressList(List<ImpressBean> list) {
        mCheckImpressList = list;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_impress, container, false);
        LinearLayout group = view.findViewById(R.id.impress_list);
        // The second argument is the same string that onDestroyView passes to HttpClient.cancel.
        HttpClient.post("getAllImpress", "getAllImpress", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On a non-zero code only the server message is toasted; the container stays
                // empty, so confirm then hands over an empty list.
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                for (String s : info) {
                    // Each info entry is one JSON-encoded impression.
                    ImpressBean bean = JSON.parseObject(s, ImpressBean.class);
                    CheckBox checkBox = new CheckBox(getActivity());
                    checkBox.setText(bean.name);
                    // The parsed bean rides on the checkbox, so confirm returns these objects and
                    // not the ones passed to setCheckImpressList.
                    checkBox.setTag(bean);
                    if (mCheckImpressList != null) {
                        for (ImpressBean checked : mCheckImpressList) {
                            // Matched by id, not by object identity, because the given beans come
                            // from elsewhere; a given bean with id 3 ticks the box whose parsed
                            // bean has id 3.
                            if (checked.getId() == bean.getId()) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                    group.addView(checkBox);
                }
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            List<ImpressBean> list = new ArrayList<>();
            // Collects in display order; if the reply never came, the container is empty and an
            // empty list is passed on.
            for (int i = 0; i < group.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) group.getChildAt(i);
                if (checkBox.isChecked()) {
                    list.add((ImpressBean) checkBox.getTag());
                }
            }
            // The listener runs before dismiss, so it still sees the dialog attached.
            mActionListener.onChooseImpress(list);
            dismiss();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels by the tag given in the post, before the view is torn down.
        HttpClient.cancel("getAllImpress");
        super.onDestroyView();
    }

    public interface ActionListener {
        void onChooseImpress(List<ImpressBean> list);
    }
}
