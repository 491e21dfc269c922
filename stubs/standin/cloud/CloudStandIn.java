/*
 * Stands in for the AdeoPOS cloud back office, which can't be had: the REST service that ICloudServiceClient /
 * CloudServiceClient / CloudSyncServiceClient call through Retrofit 1 + Gson at R.string.cloud_endpoint, with basic auth.
 * It listens on 127.0.0.1 only, keeps its store in memory (seeded from stubs/standin/cloud/cloud-data.json), answers from
 * that store and keeps what the POS sends. Only the demo companies' activation codes activate a POS; every other code is
 * refused (the stand-in never grants a production licence).
 * Start: java standin.cloud.CloudStandIn [port (18080)] [data file], or new CloudStandIn(dataFile).start(port) in a test.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudStandIn {

    public static final Path DEFAULT_DATA_FILE = Paths.get("stubs", "standin", "cloud", "cloud-data.json");
    public static final int DEFAULT_PORT = 18080;
    /** Format of the date-times the stand-in writes itself (parameter current_time_utc). */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** Scope of the objects every company shares (Countries), for list/save/delete. */
    public static final String GLOBAL = "";
    private static final Pattern YMD = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
    private static final Pattern DMY = Pattern.compile("(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})");
    private static final Pattern HMS = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");

    /** One stored object of an entity type, with the stamp of its last change and the POS that made it (null: back office). */
    private static final class Entry {
        JsonObject obj;
        long stamp;
        String origin;
        boolean deleted;
    }

    private static final class CloudError extends RuntimeException {
        final int status;

        CloudError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<String, JsonObject> companies = new LinkedHashMap<>();
    /** scope (company id, or GLOBAL for countries) -> entity type -> id -> entry */
    private final Map<String, Map<String, Map<String, Entry>>> store = new HashMap<>();
    /** activated POSes by lower-case guid: Guid, Company, Number, LastSync, SyncStart, ... */
    private final Map<String, JsonObject> poses = new LinkedHashMap<>();
    private long clock;
    private HttpServer server;
    /** The update file published with publishUpdate, served (without auth, as a plain download) at UPDATE_PATH. */
    private byte[] updateFile;
    private static final String UPDATE_PATH = "/Updates/adeopos.apk";

    public CloudStandIn() throws IOException {
        this(DEFAULT_DATA_FILE);
    }

    public CloudStandIn(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("Companies")) {
            JsonObject company = c.getAsJsonObject();
            companies.put(str(company, "Id"), company);
            seed(str(company, "Id"), company);
        }
        seed(GLOBAL, data);
    }

    /** Every array member of the object (other than Companies) is a list of objects of that entity type. */
    private void seed(String scope, JsonObject owner) {
        for (Map.Entry<String, JsonElement> member : owner.entrySet()) {
            if (member.getValue().isJsonArray() && !"Companies".equals(member.getKey())) {
                for (JsonElement e : member.getValue().getAsJsonArray()) {
                    put(scope, member.getKey(), e.getAsJsonObject(), null);
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        CloudStandIn standIn = new CloudStandIn(args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA_FILE).start(port);
        System.out.println("AdeoPOS cloud stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/");
    }

    public synchronized CloudStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // ---- back-office side, for a run to change the store or read back what the POS sent ----

    /** Live objects of an entity type of a company (e.g. "Receipts", "Partners", "PosUsers", "EventLogs"). */
    public synchronized List<JsonObject> list(String companyId, String type) {
        List<JsonObject> result = new ArrayList<>();
        for (Entry e : entries(companyId, type)) {
            if (!e.deleted) {
                result.add(e.obj.deepCopy());
            }
        }
        return result;
    }

    /** Saves an object as the back office does; the POSes get it with their next change set. */
    public synchronized void save(String companyId, String type, JsonObject obj) {
        put(companyId, type, obj.deepCopy(), null);
    }

    public synchronized void delete(String companyId, String type, String integrationId) {
        Entry e = find(companyId, type, integrationId);
        if (e != null) {
            e.deleted = true;
            e.origin = null;
            e.stamp = ++clock;
        }
    }

    /** Publishes a new app version: /CheckForApplicationUpdate offers it, its file is downloaded from this server. */
    public synchronized void publishUpdate(long version, byte[] file) throws java.security.NoSuchAlgorithmException {
        JsonObject update = new JsonObject();
        update.addProperty("Version", version);
        update.addProperty("Url", "http://127.0.0.1:" + getPort() + UPDATE_PATH);
        update.addProperty("FileMd5Hash", String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(file))));
        data.add("ApplicationUpdate", update);
        updateFile = file.clone();
    }

    public synchronized void setParameter(String companyId, String key, String value) {
        companies.get(companyId).getAsJsonObject("Parameters").addProperty(key, value);
    }

    // ---- store ----

    private Collection<Entry> entries(String scope, String type) {
        Map<String, Map<String, Entry>> types = store.get(scope);
        Map<String, Entry> byId = types == null ? null : types.get(type);
        return byId == null ? new ArrayList<Entry>() : byId.values();
    }

    private Entry find(String scope, String type, String id) {
        for (Entry e : entries(scope, type)) {
            if (!e.deleted && id != null && id.equalsIgnoreCase(str(e.obj, "IntegrationId"))) {
                return e;
            }
        }
        return null;
    }

    private JsonArray live(String scope, String type) {
        JsonArray result = new JsonArray();
        for (Entry e : entries(scope, type)) {
            if (!e.deleted) {
                result.add("Resources".equals(type) ? expand(scope, e.obj) : e.obj);
            }
        }
        return result;
    }

    /** Stores an object by its IntegrationId (assigning one when it has none) and stamps the change. */
    private void put(String scope, String type, JsonObject obj, String origin) {
        String id = str(obj, "IntegrationId");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            obj.addProperty("IntegrationId", id);
        }
        Map<String, Entry> byId = store.computeIfAbsent(scope, s -> new HashMap<>()).computeIfAbsent(type, t -> new LinkedHashMap<>());
        Entry e = byId.computeIfAbsent(id, i -> new Entry());
        e.obj = obj;
        e.deleted = false;
        e.origin = origin;
        e.stamp = ++clock;
    }

    private void putAll(JsonObject pos, String type, JsonArray objects) {
        if (objects != null) {
            for (JsonElement o : objects) {
                put(str(pos, "Company"), type, o.getAsJsonObject(), str(pos, "Guid"));
            }
        }
    }

    /** An item as the POS reads it: unit, taxes and group given by id in the store are written out in full. */
    private JsonObject expand(String companyId, JsonObject resource) {
        JsonObject r = resource.deepCopy();
        String[][] refs = {{"MeasurementUnit", "MeasurementUnits"}, {"VatTax", "Taxes"}, {"ConsumptionTax", "Taxes"},
                {"OtherTax", "Taxes"}, {"ReverseCharge", "Taxes"}, {"ResourceGroup", "ResourceGroups"}};
        for (String[] ref : refs) {
            if (r.has(ref[0]) && r.get(ref[0]).isJsonPrimitive()) {
                Entry e = find(companyId, ref[1], r.get(ref[0]).getAsString());
                r.add(ref[0], e == null ? JsonNull.INSTANCE : e.obj);
            }
        }
        if (r.has("TaxList") && r.get("TaxList").isJsonArray()) {
            JsonArray taxes = new JsonArray();
            for (JsonElement t : r.getAsJsonArray("TaxList")) {
                Entry e = t.isJsonPrimitive() ? find(companyId, "Taxes", t.getAsString()) : null;
                taxes.add(e == null ? t : e.obj);
            }
            r.add("TaxList", taxes);
        }
        return r;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            boolean update = UPDATE_PATH.equals(path) && updateFile != null;
            if (!update && !authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                throw new CloudError(401, "Wrong user name or password");
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (update) {
                body = updateFile;
                contentType = "application/vnd.android.package-archive";
            } else if ("/GetReport".equals(path)) {
                body = report(query);
                contentType = "application/pdf";
            } else {
                JsonElement request;
                try (InputStream in = exchange.getRequestBody()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    request = text.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
                }
                body = gson.toJson(answer(path, request, query)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (CloudError e) {
            status = e.status;
            body = gson.toJson(error(2, e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = gson.toJson(error(2, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean authorized(String header) {
        JsonObject auth = data.getAsJsonObject("Auth");
        if (auth == null) {
            return true;
        }
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (str(auth, "UserName") + ":" + str(auth, "Password")).getBytes(StandardCharsets.UTF_8));
        return expected.equals(header);
    }

    private Object answer(String path, JsonElement request, Map<String, String> query) {
        JsonObject req = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
        switch (path) {
            case "/Echo":
                return query.get("msg");
            case "/GetDemos":
                return demos();
            case "/Activate":
                return activate(req);
            case "/GetParameters":
                return parameters(pos(request.isJsonPrimitive() ? request.getAsString() : str(req, "PosGuid")));
            case "/SyncStart": {
                JsonObject pos = pos(str(req, "PosGuid"));
                pos.addProperty("SyncStart", clock);
                pos.addProperty("PosVersion", str(req, "PosVersion"));
                pos.addProperty("DeviceMetadata", str(req, "DeviceMetadata"));
                return true;
            }
            case "/SyncCheck":
                return syncCheck(pos(str(req, "PosGuid")));
            case "/SyncSuccess": {
                JsonObject pos = pos(str(req, "PosGuid"));
                pos.addProperty("LastSync", pos.has("SyncStart") ? pos.remove("SyncStart").getAsLong() : clock);
                pos.addProperty("IsFullSynced", req.has("IsFullSynced") && req.get("IsFullSynced").getAsBoolean());
                return true;
            }
            case "/GetResourcesChangeSet":
                return changeSet(req, "Resources");
            case "/GetPartnersChangeSet":
                return changeSet(req, "Partners");
            case "/GetPosUsersChangeSet":
                return changeSet(req, "PosUsers");
            case "/GetPaymentTypesChangeSet":
                return changeSet(req, "PaymentTypes");
            case "/GetCountriesChangeSet":
                return changeSet(req, "Countries");
            case "/GetPosOrderingSystemChangeSet":
                return changeSet(req, "PosOrderingSystems");
            case "/GetMessagesChangeSet":
                return changeSet(req, "Messages");
            case "/UpdateOrSavePartners":
                putAll(pos(str(req, "PosGuid")), "Partners", req.getAsJsonArray("Partners"));
                return true;
            case "/UpdateOrSaveReceipts":
                putAll(pos(str(req, "PosGuid")), "Receipts", req.getAsJsonArray("Receipts"));
                return true;
            case "/UpdateOrSaveFiscalPeriods":
                putAll(pos(str(req, "PosGuid")), "FiscalPeriods", req.getAsJsonArray("FiscalPeriods"));
                return true;
            case "/UpdateOrSaveFiscalPeriodTransactions":
                putAll(pos(str(req, "PosGuid")), "FiscalPeriodTransactions", req.getAsJsonArray("FiscalPeriodTransactions"));
                return true;
            case "/UpdateOrSaveMessages":
                putAll(pos(str(req, "PosGuid")), "Messages", req.getAsJsonArray("Messages"));
                return true;
            case "/SyncEventLog":
                putAll(pos(str(req, "PosGuid")), "EventLogs", req.getAsJsonArray("EventLogs"));
                return true;
            case "/UpdateOrSaveResources":
                return saveResources(pos(str(req, "PosGuid")), req.getAsJsonArray("Resources"));
            case "/UpdateResourcePrice":
                return updatePrice(pos(str(req, "PosGuid")), req);
            case "/UpdateUserLoginData":
                return updateLoginData(pos(str(req, "PosGuid")), req.getAsJsonObject("UserLoginData"));
            case "/GetReceipts":
                return receipts(pos(str(req, "PosGuid")), req);
            case "/GetWarehouseBalance":
                return warehouseBalance(pos(request.isJsonPrimitive() ? request.getAsString() : str(req, "PosGuid")));
            case "/CheckForApplicationUpdate":
                return applicationUpdate(req);
            case "/GetMePeriodicReport":
                return mePeriodicReport(pos(str(req, "PosGuid")), req);
            default:
                throw new CloudError(404, "No such endpoint: " + path);
        }
    }

    // ---- endpoints ----

    private JsonObject demos() {
        JsonArray list = new JsonArray();
        for (JsonObject company : companies.values()) {
            if (company.has("Demo")) {
                list.add(company.getAsJsonObject("Demo"));
            }
        }
        JsonObject response = new JsonObject();
        response.add("DemosDataList", list);
        return response;
    }

    private JsonObject activate(JsonObject req) {
        String code = str(req, "ActivationCode") == null ? "" : str(req, "ActivationCode").trim();
        JsonObject company = null;
        for (JsonObject c : companies.values()) {
            if (c.has("Demo") && code.equalsIgnoreCase(str(c.getAsJsonObject("Demo"), "ActivationCode"))) {
                company = c;
            }
        }
        if (company == null) {
            return error(2, "The activation code '" + code + "' is not valid.");
        }
        String minVersion = str(company.getAsJsonObject("Parameters"), "min_app_version_supported");
        if (minVersion != null && parseLong(str(req, "PosVersion")) < Long.parseLong(minVersion)) {
            return error(3, "POS version " + str(req, "PosVersion") + " is older than the minimum supported version " + minVersion + ".");
        }
        String companyId = str(company, "Id");
        int number = 1;
        for (JsonObject p : poses.values()) {
            number += companyId.equals(str(p, "Company")) ? 1 : 0;
        }
        JsonObject pos = new JsonObject();
        pos.addProperty("Guid", UUID.randomUUID().toString());
        pos.addProperty("Company", companyId);
        pos.addProperty("Number", String.valueOf(number));
        pos.addProperty("ActivationCode", code);
        pos.addProperty("Culture", str(req, "Culture"));
        pos.addProperty("PosVersion", str(req, "PosVersion"));
        pos.addProperty("LastSync", clock);
        poses.put(str(pos, "Guid").toLowerCase(Locale.ROOT), pos);

        JsonObject response = error(1, null);
        response.add("CountryList", live(GLOBAL, "Countries"));
        response.add("ParameterList", parameters(pos));
        response.add("PartnerList", live(companyId, "Partners"));
        response.add("PosUserList", live(companyId, "PosUsers"));
        response.add("ResourceList", live(companyId, "Resources"));
        response.add("ReceiptList", new JsonArray());
        response.add("FiscalPeriodRestList", new JsonArray());
        response.add("PaymentTypeList", live(companyId, "PaymentTypes"));
        response.add("PartnerIdentificationTypeList", live(companyId, "PartnerIdentificationTypes"));
        response.add("PosOrderingSystemRestList", live(companyId, "PosOrderingSystems"));
        response.add("FiscalPeriodTransactionList", new JsonArray());
        return response;
    }

    private JsonArray parameters(JsonObject pos) {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> p : companies.get(str(pos, "Company")).getAsJsonObject("Parameters").entrySet()) {
            values.put(p.getKey(), p.getValue().isJsonNull() ? null : p.getValue().getAsString());
        }
        values.put("company_integration_id", str(pos, "Company"));
        values.put("pos_integration_id", str(pos, "Guid"));
        values.put("pos_number", str(pos, "Number"));
        SimpleDateFormat utc = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        values.put("current_time_utc", utc.format(new Date()));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> v : values.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("Key", v.getKey());
            p.addProperty("Value", v.getValue());
            list.add(p);
        }
        return list;
    }

    /** What changed after the POS's last successful sync (everything when SyncAll), leaving out the POS's own changes. */
    private JsonObject changeSet(JsonObject req, String type) {
        JsonObject pos = pos(str(req, "PosGuid"));
        boolean all = req.has("SyncAll") && !req.get("SyncAll").isJsonNull() && req.get("SyncAll").getAsBoolean();
        String scope = "Countries".equals(type) ? GLOBAL : str(pos, "Company");
        JsonArray save = new JsonArray();
        JsonArray delete = new JsonArray();
        // messages are exchanged after SyncSuccess: they keep their own mark of what this POS has had
        long since = "Messages".equals(type) ? (pos.has("MessagesSync") ? pos.get("MessagesSync").getAsLong() : 0) : pos.get("LastSync").getAsLong();
        for (Entry e : entries(scope, type)) {
            if (all || (e.stamp > since && !str(pos, "Guid").equalsIgnoreCase(e.origin))) {
                if (e.deleted) {
                    delete.add(str(e.obj, "IntegrationId"));
                } else {
                    save.add("Resources".equals(type) ? expand(scope, e.obj) : e.obj);
                }
            }
        }
        if ("Messages".equals(type)) {
            pos.addProperty("MessagesSync", clock);
        }
        JsonObject response = new JsonObject();
        response.add("SaveOrUpdateList", save);
        response.add("DeleteList", delete);
        return response;
    }

    private boolean changedFor(JsonObject pos, Entry e) {
        return e.stamp > pos.get("LastSync").getAsLong() && !str(pos, "Guid").equalsIgnoreCase(e.origin);
    }

    private JsonObject syncCheck(JsonObject pos) {
        JsonObject response = error(1, null);
        String[][] flags = {{"SyncResources", "Resources"}, {"SyncPartners", "Partners"}, {"SyncPosUsers", "PosUsers"},
                {"SyncPaymentTypes", "PaymentTypes"}, {"SyncCountries", "Countries"}};
        for (String[] flag : flags) {
            boolean changed = false;
            for (Entry e : entries("Countries".equals(flag[1]) ? GLOBAL : str(pos, "Company"), flag[1])) {
                changed |= changedFor(pos, e);
            }
            response.addProperty(flag[0], changed);
        }
        return response;
    }

    private JsonObject saveResources(JsonObject pos, JsonArray resources) {
        String companyId = str(pos, "Company");
        for (JsonElement r : resources) {
            String code = str(r.getAsJsonObject(), "Code");
            for (Entry e : entries(companyId, "Resources")) {
                if (!e.deleted && code != null && !code.isEmpty() && code.equalsIgnoreCase(str(e.obj, "Code"))
                        && !str(e.obj, "IntegrationId").equalsIgnoreCase(str(r.getAsJsonObject(), "IntegrationId"))) {
                    return error(2, "An item with code " + code + " already exists.");
                }
            }
        }
        putAll(pos, "Resources", resources);
        return error(1, null);
    }

    private boolean updatePrice(JsonObject pos, JsonObject req) {
        Entry e = find(str(pos, "Company"), "Resources", str(req, "ResourceIntegrationId"));
        if (e == null) {
            return false;
        }
        JsonObject resource = e.obj.deepCopy();
        resource.add("Price", req.get("Price"));
        put(str(pos, "Company"), "Resources", resource, str(pos, "Guid"));
        return true;
    }

    /** The POS sends its user's whole login data: the password's MD5 (when set) and the RFID card (none: removed). */
    private boolean updateLoginData(JsonObject pos, JsonObject loginData) {
        Entry e = find(str(pos, "Company"), "PosUsers", str(loginData, "UserIntegrationId"));
        if (e == null) {
            return false;
        }
        JsonObject user = e.obj.deepCopy();
        if (str(loginData, "PasswordMd5") != null) {
            user.addProperty("Password", str(loginData, "PasswordMd5"));
        }
        user.addProperty("RfidIdentifier", str(loginData, "Rfid"));
        put(str(pos, "Company"), "PosUsers", user, str(pos, "Guid"));
        return true;
    }

    private JsonArray receipts(JsonObject pos, JsonObject req) {
        LocalDate date = date(str(req, "Date"));
        int from = str(req, "TimeFrom") == null ? 0 : seconds(str(req, "TimeFrom"));
        int to = str(req, "TimeTo") == null ? 86399 : seconds(str(req, "TimeTo"));
        JsonArray result = new JsonArray();
        for (Entry e : entries(str(pos, "Company"), "Receipts")) {
            int time = seconds(str(e.obj, "Time"));
            if (!e.deleted && date != null && date.equals(date(str(e.obj, "Date"))) && time >= from && time <= to) {
                result.add(e.obj);
            }
        }
        return result;
    }

    /** Seeded stock of each item less the quantities on the receipts the POSes of the company have sent. */
    private JsonObject warehouseBalance(JsonObject pos) {
        String companyId = str(pos, "Company");
        JsonObject stock = companies.get(companyId).getAsJsonObject("WarehouseStock");
        JsonArray list = new JsonArray();
        if (stock != null) {
            for (Map.Entry<String, JsonElement> s : stock.entrySet()) {
                double balance = s.getValue().getAsDouble();
                for (Entry r : entries(companyId, "Receipts")) {
                    for (JsonElement item : array(r.obj, "ReceiptItemList")) {
                        if (!r.deleted && s.getKey().equalsIgnoreCase(str(item.getAsJsonObject(), "ResourceIntegrationId"))) {
                            balance -= dbl(item.getAsJsonObject(), "Qty");
                        }
                    }
                }
                JsonObject b = new JsonObject();
                b.addProperty("ResourceGuid", s.getKey());
                b.addProperty("Balance", Math.round(balance * 1000) / 1000.0);
                list.add(b);
            }
        }
        JsonObject response = new JsonObject();
        response.add("WarehouseBalanceList", list);
        return response;
    }

    private JsonObject applicationUpdate(JsonObject req) {
        JsonObject update = data.getAsJsonObject("ApplicationUpdate");
        JsonObject response = new JsonObject();
        boolean newer = update != null && update.get("Version").getAsLong() > parseLong(str(req, "PosVersion"));
        response.addProperty("NewVersionExists", newer);
        if (newer) {
            response.addProperty("Url", str(update, "Url"));
            response.addProperty("FileMd5Hash", str(update, "FileMd5Hash"));
        }
        return response;
    }

    /** Receipts a POS sent, issued between two dates (inclusive), in receipt order. */
    private List<JsonObject> posReceipts(JsonObject pos, LocalDate from, LocalDate to, String subset) {
        Set<String> corrective = new HashSet<>();
        for (Entry e : entries(str(pos, "Company"), "Receipts")) {
            if (!e.deleted && str(e.obj, "CorrectedByReceiptIntegrationId") != null) {
                corrective.add(str(e.obj, "CorrectedByReceiptIntegrationId").toLowerCase(Locale.ROOT));
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (Entry e : entries(str(pos, "Company"), "Receipts")) {
            LocalDate date = date(str(e.obj, "Date"));
            if (e.deleted || !str(pos, "Guid").equalsIgnoreCase(e.origin) || date == null || date.isBefore(from) || date.isAfter(to)) {
                continue;
            }
            boolean isCorrective = corrective.contains(str(e.obj, "IntegrationId").toLowerCase(Locale.ROOT));
            if (subset == null || ("Corrective".equals(subset) && isCorrective) || subset.equals(str(e.obj, "State"))) {
                JsonObject r = e.obj.deepCopy();
                r.addProperty("IsCorrective", isCorrective);
                result.add(r);
            }
        }
        result.sort((a, b) -> Double.compare(dbl(a, "ReceiptOrder"), dbl(b, "ReceiptOrder")));
        return result;
    }

    private JsonObject mePeriodicReport(JsonObject pos, JsonObject req) {
        String companyId = str(pos, "Company");
        LocalDate from = date(str(req, "DateFrom"));
        LocalDate to = date(str(req, "DateTo"));
        List<JsonObject> receipts = posReceipts(pos, from, to, null);
        JsonObject response = error(1, null);
        if (receipts.isEmpty()) {
            return response;
        }
        Set<String> cashTypes = new HashSet<>();
        Map<String, Double> byPaymentType = new LinkedHashMap<>();
        for (JsonElement pt : live(companyId, "PaymentTypes")) {
            byPaymentType.put(str(pt.getAsJsonObject(), "IntegrationId").toLowerCase(Locale.ROOT), 0.0);
            if (pt.getAsJsonObject().has("CashPaymentType") && pt.getAsJsonObject().get("CashPaymentType").getAsBoolean()) {
                cashTypes.add(str(pt.getAsJsonObject(), "IntegrationId").toLowerCase(Locale.ROOT));
            }
        }
        String[] vatKeys = {"0", "7", "15", "21", "TOTAL"};
        Map<String, double[]> amounts = new LinkedHashMap<>();
        for (String k : vatKeys) {
            amounts.put(k, new double[3]);
        }
        Map<String, double[]> specific = new LinkedHashMap<>();
        for (String k : new String[]{"CORRECTED", "OFFLINE", "ORDER"}) {
            specific.put(k, new double[3]);
        }
        Map<String, Double> lastVatOfItem = new HashMap<>();
        double total = 0;
        double exempt = 0;
        int taxChanges = 0;
        for (JsonObject r : receipts) {
            total += dbl(r, "Total");
            JsonArray payments = array(r, "ReceiptPaymentList");
            if (payments.size() == 0) {
                byPaymentType.merge(String.valueOf(str(r, "PaymentTypeIntegrationId")).toLowerCase(Locale.ROOT), dbl(r, "Total"), Double::sum);
            }
            for (JsonElement p : payments) {
                byPaymentType.merge(String.valueOf(str(p.getAsJsonObject(), "PaymentIntegrationId")).toLowerCase(Locale.ROOT),
                        dbl(p.getAsJsonObject(), "Amount"), Double::sum);
            }
            for (JsonElement i : array(r, "ReceiptItemList")) {
                JsonObject item = i.getAsJsonObject();
                Double previous = lastVatOfItem.put(String.valueOf(str(item, "ResourceIntegrationId")), dbl(item, "VatTaxPercent"));
                taxChanges += previous != null && previous != dbl(item, "VatTaxPercent") ? 1 : 0;
                if (item.has("IsResourceExemptOfVat") && item.get("IsResourceExemptOfVat").getAsBoolean()) {
                    exempt += dbl(item, "Total");
                    continue;
                }
                for (String k : new String[]{String.valueOf(Math.round(dbl(item, "VatTaxPercent"))), "TOTAL"}) {
                    double[] a = amounts.get(k);
                    if (a != null) {
                        a[0] += dbl(item, "NetAmountWithDiscount");
                        a[1] += dbl(item, "VatTax");
                        a[2] += dbl(item, "Total");
                    }
                }
            }
            String kind = r.get("IsCorrective").getAsBoolean() ? "CORRECTED"
                    : "WaitingForRegistration".equals(str(r, "State")) ? "OFFLINE" : null;
            if (kind != null) {
                specific.get(kind)[0] += 1;
                specific.get(kind)[1] += dbl(r, "Total");
                specific.get(kind)[2] += dbl(r, "VatTax");
            }
        }
        double cash = 0;
        for (String t : cashTypes) {
            cash += byPaymentType.get(t);
        }
        double deposit = 0;
        double withdraw = 0;
        for (Entry e : entries(companyId, "FiscalPeriodTransactions")) {
            LocalDate date = date(str(e.obj, "DateTime"));
            if (!e.deleted && str(pos, "Guid").equalsIgnoreCase(e.origin) && date != null && !date.isBefore(from) && !date.isAfter(to)) {
                String operation = str(e.obj, "Operation");
                deposit += "Initial".equals(operation) || "Deposit".equals(operation) ? dbl(e.obj, "Amount") : 0;
                withdraw += "Credit".equals(operation) ? dbl(e.obj, "Amount") : 0;
            }
        }
        Long firstPeriod = null;
        Long lastPeriod = null;
        for (Entry e : entries(companyId, "FiscalPeriods")) {
            LocalDate date = date(str(e.obj, "OpenTime"));
            if (!e.deleted && str(pos, "Guid").equalsIgnoreCase(e.origin) && date != null && !date.isBefore(from) && !date.isAfter(to)) {
                long order = (long) dbl(e.obj, "FiscalPeriodOrder");
                firstPeriod = firstPeriod == null ? order : Math.min(firstPeriod, order);
                lastPeriod = lastPeriod == null ? order : Math.max(lastPeriod, order);
            }
        }
        String p = "PERIODIC_FISCAL_REPORT_";
        JsonArray keyValues = new JsonArray();
        keyValue(keyValues, p + "INVOICE_NUMBER_FIRST", str(receipts.get(0), "ReceiptNumber"));
        keyValue(keyValues, p + "INVOICE_NUMBER_LAST", str(receipts.get(receipts.size() - 1), "ReceiptNumber"));
        keyValue(keyValues, p + "TOTAL", money(total));
        keyValue(keyValues, p + "TOTAL_CASH", money(cash));
        keyValue(keyValues, p + "TOTAL_NON_CASH", money(total - cash));
        keyValue(keyValues, p + "INITIAL_DEPOSIT", money(deposit));
        keyValue(keyValues, p + "WITHDRAW", money(withdraw));
        keyValue(keyValues, p + "CASH_ENU", money(deposit + cash - withdraw));
        keyValue(keyValues, p + "EXEMPT_OF_VAT_TOTAL", money(exempt));
        keyValue(keyValues, p + "NUMBER_OF_TAX_CHANGES", String.valueOf(taxChanges));
        keyValue(keyValues, p + "PERIOD_NUMBER_FIRST", firstPeriod == null ? "" : String.valueOf(firstPeriod));
        keyValue(keyValues, p + "PERIOD_NUMBER_LAST", lastPeriod == null ? "" : String.valueOf(lastPeriod));
        JsonArray amountList = new JsonArray();
        for (Map.Entry<String, double[]> a : amounts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("Key", p + "AMOUNTS_FOR_" + ("TOTAL".equals(a.getKey()) ? "TOTAL" : "VAT_" + a.getKey()));
            o.addProperty("NetAmount", round(a.getValue()[0]));
            o.addProperty("VatAmount", round(a.getValue()[1]));
            o.addProperty("TotalAmount", round(a.getValue()[2]));
            amountList.add(o);
        }
        JsonArray paymentList = new JsonArray();
        for (Map.Entry<String, Double> pt : byPaymentType.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("PaymentTypeIntegrationId", pt.getKey());
            o.addProperty("TotalAmount", round(pt.getValue()));
            paymentList.add(o);
        }
        JsonArray specificList = new JsonArray();
        for (Map.Entry<String, double[]> s : specific.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("Key", p + "SPECIFIC_INVOICE_DATA_" + s.getKey());
            o.addProperty("NumberOfInvoices", (int) s.getValue()[0]);
            o.addProperty("TotalAmount", round(s.getValue()[1]));
            o.addProperty("VatAmount", round(s.getValue()[2]));
            specificList.add(o);
        }
        response.add("KeyValueList", keyValues);
        response.add("MeReportingAmountsList", amountList);
        response.add("MeReportingPaymentTypeAmountsList", paymentList);
        response.add("MeReportingSpecificInvoicesDataList", specificList);
        return response;
    }

    /** GET /GetReport: the POS's receipts of the period (of the subset, when given) as a PDF; no receipts, no body. */
    private byte[] report(Map<String, String> query) {
        JsonObject pos = pos(query.get("pos_guid"));
        List<JsonObject> receipts = posReceipts(pos, date(query.get("date_time_from")), date(query.get("date_time_to")), query.get("subset"));
        if (receipts.isEmpty()) {
            return new byte[0];
        }
        JsonObject params = companies.get(str(pos, "Company")).getAsJsonObject("Parameters");
        List<String> lines = new ArrayList<>();
        lines.add(str(params, "company_name") + " - POS " + str(pos, "Number"));
        lines.add(query.get("report") + (query.get("subset") == null ? "" : " (" + query.get("subset") + ")")
                + ", " + query.get("date_time_from") + " - " + query.get("date_time_to"));
        lines.add("");
        double total = 0;
        double vat = 0;
        for (JsonObject r : receipts) {
            lines.add(String.format(Locale.ROOT, "%-20s %-12s %-10s %-24s %10s", str(r, "ReceiptNumber"), str(r, "Date"),
                    str(r, "Time"), str(r, "State"), money(dbl(r, "Total"))));
            total += dbl(r, "Total");
            vat += dbl(r, "VatTax");
        }
        lines.add("");
        lines.add("Receipts: " + receipts.size() + "   VAT: " + money(vat) + "   Total: " + money(total));
        return pdf(lines);
    }

    /** A plain PDF of text lines, 60 lines a page, in Courier. */
    static byte[] pdf(List<String> lines) {
        int perPage = 60;
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder s = new StringBuilder("BT /F1 9 Tf 36 806 Td 12 TL\n");
            for (String line : lines.subList(i * perPage, Math.min(lines.size(), (i + 1) * perPage))) {
                s.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(")
                        .replace(")", "\\)")).append(") '\n");
            }
            s.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- helpers ----

    private JsonObject pos(String guid) {
        JsonObject pos = guid == null ? null : poses.get(guid.toLowerCase(Locale.ROOT));
        if (pos == null) {
            throw new CloudError(404, "Unknown POS: " + guid);
        }
        return pos;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorMessage", message);
        return o;
    }

    private static void keyValue(JsonArray list, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("Key", key);
        o.addProperty("Value", value);
        list.add(o);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** A date written as yyyy-MM-dd or dd.MM.yyyy (with or without a time after it). */
    private static LocalDate date(String s) {
        if (s == null) {
            return null;
        }
        Matcher m = YMD.matcher(s);
        if (m.find()) {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
        m = DMY.matcher(s);
        return m.find() ? LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1))) : null;
    }

    /** Seconds of the day of a time written as HH:mm[:ss] (alone or after a date); -1 when there is none. */
    private static int seconds(String s) {
        Matcher m = s == null ? null : HMS.matcher(s);
        if (m == null || !m.find()) {
            return -1;
        }
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + (m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
    }
}
