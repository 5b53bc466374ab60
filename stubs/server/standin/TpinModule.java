package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's server: the T-PIN change (TpinChange). An OTP is issued for the retailer's
 * mobile and T-PIN (TpinchangebyOTP), checked against its transaction id (VerifyOTP), and a verified
 * OTP lets the signed T-PIN change replace the old T-PIN with the new one. Table "otps":
 * mobile|txnid|otp|state (SENT, VERIFIED, USED). Texts sent by SMS go to the log and the table "sms".
 */
final class TpinModule implements StandIn.Module {
    private final SecureRandom random = new SecureRandom();
    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.route("TpinchangebyOTP", this::sendOtp);
        server.route("VerifyOTP", this::verifyOtp);
        server.signed(Actions.URL_TPIN_CHANGE, this::changeTpin);
    }

    /** Sends a text to a mobile: written to the log and kept in the table "sms". */
    static void sms(StandIn server, String mobile, String text) {
        System.out.println("stand-in SMS to " + mobile + ": " + text);
        server.store.table("sms").add(new HashMap<>(Map.of("mobile", mobile, "text", text)));
    }

    /** {"Response":..., "data":[{"Message":..., "TxnId":...}]}: the shape of TpinChangeResponse and ApiResponse. */
    private static Object answer(boolean ok, String message, String txnId) {
        Map<String, Object> data = Json.obj("Message", message);
        if (txnId != null) data.put("TxnId", txnId);
        return ok ? Json.success(data) : Json.failure(data);
    }

    /** GET r_mob_no, tpin: a new OTP for the retailer whose mobile and T-PIN match. */
    private Object sendOtp(StandIn.Request request) {
        String mobile = request.field("r_mob_no");
        Map<String, String> retailer = server.store.find("retailers", "mobile", mobile);
        if (retailer == null || !retailer.get("tpin").equals(request.field("tpin"))) {
            return answer(false, "Invalid mobile number or T-PIN", null);
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        String txnId = server.newId("TX", 6);
        server.store.table("otps").add(new HashMap<>(Map.of("mobile", mobile, "txnid", txnId, "otp", otp, "state", "SENT")));
        sms(server, mobile, "Your OTP for T-PIN change is " + otp);
        return answer(true, "OTP sent to your registered mobile number", txnId);
    }

    /** GET r_mob_no, otp, txnid: the OTP sent under that transaction id to that mobile. */
    private Object verifyOtp(StandIn.Request request) {
        Map<String, String> sent = server.store.find("otps", "txnid", request.field("txnid"));
        if (sent == null || !sent.get("mobile").equals(request.field("r_mob_no")) || !sent.get("state").equals("SENT")
                || !sent.get("otp").equals(request.field("otp"))) {
            return answer(false, "Invalid OTP", null);
        }
        sent.put("state", "VERIFIED");
        return answer(true, "OTP verified", null);
    }

    /** Payload: retailer id|mobile|T-PIN|old T-PIN|new T-PIN; needs an OTP verified for the mobile. */
    private Object changeTpin(StandIn.SignedRequest request) {
        Map<String, String> retailer = server.store.find("retailers", "id", request.field(0));
        if (retailer == null || !retailer.get("mobile").equals(request.field(1))) {
            return Json.failure(Json.obj("Status", "Invalid retailer"));
        }
        Map<String, String> verified = null;
        for (Map<String, String> otp : server.store.all("otps", "mobile", request.field(1))) {
            if (otp.get("state").equals("VERIFIED")) verified = otp;
        }
        if (verified == null) return Json.failure(Json.obj("Status", "OTP not verified"));
        if (!retailer.get("tpin").equals(request.field(3))) return Json.failure(Json.obj("Status", "Old T-PIN is wrong"));
        if (!request.field(4).matches("\\d{4}")) return Json.failure(Json.obj("Status", "New T-PIN must be 4 digits"));
        verified.put("state", "USED");
        retailer.put("tpin", request.field(4));
        return Json.success(Json.obj("Status", "T-PIN changed successfully"));
    }
}
