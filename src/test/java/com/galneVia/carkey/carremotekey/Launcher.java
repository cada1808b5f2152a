/*
 * Launches the app the way the device launcher would and saves its first screen as a PNG under
 * target. start looks up the package's launch intent instead of naming an activity, so every test
 * that uses it follows whichever activity the manifest marks as the entry point. The launch test
 * renders the window's decor view into a bitmap and writes it out.
 */
package com.galneVia.carkey.carremotekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as its launcher does and saves a picture of its screen: mvn -B test -Dtest=Launcher */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /** Starts the manifest's MAIN/LAUNCHER activity: create, start, resume. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line then throws a NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The unchecked cast lets callers choose the activity type, so a mismatch only shows up as
        // a ClassCastException where the result is assigned.
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launch() throws Exception {
        View decor = Launcher.<Activity>start().getWindow().getDecorView();
        // The native graphics mode set on the class makes draw produce real pixels, with the size
        // taken from the laid-out decor view.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The relative path resolves against the working directory; if target does not exist, the
        // stream throws FileNotFoundException.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
