/*
 * Drives the voucher screens (Activation for buying and regenerating, InstallationVoucher for
 * reports, PinReversal for refunds) and checks both what they show and the rows the server writes
 * to vouchers, daybook and retailers. select and pick work the spinners and date pickers, draining
 * the main looper after each. result opens the StatusActivity that an answer starts and reads its
 * success flag and title. rows flattens a RecyclerView to text once it has rows. PinReversal's
 * answers are handled on OkHttp threads, so reverse waits through answered, which polls thread
 * names instead of draining the main looper, and reads each snackbar before it is gone.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.StandIn;
import unnamed.AppConstants;

/** Activation vouchers bought and regenerated, voucher reports, and PIN reversal, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {
    @Before
    public void up() throws Exception {
        // Each test needs the server up before it logs in.
        Run.serverUp();
    }

    @Test
    public void boughtVoucherShowsItsPinLowersTheWalletAndIsReported() {
        HomePagerActivity home = Run.logIn("9876500003", "8642"); // distributor DT30001, activation wallet 50000.00
        Activation buy = Run.tile(home, R.id.home_pin_generate, Activation.class);
        select(buy, R.id.voucher_spinner, 2); // Activation Voucher: its balance fetched
        // The balance row appears only after the fetch answers.
        Run.until(() -> buy.findViewById(R.id.ll_bal).getVisibility() == View.VISIBLE);
        // Label and amount are joined so one assertion checks both.
        assertEquals("Activation Voucher Balance 50000.00", Run.text(buy, R.id.voucher_balance_txt) + " " + Run.text(buy, R.id.voucher_balance));
        Run.type(buy, R.id.mob_no, "9840012360");
        Run.type(buy, R.id.act_code, "AC4455");
        buy.findViewById(R.id.submit_purchase).performClick();
        // The purchase's answer opens the result screen, read here before the store is checked.
        String shown = result(buy);

        // The newest rows of both tables are the ones this purchase wrote.
        Map<String, String> voucher = last("vouchers"), row = last("daybook");
        String transId = row.get("trans_id");
        // The message carries the new voucher's PIN and the daybook row's transaction id.
        assertEquals("ok: Voucher PIN " + voucher.get("pin") + " issued for 9840012360. Trans Id " + transId + ", Rs 1500.00 debited", shown);
        // The voucher row names the buyer, the customer's mobile, the status, today's date and the
        // same transaction id.
        assertEquals("DT30001 8 9840012360 ISSUED " + LocalDate.now() + " " + transId, voucher.get("retailer") + " " + voucher.get("type") + " "
                + voucher.get("customer_mobile") + " " + voucher.get("status") + " " + voucher.get("date") + " " + voucher.get("trans_id"));
        // 50000.00 minus the 1500.00 voucher leaves 48500.00 in the store.
        assertEquals("48500.00", StandIn.running.store.find("retailers", "id", "DT30001").get("activation_balance"));
        // The daybook row records the purchase as credit 0, debit 1500.00 and the balance after,
        // 48500.00.
        assertEquals("DT30001 " + LocalDate.now() + " ACTIVATION Activation voucher " + voucher.get("serial") + " for code AC4455 0 1500.00 48500.00 9840012360",
                String.join(" ", row.get("retailer"), row.get("date"), row.get("type"), row.get("description"), row.get("credit"),
                        row.get("debit"), row.get("balance"), row.get("customer_mobile")));
        assertEquals("", Run.text(buy, R.id.mob_no)); // the form cleared for the next one
        Run.until(() -> buy.findViewById(R.id.ll_bal).getVisibility() == View.GONE); // hidden once the spinner's reset is laid out

        InstallationVoucher report = Run.tile(home, R.id.home_installationvoucher, InstallationVoucher.class); // today's range
        select(report, R.id.ins_voucher_spinner, 1); // Activation Voucher
        report.findViewById(R.id.tv_go).performClick();
        // The report lists today's voucher with its id and the amount shown without decimals.
        assertEquals("[" + LocalDate.now() + "\nVoucher No : " + voucher.get("id") + "\nCust Mob : 9840012360\nAmount  ₹ 1500\nISSUED\nRegenerate PIN]", rows(report, R.id.rv_total_used));
        select(report, R.id.ins_voucher_spinner, 2); // Transaction Details: the voucher account
        report.findViewById(R.id.tv_go).performClick();
        // The transaction view repeats the daybook row: date as dd/MMM/yyyy with 12:00 AM, then
        // the amount, credit, debit and balance.
        assertEquals("[" + new SimpleDateFormat("dd/MMM/yyyy").format(new Date()) + " 12:00 AM\nTrans Id : " + transId + "\nActivation voucher "
                + voucher.get("serial") + " for code AC4455\nAmount  ₹ 1500.00\n₹ 0\n₹ 1500.00\n₹ 48500.00\nCust Mob : 9840012360]", rows(report, R.id.rv_total_used_rs));
    }

    @Test
    public void purchaseBeyondTheWalletIsRefusedAndChargesNothing() {
        // Sets RT10001's wallet under the 1500.00 price, straight in the server's store.
        StandIn.running.store.find("retailers", "id", "RT10001").put("activation_balance", "1000.00");
        // Both table sizes are taken first to prove a refusal writes no voucher and no daybook
        // row.
        int vouchers = StandIn.running.store.table("vouchers").size(), rows = StandIn.running.store.table("daybook").size();
        Activation buy = Run.tile(Run.logIn("9876500001", "2468"), R.id.home_pin_generate, Activation.class);
        select(buy, R.id.voucher_spinner, 2);
        Run.type(buy, R.id.mob_no, "9840012360");
        Run.type(buy, R.id.act_code, "AC4455");
        buy.findViewById(R.id.submit_purchase).performClick();
        assertEquals("refused: Insufficient activation balance", result(buy));
        assertEquals("1000.00", StandIn.running.store.find("retailers", "id", "RT10001").get("activation_balance"));
        // Sizes joined so one assertion checks both tables.
        assertEquals(vouchers + " " + rows, StandIn.running.store.table("vouchers").size() + " " + StandIn.running.store.table("daybook").size());
    }

    @Test
    public void codeIsRegeneratedForAKnownTransactionAndRefusedForAnUnknownOne() {
        // find returns the store's own row: the put below reaches the server, and the later get
        // sees the regenerated PIN.
        Map<String, String> voucher = StandIn.running.store.find("vouchers", "id", "V5001");
        voucher.put("trans_id", "TX100050"); // bought in that transaction
        Activation regen = Run.tile(Run.logIn("9876500001", "2468"), R.id.home_pin_generate, Activation.class);
        // Switches the screen to its regeneration form.
        regen.findViewById(R.id.resel_activation).performClick();
        select(regen, R.id.voucher_spinner_reg, 1); // Activation Voucher
        Run.type(regen, R.id.regen_id, "TX100050");
        regen.findViewById(R.id.submit_regen).performClick();
        String shown = result(regen);
        assertEquals("ok: New activation code " + voucher.get("pin") + " for voucher SR900001", shown);
        // The PIN differs from its earlier value, so a new one was written.
        assertNotEquals("7700123456780001", voucher.get("pin"));
        // A successful regeneration clears the transaction field.
        assertEquals("", Run.text(regen, R.id.regen_id));

        Run.type(regen, R.id.regen_id, "TX999999");
        regen.findViewById(R.id.submit_regen).performClick();
        // An unknown transaction id is refused by the server with a result screen.
        assertEquals("refused: No voucher for transaction id TX999999", result(regen));
    }

    @Test
    public void reportOfAPickedRangeRegeneratesAVouchersPin() {
        InstallationVoucher report = Run.tile(Run.logIn("9876500003", "8642"), R.id.home_installationvoucher, InstallationVoucher.class);
        // Taken after the login, so only the report's requests are checked for TLS at the end.
        Map<String, Boolean> tls = Run.overTls();
        // The from-date shows as dd/MMM/yyyy; the to-date stays today.
        pick(report, R.id.fromdate, LocalDate.of(2025, 5, 1));
        assertEquals("01/May/2025", Run.text(report, R.id.fromdate));
        select(report, R.id.ins_voucher_spinner, 1);
        report.findViewById(R.id.tv_go).performClick();
        RecyclerView list = report.findViewById(R.id.rv_total_used);
        // In this range DT30001 has one voucher, V5004, shown with its regenerate button.
        assertEquals("[2025-05-04\nVoucher No : V5004\nCust Mob : 9840012351\nAmount  ₹ 1500\nISSUED\nRegenerate PIN]", rows(report, R.id.rv_total_used));

        // Each report row carries its own button that regenerates that voucher's PIN.
        list.getChildAt(0).findViewById(R.id.voucher_repin).performClick();
        String shown = result(report);
        String pin = StandIn.running.store.find("vouchers", "id", "V5004").get("pin");
        assertNotEquals("7700123456780004", pin);
        // The result title is the new PIN alone, the same as stored for V5004.
        assertEquals("ok: " + pin, shown);
        assertEquals(List.of(true, true), List.of(tls.get("Get_voucher_Txn_Details"), tls.get("Activation_RePin_Generate"))); // over TLS
    }

    @Test
    public void wrongRangeOrTypeIsRefusedByTheReport() {
        InstallationVoucher report = Run.tile(Run.logIn("9876500003", "8642"), R.id.home_installationvoucher, InstallationVoucher.class);
        select(report, R.id.ins_voucher_spinner, 1);
        // Yesterday as to-date falls before today's from-date and is refused with a toast.
        pick(report, R.id.todate, LocalDate.now().minusDays(1)); // to-date before the from-date (today)
        report.findViewById(R.id.tv_go).performClick();
        assertEquals("Please enter valid from and to date!", ShadowToast.getTextOfLatestToast());
        // Position 0 is no voucher type, refused with its own toast.
        select(report, R.id.ins_voucher_spinner, 0);
        pick(report, R.id.todate, LocalDate.now());
        report.findViewById(R.id.tv_go).performClick();
        assertEquals("Select a voucher type to submit !", ShadowToast.getTextOfLatestToast());
        // Neither refusal shows the list.
        assertEquals(View.GONE, report.findViewById(R.id.rv_total_used).getVisibility());
    }

    @Test
    public void emptyOrWrongFieldsAreRefusedBeforeSending() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        // Counted before the form opens, so any request from the checks below would raise it.
        int sent = StandIn.signedRequests.get();
        Activation form = Run.tile(home, R.id.home_pin_generate, Activation.class);
        form.findViewById(R.id.submit_purchase).performClick();
        // Both field errors joined so one assertion checks them.
        assertEquals("Enter mobile number / Enter valid amount", Run.error(form, R.id.mob_no) + " / " + Run.error(form, R.id.act_code));
        // A five-digit mobile number is refused as invalid.
        Run.type(form, R.id.mob_no, "98400");
        Run.type(form, R.id.act_code, "AC4455");
        form.findViewById(R.id.submit_purchase).performClick();
        assertEquals("Enter valid mobile number", Run.error(form, R.id.mob_no));
        Run.type(form, R.id.mob_no, "9840012360"); // no voucher type chosen
        form.findViewById(R.id.submit_purchase).performClick();
        assertEquals("Select a voucher type to submit !", ShadowToast.getTextOfLatestToast());
        // The regeneration form refuses an empty transaction id.
        form.findViewById(R.id.resel_activation).performClick();
        form.findViewById(R.id.submit_regen).performClick();
        assertEquals("Enter Valid transaction id", Run.error(form, R.id.regen_id));
        // None of the refusals above sent a signed request.
        assertEquals(sent, StandIn.signedRequests.get());

        PinReversal reversal = Run.tile(home, R.id.home_pinreverse, PinReversal.class);
        reversal.findViewById(R.id.submit_pin).performClick();
        // The snackbar needs a short drain to appear.
        Run.drain(50);
        assertEquals("Enter Voucher Pin Number !!", snackbar(reversal));
        // Waits the snackbar out so a later one is not shown while this one still is.
        Run.until(() -> snackbar(reversal) == null);
    }

    @Test
    public void unusedVoucherIsRefundedOnceAndAUsedOneNot() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        // Counted first: only the successful refund below may add a daybook row.
        int rows = StandIn.running.store.table("daybook").size();
        PinReversal reversal = Run.tile(home, R.id.home_pinreverse, PinReversal.class);
        // An unknown PIN is refused at lookup, so only one request is made.
        assertEquals("No voucher available for this pin !!", reverse(reversal, "1234567890123456", false));
        assertEquals("Successfully Refund .", reverse(reversal, "7700123456780002", true)); // SR900002, 1200, unused
        // After a refund the form resets: button text back to Get Voucher, voucher serial hidden,
        // PIN field empty.
        assertEquals("Get Voucher / " + View.GONE + " / ", Run.text(reversal, R.id.submit_pin) + " / "
                + reversal.findViewById(R.id.txt_pinvoucher).getVisibility() + " / " + Run.text(reversal, R.id.edt_pinreverse));
        assertEquals("REVERSED", StandIn.running.store.find("vouchers", "serial", "SR900002").get("status"));
        // The refund credits 1200.00, so the wallet goes from 3000.00 to 4200.00.
        assertEquals("4200.00", StandIn.running.store.find("retailers", "id", "RT10001").get("activation_balance"));
        Map<String, String> refund = last("daybook");
        assertEquals("RT10001 PIN REVERSAL Reversal of voucher SR900002 1200.00 0 4200.00", String.join(" ", refund.get("retailer"),
                refund.get("type"), refund.get("description"), refund.get("credit"), refund.get("debit"), refund.get("balance")));

        // A second reversal of the same voucher is refused.
        assertEquals("Voucher already reversed", reverse(reversal, "7700123456780002", true));
        reversal = Run.tile(home, R.id.home_pinreverse, PinReversal.class); // a refusal leaves the screen on its voucher
        assertEquals("Voucher already used", reverse(reversal, "7700123456780003", true));
        assertEquals("4200.00", StandIn.running.store.find("retailers", "id", "RT10001").get("activation_balance"));
        // Across all four attempts only the one refund wrote a daybook row.
        assertEquals(rows + 1, StandIn.running.store.table("daybook").size());
    }

    /** The PIN typed and looked up, then (when found) its voucher sent for reversal; the message shown (waited out). */
    private static String reverse(PinReversal screen, String pin, boolean found) {
        // The first click looks the PIN up; when found, the button turns to Submit Voucher and a
        // second click sends the reversal.
        Run.type(screen, R.id.edt_pinreverse, pin);
        screen.findViewById(R.id.submit_pin).performClick();
        if (found) {
            answered();
            Run.until(() -> Run.text(screen, R.id.submit_pin).equals("Submit Voucher"));
            // The screen shows the serial of the voucher the store holds for that PIN.
            assertEquals(StandIn.running.store.find("vouchers", "pin", pin).get("serial"), Run.text(screen, R.id.txt_pinvoucher));
            screen.findViewById(R.id.submit_pin).performClick();
        }
        // Waits for the last answer before looking for its snackbar.
        answered();
        Run.until(() -> snackbar(screen) != null);
        String shown = snackbar(screen);
        // Waits the snackbar out so the next call reads a new one.
        Run.until(() -> snackbar(screen) == null);
        return shown;
    }

    /**
     * Waits for a Retrofit answer with the main looper left alone. Under Robolectric the answer is handled
     * on OkHttp's thread; a snackbar made there while the main thread draws, or while an earlier one
     * (of any screen, any test: the snackbar manager is static) still shows, is held only weakly and
     * was seen lost. So the test waits each message out, and drains nothing while an answer is handled.
     */
    private static void answered() {
        // The wait is bounded by Run.TIMEOUT; running out ends it without failing.
        long end = System.currentTimeMillis() + Run.TIMEOUT;
        // The loop sleeps at least once, then goes on while any thread named as an OkHttp request
        // thread is alive.
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        } while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")) && System.currentTimeMillis() < end);
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // The drain lets the spinner's selection reach the screen's listener.
        Run.drain(50);
    }

    /** The date picked in the picker that the date field opens. */
    private static void pick(Activity screen, int field, LocalDate date) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so May (5) is passed as 4.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button applies the picked date to the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Run.drain(50);
    }

    /** The result screen the answer opened: "ok: " or "refused: " and its message. */
    private static String result(Activity screen) {
        Intent intent = Run.next(screen);
        StatusActivity status = Run.open(StatusActivity.class, intent);
        // A missing success flag reads as false, so the text then starts with "refused: ".
        return (intent.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false) ? "ok: " : "refused: ") + Run.text(status, R.id.msg_title);
    }

    /** The rows the list shows once its answer came, each row's texts joined by newlines. */
    private static String rows(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Waits until the answer has filled the list and it is shown.
        Run.until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        StringBuilder s = new StringBuilder("[");
        // Rows are separated by a comma and space inside the brackets.
        for (int i = 0; i < list.getChildCount(); i++) s.append(i > 0 ? ", " : "").append(Run.shown(list.getChildAt(i)));
        return s.append("]").toString();
    }

    /** The text of the snackbar shown, or null. */
    private static String snackbar(Activity screen) {
        // Null when no snackbar is attached to the screen.
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static Map<String, String> last(String table) {
        List<Map<String, String>> rows = StandIn.running.store.table(table);
        // The newest row of the table; an empty table throws.
        return rows.get(rows.size() - 1);
    }
}
