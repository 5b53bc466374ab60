/*
 * Builds three HTML pages from the server's store tables and registers each under a route, so
 * register must run before any handler uses server.store. Recharge rows pair each plan with the
 * plan_periods whose pack_value equals its price. The leaflet lists only available bouquets whose
 * plantype is not "A".
 */
package standin;

import java.util.Map;

/**
 * Stand-in for the app's web portal: the three HTML pages ImagesActivity shows (portal.example
 * .../rechargepack.aspx, newconnection.aspx, leaflet.aspx), made from the store: the recharge periods
 * of each pack (tables "plans", "plan_periods"), the packs and the areas served for a new connection
 * ("plans", "pincodes"), and the offer leaflet ("banners", the add-on bouquets of "bouquets").
 */
final class WebModule implements StandIn.Module {
    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.route("rechargepack.aspx", request -> page("Recharge Packs", rechargePacks()));
        server.route("newconnection.aspx", request -> page("New Connection", newConnection()));
        server.route("leaflet.aspx", request -> page("Leaflet", leaflet()));
    }

    private String rechargePacks() {
        StringBuilder s = new StringBuilder("<table><tr><th>Pack</th><th>Months</th><th>Price</th></tr>");
        for (Map<String, String> plan : server.store.table("plans")) {
            for (Map<String, String> period : server.store.all("plan_periods", "pack_value", plan.get("price"))) {
                s.append(row(plan.get("name"), period.get("period"), "Rs " + period.get("price")));
            }
        }
        return s.append("</table>").toString();
    }

    private String newConnection() {
        StringBuilder s = new StringBuilder("<h2>Packs</h2><table>");
        for (Map<String, String> plan : server.store.table("plans")) {
            s.append(row(plan.get("group"), plan.get("name"), "Rs " + plan.get("price")));
        }
        s.append("</table><h2>Areas served</h2><table>");
        for (Map<String, String> pin : server.store.table("pincodes")) {
            s.append(row(pin.get("pincode"), pin.get("area"), pin.get("city")));
        }
        return s.append("</table>").toString();
    }

    private String leaflet() {
        StringBuilder s = new StringBuilder();
        for (Map<String, String> banner : server.store.table("banners")) {
            s.append("<img src=\"").append(escape(banner.get("img"))).append("\">");
        }
        s.append("<h2>Add-on bouquets</h2><table>");
        for (Map<String, String> bouquet : server.store.table("bouquets")) {
            if (!bouquet.get("plantype").equals("A") && bouquet.get("availability").equals("y")) {
                s.append(row(bouquet.get("name"), "Rs " + bouquet.get("price")));
            }
        }
        return s.append("</table>").toString();
    }

    private static StandIn.Raw page(String title, String body) {
        return new StandIn.Raw("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static String row(String... cells) {
        StringBuilder s = new StringBuilder("<tr>");
        for (String cell : cells) s.append("<td>").append(escape(cell)).append("</td>");
        return s.append("</tr>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
