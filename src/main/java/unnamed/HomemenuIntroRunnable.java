package unnamed;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.dravitec.rbuzz.retailerapp.Homemenu;

/**
 * Posted by Homemenu about 1 s after it opens: shows the menu table, which home_all keeps hidden
 * (HomeFragment shares that layout and shows its own menu instead), with a fade-in.
 */
public class HomemenuIntroRunnable implements Runnable {
    private final Homemenu homemenu;

    public HomemenuIntroRunnable(Homemenu homemenu) {
        this.homemenu = homemenu;
    }

    @Override
    public void run() {
        homemenu.homeLayout.setVisibility(View.VISIBLE);
        homemenu.homeLayout.startAnimation(AnimationUtils.loadAnimation(homemenu, android.R.anim.fade_in));
    }
}
