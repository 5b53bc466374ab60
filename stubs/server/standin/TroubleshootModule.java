package standin;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server's troubleshooter (TroubleshootActivity): the message shown before a
 * refresh (Troubleshootrefreshmessage) and the remote refresh in levels (signed URL_TROUBLESHOOT_INITIAL,
 * LEVEL1, LEVEL2; payload retailer id|mobile|card or CR-ID|request type|command of the level before, "-1" first).
 * Seed tables "troubleshoot_message" (message|channel) and "troubleshoot_commands" (request_type|level|command:
 * the commands of each request type, one a level); the commands sent are kept in "troubleshoot_log"
 * (retailer|smc|request_type|level|command|date).
 */
final class TroubleshootModule implements StandIn.Module {
    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.route("Troubleshootrefreshmessage", request -> message());
        server.signed(Actions.URL_TROUBLESHOOT_INITIAL, request -> refresh(request, 0));
        server.signed(Actions.URL_TROUBLESHOOT_LEVEL1, request -> refresh(request, 1));
        server.signed(Actions.URL_TROUBLESHOOT_LEVEL2, request -> refresh(request, 2));
    }

    /** {"Status","ChannelInfos":[{"Message","ChannelNumber"}]}. */
    private Object message() {
        List<Object> infos = Json.arr();
        for (Map<String, String> row : server.store.table("troubleshoot_message")) {
            infos.add(Json.obj("Message", row.get("message"), "ChannelNumber", row.get("channel")));
        }
        return Json.obj("Status", infos.isEmpty() ? "Failure" : "Success", "ChannelInfos", infos);
    }

    /**
     * Sends the request type's command of this level to the card. Answers the next level to ask
     * about (Fld_Next_Level, Fld_SMC, Fld_Command_Type) while the request type has one, else its end:
     * Status "done" (the app says it itself), or at level 2 the text to show.
     */
    private Object refresh(StandIn.SignedRequest request, int level) {
        Map<String, String> retailer = server.store.find("retailers", "id", request.field(0));
        if (retailer == null || !retailer.get("mobile").equals(request.field(1))) {
            return Json.failure(Json.obj("Status", "Invalid retailer credentials"));
        }
        String card = request.field(2), type = request.field(3);
        Map<String, String> customer = CustomerModule.card(server.store, card);
        if (customer == null) return Json.failure(Json.obj("Status", "Smart card / CR-ID " + card + " not found"));
        String smc = customer.get("smc");
        if (level > 0) { // the command of the level before must be the last one sent to this card
            Map<String, String> before = null;
            for (Map<String, String> row : server.store.all("troubleshoot_log", "smc", smc)) before = row;
            if (before == null || !before.get("command").equals(request.field(4))
                    || !before.get("level").equals(String.valueOf(level - 1)) || !before.get("request_type").equals(type)) {
                return Json.failure(Json.obj("Status", "No earlier refresh of this request for " + smc));
            }
        }
        String command = command(type, level);
        if (command == null) return Json.failure(Json.obj("Status", "No refresh for this request type"));
        Map<String, String> log = new HashMap<>(Map.of("retailer", retailer.get("id"), "smc", smc, "request_type", type,
                "level", String.valueOf(level), "command", command, "date", LocalDate.now().toString()));
        server.store.table("troubleshoot_log").add(log);
        if (command(type, level + 1) != null) {
            return Json.success(Json.obj("Fld_Next_Level", "true", "Fld_SMC", smc, "Fld_Command_Type", command));
        }
        return Json.success(Json.obj("Status", level < 2 ? "done" : "Refresh " + command + " sent to " + smc + ". Please restart the STB"));
    }

    private String command(String type, int level) {
        for (Map<String, String> row : server.store.all("troubleshoot_commands", "request_type", type)) {
            if (row.get("level").equals(String.valueOf(level))) return row.get("command");
        }
        return null;
    }
}
