/*
 * Replacement server standing in for the app's backend (which is not reachable from here).
 * It serves the seven calls of data/ws/API.java under /api/v4 from its own data file
 * (stub-server-data.json on the class path), plus the image files, the about pages and the
 * payment pages. Loopback only, on a free port.
 */
package norneno.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves the app's backend calls from a JSON data file over a loopback HttpServer and keeps orders
 * and registrations in memory. start creates a single static instance. The static setters change
 * its data under the instance lock, which handle also holds, so tests can alter the data between
 * requests. A request goes from handle to handleApi, which checks the query parameters, headers,
 * action and method and then the error cases, and on to one answer builder; sendAnswer wraps the
 * result in the error/system/timestamp/data envelope. The static helpers other than start and stop
 * throw IllegalStateException before start.
 */
public class StubServer {

    public static final String DATA_FILE = "/stub-server-data.json";

    /** Error codes of the answers, as NorneNoSpiceManager reads them. */
    static final int ERROR_USER_BLOCKED = 0;
    static final int ERROR_FIRM_OFF = 1;
    static final int ERROR_NOT_SUPPORT_API = 2;
    /** The order was refused (not on the menu, missing field, ...). */
    static final int ERROR_ORDER_REJECTED = 3;

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final List<String> ACTIONS = Arrays.asList("get_items", "send_order", "get_locations",
            "get_order_history", "get_sales", "registration_application", "payments");

    private static StubServer running;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final String baseUrl;

    private JsonObject data;
    /** Seconds; a client that sends this timestamp (or later) already has the current data. */
    private long version;
    private int nextUserId;
    private int nextOrderId;
    private final List<StoredOrder> orders = new ArrayList<>();
    private final List<JsonObject> registrations = new ArrayList<>();

    private static class StoredOrder {
        int userId;
        JsonObject order;
    }

    /**
     * Starts the server once per process (later calls return the running one) and returns its
     * base URL, e.g. "http://127.0.0.1:40123"; the API lives under base + "/api/v4".
     */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new StubServer();
        }
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Reloads the data file and forgets the orders and handed-out ids; the data timestamp moves on. */
    public static void reset() throws IOException {
        StubServer server = server();
        synchronized (server) {
            server.load();
        }
    }

    public static void setUserBlocked(int userId, boolean blocked) {
        StubServer server = server();
        synchronized (server) {
            JsonArray blockedUsers = server.data.getAsJsonArray("blocked_users");
            blockedUsers.remove(new JsonPrimitive(userId));
            if (blocked) blockedUsers.add(userId);
        }
    }

    public static void setFirmOff(int firmId, boolean off) {
        StubServer server = server();
        synchronized (server) {
            server.findCity(firmId).addProperty("off", off);
        }
    }

    public static void setApiSupported(String apiVersion, boolean supported) {
        StubServer server = server();
        synchronized (server) {
            JsonArray versions = server.data.getAsJsonArray("api_versions");
            versions.remove(new JsonPrimitive(apiVersion));
            if (supported) versions.add(apiVersion);
        }
    }

    /** Replaces the firm's sales; the data timestamp moves on. */
    public static void setSales(int firmId, JsonArray sales) {
        StubServer server = server();
        synchronized (server) {
            server.findCity(firmId).add("sales", sales);
            server.version++;
        }
    }

    /** Stops listing the city or district with this id; the data timestamp moves on. */
    public static void removeLocation(int id) {
        StubServer server = server();
        synchronized (server) {
            for (JsonElement city : server.data.getAsJsonArray("cities")) {
                JsonArray districts = city.getAsJsonObject().getAsJsonArray("districts");
                for (int i = districts.size() - 1; i >= 0; i--) {
                    if (districts.get(i).getAsJsonObject().get("id").getAsInt() == id) districts.remove(i);
                }
            }
            // a city left out of the list keeps its firm, whose menu a saved choice still loads
            if (server.findCity(id) != null) server.findCity(id).addProperty("unlisted", true);
            server.version++;
        }
    }

    /** Copies of the stored orders, oldest first, in the form get_order_history answers them. */
    public static List<JsonObject> getOrders() {
        StubServer server = server();
        synchronized (server) {
            List<JsonObject> result = new ArrayList<>();
            for (StoredOrder stored : server.orders) result.add(stored.order.deepCopy());
            return result;
        }
    }

    /** The registrations received (user_id as answered, firm_id, token), oldest first. */
    public static List<JsonObject> getRegistrations() {
        StubServer server = server();
        synchronized (server) {
            return new ArrayList<>(server.registrations);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Stub server: " + start() + "/api/v4");
        Thread.currentThread().join();
    }

    private static synchronized StubServer server() {
        if (running == null) throw new IllegalStateException("StubServer is not started");
        return running;
    }

    private StubServer() throws IOException {
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void load() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) throw new IOException(DATA_FILE + " is not on the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The timestamp is the current time in seconds, but at least one above the previous value.
        // A reset within the same second therefore still makes a client holding the old timestamp
        // refetch instead of getting "cache".
        version = Math.max(System.currentTimeMillis() / 1000, version + 1);
        nextUserId = data.get("next_user_id").getAsInt();
        nextOrderId = data.get("next_order_id").getAsInt();
        orders.clear();
        registrations.clear();
    }

    // ---------------------------------------------------------------- routing

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // handle is synchronized on the instance, the lock the static setters take, so requests
        // run one at a time and never see a half-made change.
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/api/")) {
                handleApi(exchange, path, query);
            } else if (path.startsWith("/images/")) {
                byte[] png = image(path);
                if (png == null) sendText(exchange, 404, "text/plain", "No such image");
                else send(exchange, 200, "image/png", png);
            } else if (path.startsWith("/about/")) {
                JsonObject city = findCity(parseInt(path.substring("/about/".length())));
                if (city == null) sendText(exchange, 404, "text/plain", "No such city");
                else sendText(exchange, 200, "text/html; charset=utf-8", page(str(city, "name"),
                        "<h1>" + escape(str(city, "name")) + "</h1><p>" + escape(str(city, "about_text")) + "</p>"));
            } else if (path.equals("/payments/success") || path.equals("/payments/fail")) {
                sendText(exchange, 200, "text/html; charset=utf-8",
                        finishPayment(parseInt(query.get("order_id")), path.endsWith("success")));
            } else {
                sendText(exchange, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void handleApi(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] parts = path.split("/");   // "", "api", "v4", ["payments"]
        String rest = parts.length > 3 ? parts[3] : "";
        boolean payments = rest.equals("payments");
        if (parts.length < 3 || !(rest.isEmpty() || payments)) {
            sendText(exchange, 404, "text/plain", "Not found");
            return;
        }
        // What NorneNoRequestInterceptor adds to every call.
        for (String name : new String[]{"chain_id", "device", "type"}) {
            if (isEmpty(query.get(name))) {
                sendText(exchange, 400, "text/plain", "Missing query parameter " + name);
                return;
            }
        }
        for (String name : new String[]{"uuid", "signature", "secretkey"}) {
            if (isEmpty(exchange.getRequestHeaders().getFirst(name))) {
                sendText(exchange, 400, "text/plain", "Missing header " + name);
                return;
            }
        }
        String action = payments ? "payments" : query.get("action");
        if (!ACTIONS.contains(action)) {
            sendText(exchange, 404, "text/plain", "Unknown action " + action);
            return;
        }
        boolean post = exchange.getRequestMethod().equals("POST");
        if (post != (payments || "send_order".equals(action))) {
            sendText(exchange, 405, "text/plain", "Method not allowed");
            return;
        }
        Map<String, String> form = post ? parseForm(readBody(exchange)) : new HashMap<String, String>();

        JsonObject order = null;
        int firmId = parseInt(query.get("firm_id"));
        if (post) {
            order = parseOrder(form.get("body"));
            firmId = order == null ? 0 : order.getAsJsonObject("info").get("firm_id").getAsInt();
        }
        // The checks run in a fixed order: an unsupported version segment such as "v4" wins over a
        // blocked user, which wins over a switched-off firm. get_locations skips the firm check.
        // So does a POST whose body did not parse, which lets send_order answer
        // ERROR_ORDER_REJECTED instead.
        int error = -1;
        if (!contains(data.getAsJsonArray("api_versions"), parts[2])) {
            error = ERROR_NOT_SUPPORT_API;
        } else if (contains(data.getAsJsonArray("blocked_users"), String.valueOf(parseInt(query.get("user_id"))))) {
            error = ERROR_USER_BLOCKED;
        } else if (!"get_locations".equals(action) && (order != null || !post) && isFirmOff(firmId)) {
            error = ERROR_FIRM_OFF;
        }

        if (payments) {
            sendText(exchange, 200, "text/html; charset=utf-8", paymentPage(error, order, parseInt(query.get("user_id"))));
            return;
        }
        if (error >= 0) {
            sendAnswer(exchange, error, null, JsonNull.INSTANCE);
            return;
        }
        long timestamp = parseLong(query.get("timestamp"));
        int userId = parseInt(query.get("user_id"));
        switch (action) {
            case "get_items":
                // A client timestamp at or above version means its copy is current, so the answer
                // carries system "cache" and null data. A missing timestamp parses to 0, which is
                // below any version, so the first request gets data.
                if (timestamp >= version) sendAnswer(exchange, -1, "cache", JsonNull.INSTANCE);
                else sendAnswer(exchange, -1, null, items(findCity(firmId), parseInt(query.get("district_id"))));
                break;
            case "get_locations":
                if (timestamp >= version) sendAnswer(exchange, -1, "cache", JsonNull.INSTANCE);
                else sendAnswer(exchange, -1, null, locations());
                break;
            case "get_sales":
                if (timestamp >= version) sendAnswer(exchange, -1, "cache", JsonNull.INSTANCE);
                else sendAnswer(exchange, -1, null, findCity(firmId).get("sales").deepCopy());
                break;
            case "get_order_history":
                sendAnswer(exchange, -1, null, history(userId, parseInt(query.get("limit")), query.get("last_receive_id")));
                break;
            case "registration_application": {
                // A new device gets the next id; a known one keeps its own.
                if (userId <= 0) userId = nextUserId++;
                JsonObject answer = new JsonObject();
                answer.addProperty("registration_token", true);
                answer.addProperty("user_id", userId);
                JsonObject registration = new JsonObject();
                registration.addProperty("user_id", userId);
                registration.addProperty("firm_id", firmId);
                registration.addProperty("token", query.get("token"));
                registrations.add(registration);
                sendAnswer(exchange, -1, null, answer);
                break;
            }
            case "send_order": {
                JsonObject stored = order == null ? null : storeOrder(order, userId, false);
                if (stored == null) {
                    sendAnswer(exchange, ERROR_ORDER_REJECTED, null, JsonNull.INSTANCE);
                } else {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("order_id", Integer.parseInt(stored.get("id").getAsString()));
                    sendAnswer(exchange, -1, null, answer);
                }
                break;
            }
        }
    }

    // ---------------------------------------------------------------- answers

    private JsonObject items(JsonObject city, int districtId) {
        JsonObject menu = data.getAsJsonObject("menus").getAsJsonObject(str(city, "menu"));
        JsonObject answer = new JsonObject();
        answer.add("categories", menu.get("categories").deepCopy());
        answer.add("items", menu.get("items").deepCopy());
        answer.add("groups_ingredients", menu.get("groups_ingredients").deepCopy());
        JsonObject settings = city.getAsJsonObject("regional_settings").deepCopy();
        if (!isEmpty(str(settings, "about"))) settings.addProperty("about", baseUrl + str(settings, "about"));
        answer.add("regional_settings", settings);
        answer.add("delivery_info", deliveryInfo(city, districtId).deepCopy());
        return answer;
    }

    private JsonArray locations() {
        JsonObject paths = data.getAsJsonObject("paths").deepCopy();
        paths.addProperty("main_url", baseUrl);
        JsonArray cities = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            if (city.has("unlisted")) continue;
            JsonObject answer = new JsonObject();
            answer.add("id", city.get("id"));
            answer.add("name", city.get("name"));
            JsonArray districts = new JsonArray();
            for (JsonElement district : city.getAsJsonArray("districts")) {
                JsonObject copy = district.getAsJsonObject().deepCopy();
                copy.remove("delivery_info");
                districts.add(copy);
            }
            answer.add("districts", districts);
            answer.add("paths", paths);
            cities.add(answer);
        }
        return cities;
    }

    /** Newest first; a page starts after last_receive_id when one is given. */
    private JsonArray history(int userId, int limit, String lastReceiveId) {
        int last = isEmpty(lastReceiveId) ? Integer.MAX_VALUE : parseInt(lastReceiveId);
        JsonArray page = new JsonArray();
        // The walk goes newest first. With last_receive_id 7 and limit 2, only this user's orders
        // with ids below 7 count, and the loop stops after two. A limit of 0 or less, including a
        // missing one, means no limit.
        for (int i = orders.size() - 1; i >= 0 && (limit <= 0 || page.size() < limit); i--) {
            StoredOrder stored = orders.get(i);
            if (stored.userId == userId && Integer.parseInt(stored.order.get("id").getAsString()) < last) {
                page.add(stored.order.deepCopy());
            }
        }
        return page;
    }

    private void sendAnswer(HttpExchange exchange, int error, String system, JsonElement answerData) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("error", error < 0 ? JsonNull.INSTANCE : new JsonPrimitive(error));
        answer.add("system", system == null ? JsonNull.INSTANCE : new JsonPrimitive(system));
        answer.addProperty("timestamp", String.valueOf(version));
        answer.add("data", answerData);
        sendText(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
    }

    // ---------------------------------------------------------------- orders

    private JsonObject parseOrder(String body) {
        try {
            JsonObject order = JsonParser.parseString(body).getAsJsonObject();
            order.getAsJsonObject("info").get("firm_id").getAsInt();
            return order;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Checks the order the app's OrderManager builds against the firm's menu and settings, and
     * stores it with its totals. Returns the stored history entry, or null when refused.
     */
    private JsonObject storeOrder(JsonObject body, int userId, boolean web) {
        try {
            JsonObject info = body.getAsJsonObject("info");
            JsonObject city = findCity(info.get("firm_id").getAsInt());
            JsonObject settings = city.getAsJsonObject("regional_settings");
            JsonObject menu = data.getAsJsonObject("menus").getAsJsonObject(str(city, "menu"));
            JsonObject fields = body.has("fields") ? body.getAsJsonObject("fields") : new JsonObject();
            JsonObject result = new JsonObject();

            // delivery
            boolean pickup = "pickup".equals(str(info, "delivery_method"));
            JsonObject district = null;
            for (JsonElement element : city.getAsJsonArray("districts")) {
                if (info.has("district_id") && element.getAsJsonObject().get("id").getAsInt() == info.get("district_id").getAsInt())
                    district = element.getAsJsonObject();
            }
            if (pickup) {
                if (isEmpty(str(settings, "pickup_address"))) return null;
                result.addProperty("pickup_address", str(settings, "pickup_address"));
            } else {
                if (!"courier".equals(str(info, "delivery_method")) || district == null) return null;
                result.addProperty("district_name", str(district, "name"));
            }

            // payment
            JsonObject payment = null;
            // Web orders name their payment by payment_id and app orders by payment_method. The
            // matching entry's web flag must also agree.
            String paymentId = web ? str(info, "payment_id") : str(info, "payment_method");
            for (JsonElement element : settings.getAsJsonArray("payments")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("id").getAsString().equals(paymentId) && item.get("web").getAsBoolean() == web)
                    payment = item;
            }
            if (payment == null) return null;

            // pre-order
            if (info.has("date_preorder")) {
                if (!settings.get("preorder").getAsBoolean()) return null;
                new SimpleDateFormat(DATE_FORMAT).parse(str(info, "date_preorder"));
                result.addProperty("date_preorder", str(info, "date_preorder"));
            }

            // fields: the required ones of the settings must be filled, address ones only for courier
            for (JsonElement element : settings.getAsJsonArray("fields")) {
                JsonObject field = element.getAsJsonObject();
                if (pickup && "address".equalsIgnoreCase(str(field, "group"))) continue;
                String value = str(fields, str(field, "name"));
                if (field.get("required").getAsBoolean() && isEmpty(value)) return null;
                if (!isEmpty(value)) result.addProperty(str(field, "name"), value);
            }
            if (payment.get("name").getAsString().equals("Cash") && !isEmpty(str(fields, "change")))
                result.addProperty("change", str(fields, "change"));

            // cart, priced the way the app's SumManager does: whole units, ingredients once per line
            JsonArray cart = body.getAsJsonArray("cart");
            if (cart == null || cart.size() == 0) return null;
            JsonArray items = new JsonArray();
            int sum = 0;
            int sumInPrice = 0;
            for (JsonElement element : cart) {
                JsonObject line = element.getAsJsonObject();
                JsonObject item = pricedLine(menu, line);
                if (item == null) return null;
                int lineSum = item.get("count").getAsInt() * item.get("cost").getAsInt();
                int ingredientsSum = 0;
                for (JsonElement ingredient : item.getAsJsonArray("ingredients")) {
                    JsonObject i = ingredient.getAsJsonObject();
                    // The compound assignment truncates the running sum after each addition. For
                    // example, two ingredients of cost 12.5 counted 3 and 1 give 37, then 49.
                    ingredientsSum += i.get("count").getAsInt() * i.get("cost").getAsDouble();
                }
                lineSum += ingredientsSum;
                sum += lineSum;
                if (item.remove("in_price").getAsBoolean()) sumInPrice += lineSum;
                if (item.getAsJsonArray("ingredients").size() == 0) item.remove("ingredients");
                items.add(item);
            }
            int discount = settings.get("discount").getAsInt();
            // Example: a sum of 1000 with discount 10 gives round(0.9 × 1000) = 900. The delivery
            // cost is then added unless the in_price lines reach min_sum_free_delivery; a value of
            // 0 or below never frees delivery.
            int total = discount > 0 ? (int) Math.round((1 - discount / 100.0) * sum) : sum;
            JsonObject deliveryInfo = deliveryInfo(city, district == null ? 0 : district.get("id").getAsInt());
            int freeFrom = deliveryInfo.get("min_sum_free_delivery").getAsInt();
            if (deliveryInfo.get("paid_delivery").getAsBoolean() && (sumInPrice < freeFrom || freeFrom <= 0))
                total += deliveryInfo.get("delivery_cost").getAsInt();

            JsonObject cartOrder = new JsonObject();
            if (discount > 0) cartOrder.addProperty("discount", String.valueOf(discount));
            cartOrder.add("items", items);

            result.addProperty("id", String.valueOf(nextOrderId++));
            result.addProperty("status_order", "not");
            result.addProperty("date", new SimpleDateFormat(DATE_FORMAT).format(new Date()));
            result.addProperty("total", total);
            result.addProperty("prepayment", false);
            result.addProperty("payment_method", payment.get("name").getAsString());
            result.addProperty("delivery_method", pickup ? "pickup" : "courier");
            if (!pickup) result.addProperty("delivery_time", deliveryInfo.get("time_delivery").getAsString());
            result.add("cart", cartOrder);

            StoredOrder stored = new StoredOrder();
            stored.userId = userId;
            stored.order = result;
            orders.add(stored);
            return result;
        } catch (RuntimeException | ParseException e) {
            return null;
        }
    }

    /**
     * One cart line {"id": parameter id, "count", "ingredients": [{"id", "count"}]} checked
     * against the menu: the parameter must exist and each ingredient belong to a group of the
     * food, within the group's select type.
     */
    private JsonObject pricedLine(JsonObject menu, JsonObject line) {
        int count = line.get("count").getAsInt();
        if (count <= 0) return null;
        for (JsonElement foodElement : menu.getAsJsonArray("items")) {
            JsonObject food = foodElement.getAsJsonObject();
            for (JsonElement parameterElement : food.getAsJsonArray("parameters")) {
                JsonObject parameter = parameterElement.getAsJsonObject();
                if (parameter.get("id").getAsInt() != line.get("id").getAsInt()) continue;

                JsonObject item = new JsonObject();
                item.add("id", parameter.get("id"));
                item.add("article", parameter.get("article"));
                item.addProperty("name", str(food, "name") + ", " + str(parameter, "description"));
                item.add("cost", parameter.get("cost"));
                item.addProperty("count", count);
                item.addProperty("in_price", inPrice(menu, food.get("category_id").getAsInt()));
                JsonArray ingredients = new JsonArray();
                Map<Integer, Integer> chosenInGroup = new HashMap<>();
                JsonArray lineIngredients = line.has("ingredients") ? line.getAsJsonArray("ingredients") : new JsonArray();
                for (JsonElement chosenElement : lineIngredients) {
                    JsonObject chosen = chosenElement.getAsJsonObject();
                    int chosenCount = chosen.get("count").getAsInt();
                    JsonObject group = null;
                    JsonObject ingredient = null;
                    for (JsonObject g : groupsOf(menu, food)) {
                        for (JsonElement i : g.getAsJsonArray("ingredients")) {
                            if (i.getAsJsonObject().get("id").getAsInt() == chosen.get("id").getAsInt()) {
                                group = g;
                                ingredient = i.getAsJsonObject();
                            }
                        }
                    }
                    if (ingredient == null || chosenCount <= 0) return null;
                    String selectType = str(group, "select_type");
                    int groupId = group.get("id").getAsInt();
                    boolean one = selectType.startsWith("one_");
                    // A select type ending in "_one" allows only a count of 1 per ingredient. One
                    // starting with "one_" allows a single ingredient from its group per line.
                    // Breaking either rule refuses the whole order.
                    if (selectType.endsWith("_one") && chosenCount != 1) return null;
                    if (one && chosenInGroup.containsKey(groupId)) return null;
                    chosenInGroup.put(groupId, chosenCount);

                    JsonObject orderIngredient = new JsonObject();
                    orderIngredient.add("id", ingredient.get("id"));
                    orderIngredient.add("name", ingredient.get("name"));
                    orderIngredient.add("cost", ingredient.get("cost"));
                    orderIngredient.addProperty("count", chosenCount);
                    ingredients.add(orderIngredient);
                }
                item.add("ingredients", ingredients);
                return item;
            }
        }
        return null;
    }

    private List<JsonObject> groupsOf(JsonObject menu, JsonObject food) {
        List<JsonObject> groups = new ArrayList<>();
        if (!food.has("ingredients_groups_ids")) return groups;
        for (JsonElement id : food.getAsJsonArray("ingredients_groups_ids")) {
            for (JsonElement group : menu.getAsJsonArray("groups_ingredients")) {
                if (group.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) groups.add(group.getAsJsonObject());
            }
        }
        return groups;
    }

    private boolean inPrice(JsonObject menu, int categoryId) {
        for (JsonElement category : menu.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("id").getAsInt() == categoryId)
                return category.getAsJsonObject().get("in_price").getAsBoolean();
        }
        return false;
    }

    // ---------------------------------------------------------------- payment pages

    /** The page POST /payments/ answers: the order with a pay link (success URL) and a cancel link (fail URL). */
    private String paymentPage(int error, JsonObject body, int userId) {
        JsonObject stored = null;
        String reason;
        if (error == ERROR_NOT_SUPPORT_API) reason = "This version of the app is no longer supported.";
        else if (error == ERROR_USER_BLOCKED) reason = "Your account is blocked.";
        else if (error == ERROR_FIRM_OFF) reason = "The restaurant does not take orders now.";
        else if (body == null || (stored = storeOrder(body, userId, true)) == null) reason = "The order could not be accepted.";
        else reason = null;

        if (reason != null) {
            return page("Payment", "<h1>Payment</h1><p>" + reason + "</p>"
                    + "<p><a id=\"fail\" href=\"" + baseUrl + "/payments/fail\">Back to the app</a></p>");
        }
        String id = stored.get("id").getAsString();
        return page("Payment", "<h1>Payment of order " + id + "</h1>"
                + "<p>Sum: " + stored.get("total").getAsInt() + "</p>"
                + "<p><a id=\"pay\" href=\"" + baseUrl + "/payments/success?order_id=" + id + "\">Pay</a></p>"
                + "<p><a id=\"fail\" href=\"" + baseUrl + "/payments/fail?order_id=" + id + "\">Cancel</a></p>");
    }

    /** Marks a web order paid (status "agree") or refused (status "disagree"). */
    private String finishPayment(int orderId, boolean success) {
        // Only orders still in status "not" change, so a second pay or cancel for the same id
        // leaves the first result. An unknown id still gets the page.
        for (StoredOrder stored : orders) {
            if (stored.order.get("id").getAsString().equals(String.valueOf(orderId))
                    && stored.order.get("status_order").getAsString().equals("not")) {
                stored.order.addProperty("prepayment", success);
                stored.order.addProperty("status_order", success ? "agree" : "disagree");
            }
        }
        return page("Payment", success ? "<h1>Paid</h1>" : "<h1>Payment cancelled</h1>");
    }

    // ---------------------------------------------------------------- images

    /**
     * /images + items or sales + size directory + a file name the data knows: a small solid
     * colour PNG, its colour taken from the name.
     */
    private byte[] image(String path) {
        JsonObject paths = data.getAsJsonObject("paths");
        JsonObject sizes = paths.getAsJsonObject("directories_image_size");
        int side = 16;
        for (String size : new String[]{"small", "large", "big"}) {
            for (String kind : new String[]{"items", "sales"}) {
                String prefix = str(paths, "images") + str(paths, kind) + str(sizes, size);
                String name = path.startsWith(prefix) ? path.substring(prefix.length()) : null;
                // OR-ing with 0xff404040 sets the alpha byte and the 0x40 bit of each colour byte,
                // so no channel falls below 64. The side is 16 for small, 32 for large and 64 for
                // big.
                if (name != null && imageNames().contains(name)) return png(side, name.hashCode() | 0xff404040);
            }
            side *= 2;
        }
        return null;
    }

    private List<String> imageNames() {
        List<String> names = new ArrayList<>();
        names.add(str(data.getAsJsonObject("paths"), "default_image"));
        for (Map.Entry<String, JsonElement> menu : data.getAsJsonObject("menus").entrySet()) {
            for (JsonElement food : menu.getValue().getAsJsonObject().getAsJsonArray("items")) {
                if (!isEmpty(str(food.getAsJsonObject(), "image"))) names.add(str(food.getAsJsonObject(), "image"));
            }
        }
        for (JsonElement city : data.getAsJsonArray("cities")) {
            for (JsonElement sale : city.getAsJsonObject().getAsJsonArray("sales")) {
                names.add(str(sale.getAsJsonObject(), "image"));
            }
        }
        return names;
    }

    private static byte[] png(int side, int argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < side; y++) {
                    // Each scanline starts with filter byte 0, followed by three bytes per pixel.
                    // This matches colour type 2 (RGB) with bit depth 8 in the header.
                    deflater.write(0);
                    for (int x = 0; x < side; x++) {
                        deflater.write(argb >> 16);
                        deflater.write(argb >> 8);
                        deflater.write(argb);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            // Width and height fill only the low byte of their big-endian fields, which holds
            // because the side is at most 64.
            byte[] header = {0, 0, 0, (byte) side, 0, 0, 0, (byte) side, 8, 2, 0, 0, 0};
            chunk(png, "IHDR", header);
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, content.length);
        png.write(typeBytes);
        png.write(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject findCity(int id) {
        for (JsonElement city : data.getAsJsonArray("cities")) {
            if (city.getAsJsonObject().get("id").getAsInt() == id) return city.getAsJsonObject();
        }
        return null;
    }

    /** An unknown firm counts as switched off. */
    private boolean isFirmOff(int firmId) {
        JsonObject city = findCity(firmId);
        return city == null || city.get("off").getAsBoolean();
    }

    /** A district may carry its own delivery info; otherwise the city's holds. */
    private JsonObject deliveryInfo(JsonObject city, int districtId) {
        for (JsonElement district : city.getAsJsonArray("districts")) {
            JsonObject item = district.getAsJsonObject();
            if (item.get("id").getAsInt() == districtId && item.has("delivery_info"))
                return item.getAsJsonObject("delivery_info");
        }
        return city.getAsJsonObject("delivery_info");
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static String str(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * A null or malformed value gives 0. That makes a missing firm_id look up no city, so the firm
     * counts as switched off.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendText(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        send(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
