package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the lead endpoints: the content service of the lead screens (CmsApi: the language
 * list with its images, LeadLayout; the packages of a language and SD/HD, LeadPackageDetails), the
 * pincode and area lookups and the lead form of UserDetail (ApiService), and the retailer's lead list
 * (lead_generation_list, LeadList). Seed tables "languages" (id|name), "lead_packages"
 * (id|language|type|name|poid|price|channels; type 1 SD, 2 HD), "lead_package_prices"
 * (package|price|description), "pincodes" (pincode|area|city|state) and "leads", where a submitted
 * lead is stored.
 */
final class LeadModule implements StandIn.Module {
    /** Where the language images are served (CmsApi's host): the route Language_Image, field id. */
    static final String IMAGE_URL = "http://iosapi.provider.example/prodapi.asmx/Language_Image?id=";

    private StandIn server;

    @Override
    public void register(StandIn server) {
        this.server = server;
        server.route("GetLanguageList", this::languages);
        server.route("Language_Image", this::image);
        server.route("GetPackageList", this::packages);
        server.route("Get_Pincode_List", this::pincodes);
        server.route("Get_Area_Details", this::areas);
        server.route("Lead_Generation_Submit", this::submit);
        server.route("lead_generation_list", this::leads);
    }

    private Store store() {
        return server.store;
    }

    /** {"Status","Data":[{"Id","Name","ImageUrl"}]}. */
    private Object languages(StandIn.Request request) {
        List<Object> data = Json.arr();
        for (Map<String, String> l : store().table("languages")) {
            data.add(Json.obj("Id", Integer.parseInt(l.get("id")), "Name", l.get("name"), "ImageUrl", IMAGE_URL + l.get("id")));
        }
        return Json.obj("Status", data.isEmpty() ? "Failure" : "Success", "Data", data);
    }

    /** Field id: the language's image, a plain solid square (PNG). */
    private Object image(StandIn.Request request) {
        Map<String, String> language = store().find("languages", "id", request.field("id"));
        if (language == null) return null;
        int[] colours = {0xE65100, 0x1565C0, 0x2E7D32, 0x6A1B9A, 0xC62828};
        return solidPng(48, colours[Integer.parseInt(language.get("id")) % colours.length]);
    }

    /**
     * Fields LanguageId, Type ("1" SD, "2" HD): the packages with their tenure prices,
     * {"Status","Data":[{"PackageId","PackageName","PackPrice","channelCount","Poid","listprice":[{"PackageId","PackagePrice","PriceDescription"}]}]}.
     */
    private Object packages(StandIn.Request request) {
        List<Object> data = Json.arr();
        for (Map<String, String> p : store().all("lead_packages", "language", request.field("LanguageId"))) {
            if (!p.get("type").equals(request.field("Type"))) continue;
            int id = Integer.parseInt(p.get("id"));
            List<Object> prices = Json.arr();
            for (Map<String, String> t : store().all("lead_package_prices", "package", p.get("id"))) {
                prices.add(Json.obj("PackageId", id, "PackagePrice", Integer.parseInt(t.get("price")), "PriceDescription", t.get("description")));
            }
            data.add(Json.obj("PackageId", id, "PackageName", p.get("name"), "PackPrice", Integer.parseInt(p.get("price")),
                    "channelCount", Integer.parseInt(p.get("channels")), "Poid", p.get("poid"), "listprice", prices));
        }
        return Json.obj("Status", data.isEmpty() ? "Failure" : "Success", "Data", data);
    }

    /** Field pincode (typed so far): the pincodes that start with it, {"Status","data":[{"Pincode"}]}. */
    private Object pincodes(StandIn.Request request) {
        String typed = request.field("pincode").trim();
        Set<String> found = new LinkedHashSet<>();
        for (Map<String, String> p : store().table("pincodes")) {
            if (!typed.isEmpty() && p.get("pincode").startsWith(typed)) found.add(p.get("pincode"));
        }
        List<Object> data = Json.arr();
        for (String pincode : found) data.add(Json.obj("Pincode", pincode));
        return Json.obj("Status", data.isEmpty() ? "Failure" : "Success", "data", data);
    }

    /** Field pincode: its areas, {"Status","data":[{"Area","City","State"}]}. */
    private Object areas(StandIn.Request request) {
        List<Object> data = Json.arr();
        for (Map<String, String> p : store().all("pincodes", "pincode", request.field("pincode").trim())) {
            data.add(Json.obj("Area", p.get("area"), "City", p.get("city"), "State", p.get("state")));
        }
        return Json.obj("Status", data.isEmpty() ? "Failure" : "Success", "data", data);
    }

    /**
     * The lead form: the retailer is the dealer mobile whose T-PIN is the token; the package, its
     * tenure (description and price) and the pincode's area must exist. Stores the lead as
     * "Pending" with the package's language and SD/HD. {"Status","Message"}.
     */
    private Object submit(StandIn.Request request) {
        Map<String, String> retailer = store().find("retailers", "mobile", request.field("dealer_mobile"));
        if (retailer == null || !retailer.get("tpin").equals(request.field("token"))) {
            return answer(false, "Dealer mobile number and T-PIN do not match");
        }
        for (String required : new String[]{"firstname", "address", "pincode", "mobile", "email"}) {
            if (request.field(required).trim().isEmpty()) return answer(false, "Enter " + required);
        }
        if (!request.field("mobile").matches("\\d{10}")) return answer(false, "Enter a valid mobile number");
        boolean area = false;
        for (Map<String, String> p : store().all("pincodes", "pincode", request.field("pincode"))) {
            area |= p.get("area").equals(request.field("area"));
        }
        if (!area) return answer(false, "Area not found for pincode " + request.field("pincode"));
        Map<String, String> pack = store().find("lead_packages", "id", request.field("packageid"));
        if (pack == null || !pack.get("poid").equals(request.field("poid"))) return answer(false, "Package not found");
        boolean tenure = false;
        for (Map<String, String> t : store().all("lead_package_prices", "package", pack.get("id"))) {
            tenure |= t.get("description").equals(request.field("tenuredesc")) && same(t.get("price"), request.field("tenureprice"));
        }
        if (!tenure) return answer(false, "Tenure and price do not match the package");
        List<Map<String, String>> leads = store().table("leads");
        String id = "LD" + (7001 + leads.size());
        while (store().find("leads", "id", id) != null) id = "LD" + (Integer.parseInt(id.substring(2)) + 1);
        Map<String, String> language = store().find("languages", "id", pack.get("language"));
        Map<String, String> lead = new LinkedHashMap<>();
        lead.put("id", id);
        lead.put("retailer", retailer.get("id"));
        lead.put("name", (request.field("firstname") + " " + request.field("lastname")).trim());
        lead.put("mobile", request.field("mobile"));
        lead.put("package", pack.get("name"));
        lead.put("status", "Pending");
        lead.put("date", LocalDate.now().toString());
        lead.put("package_id", pack.get("id"));
        lead.put("poid", pack.get("poid"));
        lead.put("language", language == null ? "" : language.get("name"));
        lead.put("type", "2".equals(pack.get("type")) ? "HD" : "SD");
        lead.put("tenure", request.field("tenuredesc"));
        lead.put("price", request.field("tenureprice"));
        for (String f : new String[]{"email", "address", "pincode", "area", "city", "state", "landline"}) lead.put(f, request.field(f));
        leads.add(lead);
        return answer(true, "Lead " + id + " submitted for " + lead.get("name"));
    }

    /** The same amount (the app sends "199" or "199.00"). */
    private static boolean same(String amount, String sent) {
        try {
            return new java.math.BigDecimal(amount).compareTo(new java.math.BigDecimal(sent.trim())) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Object answer(boolean ok, String message) {
        return Json.obj("Status", ok ? "Success" : "Failure", "Message", message);
    }

    /** Fields r_mob_no, r_id, tpin (the retailer's), rc_mode: the retailer's leads, newest first, {"Status","Leads":[...]}. */
    private Object leads(StandIn.Request request) {
        if (LoginModule.retailer(store(), request.field("r_id"), request.field("r_mob_no"), request.field("tpin")) == null) {
            return Json.obj("Status", "Failure", "Leads", Json.arr());
        }
        List<Object> data = Json.arr();
        for (Map<String, String> l : store().all("leads", "retailer", request.field("r_id"))) {
            data.add(0, Json.obj("LeadId", l.get("id"), "CustomerName", l.get("name"), "Mobile", l.get("mobile"),
                    "PackageName", l.get("package"), "CreatedDate", l.get("date"), "Status", l.get("status")));
        }
        return Json.obj("Status", "Success", "Leads", data);
    }

    /** A PNG of size x size pixels of one RGB colour. */
    static byte[] solidPng(int size, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0); // no filter
                    for (int x = 0; x < size; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0)
                    .put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
