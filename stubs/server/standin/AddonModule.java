package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the server's add-on purchases: the bouquet, broadcaster and channel searches of the
 * add-on screens (Bouquet_List_function, Broadcast_List_function, Channel_List_function), the signed
 * cart purchases of Addons, ALaCarte, BoquetAlacarte and SunBouquetActivity (one answer per add-on
 * code), and DPOActivity's one add-on. Seed tables "bouquets", "broadcasters", "channels",
 * "customers", "customer_addons", "retailers"; each purchase takes the price from the retailer's
 * wallet, activates the add-on on the card (customer_addons) and adds a row to "daybook".
 */
final class AddonModule implements StandIn.Module {
    /** customer_addons.kind of each bouquets.plantype. */
    private static final Map<String, String> KINDS = Map.of("S", "SUNADDON", "B", "BROADADDON", "A", "ALACARTE");

    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.route("Bouquet_List_function", this::bouquets);
        server.route("Broadcast_List_function", this::broadcasters);
        server.route("Channel_List_function", this::channels);
        server.signed(Actions.ADDON_RECHARGE_URL, this::cart);
        server.signed(Actions.ALACARTE_URL, this::cart);
        server.signed(Actions.BOUQUET_ALACARTE_URL, this::cart);
        server.signed(Actions.submitRequestType, this::cart);
        server.signed(Actions.AUTO_RECHARGE_URL, this::dpo);
    }

    /** Fields str (typed text), strbroad (broadcaster name, "" for any), plantype (S, B or A). */
    private Object bouquets(StandIn.Request request) {
        String typed = request.field("str").trim().toLowerCase(Locale.ROOT), broadcaster = request.field("strbroad");
        List<Object> found = Json.arr();
        for (Map<String, String> b : server.store.all("bouquets", "plantype", request.field("plantype"))) {
            if (!broadcaster.isEmpty() && !broadcaster.equals(b.get("broadcaster"))) continue;
            if (!matches(b.get("name"), typed)) continue;
            found.add(Json.obj("code", b.get("code"), "id", b.get("id"), "name", b.get("name"),
                    "price", b.get("price"), "availability", b.get("availability")));
        }
        return Json.obj("status", "success", "data", found);
    }

    /** The name starts with the text, or one of its words does. */
    private static boolean matches(String name, String typed) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.startsWith(typed)) return true;
        for (String word : n.split(" ")) {
            if (word.startsWith(typed)) return true;
        }
        return false;
    }

    private Object broadcasters(StandIn.Request request) {
        List<Object> names = Json.arr();
        for (Map<String, String> b : server.store.table("broadcasters")) names.add(Json.obj("name", b.get("name")));
        return Json.obj("status", "success", "data", names);
    }

    /** Field strboqID: a bouquet's code (or its id, as Addons sends it). */
    private Object channels(StandIn.Request request) {
        Map<String, String> bouquet = bouquet(request.field("strboqID"));
        List<Object> found = Json.arr();
        if (bouquet != null) {
            for (Map<String, String> c : server.store.all("channels", "bouquet", bouquet.get("code"))) {
                found.add(Json.obj("number", c.get("number"), "name", c.get("name")));
            }
        }
        return Json.obj("status", "success", "data", found);
    }

    private Map<String, String> bouquet(String codeOrId) {
        Map<String, String> b = server.store.find("bouquets", "code", codeOrId);
        return b != null ? b : server.store.find("bouquets", "id", codeOrId);
    }

    /**
     * Payload: retailer id|mobile|tpin|smc (or CR-ID)|rmn|[{"addoncycle","addoncode"}...]|tenure.
     * Answers {"Response": "Success" if any add-on was activated else "Failure", "data":
     * [{"Addoncode": the code sent, "Status": "0" activated, "1" refused}...]}.
     */
    private Object cart(StandIn.SignedRequest request) {
        Map<String, String> retailer = LoginModule.retailer(server.store, request.field(0), request.field(1), request.field(2));
        Map<String, String> customer = CustomerModule.card(server.store, request.field(3));
        List<Object> results = Json.arr();
        boolean any = false;
        for (Map<String, String> item : items(request.field(5))) {
            String code = item.get("addoncode");
            int months = Math.max(1, parseInt(item.get("addoncycle"))); // Unlimited (0) costs one month, as the app prices it
            boolean done = retailer != null && customer != null
                    && activate(retailer, customer, code, months, customer.get("rmn")) != null;
            any |= done;
            results.add(Json.obj("Addoncode", code, "Status", done ? "0" : "1"));
        }
        return Json.obj("Response", any ? "Success" : "Failure", "data", results);
    }

    /**
     * DPOActivity. Payload: retailer id|mobile|tpin|smc (or CR-ID)|customer mobile|add-on code; one month.
     * Answers Success with [{"token": the message}], or Failure with [{"Status": why}].
     */
    private Object dpo(StandIn.SignedRequest request) {
        Map<String, String> retailer = LoginModule.retailer(server.store, request.field(0), request.field(1), request.field(2));
        if (retailer == null) return Json.failure(Json.obj("Status", "Invalid retailer credentials"));
        Map<String, String> customer = CustomerModule.card(server.store, request.field(3));
        if (customer == null) return Json.failure(Json.obj("Status", "Smart card not found"));
        String refusal = refusal(retailer, customer, request.field(5), 1);
        if (refusal != null) return Json.failure(Json.obj("Status", refusal));
        String transId = activate(retailer, customer, request.field(5), 1, request.field(4));
        return Json.success(Json.obj("token", bouquet(request.field(5)).get("name") + " activated on "
                + customer.get("smc") + ". Trans ID " + transId));
    }

    /** Why the add-on cannot be activated on the card, or null. */
    private String refusal(Map<String, String> retailer, Map<String, String> customer, String code, int months) {
        Map<String, String> bouquet = bouquet(code);
        if (bouquet == null) return "Unknown add-on " + code;
        if (!"ACTIVE".equals(customer.get("status"))) return "Account not active";
        for (Map<String, String> a : server.store.all("customer_addons", "smc", customer.get("smc"))) {
            if (bouquet.get("code").equals(a.get("code")) && "ACTIVE".equals(a.get("state"))) return "Add-on already active";
        }
        if (Double.parseDouble(retailer.get("balance")) < price(bouquet, months)) return "Insufficient balance";
        return null;
    }

    /**
     * Activates the add-on on the card unless refused: takes its price for the months from the
     * wallet, puts it in customer_addons (ACTIVE until the end of the months) and in the day book.
     * Returns the transaction id, or null if refused.
     */
    private String activate(Map<String, String> retailer, Map<String, String> customer, String code, int months, String customerMobile) {
        if (refusal(retailer, customer, code, months) != null) return null;
        Map<String, String> bouquet = bouquet(code);
        double price = price(bouquet, months), balance = Double.parseDouble(retailer.get("balance")) - price;
        retailer.put("balance", String.format(Locale.ROOT, "%.2f", balance));
        String until = LocalDate.now().plusMonths(months).toString();
        Map<String, String> addon = null;
        for (Map<String, String> a : server.store.all("customer_addons", "smc", customer.get("smc"))) {
            if (bouquet.get("code").equals(a.get("code"))) addon = a;
        }
        if (addon == null) {
            addon = new LinkedHashMap<>();
            server.store.table("customer_addons").add(addon);
        }
        addon.put("smc", customer.get("smc"));
        addon.put("kind", KINDS.get(bouquet.get("plantype")));
        addon.put("state", "ACTIVE");
        addon.put("code", bouquet.get("code"));
        addon.put("name", bouquet.get("name"));
        addon.put("date", until);
        addon.put("price", bouquet.get("price"));
        return DayBookModule.record(server.store, retailer.get("id"), "ADDON",
                "Add-on " + bouquet.get("name") + " for " + customer.get("smc") + ", " + months + " month(s)",
                "0", String.format(Locale.ROOT, "%.2f", price), retailer.get("balance"), customerMobile, customer.get("smc"));
    }

    /** The monthly price times the months. */
    private static double price(Map<String, String> bouquet, int months) {
        return Double.parseDouble(bouquet.get("price")) * months;
    }

    /** The add-ons of the cart JSON [{"addoncycle": months, "addoncode": code}...]. */
    private static List<Map<String, String>> items(String json) {
        List<Map<String, String>> items = new ArrayList<>();
        for (String object : json.split("\\{")) {
            if (!object.contains("}")) continue;
            Map<String, String> item = new LinkedHashMap<>();
            for (String pair : object.substring(0, object.indexOf('}')).split(",")) {
                String[] kv = pair.split(":", 2);
                if (kv.length == 2) item.put(unquote(kv[0]), unquote(kv[1]));
            }
            items.add(item);
        }
        return items;
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2 ? s.substring(1, s.length() - 1) : s;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
