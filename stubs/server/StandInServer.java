// Stand-in for the app's web service (MobileWS.asmx, WSCommon_Utility.asmx/UpdateAll_Mobile,
// MobileAppVersionControlWS.asmx and the challan print files), which cannot be reached here.
// A small working service: state from the data files, sessions, stored collections, totals and
// challan PDFs are all computed from the requests and what was stored.
// Run: java -cp <gson jar> StandInServer.java <keystore.p12> <storepass> <dataDir>

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.*;

/**
 * Answers the app's service calls over HTTPS, choosing the call by the last segment of the request
 * path and keeping all state in memory. Drivers, vehicles, HCFs and message texts come from JSON
 * files in dataDir; sessions, vehicle choices, collections, GPS fixes and print links are built
 * from requests. All of that state is read and changed only while this object's lock is held,
 * either in handle() or in the synchronized reset(). Refusals are thrown as Reply and turned into
 * a normal JSON answer, so a check can stop a call from any depth.
 */
public class StandInServer {
    /**
     * Compared exactly with strWS_AuthKey, but only for the seven calls listed in call().
     */
    static final String AUTH_KEY = "BMWMobileAuthKey";
    // Index + 1 is the colour digit a barcode carries at position 6 (as BagActivity reads it).
    static final List<String> COLORS = List.of("Yellow", "Red", "White", "Blue", "YellowC");
    /**
     * Dashboard key prefixes in the same order as COLORS, so index 1 gives R_Count and R_Weight.
     */
    static final List<String> DASH = List.of("Y", "R", "W", "B", "YC");
    /**
     * Indexed by the collection status digit 0 to 3 when the challan is printed.
     */
    static final List<String> STATUS = List.of("Bags collected", "No BMW", "HCF closed", "No barcode");
    /**
     * Driver id, device serial number and a sequence of at least four digits, e.g. 12-3-0007,
     * whose group 3 parses to 7.
     */
    static final Pattern CHALLAN = Pattern.compile("(\\d+)-(\\d+)-(\\d{4,})");
    static final DateTimeFormatter DAY = fmt("dd-MMM-yyyy");
    static final DateTimeFormatter STAMP = fmt("dd-MMM-yyyy hh:mm:ss a");
    /**
     * STAMP reads 12-hour times with AM/PM and STAMP24 the 24-hour form; stamp() tries them in
     * that order.
     */
    static final DateTimeFormatter STAMP24 = fmt("dd-MMM-yyyy HH:mm:ss");

    static DateTimeFormatter fmt(String p) {
        // Case-insensitive parsing with an English locale, so month abbreviations such as JAN or
        // jan parse whatever the JVM's default locale is.
        return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(Locale.ENGLISH);
    }

    static class Detail {
        int id;
        String color, barcode;
        double weight;

        int qty() {
            // A barcode of the form Q<n> stands for n bags entered without barcodes, e.g. Q12
            // counts as 12; any other barcode is one bag.
            return barcode.startsWith("Q") ? Integer.parseInt(barcode.substring(1)) : 1;
        }
    }

    /**
     * A stored collection. byHcf: BMW quantities an HCF submitted (pending until a driver takes
     * them; the driver's confirmation is a new byHcf collection of that driver).
     */
    static class BmwCollection {
        /**
         * driverId and deviceSrNo stay 0 for collections seeded by reset(); fileBytes is the
         * decoded size of the uploaded signature or photo.
         */
        int id, driverId, deviceSrNo, hcfId, vehicleId, fileBytes;
        LocalDateTime entry;
        /**
         * challanNo stays empty for HCF submissions, so nextChallan's matcher skips them.
         */
        String status = "0", challanNo = "", targetType = "", lat = "", lng = "";
        boolean byHcf, pending;
        List<Detail> details = new ArrayList<>();
    }

    /** Ends a request with this reply: a refusal of the service (200), or 404/405 for what is no call of it. */
    static class Reply extends RuntimeException {
        final int code;
        final JsonObject body;

        Reply(int code, JsonObject body) {
            // No suppressed exceptions and no stack trace, since a Reply only carries an answer
            // out of a call.
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    final Path dataDir;
    JsonArray drivers, vehicles, hcfs;
    JsonObject app, messages;
    /**
     * Maps a lower-case session guid to a driver id; login adds an entry, and Logout or reset
     * removes it.
     */
    final Map<String, Integer> sessions = new HashMap<>();
    /**
     * Maps a driver id to the vehicle id chosen by fnSetVehicleMaster; sync() and submitHcf() copy
     * it into each later collection of that driver.
     */
    final Map<Integer, Integer> driverVehicle = new HashMap<>();
    /**
     * Maps a random print token to a collection id; a token stays valid until reset.
     */
    final Map<String, Integer> printTokens = new HashMap<>();
    final List<BmwCollection> collections = new ArrayList<>();
    /**
     * One "driverId,lat,lng,stamp" string per accepted GPS fix.
     */
    final List<String> fixes = new ArrayList<>();
    /** Calls whose next request answers 500 (POST /__fail?call=name). */
    final Set<String> failing = new HashSet<>();
    int nextId, nextDetailId;

    StandInServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    JsonElement load(String name) throws Exception {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name)));
    }

    /** Loads the data files and forgets sessions, collections, fixes, print links and failing calls. */
    synchronized void reset() throws Exception {
        drivers = load("drivers.json").getAsJsonArray();
        vehicles = load("vehicles.json").getAsJsonArray();
        hcfs = load("hcfs.json").getAsJsonArray();
        app = load("app.json").getAsJsonObject();
        messages = load("messages.json").getAsJsonObject();
        sessions.clear();
        driverVehicle.clear();
        printTokens.clear();
        collections.clear();
        fixes.clear();
        failing.clear();
        // Ids restart here before seeding, so the seeded HCF submissions take the first collection
        // ids from 1001 on.
        nextId = 1001;
        nextDetailId = 5001;
        for (JsonElement e : load("hcf_bmw.json").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            // Each hcf_bmw.json entry becomes a pending submission dated DaysAgo days before today
            // at its Time. E.g. Red_Qty 3 with Red_Weight 2.5 gives one Red detail of 2.5 kg with
            // barcode Q3, and colours with no or zero quantity add nothing.
            BmwCollection c = newCollection(s.get("HCFID").getAsInt(), true);
            c.pending = true;
            c.entry = LocalDate.now().minusDays(s.get("DaysAgo").getAsInt())
                    .atTime(LocalTime.parse(s.get("Time").getAsString(), fmt("hh:mm:ss a")));
            for (String color : COLORS) {
                int qty = s.has(color + "_Qty") ? s.get(color + "_Qty").getAsInt() : 0;
                if (qty > 0) {
                    c.details.add(detail(color, s.get(color + "_Weight").getAsDouble(), "Q" + qty));
                }
            }
        }
    }

    BmwCollection newCollection(int hcfId, boolean byHcf) {
        BmwCollection c = new BmwCollection();
        // The collection joins the list at once, so every check must come before this call; sync()
        // and submitHcf() create it only after validating.
        c.id = nextId++;
        c.hcfId = hcfId;
        c.byHcf = byHcf;
        collections.add(c);
        return c;
    }

    Detail detail(String color, double weight, String barcode) {
        Detail d = new Detail();
        // Bag ids are taken even for bags of a request that is refused later, so ids can skip
        // numbers.
        d.id = nextDetailId++;
        d.color = color;
        d.weight = weight;
        d.barcode = barcode;
        return d;
    }

    // ---- JSON and lookups ----

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        // kv alternates key and value: a JsonElement is added as it is, numbers and booleans as
        // JSON primitives, and anything else, null included, as its String.valueOf text.
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static JsonObject ok(String message, Object... kv) {
        JsonObject o = json(kv);
        // Added after the pairs, so these three keys override same-named ones in kv.
        o.addProperty("IsLoginExpired", false);
        o.addProperty("IsSucceeded", true);
        o.addProperty("ResponseMessage", message);
        return o;
    }

    static Reply refuse(String message) {
        // Refusals answer with status 200 and IsSucceeded false, so the app reads them like any
        // other result message.
        JsonObject o = ok(message);
        o.addProperty("IsSucceeded", false);
        return new Reply(200, o);
    }

    static JsonObject obj(String text) {
        try {
            // Missing text counts as an empty object; text that is not a JSON object, such as an
            // array, is refused instead of failing the request.
            return JsonParser.parseString(text == null ? "{}" : text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("Invalid request data");
        }
    }

    static String str(JsonObject o, String key) {
        // A missing key or JSON null reads as an empty string, which the checks then reject or, in
        // submitHcf(), treat as zero.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String w(double weight) {
        // Three decimals with a dot in every locale, e.g. 2.5 gives 2.500.
        return String.format(Locale.ROOT, "%.3f", weight);
    }

    static int toInt(String s, String what) {
        try {
            // Null and non-numeric text both end in a refusal, since trim() on null throws inside
            // the try.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw refuse("Invalid " + what);
        }
    }

    static double weight(String s, String what) {
        try {
            double v = Double.parseDouble(s.trim());
            // Accepts 0 to 10000 inclusive; NaN fails both comparisons and infinities fail the
            // range, so they are refused too.
            if (v >= 0 && v <= 10000) return v;
        } catch (RuntimeException ignored) {
        }
        throw refuse("Invalid weight for " + what);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            // Compares values as text, so an id of "07" does not match 7; returns null when
            // nothing matches.
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static int id(JsonObject driver) {
        return driver.get("DriverRegID").getAsInt();
    }

    JsonObject driver(int id) {
        return find(drivers, "DriverRegID", String.valueOf(id));
    }

    /** The driver of a live session, or a refusal telling the app the login has expired. */
    JsonObject session(String guid) {
        // UUID.toString() gives lower-case hex, so lower-casing the guid lets a client send it in
        // upper case and still match.
        Integer id = guid == null ? null : sessions.get(guid.toLowerCase(Locale.ROOT));
        if (id == null) {
            JsonObject o = ok("Your login has expired. Please login again.");
            o.addProperty("IsLoginExpired", true);
            o.addProperty("IsSucceeded", false);
            throw new Reply(200, o);
        }
        return driver(id);
    }

    /** An HCF of the driver's company. */
    JsonObject hcfOf(JsonObject driver, String hcfId) {
        JsonObject h = find(hcfs, "HCFID", hcfId == null ? "" : hcfId.trim());
        if (h == null || !str(h, "SAASCompanyMasterID").equals(str(driver, "SAASCompanyMasterID"))) {
            throw refuse("HCF " + hcfId + " is not known to your company");
        }
        return h;
    }

    BmwCollection collectionOf(JsonObject driver, String id) {
        for (BmwCollection c : collections) {
            // A collection of another driver is reported as not found rather than as forbidden.
            if (String.valueOf(c.id).equals(id == null ? "" : id.trim()) && c.driverId == id(driver)) return c;
        }
        throw refuse("Collection " + id + " not found");
    }

    static LocalDate day(String s) {
        try {
            // Slashes are turned into dashes, so both dd/MMM/yyyy and dd-MMM-yyyy are accepted.
            return LocalDate.parse(s.trim().replace('/', '-'), DAY);
        } catch (RuntimeException e) {
            throw refuse("Invalid date " + s);
        }
    }

    static LocalDateTime stamp(String s) {
        for (DateTimeFormatter f : List.of(STAMP, STAMP24)) {
            try {
                return LocalDateTime.parse(s.trim(), f);
            } catch (RuntimeException ignored) {
            }
        }
        throw refuse("Invalid entry date " + s);
    }

    /** 1 + the highest challan sequence stored for this driver and device (1 when none). */
    int nextChallan(int driverId, int deviceSrNo) {
        // E.g. stored challans 12-3-0007 and 12-3-0010 for driver 12 on device 3 give 11; challans
        // of another device do not count.
        int max = 0;
        for (BmwCollection c : collections) {
            Matcher m = CHALLAN.matcher(c.challanNo);
            if (c.driverId == driverId && c.deviceSrNo == deviceSrNo && m.matches()) {
                max = Math.max(max, Integer.parseInt(m.group(3)));
            }
        }
        return max + 1;
    }

    // ---- the calls ----

    JsonObject call(String name, Map<String, String> p) {
        // Only these calls check the key; the rest, such as GetMobileAppVersion, are answered
        // without it.
        if (Set.of("Login", "Logout", "fnSetVehicleMaster", "GetListOfHCF_Mobile", "SyncBMWCollection",
                "fnGetChallanPrintFileURL", "TrackDriverGPS_Mobile").contains(name)
                && !AUTH_KEY.equals(p.get("strWS_AuthKey"))) {
            throw refuse("Invalid web service authentication key");
        }
        // An unknown name returns null, which handle() answers with 404.
        switch (name) {
            case "Login": return login(obj(p.get("obCommonCL")));
            case "Logout": {
                // The session is checked first so that an unknown guid gets the login-expired
                // answer; the key is removed lower-cased, just as session() looks it up.
                session(p.get("guidDriverRegLoginLogsID"));
                sessions.remove(p.get("guidDriverRegLoginLogsID").toLowerCase(Locale.ROOT));
                return ok("Logged out successfully");
            }
            case "fnGetVehicleMasterList": {
                JsonObject d = session(p.get("guidDriverRegLoginLogsID"));
                JsonArray rows = new JsonArray();
                for (JsonElement e : vehicles) {
                    JsonObject v = e.getAsJsonObject();
                    if (str(v, "SAASCompanyMasterID").equals(str(d, "SAASCompanyMasterID"))) {
                        rows.add(json("VehicleMasterID", str(v, "VehicleMasterID"), "VehicleNo", str(v, "VehicleNo")));
                    }
                }
                return ok("", "Rows", rows);
            }
            case "fnSetVehicleMaster": {
                JsonObject d = session(p.get("guidDriverRegLoginLogsID"));
                JsonObject v = find(vehicles, "VehicleMasterID", p.getOrDefault("intVehicleMasterID", ""));
                if (v == null || !str(v, "SAASCompanyMasterID").equals(str(d, "SAASCompanyMasterID"))) {
                    throw refuse("Vehicle not found");
                }
                // The vehicle must belong to the driver's company, and the choice replaces any
                // earlier one.
                driverVehicle.put(id(d), v.get("VehicleMasterID").getAsInt());
                return ok("Vehicle " + str(v, "VehicleNo") + " saved successfully");
            }
            case "GetHCF_List_Version": {
                // Needs no session, only a known driver id.
                if (driver(toInt(p.getOrDefault("intDriver", ""), "driver")) == null) throw refuse("Unknown driver");
                return ok("", "Version", app.get("HCFListVersion").getAsInt());
            }
            case "GetListOfHCF_Mobile": return hcfList(session(p.get("guidDriverRegLoginLogsID")));
            case "SyncBMWCollection": return sync(p);
            case "GetBMWCollectionList_Mobile": return collectionList(p);
            case "fnGetBMWCollectionDetailList": {
                BmwCollection c = collectionOf(session(p.get("guidDriverRegLoginLogsID")), p.get("intBMWCollectionID"));
                JsonArray rows = new JsonArray();
                for (Detail d : c.details) {
                    rows.add(json("Bag_Color", d.color, "Bag_Weight", w(d.weight), "BMWCollectionDetailID", String.valueOf(d.id)));
                }
                return ok("", "Rows", rows);
            }
            case "UpdateAll_Mobile": return updateAll(obj(p.get("obCommonCL")));
            case "fnGetChallanPrintFileURL": {
                BmwCollection c = collectionOf(session(p.get("guidDriverRegLoginLogsID")), p.get("intBMWCollectionID"));
                // Each request makes a new token, so every link handed out so far keeps working;
                // handle()'s print branch serves the path.
                String token = UUID.randomUUID().toString();
                printTokens.put(token, c.id);
                return ok("", "IsError", false, "BMWChallanFilePath", "ChallanPrint/" + token + "/Print-" + c.id + ".pdf");
            }
            case "GetDriverDashboard": return dashboard(session(p.get("guidDriverRegLoginLogsID")), day(p.getOrDefault("strEntryDate", "")));
            case "GetBMWCollectionOfHCF": return hcfSubmitted(p);
            case "SubmitBMWCollectionOfHCF_ByDriver": return submitHcf(p);
            case "TrackDriverGPS_Mobile": return track(p);
            case "GetMobileAppVersion": {
                // Looked up by AppName in app.json's Apps array, and IsMandatoryUpdate comes from
                // the same entry.
                JsonObject a = find(app.getAsJsonArray("Apps"), "AppName", p.getOrDefault("AppName", ""));
                if (a == null) throw refuse("Unknown application " + p.get("AppName"));
                return ok("", "Version", a.get("Version").getAsDouble(), "IsMandatoryUpdate", a.get("IsMandatoryUpdate").getAsBoolean());
            }
            default: return null;
        }
    }

    JsonObject login(JsonObject in) {
        JsonObject d = find(drivers, "MobileNo", str(in, "MobileNo").trim());
        if (d == null) throw refuse("Mobile number " + str(in, "MobileNo") + " is not registered");
        // The password is compared exactly, while the mobile number was trimmed.
        if (!str(d, "Password").equals(str(in, "Password"))) throw refuse("Invalid password");
        String guid = UUID.randomUUID().toString();
        int id = id(d), device = d.get("DeviceSrNo").getAsInt();
        // Older sessions of the same driver are kept, so several logins stay live at once.
        sessions.put(guid, id);
        // DeviceAutoIncrementNo is the next free challan sequence, so the app continues numbering
        // after the collections already stored.
        return ok("Login successful", "IsLoggedIn", true, "DriverRegID", id, "FullName", str(d, "FullName"),
                "IsHCF", d.get("IsHCF").getAsBoolean(), "DriverRegLoginLogsID", guid,
                "SAASCompanyMasterID", str(d, "SAASCompanyMasterID"), "DeviceSrNo", device,
                "DeviceAutoIncrementNo", nextChallan(id, device));
    }

    JsonObject hcfList(JsonObject d) {
        Set<String> route = new HashSet<>();
        // HCFs on the driver's route get RouteStatus 1, and the company's other HCFs get 2.
        d.getAsJsonArray("RouteHCFIDs").forEach(e -> route.add(e.getAsString()));
        JsonArray rows = new JsonArray();
        for (JsonElement e : hcfs) {
            JsonObject h = e.getAsJsonObject();
            if (!str(h, "SAASCompanyMasterID").equals(str(d, "SAASCompanyMasterID"))) continue;
            String code = str(h, "HCFCode");
            // Search starts with the text a scanned HCF code carries, e.g. HCFCode AHD231 gives
            // HAHD231QR followed by the name and the code.
            rows.add(json("HCFID", str(h, "HCFID"), "HCFName", str(h, "HCFName"), "HCFNameInHindi", str(h, "HCFNameInHindi"),
                    "HCFCode", code, "Search", "H" + code + "QR " + str(h, "HCFName") + " " + code,
                    "BarcodeStatus", str(h, "BarcodeStatus"), "Latitude", str(h, "Latitude"), "Longitude", str(h, "Longitude"),
                    "RouteStatus", route.contains(str(h, "HCFID")) ? "1" : "2"));
        }
        return ok("", "Rows", rows);
    }

    JsonObject sync(Map<String, String> p) {
        // Checks run in this order, and any refusal stops before anything is stored: session, HCF
        // of the driver's company, entry date, status digit, challan number, duplicate challan,
        // bags against status, each bag, then the file.
        JsonObject in = obj(p.get("BMWCollectionCL"));
        JsonObject d = session(str(in, "DriverRegLoginLogsID"));
        JsonObject h = hcfOf(d, str(in, "HCFID"));
        int driverId = id(d), device = d.get("DeviceSrNo").getAsInt();
        LocalDateTime entry = stamp(str(in, "EntryDate"));
        String status = str(in, "CollectionStatus"), challan = str(in, "ChallanNo");
        if (!status.matches("[0-3]")) throw refuse("Invalid collection status " + status);
        Matcher m = CHALLAN.matcher(challan);
        // The challan must carry this driver's id and device, e.g. driver 12 on device 3 needs
        // 12-3-NNNN.
        if (!m.matches() || Integer.parseInt(m.group(1)) != driverId || Integer.parseInt(m.group(2)) != device) {
            throw refuse("Invalid challan number " + challan);
        }
        Set<String> barcodes = new HashSet<>();
        // Challan numbers must be unique across all drivers; the same pass gathers every stored
        // barcode for the duplicate check below.
        for (BmwCollection c : collections) {
            if (c.challanNo.equals(challan)) throw refuse("Challan number " + challan + " is already used");
            c.details.forEach(x -> barcodes.add(x.barcode));
        }
        String text = p.getOrDefault("strBMWCollectionDetails", "").trim();
        // Status 0 needs bags and statuses 1 to 3 must carry none. E.g. status 2 with empty text
        // gives false == true and passes, while status 2 with bags gives false == false and is
        // refused.
        if (status.equals("0") == text.isEmpty()) {
            throw refuse(status.equals("0") ? "No bags to save" : "A collection with status " + status + " carries no bags");
        }
        String barcodeStatus = str(h, "BarcodeStatus");
        List<Detail> details = new ArrayList<>();
        for (String item : text.isEmpty() ? new String[0] : text.split("~")) {
            // Bags are separated by ~ and fields by commas; the -1 limit keeps a trailing empty
            // field, so "Red,2.5," has three fields and an empty code.
            String[] f = item.split(",", -1);
            if (f.length != 3 || !COLORS.contains(f[0])) throw refuse("Invalid bag " + item);
            double kg = weight(f[1], f[0] + " bag");
            String code = f[2].trim();
            // weight() allows 0, but a bag must weigh more than that.
            if (kg <= 0) throw refuse("Invalid weight for " + f[0] + " bag");
            if (code.startsWith("Q")) {
                int qty = toInt(code.substring(1), "quantity " + code);
                if (qty < 1 || qty > 500) throw refuse("Invalid quantity " + code);
                // Quantities without barcodes are allowed only where the HCF's BarcodeStatus is 1
                // or 3.
                if (!barcodeStatus.equals("1") && !barcodeStatus.equals("3")) throw refuse("Bags without barcode are not allowed for this HCF");
            } else {
                // Fails for a barcode that is already stored or repeated earlier in this same
                // request.
                if (!barcodes.add(code)) throw refuse("Barcode " + code + " is already collected");
                if (barcodeStatus.equals("2") || barcodeStatus.equals("3")) {
                    // With BarcodeStatus 2 or 3 any code of at least 8 characters is taken.
                    // Otherwise the code needs 10 to 14 digits, its first five equal to the HCF id
                    // and its sixth 0 or the colour digit, e.g. 1023220001 is a Red bag of HCF
                    // 10232.
                    if (code.length() < 8) throw refuse("Invalid barcode " + code);
                } else if (!code.matches("\\d{10,14}") || Integer.parseInt(code.substring(0, 5)) != h.get("HCFID").getAsInt()) {
                    throw refuse("Barcode " + code + " does not belong to this HCF");
                } else if (code.charAt(5) != '0' && code.charAt(5) - '0' != COLORS.indexOf(f[0]) + 1) {
                    throw refuse("Barcode " + code + " is not a " + f[0] + " bag");
                }
            }
            details.add(detail(f[0], kg, code));
        }
        int fileBytes = 0;
        String file = p.getOrDefault("fileBase64", "");
        try {
            // A missing file decodes as empty and gives 0 bytes, so the collection counts as
            // unsigned; whitespace is removed first so that wrapped Base64 lines decode.
            fileBytes = Base64.getDecoder().decode(file.replaceAll("\\s", "")).length;
        } catch (IllegalArgumentException e) {
            throw refuse("Invalid signature or photo file");
        }
        BmwCollection c = newCollection(h.get("HCFID").getAsInt(), false);
        c.driverId = driverId;
        c.deviceSrNo = device;
        // 0 when the driver has not chosen a vehicle.
        c.vehicleId = driverVehicle.getOrDefault(driverId, 0);
        c.entry = entry;
        c.status = status;
        c.challanNo = challan;
        c.targetType = str(in, "TargetType");
        c.lat = str(in, "Latitude");
        c.lng = str(in, "Longitude");
        c.fileBytes = fileBytes;
        c.details = details;
        // The returned id is the key that the detail, print link and bag update calls take.
        return ok("Collection saved, challan " + challan, "BMWCollectionID", c.id);
    }

    /**
     * Adds the bag counts and weights of the collections as the callers read them: "Red_Qty" and
     * "Red_Weight" strings (with "Total_" when total), or the dashboard's "R_Count" and "R_Weight"
     * (with "TotalBag_").
     */
    static JsonObject withSums(JsonObject o, List<BmwCollection> list, boolean dashboard, boolean total) {
        // One row per colour plus a last row for all colours, each holding a count and a weight.
        // Every bag adds to its colour row and to the total row, e.g. a Red Q3 of 2.5 kg and a Red
        // barcode of 1.2 kg give Red 4 bags and 3.700 kg.
        double[][] t = new double[COLORS.size() + 1][2];
        for (BmwCollection c : list) {
            for (Detail d : c.details) {
                for (int i : new int[] {COLORS.indexOf(d.color), COLORS.size()}) {
                    t[i][0] += d.qty();
                    t[i][1] += d.weight;
                }
            }
        }
        // Without total the last row is left out, since the HCF submission answer carries no Total
        // keys.
        for (int i = 0; i < (total ? t.length : COLORS.size()); i++) {
            String key = i == COLORS.size() ? (dashboard ? "TotalBag" : "Total") : dashboard ? DASH.get(i) : COLORS.get(i);
            if (dashboard) o.addProperty(key + "_Count", (int) t[i][0]);
            else o.addProperty(key + "_Qty", String.valueOf((int) t[i][0]));
            o.addProperty(key + "_Weight", w(t[i][1]));
        }
        return o;
    }

    JsonObject collectionList(Map<String, String> p) {
        JsonObject d = session(p.get("guidDriverRegLoginLogsID"));
        LocalDate date = day(p.getOrDefault("strEntryDate", ""));
        int hcf = toInt(p.getOrDefault("intHCFID", "0"), "HCF");
        // A missing flag parses as false, giving the driver's own collections.
        boolean byHcf = Boolean.parseBoolean(p.get("isDataSubmittedByHCF"));
        List<BmwCollection> list = new ArrayList<>();
        for (BmwCollection c : collections) {
            // An HCF id of 0 keeps the collections of every HCF for that day.
            if (c.driverId == id(d) && c.byHcf == byHcf && c.entry.toLocalDate().equals(date)
                    && (hcf == 0 || c.hcfId == hcf)) list.add(c);
        }
        list.sort(Comparator.comparing(c -> c.entry));
        JsonArray rows = new JsonArray();
        for (BmwCollection c : list) {
            // IndexNo counts rows from 1 in entry-time order, and the sums come from this
            // collection alone.
            rows.add(withSums(json("BMWCollectionID", String.valueOf(c.id), "HCFName", str(find(hcfs, "HCFID", "" + c.hcfId), "HCFName"),
                    "ChallanNo", c.challanNo, "EntryDate", STAMP.format(c.entry), "IndexNo", String.valueOf(rows.size() + 1)),
                    List.of(c), false, true));
        }
        return ok("", "Rows", rows);
    }

    JsonObject dashboard(JsonObject d, LocalDate date) {
        List<BmwCollection> list = new ArrayList<>();
        Set<Integer> visited = new HashSet<>();
        for (BmwCollection c : collections) {
            // Only the driver's own collections of that day count, not HCF submissions; visited
            // holds the distinct HCFs among them.
            if (c.driverId == id(d) && !c.byHcf && c.entry.toLocalDate().equals(date)) {
                list.add(c);
                visited.add(c.hcfId);
            }
        }
        return withSums(ok("", "VisitedHCF_Count", visited.size(), "Collection_Count", list.size()), list, true, true);
    }

    JsonObject hcfSubmitted(Map<String, String> p) {
        JsonObject h = hcfOf(session(p.get("guidDriverRegLoginLogsID")), p.get("intHCFID"));
        List<BmwCollection> list = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (BmwCollection c : collections) {
            // Pending submissions of the HCF are listed whichever driver asks.
            if (c.pending && c.hcfId == h.get("HCFID").getAsInt()) {
                list.add(c);
                ids.add(String.valueOf(c.id));
            }
        }
        return withSums(ok(list.isEmpty() ? "No BMW submitted by this HCF" : "", "BMWCollectionIDs", String.join(",", ids)), list, false, false);
    }

    JsonObject submitHcf(Map<String, String> p) {
        JsonObject d = session(p.get("guidDriverRegLoginLogsID"));
        JsonObject h = hcfOf(d, p.get("intHCFID"));
        JsonObject in = obj(p.get("BMWCollectionCL"));
        List<BmwCollection> taken = new ArrayList<>();
        // An empty id list splits into one empty id, which matches nothing and is refused.
        for (String id : str(in, "BMWCollectionIDs").split(",")) {
            BmwCollection found = null;
            for (BmwCollection c : collections) {
                if (c.pending && c.hcfId == h.get("HCFID").getAsInt() && String.valueOf(c.id).equals(id.trim())) found = c;
            }
            if (found == null) throw refuse("No BMW submission " + id + " of this HCF is waiting to be collected");
            taken.add(found);
        }
        List<Detail> details = new ArrayList<>();
        for (String color : COLORS) {
            // An empty quantity or weight counts as 0, so colours left blank add no bag.
            int qty = toInt(str(in, color + "_Qty").isEmpty() ? "0" : str(in, color + "_Qty"), color + " quantity");
            double kg = weight(str(in, color + "_Weight").isEmpty() ? "0" : str(in, color + "_Weight"), color);
            if (qty < 0 || qty > 500) throw refuse("Invalid " + color + " quantity");
            if (qty > 0 && kg <= 0) throw refuse("Enter the weight of the " + color + " bags");
            if (qty > 0) details.add(detail(color, kg, "Q" + qty));
        }
        if (details.isEmpty()) throw refuse("Nothing to submit");
        int driverId = id(d);
        BmwCollection c = newCollection(h.get("HCFID").getAsInt(), true);
        c.driverId = driverId;
        c.deviceSrNo = d.get("DeviceSrNo").getAsInt();
        c.vehicleId = driverVehicle.getOrDefault(driverId, 0);
        c.entry = LocalDateTime.now().withNano(0);
        c.lat = str(in, "Latitude");
        c.lng = str(in, "Longitude");
        c.details = details;
        // Submissions are marked taken only after every check has passed, so a refused request
        // leaves them pending.
        taken.forEach(x -> x.pending = false);
        // This collection has no challan number, so the sequence returned is the same as before
        // the submission.
        return ok("BMW of " + str(h, "HCFName") + " submitted", "BMWCollectionID", c.id,
                "DeviceAutoIncrementNo", nextChallan(driverId, c.deviceSrNo));
    }

    JsonObject updateAll(JsonObject in) {
        JsonObject d = session(str(in, "DriverReg_LoginLogsID_Common"));
        // P1 is the bag id, P2 the new colour and P3 the new weight.
        String table = str(in, "TableName"), id = str(in, "P1");
        for (BmwCollection c : collections) {
            if (c.driverId != id(d)) continue;
            for (Detail x : c.details) {
                if (!String.valueOf(x.id).equals(id)) continue;
                if (table.equals("AUAD_BMWCollectionDetail_Delete")) {
                    // The return follows the removal at once, so iteration never resumes over the
                    // changed list.
                    c.details.remove(x);
                    return ok("Bag deleted");
                }
                if (!table.equals("AUAD_BMWCollectionDetail")) throw refuse("Unknown table " + table);
                if (!COLORS.contains(str(in, "P2"))) throw refuse("Invalid colour " + str(in, "P2"));
                double kg = weight(str(in, "P3"), "bag");
                if (kg <= 0) throw refuse("Invalid weight for bag");
                x.color = str(in, "P2");
                x.weight = kg;
                return ok("Bag updated");
            }
        }
        throw refuse("Bag " + id + " not found");
    }

    JsonObject track(Map<String, String> p) {
        int driverId = toInt(p.getOrDefault("intDriverRegID", ""), "driver");
        if (driver(driverId) == null) throw refuse("Unknown driver " + driverId);
        int saved = 0;
        // Fixes are separated by ~, each as lat,lng,stamp with a 12-hour stamp. A malformed fix or
        // one out of range is dropped, e.g. one good fix followed by "bad" saves 1.
        for (String fix : p.getOrDefault("strAllLocationInfo", "").split("~")) {
            String[] f = fix.split(",");
            try {
                double lat = Double.parseDouble(f[0]), lng = Double.parseDouble(f[1]);
                LocalDateTime at = LocalDateTime.parse(f[2].trim(), STAMP);
                if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
                    fixes.add(driverId + "," + lat + "," + lng + "," + STAMP.format(at));
                    saved++;
                }
            } catch (RuntimeException ignored) {
                // a malformed fix is skipped
            }
        }
        // Refused only when no fix at all was kept.
        if (saved == 0) throw refuse("No valid location received");
        return ok(saved + " location(s) saved");
    }

    // ---- challan PDF ----

    byte[] challanPdf(BmwCollection c) {
        JsonObject h = find(hcfs, "HCFID", "" + c.hcfId);
        JsonObject d = driver(c.driverId);
        JsonObject v = find(vehicles, "VehicleMasterID", "" + c.vehicleId);
        // Plain-text lines of the challan; the status line gets ", signed" only when a file was
        // uploaded.
        List<String> lines = new ArrayList<>(List.of("Bio-Medical Waste Collection Challan", "",
                "HCF: " + str(h, "HCFName") + " (" + str(h, "HCFCode") + ")",
                "Challan No: " + (c.challanNo.isEmpty() ? "-" : c.challanNo), "Date: " + STAMP.format(c.entry),
                "Driver: " + str(d, "FullName"), "Vehicle: " + (v == null ? "-" : str(v, "VehicleNo")),
                "Status: " + STATUS.get(Integer.parseInt(c.status)) + (c.fileBytes > 0 ? ", signed" : ""), "",
                String.format(Locale.ROOT, "%-10s %6s %12s", "Colour", "Qty", "Weight (kg)")));
        // Sums with the Total keys, so the table ends with a Total row.
        JsonObject sums = withSums(new JsonObject(), List.of(c), false, true);
        for (String key : List.of("Yellow", "Red", "White", "Blue", "YellowC", "Total")) {
            lines.add(String.format(Locale.ROOT, "%-10s %6s %12s", key, str(sums, key + "_Qty"), str(sums, key + "_Weight")));
        }
        // One text block in Courier 11 pt with 14 pt leading, starting 40 pt from the left and 560
        // pt up; each T* moves down one line.
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 40 560 Td\n");
        for (String line : lines) {
            // Characters outside printable ASCII become ?, then parentheses and backslashes are
            // escaped, as PDF literal strings require.
            text.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*\n");
        }
        text.append("ET\n");
        // Objects are numbered by their place here, 1 to 5, and references such as 2 0 R rely on
        // this order; /Length counts characters, which equal bytes because the text is ASCII.
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 600] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // The cross-reference table starts with the free entry of object 0. Each object's entry
        // records the offset where the object begins, padded to 10 digits, so every entry has the
        // fixed 20 bytes a reader expects.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // Offset of the xref table, written after startxref so that a reader can find the table
        // from the end of the file.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        // All text is ASCII by now, so the character offsets above match the bytes.
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- HTTP ----

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        // Splits on & and = and URL-decodes both parts; a pair without = gets an empty value, and
        // a repeated key keeps its last value.
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod(), note;
        // Only the last path segment picks the call, so the same call is reached under any folder
        // prefix.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            // Form fields from the body override query parameters of the same name.
            p.putAll(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            Matcher print = Pattern.compile("/ChallanPrint/([^/]+)/Print-(\\d+)\\.pdf").matcher(path);
            JsonObject reply;
            // The lock covers every use of the shared state, since requests run on a pool of four
            // threads.
            synchronized (this) {
                if (print.matches() && method.equals("GET")) {
                    Integer id = printTokens.get(print.group(1));
                    BmwCollection c = collections.stream().filter(x -> id != null && x.id == id).findFirst().orElse(null);
                    // Answers 404 when the token is unknown, was cleared by a reset, or the file
                    // name names another collection.
                    if (c == null || !print.group(2).equals(String.valueOf(id))) throw new Reply(404, json("ResponseMessage", "no such print file"));
                    out = challanPdf(c);
                    type = "application/pdf";
                    reply = null;
                } else if (path.equals("/__reset") && method.equals("POST")) {
                    reset();
                    reply = ok("State reloaded");
                    out = null;
                } else if (path.equals("/__fail") && method.equals("POST")) {
                    // The named call fails only once: the remove below clears it on its next
                    // request.
                    failing.add(p.get("call"));
                    reply = ok("Next " + p.get("call") + " fails");
                    out = null;
                } else {
                    // Checked before the method and before the call, so a failed call changes no
                    // state.
                    if (failing.remove(name)) throw new Reply(500, json("ResponseMessage", "Server error"));
                    boolean get = name.equals("GetMobileAppVersion");
                    // GetMobileAppVersion must be GET, and every other call POST.
                    if (!method.equals(get ? "GET" : "POST")) throw new Reply(405, json("ResponseMessage", method + " not allowed"));
                    try {
                        reply = call(name, p);
                    } catch (Reply r) {
                        // A 404 or 405 goes on to the outer catch, while a refusal becomes the
                        // answer.
                        if (r.code != 200) throw r;
                        reply = r.body;
                    }
                    if (reply == null) throw new Reply(404, json("ResponseMessage", "no such call"));
                    // messages in the language the request asks for, where the data has them
                    JsonObject language = messages.getAsJsonObject(p.getOrDefault("strLanguageCode", ""));
                    if (language != null && language.has(str(reply, "ResponseMessage"))) {
                        reply.addProperty("ResponseMessage", str(language, str(reply, "ResponseMessage")));
                    }
                    // Failed answers to these two calls still carry the fields the app reads:
                    // IsLoggedIn false, or IsError true with an empty path.
                    if (name.equals("Login") && !reply.has("IsLoggedIn")) reply.addProperty("IsLoggedIn", false);
                    if (name.equals("fnGetChallanPrintFileURL") && !reply.has("IsError")) {
                        reply.addProperty("IsError", true);
                        reply.addProperty("BMWChallanFilePath", "");
                    }
                    out = null;
                }
            }
            if (reply != null) out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            note = reply == null ? out.length + " bytes PDF" : "IsSucceeded=" + reply.get("IsSucceeded") + " \"" + str(reply, "ResponseMessage") + "\"";
        } catch (Reply e) {
            code = e.code;
            out = e.body.toString().getBytes(StandardCharsets.UTF_8);
            note = str(e.body, "ResponseMessage");
        } catch (Exception | Error e) {
            code = 500;
            out = json("ResponseMessage", "Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
            note = e.toString();
        }
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", type);
            // The body length is sent up front with the headers.
            ex.sendResponseHeaders(code, out.length);
            os.write(out);
        } catch (Exception e) {
            note += " (reply not sent: " + e + ")";
        }
        // One log line per request, with time, method, host, path, status and a short note.
        System.out.println(LocalTime.now().withNano(0) + " " + method + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + code + " " + note);
    }

    public static void main(String[] args) throws Exception {
        // Arguments: the PKCS12 keystore path, its password, used for both the store and its key,
        // and the data directory.
        char[] pass = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only server keys are set and no trust managers, since clients are not asked for
        // certificates.
        ssl.init(kmf.getKeyManagers(), null, null);
        StandInServer service = new StandInServer(Path.of(args[2]));
        // State is loaded before the server starts, so a missing or malformed data file stops
        // startup.
        service.reset();
        // The port comes from the standin.port system property, or 443 when it is unset.
        int port = Integer.getInteger("standin.port", 443);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", service::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("StandInServer listening on https://127.0.0.1:" + port + " with data from " + args[2]);
    }
}
