/*
 * Renders the edit screen once under Robolectric with native graphics on a 960dp-tall screen,
 * against the same stub server the tests use, and writes the whole window to a PNG file. It reuses
 * startStub and openLoaded, so the picture is taken only after the profile, avatar and voice have
 * loaded.
 */
package com.lordaria.main.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the host's part. Starts the stub server, opens the screen under Robolectric as the
 * launcher would, lets it load the profile and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class Launcher {
    @Test
    public void start() throws Exception {
        // The server must be running before the screen opens, since openLoaded waits for data from
        // it.
        Process stub = EditPersonInfoActivityTest.startStub();
        try {
            View view = EditPersonInfoActivityTest.openLoaded().getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The target folder must already exist under the working directory.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            stub.destroy();
        }
    }
}
