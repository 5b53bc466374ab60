/*
 * Robolectric tests that log in three user types against the StandIn server and check the home
 * pager: which menu tiles each type sees, the balance on the home page and its refresh, the five
 * tabs, the screen each tile opens, the back button and logout. Before each test, serverUp resets
 * the server and grants two permissions. logIn then drives the launcher intent through LoadingPage
 * and MainActivity into a new HomePagerActivity. The tab and menu helpers reach into the bottom
 * navigation and the home fragment's full_layout, and next polls for the activity a screen starts.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandIn;
import unnamed.BalanceFragment;
import unnamed.HomeFragment;

/** The home pager and its menu, reached by logging in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application, used for the launch intent and, through its shadow, for
     * granting permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() throws Exception {
        // Runs before each test, and the tests rely on it: the balance test writes into
        // StandIn.running.store, and the later tests expect the original rows.
        StandIn.startOrReset();
        // The start helper never answers a permission request, so these two permissions are
        // granted before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void eachUserTypeGetsItsMenu() {
        View menu = menu(logIn("9876500001", "2468")); // retailer: no transfer, DT balance or vouchers
        // The menu view is fetched again after each login, because each logIn builds a new
        // HomePagerActivity with its own fragments.
        assertShown(menu, View.VISIBLE, R.id.home_top_up, R.id.home_pin_generate, R.id.home_daybook, R.id.scrolling_txt);
        assertShown(menu, View.GONE, R.id.home_bal_transfer, R.id.bal_check, R.id.home_installationvoucher);
        // This text comes from the server, so it changes if the StandIn data changes.
        assertEquals("Festival offer: 5% extra on top-ups this week", Run.text(menu, R.id.scrolling_txt));
        menu = menu(logIn("9876500003", "8642")); // distributor: everything
        assertShown(menu, View.VISIBLE, R.id.home_bal_transfer, R.id.bal_check, R.id.home_installationvoucher, R.id.scrolling_txt);
        HomePagerActivity home = logIn("9876500002", "1357"); // field officer: the short menu, no tabs
        assertShown(menu(home), View.VISIBLE, R.id.home_bal_transfer, R.id.home_pin_change, R.id.home_report, R.id.bal_check, R.id.logout);
        // findViewById returns null here, so the top-up tile is not in the field officer's layout
        // at all, rather than merely hidden.
        assertNull(menu(home).findViewById(R.id.home_top_up));
        assertEquals(View.GONE, home.findViewById(R.id.bottom_navigation).getVisibility());
    }

    @Test
    public void balanceIsTheServersAndRefreshesOnComingBack() {
        HomePagerActivity home = logIn("9876500001", "2468");
        // Pager item 2 is the HomeFragment. Its view is kept so the same TextView is read before
        // and after the refresh.
        View page = home.pagerAdapter.getItem(2).getView();
        assertEquals("₹ 15250.00", Run.text(page, R.id.reseller_balance));
        // Changing the stored balance from 15250.00 to 14999.50 means only a new request can show
        // the second value.
        StandIn.running.store.find("retailers", "id", "RT10001").put("balance", "14999.50");
        // The test leaves for tab 0 first so that onBackPressed brings the pager back to the home
        // page, and that return triggers the fetch.
        tab(home, 0);
        home.onBackPressed(); // home again: it fetches the balance and shows it when it comes
        // 2000 ms covers the delayed fetch, the same wait logIn uses.
        Run.drain(2000);
        assertEquals("₹ 14999.50", Run.text(page, R.id.reseller_balance));
        tab(home, 1);
        // Tab 1 is BalanceFragment, and its wallet_balance must show the same new value.
        assertEquals("₹ 14999.50", Run.text(home.pagerAdapter.getItem(1).getView(), R.id.wallet_balance));
    }

    @Test
    public void eachTabShowsItsPage() {
        HomePagerActivity home = logIn("9876500001", "2468");
        // The index order matches the bottom navigation's items: 0 customer balance check, 1
        // balance, 2 home, 3 auto renewal, 4 top-up.
        Class<?>[] pages = {CustomerBalanceCheckFrag.class, BalanceFragment.class, HomeFragment.class, AutoRenewalFrag.class, TopUpFragment.class};
        for (int i = 0; i < 5; i++) {
            tab(home, i);
            assertEquals(i, HomePagerActivity.viewPager.getCurrentItem());
            assertEquals(pages[i], home.pagerAdapter.getItem(i).getClass());
            assertTrue(home.pagerAdapter.getItem(i).getUserVisibleHint());
            // The retailer banner is hidden only on page 2, the home page, and visible on the
            // other four.
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, home.findViewById(R.id.ret_info_name).getVisibility());
        }
        // The banner shows the logged-in retailer's name and the ID RT10001, the same ID the
        // balance test edits in the store.
        assertEquals("Hi Sri Lakshmi Stores", Run.text(home.getWindow().getDecorView(), R.id.ret_info_name));
        assertEquals("ID : RT10001", Run.text(home.getWindow().getDecorView(), R.id.ret_info_id));
    }

    @Test
    public void eachTileStartsItsScreen() {
        // The distributor is used because its menu shows every tile in the table, including
        // transfer, DT balance and vouchers.
        HomePagerActivity home = logIn("9876500003", "8642");
        Object[][] tiles = {{R.id.home_pin_generate, Activation.class}, {R.id.home_bal_check, BalanceCheck.class},
                {R.id.bal_check, DtBalanceCheck.class}, {R.id.home_report, NewReportActivity.class},
                {R.id.home_bal_transfer, BalanceTransfer.class}, {R.id.home_pin_change, TpinChange.class},
                {R.id.dpolayout, ImagesActivity.class}, {R.id.home_addon, BoquetAlacarte.class},
                {R.id.troubleshooter, TroubleshootActivity.class}, {R.id.home_installationvoucher, InstallationVoucher.class},
                {R.id.home_consumer_upgrade, PlanDetailsActivity.class}, {R.id.leadList, LeadList.class},
                {R.id.leadlayout, LeadLayout.class}, {R.id.home_srCreation, SrCreation.class},
                {R.id.home_daybook, DayBook.class}, {R.id.home_pinreverse, PinReversal.class}};
        for (Object[] tile : tiles) {
            menu(home).findViewById((int) tile[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is matched only
            // against the intent that click started.
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Top-up and auto renewal change the pager page instead of starting an activity: top-up
        // goes to page 4, auto renewal to page 3.
        menu(home).findViewById(R.id.home_top_up).performClick();
        assertEquals(4, HomePagerActivity.viewPager.getCurrentItem());
        // Back returns the pager to page 2 before the next tile is tapped.
        home.onBackPressed();
        menu(home).findViewById(R.id.home_auto_renewal).performClick();
        assertEquals(3, HomePagerActivity.viewPager.getCurrentItem());
    }

    @Test
    public void backGoesHomeThenAsksBeforeLeaving() {
        HomePagerActivity home = logIn("9876500001", "2468");
        tab(home, 4);
        home.onBackPressed();
        // The first back from any other page goes to the home page, index 2. A second back,
        // already on page 2, asks before exiting.
        assertEquals(2, HomePagerActivity.viewPager.getCurrentItem());
        home.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", Run.text(question.getWindow().getDecorView(), android.R.id.message));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short drain lets the positive button's handler run before its effects are checked.
        Run.drain(10);
        // Confirming the exit starts the launcher's home intent and finishes this activity.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutReturnsToTheLogin() {
        HomePagerActivity home = logIn("9876500002", "1357");
        // Only the field officer's short menu is shown with the logout tile in this file.
        menu(home).findViewById(R.id.logout).performClick();
        assertTrue(home.isFinishing());
        // The login that logout starts is run through start, and its label shows the mobile that
        // just logged out.
        MainActivity login = start(shadowOf(home).getNextStartedActivity());
        assertEquals("Login as: 9876500002", Run.text(login.getWindow().getDecorView(), R.id.login_id));
    }

    /**
     * Logs in through the screens and returns a HomePagerActivity built from the intent the login
     * starts.
     */
    private HomePagerActivity logIn(String mobile, String tpin) {
        MainActivity login = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // change_user is tapped every time: after an earlier login in the same test, the login
        // shows a PIN pad for the saved mobile instead of the form.
        login.findViewById(R.id.change_user).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the login ignores taps within a second
        ((EditText) login.findViewById(R.id.mob_no)).setText(mobile);
        ((EditText) login.findViewById(R.id.t_pin)).setText(tpin);
        login.findViewById(R.id.login).performClick();
        // setup takes the activity through creation and resume, so the pager's fragments have
        // views before the drain.
        HomePagerActivity home = Robolectric.buildActivity(HomePagerActivity.class, next(login)).setup().get();
        Run.drain(2000); // the home page after 50 ms, the balance fetched 1.5 s later
        return home;
    }

    /** The start screen up to the login it opens. */
    private MainActivity start(Intent intent) {
        // Both the launch intent and the intent that logout starts must target LoadingPage.
        assertEquals(LoadingPage.class.getName(), intent.getComponent().getClassName());
        // Each activity is set up in turn, and the intent it starts builds the next one:
        // LoadingPage, then MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next(Robolectric.buildActivity(LoadingPage.class, intent).setup().get())).setup().get();
    }

    /**
     * Taps the i-th item of the bottom navigation's first child, then drains 50 ms for the page
     * change.
     */
    private static void tab(HomePagerActivity home, int i) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_navigation)).getChildAt(0)).getChildAt(i).performClick();
        Run.drain(50);
    }

    private static View menu(HomePagerActivity home) {
        // This works only while the home fragment, pager item 2, has a view.
        return home.pagerAdapter.getItem(2).getView().findViewById(R.id.full_layout);
    }

    private static void assertShown(View menu, int visibility, int... ids) {
        // The resource entry name is the assertion message, so a failure names the tile.
        for (int id : ids) assertEquals(menu.getResources().getResourceEntryName(id), visibility, menu.findViewById(id).getVisibility());
    }

    private static Intent next(Activity activity) {
        Intent next;
        // Polls every 10 ms for up to 20 s, because a screen may start only after delayed work. A
        // single check right after setup could miss it.
        for (long end = System.currentTimeMillis() + 20000; (next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end; ) Run.drain(10);
        assertNotNull("no next screen", next);
        return next;
    }
}
