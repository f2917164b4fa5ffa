/*
 * Shows a list of impressions as a horizontal row of plain text labels, one per entry, and keeps
 * the last list it was given so callers can read it back with getImpressBeanList.
 */
package com.lordaria.one.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaria.one.bean.ImpressBean;

import java.util.List;

public class ImpressGroup extends LinearLayout {
    private List<ImpressBean> mImpressBeanList;

    public ImpressGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showData(List<ImpressBean> list) {
        mImpressBeanList = list;
        // Old labels are cleared first, so each call replaces the row rather than adding to it; a
        // null list leaves the row empty and is still stored as null.
        removeAllViews();
        if (list != null) {
            for (ImpressBean bean : list) {
                TextView view = new TextView(getContext());
                view.setText(bean.name);
                // Only right padding, 16 px, so neighbouring labels don't run together.
                view.setPadding(0, 0, 16, 0);
                addView(view);
            }
        }
    }

    public List<ImpressBean> getImpressBeanList() {
        return mImpressBeanList;
    }
}
