package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server's money moves: the top-up of a customer's card (TopUpFragment, the
 * older Topup), the wallet balance transfer to another retailer (BalanceTransfer), and the churn
 * packs a card is eligible for (Retrofit Get_EligibleChurnPackList). Seed tables "retailers",
 * "customers" (status "FREE VIEWING": in its free viewing period), "churn_packs" (smc|offer); each
 * money move adds rows to "daybook" (retailer|date|type|trans_id|description|credit|debit|balance|customer_mobile|smc).
 */
final class TopUpModule implements StandIn.Module {
    static final String FREE_VIEWING = "FREE VIEWING";

    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.signed(Actions.TOPUP_URL, this::topUp);
        server.signed(Actions.balanceTransferUrl, this::transfer);
        server.route("Get_EligibleChurnPackList", this::churnPacks);
    }

    /**
     * Payload: retailer id|mobile|tpin|card (SMC or CR-ID)|customer mobile|amount[|free viewing "0"/"1"]
     * (the older Topup sends no flag). A card in its free viewing period is refused unless the flag is "1".
     */
    private Object topUp(StandIn.SignedRequest request) {
        Map<String, String> retailer = LoginModule.retailer(server.store, request.field(0), request.field(1), request.field(2));
        if (retailer == null) return status(false, "Invalid retailer credentials");
        Map<String, String> customer = CustomerModule.card(server.store, request.field(3));
        if (customer == null) return status(false, "Invalid Smartcard / CR-ID " + request.field(3));
        BigDecimal amount = amount(request.field(5));
        if (amount == null) return status(false, "Invalid amount");
        BigDecimal wallet = new BigDecimal(retailer.get("balance"));
        if (amount.compareTo(wallet) > 0) return status(false, "Insufficient balance in your wallet");
        if (FREE_VIEWING.equals(customer.get("status")) && !"1".equals(request.field(6))) {
            return status(false, "Customer " + customer.get("smc") + " is in Free viewing period. Do you want to top up anyway?");
        }
        wallet = wallet.subtract(amount);
        retailer.put("balance", money(wallet));
        customer.put("balance", money(new BigDecimal(customer.get("balance")).add(amount)));
        customer.put("last_recharge", money(amount));
        if (FREE_VIEWING.equals(customer.get("status"))) customer.put("status", "ACTIVE");
        String id = daybook(retailer.get("id"), "TOPUP", "Top up " + customer.get("smc"), BigDecimal.ZERO, amount, wallet,
                customer.get("rmn"), customer.get("smc"));
        return status(true, "Top up of Rs. " + money(amount) + " to " + customer.get("smc") + " successful. Trans ID: " + id);
    }

    /**
     * Payload: retailer id|mobile|tpin|mobile of the receiving retailer|amount|wallet ("0" recharge,
     * "1" activation). The amount leaves the sender's recharge wallet.
     */
    private Object transfer(StandIn.SignedRequest request) {
        Map<String, String> from = LoginModule.retailer(server.store, request.field(0), request.field(1), request.field(2));
        if (from == null) return status(false, "Invalid retailer credentials");
        Map<String, String> to = server.store.find("retailers", "mobile", request.field(3));
        if (to == null) return status(false, "Mobile number " + request.field(3) + " is not a registered retailer");
        if (to == from) return status(false, "Balance cannot be transferred to your own number");
        BigDecimal amount = amount(request.field(4));
        if (amount == null) return status(false, "Invalid amount");
        BigDecimal wallet = new BigDecimal(from.get("balance"));
        if (amount.compareTo(wallet) > 0) return status(false, "Insufficient balance in your wallet");
        boolean activation = "1".equals(request.field(5));
        String toWallet = activation ? "activation_balance" : "balance";
        wallet = wallet.subtract(amount);
        from.put("balance", money(wallet));
        BigDecimal received = new BigDecimal(to.get(toWallet)).add(amount);
        to.put(toWallet, money(received));
        String id = daybook(from.get("id"), "TRANSFER", "Balance transfer to " + to.get("mobile")
                + (activation ? " (activation wallet)" : ""), BigDecimal.ZERO, amount, wallet, "", "");
        daybook(to.get("id"), "CREDIT", (activation ? "Activation wallet" : "Wallet") + " credit from " + from.get("id"),
                amount, BigDecimal.ZERO, received, "", "");
        return status(true, "Rs. " + money(amount) + " transferred to " + to.get("mobile") + ". Trans ID: " + id);
    }

    /** Form: R_mob_no, SMC, R_id, rc_mode. Answers {"Response", "data":[{"Churn Eligible": offer}...]}. */
    private Object churnPacks(StandIn.Request request) {
        Map<String, String> retailer = server.store.find("retailers", "id", request.field("R_id"));
        if (retailer == null || !retailer.get("mobile").equals(request.field("R_mob_no"))) {
            return Json.failure(Json.obj("Churn Eligible", "Invalid retailer"));
        }
        Map<String, String> customer = CustomerModule.card(server.store, request.field("SMC"));
        List<Object> offers = Json.arr();
        if (customer != null) {
            for (Map<String, String> row : server.store.all("churn_packs", "smc", customer.get("smc"))) {
                offers.add(Json.obj("Churn Eligible", row.get("offer")));
            }
        }
        if (offers.isEmpty()) return Json.failure(Json.obj("Churn Eligible", "No churn packs for this card"));
        return Json.obj("Response", "Success", "data", offers);
    }

    /** A day-book row for the retailer with a new transaction id; returns the id. */
    private String daybook(String retailer, String type, String description, BigDecimal credit, BigDecimal debit,
                           BigDecimal balance, String customerMobile, String smc) {
        return DayBookModule.record(server.store, retailer, type, description, plain(credit), plain(debit), money(balance),
                customerMobile, smc);
    }

    /** A positive amount of at most two decimals, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 && amount.scale() <= 2 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /** The signed answer whose data[0].Status is the message. */
    private static Map<String, Object> status(boolean success, String message) {
        return success ? Json.success(Json.obj("Status", message)) : Json.failure(Json.obj("Status", message));
    }
}
