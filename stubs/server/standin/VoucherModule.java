package standin;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the server's activation vouchers: the voucher balance (GetBalanceInfo), a voucher
 * bought (signed ACTIVATION_URL) and its code regenerated (signed REGEN_URL) for Activation; the
 * voucher and voucher-account reports (Get_voucher_Txn_Details, Get_voucher_rs_daybook) and a PIN
 * regenerated (Activation_RePin_Generate) for InstallationVoucher; a voucher looked up by its PIN
 * (get_RPSerialNo) and reversed (Pin_Reversal) for PinReversal.
 * Seed tables: "vouchers" (id|retailer|type|serial|pin|amount|customer_mobile|status|date|trans_id;
 * status AVAILABLE or ISSUED = unused, USED, REVERSED), "voucher_prices" (type|price), and the
 * retailers' activation wallet (retailers.activation_balance). Money moved is written to "daybook".
 */
final class VoucherModule implements StandIn.Module {
    /** The daybook types of the activation wallet's rows. */
    static final String BOUGHT = "ACTIVATION", REFUNDED = "PIN REVERSAL";

    private final SecureRandom random = new SecureRandom();
    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.signed(Actions.ACTIVATION_URL, this::buy);
        server.signed(Actions.REGEN_URL, this::regenerateByTransaction);
        server.route("GetBalanceInfo", this::balance);
        server.route("Get_voucher_Txn_Details", this::vouchers);
        server.route("Get_voucher_rs_daybook", this::walletRows);
        server.route("Activation_RePin_Generate", this::regenerateByVoucher);
        server.route("get_RPSerialNo", this::serialOfPin);
        server.route("Pin_Reversal", this::reverse);
    }

    /** Form r_id|r_mob_no|tpin|addlparam (voucher type): the activation wallet in data[0].Status. */
    private Object balance(StandIn.Request request) {
        Map<String, String> retailer = LoginModule.retailer(server.store, request.field("r_id"), request.field("r_mob_no"), request.field("tpin"));
        if (retailer == null) return Json.failure(Json.obj("Status", "Invalid retailer credentials"));
        return Json.success(Json.obj("Status", retailer.get("activation_balance")));
    }

    /** Payload: retailer id|mobile|tpin|customer mobile|activation code|voucher type (7, 8). */
    private Object buy(StandIn.SignedRequest request) {
        Map<String, String> retailer = LoginModule.retailer(server.store, request.field(0), request.field(1), request.field(2));
        if (retailer == null) return Json.failure(Json.obj("Status", "Invalid retailer credentials"));
        Map<String, String> price = server.store.find("voucher_prices", "type", request.field(5));
        if (price == null) return Json.failure(Json.obj("Status", "Invalid voucher type"));
        double amount = Double.parseDouble(price.get("price")), balance = Double.parseDouble(retailer.get("activation_balance"));
        if (balance < amount) return Json.failure(Json.obj("Status", "Insufficient activation balance"));
        retailer.put("activation_balance", money(balance - amount));
        List<Map<String, String>> vouchers = server.store.table("vouchers");
        Map<String, String> voucher = new LinkedHashMap<>();
        voucher.put("id", "V" + next(vouchers, "id", "V"));
        voucher.put("retailer", retailer.get("id"));
        voucher.put("type", request.field(5));
        voucher.put("serial", "SR" + next(vouchers, "serial", "SR"));
        voucher.put("pin", newPin());
        voucher.put("amount", price.get("price"));
        voucher.put("customer_mobile", request.field(3));
        voucher.put("status", "ISSUED");
        voucher.put("date", LocalDate.now().toString());
        voucher.put("trans_id", record(retailer, BOUGHT, "Activation voucher " + voucher.get("serial") + " for code " + request.field(4),
                "0", money(amount), request.field(3)));
        vouchers.add(voucher);
        return Json.success(Json.obj("Status", "Voucher PIN " + voucher.get("pin") + " issued for " + request.field(3)
                + ". Trans Id " + voucher.get("trans_id") + ", Rs " + money(amount) + " debited"));
    }

    /** Payload: retailer id|mobile|tpin|transaction id|voucher type (2, 3): a new code for the voucher bought in it. */
    private Object regenerateByTransaction(StandIn.SignedRequest request) {
        Map<String, String> retailer = LoginModule.retailer(server.store, request.field(0), request.field(1), request.field(2));
        if (retailer == null) return Json.failure(Json.obj("Status", "Invalid retailer credentials"));
        Map<String, String> voucher = voucher(retailer.get("id"), "trans_id", request.field(3));
        if (voucher == null || voucher.get("status").equals("REVERSED")) {
            return Json.failure(Json.obj("Status", "No voucher for transaction id " + request.field(3)));
        }
        voucher.put("pin", newPin());
        return Json.success(Json.obj("Status", "New activation code " + voucher.get("pin") + " for voucher " + voucher.get("serial")));
    }

    /** Form r_id|tpin|r_mob_no|startdate|enddate|Cust_Mobile: the retailer's vouchers of those days. */
    private Object vouchers(StandIn.Request request) {
        Map<String, String> retailer = LoginModule.retailer(server.store, request.field("r_id"), request.field("r_mob_no"), request.field("tpin"));
        if (retailer == null) return Json.obj("Response", "Failure", "data", Json.arr());
        List<Object> data = Json.arr();
        for (Map<String, String> v : server.store.all("vouchers", "retailer", retailer.get("id"))) {
            if (!within(v.get("date"), request) || !request.field("Cust_Mobile").isEmpty() && !request.field("Cust_Mobile").equals(v.get("customer_mobile"))) continue;
            data.add(Json.obj("fld_id", v.get("id"), "Cust_Mobile", v.get("customer_mobile"), "Amount", v.get("amount"),
                    "Status", v.get("status"), "Txn_Date", v.get("date")));
        }
        return Json.success(data.toArray());
    }

    /** Form r_id|tpin|r_mob_no|startdate|enddate: the activation wallet's daybook rows of those days. */
    private Object walletRows(StandIn.Request request) {
        Map<String, String> retailer = LoginModule.retailer(server.store, request.field("r_id"), request.field("r_mob_no"), request.field("tpin"));
        if (retailer == null) return Json.obj("Status", "Failure", "data", Json.arr());
        List<Object> data = Json.arr();
        for (Map<String, String> row : server.store.all("daybook", "retailer", retailer.get("id"))) {
            if (!(row.get("type").equals(BOUGHT) || row.get("type").equals(REFUNDED)) || !within(row.get("date"), request)) continue;
            String amount = Double.parseDouble(row.get("credit")) > 0 ? row.get("credit") : row.get("debit");
            data.add(Json.obj("amount", amount, "credit", row.get("credit"), "debit", row.get("debit"), "transId", row.get("trans_id"),
                    "description", row.get("description"), "balance", row.get("balance"), "custMobile", row.get("customer_mobile"),
                    "date", row.get("date") + "T00:00:00.0"));
        }
        return Json.obj("Status", "Success", "data", data);
    }

    /** Form r_mob_no|tpin|fld_id (voucher id): a new PIN in data[0].voucherPin (the reason there on a refusal). */
    private Object regenerateByVoucher(StandIn.Request request) {
        Map<String, String> retailer = server.store.find("retailers", "mobile", request.field("r_mob_no"));
        Map<String, String> voucher = retailer == null || !retailer.get("tpin").equals(request.field("tpin")) ? null
                : voucher(retailer.get("id"), "id", request.field("fld_id"));
        if (voucher == null || voucher.get("status").equals("REVERSED")) {
            return Json.obj("Status", "Failure", "data", Json.arr(Json.obj("voucherPin", "No such voucher")));
        }
        voucher.put("pin", newPin());
        return Json.obj("Status", "Success", "data", Json.arr(Json.obj("voucherPin", voucher.get("pin"))));
    }

    /** Form Inst_Pin|R_ID: the serial of the retailer's voucher with that PIN in data[0].result, "" for none. */
    private Object serialOfPin(StandIn.Request request) {
        Map<String, String> voucher = voucher(request.field("R_ID"), "pin", request.field("Inst_Pin"));
        return result("Success", voucher == null ? "" : voucher.get("serial"));
    }

    /** Form Inst_Vouch (serial)|R_ID: an unused voucher reversed and its amount refunded to the activation wallet. */
    private Object reverse(StandIn.Request request) {
        Map<String, String> voucher = voucher(request.field("R_ID"), "serial", request.field("Inst_Vouch"));
        if (voucher == null) return result("Failure", "No such voucher");
        if (voucher.get("status").equals("REVERSED")) return result("Failure", "Voucher already reversed");
        if (voucher.get("status").equals("USED")) return result("Failure", "Voucher already used");
        Map<String, String> retailer = server.store.find("retailers", "id", voucher.get("retailer"));
        double amount = Double.parseDouble(voucher.get("amount"));
        retailer.put("activation_balance", money(Double.parseDouble(retailer.get("activation_balance")) + amount));
        voucher.put("status", "REVERSED");
        record(retailer, REFUNDED, "Reversal of voucher " + voucher.get("serial"), money(amount), "0", voucher.get("customer_mobile"));
        return result("Success", "Successfully Refund .");
    }

    private static Map<String, Object> result(String status, String result) {
        return Json.obj("Status", status, "data", Json.arr(Json.obj("result", result)));
    }

    /** The retailer's voucher whose column has the value, or null. */
    private Map<String, String> voucher(String retailerId, String column, String value) {
        for (Map<String, String> v : server.store.all("vouchers", column, value)) {
            if (v.get("retailer").equals(retailerId)) return v;
        }
        return null;
    }

    /** Whether the yyyy-MM-dd date lies within the request's startdate and enddate. */
    private static boolean within(String date, StandIn.Request request) {
        return date.compareTo(request.field("startdate")) >= 0 && date.compareTo(request.field("enddate")) <= 0;
    }

    /** Writes a daybook row of the activation wallet (its balance after the move); answers its transaction id. */
    private String record(Map<String, String> retailer, String type, String description, String credit, String debit, String customerMobile) {
        return DayBookModule.record(server.store, retailer.get("id"), type, description, credit, debit,
                retailer.get("activation_balance"), customerMobile, "");
    }

    /** One more than the largest number after the prefix in the column. */
    private static long next(List<Map<String, String>> rows, String column, String prefix) {
        long max = 0;
        for (Map<String, String> row : rows) {
            String v = row.get(column);
            if (v != null && v.startsWith(prefix) && v.length() > prefix.length() && v.substring(prefix.length()).chars().allMatch(Character::isDigit)) {
                max = Math.max(max, Long.parseLong(v.substring(prefix.length())));
            }
        }
        return max + 1;
    }

    /** A 16-digit PIN that no voucher has. */
    private String newPin() {
        String pin;
        do {
            pin = String.format("%016d", Math.floorMod(random.nextLong(), 10_000_000_000_000_000L));
        } while (server.store.find("vouchers", "pin", pin) != null);
        return pin;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
