/*
 * Logs in through Run and starts each older home menu straight from the logged-in
 * HomePagerActivity. It then checks the balance and id labels, which screen each tile starts, and
 * that back_exit finishes the menu. Two further tests leave a menu for a top-up or a balance
 * transfer and return through restart and resume. They then wait until the balance label matches
 * the value the server's store now holds. assertTiles is the shared check that clicks tiles in
 * order and pops the started intents one by one.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/** The older home menus (Homemenu, HomeRetailer, HomeFOS), started directly after a login. */
@RunWith(RobolectricTestRunner.class)
public class OlderMenuTest {

    /**
     * Runs before each test so every test starts against a freshly started server, and the
     * balances asserted below are counted from that start.
     */
    @Before
    public void up() throws Exception {
        Run.serverUp();
    }

    @Test
    public void eachMenuShowsTheBalanceAndIdAndItsTilesOpenTheirScreens() {
        // Logs in as RT10001, who owns the Homemenu and HomeRetailer menus below; the second login
        // later switches to FO20001.
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        Homemenu menu = Robolectric.buildActivity(Homemenu.class, new Intent(home, Homemenu.class)).setup().get();
        // Balance and id are joined with a space so one assertion checks both labels.
        assertEquals("15250.00 RT10001", Run.text(menu, R.id.reseller_balance) + " " + Run.text(menu, R.id.reseller_id));
        Run.drain(1200); // the intro shows the tiles, which the layout hides, a second after the menu opens
        assertEquals(View.VISIBLE, menu.homeLayout.getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.title).getVisibility());
        // Each row pairs a tile's view id with the screen its click must start; assertTiles walks
        // the rows in this order.
        Object[][] tiles = {{R.id.home_top_up, Topup.class}, {R.id.home_auto_renewal, Autorecharge.class},
                {R.id.home_pin_generate, Activation.class}, {R.id.home_addon, Addons.class},
                {R.id.home_bal_check, CustomerBalanceCheck.class}, {R.id.home_bal_transfer, BalanceTransfer.class},
                {R.id.home_pin_change, TpinChange.class}, {R.id.home_report, ReportActivity.class},
                {R.id.create_sr, CreateSR.class}, {R.id.home_report_sr, ReportSR.class}};
        // The active network info is kept so it can be restored; clearing it makes the device look
        // offline, and a tile click must then start nothing.
        ConnectivityManager network = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        menu.findViewById(R.id.home_top_up).performClick(); // offline: nothing happens
        assertNull(shadowOf(menu).getNextStartedActivity());
        // The network is restored before assertTiles clicks the tiles, which must each start a
        // screen.
        shadowOf(network).setActiveNetworkInfo(online);
        assertTiles(menu, tiles);

        // HomeRetailer is checked against the same login and has the same tiles as Homemenu
        // without balance transfer.
        HomeRetailer retailer = Robolectric.buildActivity(HomeRetailer.class, new Intent(home, HomeRetailer.class)).setup().get();
        assertEquals("15250.00 RT10001", Run.text(retailer, R.id.reseller_balance) + " " + Run.text(retailer, R.id.reseller_id));
        assertTiles(retailer, new Object[][]{{R.id.home_top_up, Topup.class}, {R.id.home_auto_renewal, Autorecharge.class},
                {R.id.home_pin_generate, Activation.class}, {R.id.home_addon, Addons.class},
                {R.id.home_bal_check, CustomerBalanceCheck.class}, {R.id.home_pin_change, TpinChange.class},
                {R.id.home_report, ReportActivity.class}, {R.id.create_sr, CreateSR.class}, {R.id.home_report_sr, ReportSR.class}});

        // The new login changes the data the menus read, and the field officer's menu offers only
        // transfer, PIN change and report.
        home = Run.logIn("9876500002", "1357");
        HomeFOS fos = Robolectric.buildActivity(HomeFOS.class, new Intent(home, HomeFOS.class)).setup().get();
        assertEquals("5000.00 FO20001", Run.text(fos, R.id.reseller_balance) + " " + Run.text(fos, R.id.reseller_id));
        assertTiles(fos, new Object[][]{{R.id.home_bal_transfer, BalanceTransfer.class}, {R.id.home_pin_change, TpinChange.class},
                {R.id.home_report, ReportActivity.class}});
    }

    @Test
    public void afterATopUpMadeFromAMenuItShowsTheNewBalance() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        // These are the balances after each 50 top-up in turn: 15250.00 - 50 = 15200.00 from
        // Homemenu, then 15200.00 - 50 = 15150.00 from HomeRetailer, because the store keeps the
        // first top-up across loop passes.
        String[] expected = {"15200.00", "15150.00"};
        Class<?>[] menus = {Homemenu.class, HomeRetailer.class};
        for (int i = 0; i < menus.length; i++) {
            // menus holds Class<?>, so the cast to an Activity class is unchecked, but it holds
            // for both entries.
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) menus[i],
                    new Intent(home, menus[i])).setup();
            Activity menu = controller.get();
            String balance = expected[i];
            Run.drain(1200);
            menu.findViewById(R.id.home_top_up).performClick();
            // Pausing and stopping the menu, as the platform would when Topup covers it, lets the
            // later restart and resume replay the return to the menu.
            controller.pause().stop();
            // Run.next(menu) gives the intent the top-up tile started, and Topup is opened from
            // it.
            Topup topup = Run.open(Topup.class, Run.next(menu));
            Run.type(topup, R.id.smc, "01234567891");
            Run.type(topup, R.id.mob_no, "9840012346");
            Run.type(topup, R.id.amount, "50");
            topup.findViewById(R.id.submit_topup).performClick();
            Run.next(topup); // the result
            topup.findViewById(R.id.go_back).performClick();
            assertTrue(topup.isFinishing());
            // Restart and resume bring the menu back; the label may change only after a request,
            // so the test waits for it instead of reading it at once.
            controller.restart().resume();
            Run.until(() -> Run.text(menu, R.id.reseller_balance).equals(balance));
            // The store's own row must agree with the label.
            assertEquals(balance, StandIn.running.store.find("retailers", "id", "RT10001").get("balance"));
        }
    }

    @Test
    public void afterATransferMadeFromTheFieldOfficersMenuItShowsTheNewBalance() {
        HomePagerActivity home = Run.logIn("9876500002", "1357");
        ActivityController<HomeFOS> controller = Robolectric.buildActivity(HomeFOS.class, new Intent(home, HomeFOS.class)).setup();
        HomeFOS fos = controller.get();
        fos.findViewById(R.id.home_bal_transfer).performClick();
        controller.pause().stop();
        BalanceTransfer transfer = Run.open(BalanceTransfer.class, Run.next(fos));
        Run.type(transfer, R.id.bal_trans_mob_no, "9876500004");
        Run.type(transfer, R.id.bal_trans_amount, "1000");
        transfer.findViewById(R.id.submit_bal_trans).performClick();
        Run.next(transfer);
        transfer.onBackPressed();
        controller.restart().resume();
        // 5000.00 - 1000 = 4000.00 on the field officer's label.
        Run.until(() -> Run.text(fos, R.id.reseller_balance).equals("4000.00"));
        // The transfer to 9876500004 must leave retailer RT10002's stored balance at 1820.50.
        assertEquals("1820.50", StandIn.running.store.find("retailers", "id", "RT10002").get("balance"));
    }

    /**
     * Each click is followed by popping the next started intent, so each row is compared with
     * exactly the activity its own click started. back_exit runs last because it finishes the
     * menu.
     */
    private static void assertTiles(Activity menu, Object[][] tiles) {
        for (Object[] tile : tiles) {
            menu.findViewById((int) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.findViewById(R.id.back_exit).performClick();
        assertTrue(menu.isFinishing());
    }
}
