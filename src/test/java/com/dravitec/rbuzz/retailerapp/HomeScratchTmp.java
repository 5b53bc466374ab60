package com.dravitec.rbuzz.retailerapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.StandIn;

/** Scratch (home helper): pictures and deep links; deleted after use. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeScratchTmp {
    @Test
    public void scratch() throws Exception {
        StandIn.startOrReset();
        unnamed.PrefsHelper.putString(org.robolectric.RuntimeEnvironment.getApplication(), unnamed.AppConstants.USER_ID_KEY, "RT10001");
        unnamed.PrefsHelper.putString(org.robolectric.RuntimeEnvironment.getApplication(), unnamed.AppConstants.NAME_KEY, "Sri Lakshmi Stores");
        DraviTecGlobal.currentId = "15250.00";
        unnamed.AppConstants.profileType = "2";
        unnamed.AppConstants.scrollMessage = "Festival offer";
        for (String from : new String[]{"TOPUP", "BALANCETRANSFER", "TPINCHANGE", "ADDONPURCHASE", "x"}) {
            Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomePagerActivity.class).putExtra("type", 2).putExtra("notificationFrom", from);
            HomePagerActivity home = Robolectric.buildActivity(HomePagerActivity.class, i).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(home).getNextStartedActivity();
            System.out.println("DBG " + from + " page=" + HomePagerActivity.viewPager.getCurrentItem() + " started=" + (next == null ? null : next.getComponent()));
            if (from.equals("x")) {
                for (int p = 0; p < 5; p++) {
                    ((ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_navigation)).getChildAt(0)).getChildAt(p).performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    StartTest.picture(home, new File("/tmp/home-pics/page" + p + ".png"));
                }
                home.onBackPressed();
                home.onBackPressed();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(d.getWidth(), d.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                d.draw(new android.graphics.Canvas(b));
                try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/home-pics/exit.png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
            }
        }
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomePagerActivity.class).putExtra("type", 1);
        HomePagerActivity fos = Robolectric.buildActivity(HomePagerActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StartTest.picture(fos, new File("/tmp/home-pics/fos.png"));
    }
}
