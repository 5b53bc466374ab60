package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the server's customer lookups: the cards of a registered mobile (login_function_byrmn),
 * a card's SMC by SMC or CR-ID (login_function_bysmc), a card's details for the details popup (signed
 * CUSTOMER_INFO_ENDPOINT, CustomerDetails), a card's balance and expiry (signed BALANCE_CHECK_URL,
 * CustomerBalanceCheck) and the balances of a distributor's retailers (reseller_bal_details_check,
 * DtBalanceCheck). Seed tables "customers" (smc|cr_id|name|rmn|...) and "customer_addons"
 * (smc|kind|state|code|name|date|price), and "retailers" (parent: the distributor's id).
 */
final class CustomerModule implements StandIn.Module {
    /** The expiry as the app reads it (AutoRenewalFrag). */
    private static final DateTimeFormatter EXPIRY_FORMAT = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final String[] PACK_KEYS = {"SUNADDON", "BROADADDON", "ALACARTE"};

    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.route("login_function_byrmn", this::cardsOfMobile);
        server.route("login_function_bysmc", this::cardBySmc);
        server.route("reseller_bal_details_check", this::retailerBalances);
        server.route("getTransactionDetail", this::cardTransactions);
        server.signed(Actions.CUSTOMER_INFO_ENDPOINT, this::customerInfo, infoFailure("Invalid Token"));
        server.signed(Actions.BALANCE_CHECK_URL, this::cardBalance);
    }

    /** The card with this SMC/CDSN number or CR-ID, or null. */
    static Map<String, String> card(Store store, String id) {
        String key = id == null ? "" : id.trim();
        for (Map<String, String> row : store.table("customers")) {
            if (row.get("smc").equals(key) || row.get("cr_id").equalsIgnoreCase(key)) return row;
        }
        return null;
    }

    /** uname = RMN: {"Response", "data": [{"smc"}...]}, or one {"message"} when it has no card. */
    private Object cardsOfMobile(StandIn.Request request) {
        String rmn = request.field("uname").trim();
        List<Object> cards = Json.arr();
        for (Map<String, String> row : server.store.all("customers", "rmn", rmn)) cards.add(Json.obj("smc", row.get("smc")));
        if (cards.isEmpty()) {
            return Json.obj("Response", "Failure", "data", Json.arr(Json.obj("message", "No smart card registered with " + rmn)));
        }
        return Json.obj("Response", "Success", "data", cards);
    }

    /** uname = SMC or CR-ID: {"Response", "data": [{"value": the card's SMC, or the reason}]}. */
    private Object cardBySmc(StandIn.Request request) {
        Map<String, String> card = card(server.store, request.field("uname"));
        if (card == null) return Json.failure(Json.obj("value", "Invalid Smart Card / CDSN No."));
        return Json.success(Json.obj("value", card.get("smc")));
    }

    /**
     * Payload: retailer id|mobile|tpin|SMC or CR-ID. Answers {"Response", "data": {"SMARTCARD_VALIDATION":
     * [the card's account, plan, balance and packs]}}; each pack key "" or a JSON array text of
     * {"PackName","Date","Price"}.
     */
    private Object customerInfo(StandIn.SignedRequest request) {
        if (LoginModule.retailer(server.store, request.field(0), request.field(1), request.field(2)) == null) {
            return infoFailure("Invalid Token");
        }
        Map<String, String> card = card(server.store, request.field(3));
        if (card == null) return infoFailure("Invalid Smart Card / CDSN No. / CR-ID : " + request.field(3).trim());
        Map<String, Object> info = Json.obj(
                "ACCOUNT_EXPIRE_DATE", LocalDate.parse(card.get("expiry")).format(EXPIRY_FORMAT),
                "ACCOUNT_BASIC_PLAN_VALUE", card.get("pack_value"),
                "ACCOUNT_BASIC_PLAN", card.get("pack"),
                "CUST_NAME", card.get("name"),
                "ACCOUNT_AVAILABLE_BALANCE", card.get("balance"),
                "DEVICE_TYPE", card.get("device_type"),
                "Last_Recharge_Amount", card.get("last_recharge"),
                "RMN", card.get("rmn"),
                "Account_Status", card.get("status"));
        for (String state : new String[]{"ACTIVE", "INACTIVE"}) {
            for (String kind : PACK_KEYS) {
                List<Object> packs = Json.arr();
                for (Map<String, String> addon : server.store.all("customer_addons", "smc", card.get("smc"))) {
                    if (addon.get("kind").equals(kind) && addon.get("state").equals(state)) {
                        packs.add(Json.obj("PackName", addon.get("name"), "Date", addon.get("date"), "Price", addon.get("price")));
                    }
                }
                info.put(state + "_" + kind, packs.isEmpty() ? "" : Json.write(packs));
            }
        }
        return Json.obj("Response", "Success", "data", Json.obj("SMARTCARD_VALIDATION", Json.arr(info)));
    }

    private static Object infoFailure(String reason) {
        return Json.obj("Response", "Failure", "data", Json.obj("SMARTCARD_VALIDATION", Json.arr(Json.obj("RESULT_DESC", reason))));
    }

    /** Payload: retailer id|mobile|tpin|SMC or CR-ID. Answers data[0] {"Balance", "Date": expiry, or "EXPIRED"}. */
    private Object cardBalance(StandIn.SignedRequest request) {
        if (LoginModule.retailer(server.store, request.field(0), request.field(1), request.field(2)) == null) {
            return Json.failure(Json.obj("Status", "Invalid Token"));
        }
        Map<String, String> card = card(server.store, request.field(3));
        if (card == null) return Json.failure(Json.obj("Status", "Invalid Smart Card / CDSN No. / CR-ID : " + request.field(3).trim()));
        boolean expired = LocalDate.parse(card.get("expiry")).isBefore(LocalDate.now());
        return Json.success(Json.obj("Balance", card.get("balance"), "Date", expired ? "EXPIRED" : card.get("expiry")));
    }

    /**
     * r_mob_no, r_id, tpin: the retailers under the distributor (a field officer's: its distributor's),
     * {"Response", "data": [{"Name","Mobile","Balance"}...]}, or one {"Message"}.
     */
    private Object retailerBalances(StandIn.Request request) {
        Map<String, String> me = LoginModule.retailer(server.store, request.field("r_id"), request.field("r_mob_no"), request.field("tpin"));
        if (me == null) return Json.failure(Json.obj("Message", "Invalid retailer credentials"));
        String distributor = "1".equals(me.get("profile")) ? me.get("parent") : me.get("id");
        List<Object> rows = Json.arr();
        for (Map<String, String> r : server.store.all("retailers", "parent", distributor)) {
            if ("2".equals(r.get("profile"))) rows.add(Json.obj("Name", r.get("name"), "Mobile", r.get("mobile"), "Balance", r.get("balance")));
        }
        if (rows.isEmpty()) return Json.failure(Json.obj("Message", "No retailers found"));
        return Json.obj("Response", "Success", "data", rows);
    }

    /** smc: the card's transactions of the day book, newest first: {"Response", "data": [{"date","amount","details"}...]}. */
    private Object cardTransactions(StandIn.Request request) {
        Map<String, String> card = card(server.store, request.field("smc"));
        if (card == null) return Json.failure(Json.obj("details", "Invalid Smart Card / CDSN No."));
        List<Object> rows = Json.arr();
        for (Map<String, String> row : server.store.all("daybook", "smc", card.get("smc"))) {
            rows.add(0, Json.obj("date", row.get("date"), "amount", row.get("debit"), "details", row.get("description")));
        }
        return Json.obj("Response", "Success", "data", rows);
    }
}
