package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the dealer day book (Get_DealerWise_DayBook, DayBook): the retailer's rows of the
 * table "daybook" (retailer|date|type|trans_id|description|credit|debit|balance|customer_mobile|smc),
 * which the seed and every module that moves money fill.
 */
final class DayBookModule implements StandIn.Module {
    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.route("Get_DealerWise_DayBook", this::dayBook);
    }

    /**
     * Adds today's row to the day book with the next transaction id (TX and one more than the highest
     * number there) and answers that id. Amounts and balance as the caller writes them; smc "" when no card.
     */
    static String record(Store store, String retailer, String type, String description, String credit, String debit,
                         String balance, String customerMobile, String smc) {
        List<Map<String, String>> rows = store.table("daybook");
        long last = 100000;
        for (Map<String, String> row : rows) {
            String id = row.get("trans_id");
            if (id != null && id.matches("TX\\d+")) last = Math.max(last, Long.parseLong(id.substring(2)));
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("retailer", retailer);
        row.put("date", LocalDate.now().toString());
        row.put("type", type);
        row.put("trans_id", "TX" + (last + 1));
        row.put("description", description);
        row.put("credit", credit);
        row.put("debit", debit);
        row.put("balance", balance);
        row.put("customer_mobile", customerMobile == null ? "" : customerMobile);
        row.put("smc", smc);
        rows.add(row);
        return row.get("trans_id");
    }

    /**
     * Fields RID (retailer id), Fdate and Tdate (yyyy-MM-dd, both days included), Type ("" all,
     * "Credit", "Debit": the rows with a credit or a debit), Mode ("" all, else the rows whose type
     * names it: "Topup" TOPUP, "Addon Purchase" ADDON...; letters compared, case ignored).
     * {"Status","Records":[{"TransDate","CustomerId","Mode","Type","Amount","ClosingBalance"}]}.
     */
    private Object dayBook(StandIn.Request request) {
        String from = request.field("Fdate"), to = request.field("Tdate");
        try {
            LocalDate.parse(from);
            LocalDate.parse(to);
        } catch (DateTimeParseException e) {
            return Json.obj("Status", "Failure", "Records", Json.arr());
        }
        if (server.store.find("retailers", "id", request.field("RID")) == null) {
            return Json.obj("Status", "Failure", "Records", Json.arr());
        }
        String type = request.field("Type"), mode = letters(request.field("Mode"));
        List<Object> records = Json.arr();
        for (Map<String, String> row : server.store.all("daybook", "retailer", request.field("RID"))) {
            String day = row.get("date").length() > 10 ? row.get("date").substring(0, 10) : row.get("date");
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            boolean credit = amount(row.get("credit")).signum() > 0;
            if (type.equalsIgnoreCase("Credit") && !credit || type.equalsIgnoreCase("Debit") && amount(row.get("debit")).signum() <= 0) continue;
            String kind = letters(row.get("type"));
            if (!mode.isEmpty() && !(kind.startsWith(mode) || !kind.isEmpty() && mode.startsWith(kind))) continue;
            records.add(Json.obj("TransDate", row.get("date"), "CustomerId", row.getOrDefault("smc", "").isEmpty() ? row.get("customer_mobile") : row.get("smc"),
                    "Mode", row.get("type"), "Type", credit ? "Credit" : "Debit",
                    "Amount", credit ? row.get("credit") : row.get("debit"), "ClosingBalance", row.get("balance")));
        }
        return Json.obj("Status", "Success", "Records", records);
    }

    private static String letters(String text) {
        return text == null ? "" : text.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
    }

    private static BigDecimal amount(String text) {
        try {
            return text == null || text.isBlank() ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
