package standin;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server's service requests: the SR type tree (SrCreation) and the creation of
 * a request, from SrCreation's form (typeID, freetext2-4, SVCType, message; the retailer as
 * Auth_User_ID/My_MobileNo) and from the older CreateSR's (sr_type, call_type, call_sub_type, symptom,
 * svc_type, description; the retailer as reseller_id/token with the session key in the SessionKey header).
 * Seed tables "sr_types" (level|id|parent|name), "service_requests", "customers", "retailers".
 */
final class ServiceRequestModule implements StandIn.Module {
    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.route("SRCreation_Data_Loading", request -> types());
        server.route("create_sr", this::create);
    }

    /** {"Status","SrTypes":[{Id,Name}],"CallTypes":[{Id,Name,"CallSubTypes":[...,"SymptomGroups":[...,"Symptoms":[...]]]}]}. */
    private Object types() {
        return Json.obj("Status", "Success", "SrTypes", children(0, ""), "CallTypes", children(1, ""));
    }

    /** The items of a level under a parent, each with its children under the key its reader uses (levels 1-3). */
    private List<Object> children(int level, String parent) {
        String[] keys = {null, "CallSubTypes", "SymptomGroups", "Symptoms"};
        List<Object> items = Json.arr();
        for (Map<String, String> row : server.store.all("sr_types", "level", String.valueOf(level))) {
            if (!row.get("parent").equals(parent)) continue;
            Map<String, Object> item = Json.obj("Id", row.get("id"), "Name", row.get("name"));
            if (level >= 1 && level <= 3) item.put(keys[level], children(level + 1, row.get("id")));
            items.add(item);
        }
        return items;
    }

    /** The id of the item of this level and name under the parent, or null. */
    private String typeId(String level, String parent, String name) {
        for (Map<String, String> row : server.store.all("sr_types", "level", level)) {
            if (row.get("parent").equals(parent) && row.get("name").equals(name)) return row.get("id");
        }
        return null;
    }

    /** Answers {"Response","data":[{"SrId","Status","message"}]}: CreateSR reads SrId and Status, SrCreation message. */
    private Object create(StandIn.Request request) {
        boolean older = request.fields.containsKey("sr_type");
        Map<String, String> retailer = server.store.find("retailers", "id", request.field(older ? "reseller_id" : "Auth_User_ID"));
        if (older) {
            boolean session = false;
            for (StandIn.Session s : server.sessions.values()) {
                session |= s.key.equals(request.header("SessionKey")) && retailer != null && retailer.get("id").equals(s.retailerId);
            }
            if (!session || !retailer.get("tpin").equals(request.field("token"))) return answer("Failure", "", "Invalid session");
        } else if (retailer == null || !retailer.get("mobile").equals(request.field("My_MobileNo"))) {
            return answer("Failure", "", "Invalid retailer");
        }
        String smc = request.field("smc");
        Map<String, String> customer = CustomerModule.card(server.store, smc);
        if (customer == null) return answer("Failure", "", "Invalid smart card number " + smc);
        String[] path = older
                ? new String[]{request.field("sr_type"), request.field("call_type"), request.field("call_sub_type"), request.field("symptom"), request.field("svc_type")}
                : new String[]{request.field("typeID"), request.field("freetext2"), request.field("freetext3"), request.field("freetext4"), request.field("SVCType")};
        if (!older) { // the new form's choices come from the tree this server serves
            String parent = "";
            for (int level = 1; level <= 4 && parent != null; level++) parent = typeId(String.valueOf(level), parent, path[level - 1]);
            if (parent == null || typeId("0", "", path[4]) == null) return answer("Failure", "", "Invalid SR type");
        }
        String description = request.field(older ? "description" : "message");
        if (description.isEmpty()) return answer("Failure", "", "Enter the issue details");
        List<Map<String, String>> rows = server.store.table("service_requests");
        int last = 80000;
        for (Map<String, String> row : rows) last = Math.max(last, Integer.parseInt(row.get("id").substring(2)));
        String id = "SR" + (last + 1);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("smc", customer.get("smc"));
        row.put("type", path[0]);
        row.put("description", description);
        row.put("status", "Open");
        row.put("date", LocalDate.now().toString());
        row.put("retailer", retailer.get("id"));
        row.put("call_type", path[1]);
        row.put("sub_type", path[2]);
        row.put("symptom", path[3]);
        row.put("svc_type", path[4]);
        rows.add(row);
        return answer("Success", id, "Service request " + id + " created for " + customer.get("smc"));
    }

    private static Object answer(String response, String id, String message) {
        return Json.obj("Response", response, "data", Json.arr(Json.obj("SrId", id, "Status", message, "message", message)));
    }
}
