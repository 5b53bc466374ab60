/*
 * Runs the retailer's main screen: a five-page pager driven by a bottom navigation bar, under a
 * header showing the retailer's name, ID and a clock. onCreate fills the header from stored
 * preferences and then calls setupViews, which builds the pager, links tab taps to pages, and
 * after a short delay picks the start page or opens another activity based on a "notificationFrom"
 * extra. The pager is held in a static field, which onPositionChanged uses so a listener can move
 * it. Back presses return to page 2 and, once there, ask before sending the user to the launcher.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dravitec.rbuzz.retailerapp.ahbottomnavigation.AHBottomNavigation;
import com.dravitec.rbuzz.retailerapp.ahbottomnavigation.AHBottomNavigationViewPager;
import com.dravitec.rbuzz.retailerapp.ahbottomnavigation.BottomMenuInflater;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.BackgroundConfig;
import unnamed.BalanceListener;
import unnamed.BalanceFragment;
import unnamed.HomeFragment;
import unnamed.PagerFragmentAdapter;
import unnamed.PositionListener;
import unnamed.PrefsHelper;
import unnamed.SessionHelper;

public class HomePagerActivity extends BaseActivity implements PositionListener, BalanceListener {
    /**
     * Tag passed to AppLogger for both the screen log in onCreate and the error log in
     * onPositionChanged.
     */
    public String logTag = "HOME";

    /**
     * Static, so one reference is shared by every instance of this activity and keeps the last
     * pager assigned in setupViews; onPositionChanged checks it for null before use.
     */
    public static AHBottomNavigationViewPager viewPager = null;
    public AHBottomNavigation bottomNavigation = null;
    public BottomMenuInflater bottomMenu = null;

    public PagerFragmentAdapter pagerAdapter = null;


    public TextView retailerNameView,retailerIdView;

    public TextClock dateTimeClock;

    /**
     * Must run after the three header views are assigned in onCreate, because the page-change
     * listener set here changes their visibility.
     */
    public final void setupViews() {

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        viewPager = (AHBottomNavigationViewPager) findViewById(R.id.view_pager);

        // The config is given to setPageTransformer below, so it is applied to pages as they
        // scroll; the first argument of that call asks ViewPager to draw pages in reverse order.
        BackgroundConfig backgroundConfig = new BackgroundConfig()
                .add(new BackgroundConfig.BackgroundItem(R.drawable.bg_splash2,2f,2f))
                .add(new BackgroundConfig.BackgroundItem(R.drawable.bg_splash3, -0.65f, BackgroundConfig.BackgroundItem.DEFAULT_EFFECT));

        viewPager.setPageTransformer(true,backgroundConfig);

        int[] tabColors = getApplicationContext().getResources().getIntArray(R.array.tab_colors);

        // Tab items come from the pager_menu resource, and their colours come from the tab_colors
        // array read just above.
        bottomMenu = new BottomMenuInflater(this, R.menu.pager_menu);
        bottomMenu.attachTo(bottomNavigation, tabColors);

        bottomNavigation.setSelectedBackgroundVisible(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        bottomNavigation.setAccentColor(Color.parseColor("#254F65"));
        bottomNavigation.setInactiveColor(Color.parseColor("#37454C"));

        // Selected tab titles use the 10sdp size and unselected ones the 8sdp size.
        float navTextActiveSize = getResources().getDimension(R.dimen._10sdp);
        float navTextInactiveSize = getResources().getDimension(R.dimen._8sdp);
        bottomNavigation.setTitleTextSize(navTextActiveSize,navTextInactiveSize);

        // A tapped tab index is used directly as the page index, so the menu item order must match
        // the order in which fragments are added to the adapter.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                viewPager.setCurrentItem(position);
                return true;
            }
        });

        // getIntExtra returns -1 when "type" is missing, so the bar is hidden only when the extra
        // equals AppConstants.fosSection.
        int pos = getIntent().getIntExtra("type", -1);
        if(pos==AppConstants.fosSection) {
            bottomNavigation.setVisibility(View.GONE);
        }else {
            bottomNavigation.setVisibility(View.VISIBLE);
        }

        // There are five pages (indices 0 to 4), so no page is more than 4 away from the current
        // one; a limit of 5 keeps every fragment alive while switching.
        viewPager.setOffscreenPageLimit(5);

        // The add order fixes the page indices: 0 customer balance check, 1 balance, 2 home, 3
        // auto renewal, 4 top-up. Indices 2 and 4 are used as fixed numbers later in this class.
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new CustomerBalanceCheckFrag(),"Profile");
        pagerAdapter.addFragment(new BalanceFragment(),"Profile");
        // HomeFragment gets the same "type" extra (default -1) and a reference to this activity.
        pagerAdapter.addFragment(HomeFragment.newInstance(getIntent().getIntExtra("type", -1), this),"Profile");
        pagerAdapter.addFragment(new AutoRenewalFrag(), "Profile");
        pagerAdapter.addFragment(new TopUpFragment(),"Home");

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The retailer header is hidden only on the home page
                switch (i) {
                    // Pages 0, 1, 3 and 4 and any other index all show the header; only index 2
                    // differs.
                    case 0:
                            retailerNameView.setVisibility(View.VISIBLE);
                            retailerIdView.setVisibility(View.VISIBLE);
                            dateTimeClock.setVisibility(View.VISIBLE);

                        break;
                    case 1:
                        retailerNameView.setVisibility(View.VISIBLE);
                        retailerIdView.setVisibility(View.VISIBLE);
                        dateTimeClock.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        retailerNameView.setVisibility(View.GONE);
                        retailerIdView.setVisibility(View.GONE);
                        dateTimeClock.setVisibility(View.GONE);

                        break;
                    case 3:
                        retailerNameView.setVisibility(View.VISIBLE);
                        retailerIdView.setVisibility(View.VISIBLE);
                        dateTimeClock.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        retailerNameView.setVisibility(View.VISIBLE);
                        retailerIdView.setVisibility(View.VISIBLE);
                        dateTimeClock.setVisibility(View.VISIBLE);
                        break;
                    default:
                        retailerNameView.setVisibility(View.VISIBLE);
                        retailerIdView.setVisibility(View.VISIBLE);
                        dateTimeClock.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Runs 50 ms after setupViews returns. If there are no extras or no "notificationFrom"
        // value, the else branch opens page 2. Matching ignores case, so "topup" and "TOPUP" both
        // open page 4.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Bundle b=getIntent().getExtras();
                String notificationFrom=b!=null ? b.getString("notificationFrom") : null;

                if(notificationFrom!=null && notificationFrom.equalsIgnoreCase("TOPUP")){
                    // The bar and the pager are both set, so the highlighted tab matches the page
                    // shown.
                    bottomNavigation.setCurrentItem(4);
                    viewPager.setCurrentItem(4);
                }
                else if(notificationFrom!=null && notificationFrom.equalsIgnoreCase("BALANCETRANSFER"))
                {
                    // In this branch and the other activity-launch branches, the pager is not
                    // moved. The new activity opens on top of this one.
                    startActivity(new Intent(HomePagerActivity.this,BalanceTransfer.class));
                }
                else if(notificationFrom!=null && notificationFrom.equalsIgnoreCase("CHANGEBASEPACK"))
                {
                    startActivity(new Intent(HomePagerActivity.this,PlanDetailsActivity.class));
                }
                else if(notificationFrom!=null && notificationFrom.equalsIgnoreCase("ADDONPURCHASE"))
                {
                    startActivity(new Intent(HomePagerActivity.this,BoquetAlacarte.class));
                }
                else if(notificationFrom!=null && notificationFrom.equalsIgnoreCase("SRCREATION"))
                {
                    startActivity(new Intent(HomePagerActivity.this,SrCreation.class));
                }
                else if(notificationFrom!=null && notificationFrom.equalsIgnoreCase("PINGENERATION"))
                {
                    startActivity(new Intent(HomePagerActivity.this,Activation.class));
                }
                else if(notificationFrom!=null && notificationFrom.equalsIgnoreCase("PINREVERSAL"))
                {
                    startActivity(new Intent(HomePagerActivity.this,PinReversal.class));
                }
                else if(notificationFrom!=null && notificationFrom.equalsIgnoreCase("LEADGENERATION"))
                {
                    startActivity(new Intent(HomePagerActivity.this,LeadLayout.class));
                }
                else if(notificationFrom!=null && notificationFrom.equalsIgnoreCase("TPINCHANGE"))
                {
                    startActivity(new Intent(HomePagerActivity.this,TpinChange.class));
                }
                else {
                    // Page 2 (home) is the default start page.
                    bottomNavigation.setCurrentItem(2);
                    viewPager.setCurrentItem(2);
                }


            }
        },50);
        hideKeyboard(this);
    }

    /**
     * Hides the soft keyboard for the focused view's window. When nothing has focus, a new
     * unattached View supplies the window token instead.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Moves the pager to the given index and restores the bottom bar. Any exception is printed and
     * logged with the page number, not rethrown, so a bad index does not end the activity.
     */
    @Override
    public void onPositionChanged(int position) {
        try {
            if(viewPager!=null) {
                viewPager.setCurrentItem(position);
                bottomNavigation.restoreBottomNavigation(true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            AppLogger.logError(logTag,"Page: "+position,""+ex.getLocalizedMessage());
        }
    }

    @Override
    public void onBalanceReceived(String value) {
        // Overwrites the global wallet balance with each received value.
        DraviTecGlobal.walletBalance = value;
    }

    @Override
    public void onBalanceError() {

    }

    @Override
    public void onBackPressed() {
        // On page 2 the user must confirm: the dialog cannot be cancelled, "No" only closes it,
        // and "Yes" opens the launcher's home screen in a new task and finishes this activity. On
        // any other page, back jumps to page 2.
        if(viewPager.getCurrentItem() ==2){
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    finish();
                }
            })
                    .setNegativeButton("No", null).show();
        }else{
            viewPager.setCurrentItem(2);
        }
        // Runs in both branches, before the user answers the dialog.
        bottomNavigation.restoreBottomNavigation(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_all_new);
        AppLogger.logScreen(logTag);

        new SessionHelper(HomePagerActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        retailerNameView = (TextView) findViewById(R.id.ret_info_name);
        retailerIdView = (TextView) findViewById(R.id.ret_info_id);
        dateTimeClock = (TextClock) findViewById(R.id.ret_date_time);

        // Both values are read from stored preferences and shown with a "Hi " or "ID : " prefix.
        retailerNameView.setText("Hi " + PrefsHelper.getString(HomePagerActivity.this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(HomePagerActivity.this, AppConstants.USER_ID_KEY));

        // Called last, because its page listener uses the header views assigned just above.
        setupViews();

    }


}
