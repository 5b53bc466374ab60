package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Login (MainActivity), the retailer's wallet balance (MainActivity, ResellerBalanceCheck) and a
 * new T-PIN by SMS (ReqpinActivity). Seed table "retailers": mobile|tpin|id|name|profile|balance|... ;
 * "banners": img. Texts sent by SMS are kept in the table "sms" (mobile|text).
 */
final class LoginModule implements StandIn.Module {
    /** AppConstants.USER_ID_KEY and NAME_KEY: the keys of the login answer. */
    static final String USER_ID_KEY = "USER_ID", NAME_KEY = "USER_NAME";

    private StandIn server;
    /** Wrong T-PINs in a row, and the end of the lock, per mobile. */
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Long> lockedUntil = new HashMap<>();

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.signed(Actions.LOGIN_URL, this::login);
        server.signed(Actions.BALANCE_URL, this::balance);
        server.signed(Actions.reqpinAction, this::newTpin);
    }

    /** The retailer with this id whose mobile and T-PIN match, or null. */
    static Map<String, String> retailer(Store store, String id, String mobile, String tpin) {
        Map<String, String> r = store.find("retailers", "id", id);
        return r != null && r.get("mobile").equals(mobile) && r.get("tpin").equals(tpin) ? r : null;
    }

    /** Payload: mobile|tpin|attempts|fcmToken|deviceType. */
    private Object login(StandIn.SignedRequest request) {
        String mobile = request.field(0), tpin = request.field(1);
        Map<String, String> retailer = server.store.find("retailers", "mobile", mobile);
        if (retailer == null) return Json.failure(Json.obj("RESULT_DESC", "Mobile number not registered"));
        long minutes = Long.parseLong(server.settings.getProperty("login.lock.minutes"));
        long now = System.currentTimeMillis();
        Long until = lockedUntil.get(mobile);
        if (until != null && now < until) {
            return Json.failure(Json.obj("RESULT_DESC", "ILLEGAL_APPROACH", "MINUTES", String.valueOf((until - now + 59999) / 60000)));
        }
        if (until != null) {
            lockedUntil.remove(mobile);
            failures.remove(mobile);
        }
        if (!retailer.get("tpin").equals(tpin)) {
            int failed = failures.merge(mobile, 1, Integer::sum);
            if (failed >= Integer.parseInt(server.settings.getProperty("login.max.failures"))) {
                lockedUntil.put(mobile, now + minutes * 60000);
            }
            return Json.failure(Json.obj("RESULT_DESC", "ILLEGAL_APPROACH", "MINUTES", String.valueOf(minutes)));
        }
        failures.remove(mobile);
        request.session.retailerId = retailer.get("id");
        List<Object> images = Json.arr();
        for (Map<String, String> banner : server.store.table("banners")) images.add(Json.obj("img", banner.get("img")));
        Map<String, Object> answer = Json.success(Json.obj(
                USER_ID_KEY, retailer.get("id"),
                NAME_KEY, retailer.get("name"),
                "PushNotice", retailer.get("push_notice"),
                "ScrollMessage", retailer.get("scroll_message"),
                "PROFILE_TYPE", retailer.get("profile")));
        answer.put("ImageURL", images);
        return answer;
    }

    /** Payload: retailer id|mobile|tpin. Answers the wallet balance as "token". */
    private Object balance(StandIn.SignedRequest request) {
        Map<String, String> retailer = retailer(server.store, request.field(0), request.field(1), request.field(2));
        if (retailer == null) return Json.failure(Json.obj("Status", "Invalid retailer credentials"));
        return Json.success(Json.obj("token", retailer.get("balance")));
    }

    /** Payload: mobile|retailer id. Sets a new T-PIN and sends it to the mobile. */
    private Object newTpin(StandIn.SignedRequest request) {
        Map<String, String> retailer = server.store.find("retailers", "mobile", request.field(0));
        if (retailer == null || !retailer.get("id").equals(request.field(1))) {
            return Json.failure(Json.obj("Status", "Mobile number and reseller id do not match"));
        }
        String tpin = String.format("%04d", new java.security.SecureRandom().nextInt(10000));
        retailer.put("tpin", tpin);
        TpinModule.sms(server, request.field(0), "Your new T-PIN is " + tpin);
        return Json.success(Json.obj("Status", "T-PIN sent"));
    }
}
