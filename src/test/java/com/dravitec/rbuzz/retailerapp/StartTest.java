/*
 * Checks the app's start. The manifest's launch intent must name LoadingPage, and the application
 * class must be DraviTecGlobal. The loading page must show its version and then start
 * MainActivity. The main looper is idled in a polling loop until the launcher activity starts its
 * next screen, and that screen is drawn to a PNG so the start can be looked at.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandIn;

/** The program's start: the stand-in server up, the launcher activity started through the manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    @Test
    public void launcherShowsTheLoadingPageThenTheLogin() throws Exception {
        // Only two permissions are granted here, fewer than Run.serverUp grants.
        StandIn.startOnce();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(LoadingPage.class.getName(), launch.getComponent().getClassName());
        assertEquals(DraviTecGlobal.class, RuntimeEnvironment.getApplication().getClass());

        Activity loading = Robolectric.buildActivity(LoadingPage.class, launch).setup().get();
        assertEquals("Version: 2.0.41", ((TextView) loading.findViewById(R.id.versionApp)).getText().toString());
        Activity shown = loading;
        Intent next = null;
        // Polls for up to 20 s, idling the looper each round and sleeping 10 ms between rounds,
        // until the loading page has started its next activity.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(loading).getNextStartedActivity();
        }
        if (next != null) {
            shown = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        }
        // The picture is taken before the assertion, so a screen file is written even when the
        // login was not started. The system property picture overrides the output path.
        picture(shown, new File(System.getProperty("picture", "target/screen.png")));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Draws the activity's window into a PNG, the screen a user would see. */
    static void picture(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since its width and height give the bitmap
        // size; under the 360×640 dp xxhdpi qualifiers this is at most 1080×1920 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
