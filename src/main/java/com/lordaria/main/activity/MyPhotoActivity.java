/*
 * An activity with no behavior of its own.
 */
package com.lordaria.main.activity;

import android.app.Activity;

public class MyPhotoActivity extends Activity {
}
