package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: renewal of a card's base pack (AutoRenewalFrag, the signed
 * AUTO_RENEWAL_REQUEST_ID), its recommended periods (Get_RecommendedPlan) and the plan upgrade
 * (UpgradePlanActivity: planupgrade_PlanName_Upgrade, planupgrade_PlanActivation).
 * Seed tables "customers", "plan_periods" (pack_value|period|price, "N Special" an offer of N months),
 * "plans" (group|name|poid|price); a renewal adds a row to "daybook".
 */
final class RenewalModule implements StandIn.Module {
    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.signed(Actions.AUTO_RENEWAL_REQUEST_ID, this::renew);
        server.route("Get_RecommendedPlan", this::recommendedPlans);
        server.route("planupgrade_PlanName_Upgrade", request -> upgradePlans());
        server.route("planupgrade_PlanActivation", this::activatePlan);
    }

    /** The periods of a pack value, period to price. */
    private Map<String, String> periods(String packValue) {
        Map<String, String> periods = new LinkedHashMap<>();
        for (Map<String, String> row : server.store.table("plan_periods")) {
            if (same(row.get("pack_value"), packValue)) periods.put(row.get("period"), row.get("price"));
        }
        return periods;
    }

    private static boolean same(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Payload: retailer id|mobile|tpin|card (SMC or CR-ID)|customer mobile|amount. The amount is one
     * of the pack's period prices: the card's expiry moves by that many months (from today when
     * already expired) and the price leaves the retailer's wallet. The answer's "token" is the message.
     */
    private Object renew(StandIn.SignedRequest request) {
        Map<String, String> retailer = LoginModule.retailer(server.store, request.field(0), request.field(1), request.field(2));
        if (retailer == null) return Json.failure(Json.obj("Status", "Invalid retailer credentials"));
        Map<String, String> customer = CustomerModule.card(server.store, request.field(3));
        if (customer == null) return Json.failure(Json.obj("Status", "Invalid SMC/CDSN No./CR-ID " + request.field(3)));
        String amount = request.field(5), months = null;
        for (Map.Entry<String, String> period : periods(customer.get("pack_value")).entrySet()) {
            if (same(period.getValue(), amount)) months = period.getKey().replace("Special", "").trim();
        }
        if (months == null) {
            return Json.failure(Json.obj("Status", "Amount " + amount + " is not a renewal price of " + customer.get("pack")));
        }
        BigDecimal price = new BigDecimal(amount.trim()), balance = new BigDecimal(retailer.get("balance"));
        if (balance.compareTo(price) < 0) return Json.failure(Json.obj("Status", "Insufficient balance"));
        balance = balance.subtract(price).setScale(2, RoundingMode.HALF_UP);
        retailer.put("balance", balance.toPlainString());
        LocalDate today = LocalDate.now(), expiry = LocalDate.parse(customer.get("expiry"));
        expiry = (expiry.isAfter(today) ? expiry : today).plusMonths(Integer.parseInt(months));
        customer.put("expiry", expiry.toString());
        customer.put("status", "ACTIVE");
        customer.put("last_recharge", amount);
        String what = customer.get("pack") + " of " + customer.get("smc") + " renewed for " + months + " month(s)";
        String transId = DayBookModule.record(server.store, retailer.get("id"), "RENEWAL", what, "0", amount,
                balance.toPlainString(), customer.get("rmn"), customer.get("smc"));
        return Json.success(Json.obj("token", what + " till " + expiry + ". Trans ID " + transId));
    }

    /** Form: planAmount (the pack value), strdays (days since expiry). The pack value's periods and prices. */
    private Object recommendedPlans(StandIn.Request request) {
        List<Object> data = Json.arr();
        for (Map.Entry<String, String> period : periods(request.field("planAmount")).entrySet()) {
            data.add(Json.obj("Period", period.getKey(), "Price", period.getValue()));
        }
        return Json.obj("Response", data.isEmpty() ? "Failure" : "Success", "data", data);
    }

    /** Every plan, grouped by its group; the third word of packageDetails is the plan's POID. */
    private Object upgradePlans() {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Map<String, String> plan : server.store.table("plans")) {
            groups.computeIfAbsent(plan.get("group"), g -> Json.arr())
                    .add(Json.obj("packageName", plan.get("name"), "packageDetails", "Rs " + plan.get("price") + " " + plan.get("poid")));
        }
        List<Object> plans = Json.arr();
        for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
            plans.add(Json.obj("title", group.getKey(), "plans", group.getValue()));
        }
        return Json.obj("plans", plans);
    }

    /** Form: r_id (retailer), smc_no (the card), PlanName, PlanPoid. Moves the card to that plan. */
    private Object activatePlan(StandIn.Request request) {
        if (server.store.find("retailers", "id", request.field("r_id")) == null) return activation("Failure", "Invalid retailer");
        Map<String, String> customer = CustomerModule.card(server.store, request.field("smc_no"));
        if (customer == null) return activation("Failure", "Invalid SMC/CDSN No. " + request.field("smc_no"));
        Map<String, String> plan = server.store.find("plans", "poid", request.field("PlanPoid"));
        if (plan == null || !plan.get("name").equals(request.field("PlanName"))) {
            return activation("Failure", "No such plan: " + request.field("PlanName"));
        }
        if (plan.get("poid").equals(customer.get("pack_poid"))) {
            return activation("Failure", customer.get("smc") + " is already on " + plan.get("name"));
        }
        customer.put("pack", plan.get("name"));
        customer.put("pack_value", plan.get("price"));
        customer.put("pack_poid", plan.get("poid"));
        return activation("Success", customer.get("smc") + " moved to " + plan.get("name"));
    }

    private static Object activation(String response, String message) {
        return Json.obj("Response", response, "data", Json.arr(Json.obj("message", message)));
    }
}
