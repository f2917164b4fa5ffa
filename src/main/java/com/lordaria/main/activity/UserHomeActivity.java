/*
 * Shows another user's avatar, nickname and signature. main requests getUserHome for the uid
 * passed in the TO_UID extra and fills the views on the main thread when the answer comes.
 */
package com.lordaria.main.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordaria.common.activity.AbsActivity;
import com.lordaria.common.glide.ImgLoader;
import com.lordaria.common.http.HttpCallback;
import com.lordaria.common.utils.RouteUtil;
import com.lordaria.common.utils.ToastUtil;
import com.lordaria.main.R;
import com.lordaria.main.http.MainHttpUtil;

@Route(path = RouteUtil.PATH_USER_HOME)
public class UserHomeActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_home;
    }

    @Override
    protected void main() {
        // A missing extra is sent as an empty touid.
        MainHttpUtil.getUserHome(getIntent().getStringExtra(RouteUtil.TO_UID), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The profile is the first info item, read by the keys thumb, user_nickname
                    // and signature.
                    JSONObject obj = JSON.parseObject(info[0]);
                    ImgLoader.displayAvatar(mContext, obj.getString("thumb"), findViewById(R.id.avatar));
                    ((TextView) findViewById(R.id.name)).setText(obj.getString("user_nickname"));
                    ((TextView) findViewById(R.id.sign)).setText(obj.getString("signature"));
                } else {
                    // Shows the server's message, or, for a failed request (code -1), the
                    // exception's message.
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling by the same tag the request used keeps onSuccess from touching views after
        // the screen is gone.
        MainHttpUtil.cancel("getUserHome");
        super.onDestroy();
    }
}
