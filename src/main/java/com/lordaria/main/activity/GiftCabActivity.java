/*
 * A screen with no behavior; forward does nothing with its arguments.
 */
package com.lordaria.main.activity;

import android.app.Activity;
import android.content.Context;

public class GiftCabActivity extends Activity {
    public static void forward(Context context, String toUid) {
    }
}
