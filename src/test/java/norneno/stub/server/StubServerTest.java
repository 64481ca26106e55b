/*
 * Runs the StubServer over real HTTP and checks its rules. setUp starts the server and resets its
 * data. Every request is built by open() with an action query and the app's headers, then parsed
 * by read() with the app's own Gson into the API model classes. The tests cover cached answers
 * keyed by timestamp, order pricing, validation and storage, history paged per user, and error
 * codes.
 */
package norneno.stub.server;

import com.google.gson.Gson;
import com.norneno.data.dto.history.CartOrderItem;
import com.norneno.data.dto.history.Order;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.data.ws.model.GetFoodItems;
import com.norneno.data.ws.model.GetLocations;
import com.norneno.data.ws.model.GetOrderHistory;
import com.norneno.data.ws.model.GetSendOrder;
import com.norneno.data.ws.model.GetSendStatic;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The replacement server's own rules, asked the way the app's API asks and read with the app's Gson. */
public class StubServerTest {

    /**
     * The app's Gson, so answers parse exactly as the app would parse them.
     */
    private static final Gson GSON = NetworkUtility.getDefaultGson();
    /**
     * Contact fields added to every posted order; the unquoted keys rely on Gson's lenient parsing
     * in post().
     */
    private static final String FIELDS = "fields:{name:'Ann',phone:'+7 900',street:'Lenina',home:'5'}";

    private String api;

    @Before
    public void setUp() throws IOException {
        // start() gives the server's base URL; reset() puts back the default data so tests do not
        // see each other's orders.
        api = StubServer.start() + "/api/v4";
        StubServer.reset();
    }

    @Test
    public void currentTimestampGetsTheCacheAnswer() throws IOException {
        GetFoodItems fresh = get(GetFoodItems.class, "get_items&firm_id=1&district_id=11&timestamp=0");
        assertFalse(fresh.isCache());
        assertEquals(8, fresh.getItems().size());
        String timestamp = timestampOf("get_items&firm_id=1&district_id=11&timestamp=0");
        // Sending back the timestamp of the last answer gets a cache answer, and the same
        // timestamp also counts as current for locations.
        assertTrue(get(GetFoodItems.class, "get_items&firm_id=1&district_id=11&timestamp=" + timestamp).isCache());
        assertTrue(get(GetLocations.class, "get_locations&timestamp=" + timestamp).isCache());
        // A timestamp one below the current one gets fresh data.
        assertFalse(get(GetLocations.class, "get_locations&timestamp=" + (Long.parseLong(timestamp) - 1)).isCache());

        StubServer.reset();
        // After reset the old timestamp is no longer current, so a full answer comes back.
        assertFalse("data changed", get(GetFoodItems.class, "get_items&firm_id=1&district_id=11&timestamp=" + timestamp).isCache());
    }

    @Test
    public void ordersArePricedCheckedAndStored() throws IOException {
        // Margherita 2 x 390 with extras 40 + 25.5 once per line, Cola 90 out of price; 10 % off;
        // in-price 845 < 1000, so delivery 150: round(0.9 * 935) + 150.
        int paid = order(100, "{id:101,count:2,ingredients:[{id:1001,count:1},{id:1004,count:1}]},{id:109,count:1}");
        // In-price 1340 reaches free delivery: round(0.9 * 1340).
        int free = order(100, "{id:104,count:2}");
        List<Order> stored = new ArrayList<>();
        // Stored orders come back as raw JSON and are read into the app's Order model to check
        // what the history would show.
        for (com.google.gson.JsonObject order : StubServer.getOrders()) stored.add(GSON.fromJson(order, Order.class));
        assertEquals(2, stored.size());
        assertEquals(String.valueOf(paid), stored.get(0).getId());
        // 0.9 x 935 = 841.5, rounded to 842, plus 150 delivery gives 992; the second total is 0.9
        // x 1340 = 1206 with no delivery charge.
        assertEquals(992, stored.get(0).getTotal(), 0);
        assertEquals(1206, stored.get(1).getTotal(), 0);
        assertEquals("not", stored.get(1).getStatus());
        CartOrderItem margherita = stored.get(0).getCartOrder().getItems().get(0);
        assertEquals(2, margherita.getCount());
        assertEquals(2, margherita.getIngredients().size());
        assertNotEquals(paid, free);

        // Not on the menu, two choices in a one_one group: refused and not stored.
        assertEquals(3, post("{id:999,count:1}").getError());
        assertEquals(3, post("{id:101,count:1,ingredients:[{id:2001,count:1},{id:2002,count:1}]}").getError());
        assertEquals(2, StubServer.getOrders().size());
    }

    @Test
    public void historyIsPagedPerUserNewestFirst() throws IOException {
        // user_id=0 registers a new user each time, so the two ids differ; sending a known id back
        // returns that same id.
        int first = get(GetSendStatic.class, "registration_application&user_id=0&firm_id=1&token=").getUserId();
        int second = get(GetSendStatic.class, "registration_application&user_id=0&firm_id=1&token=").getUserId();
        assertNotEquals(first, second);
        assertEquals(first, get(GetSendStatic.class, "registration_application&user_id=" + first + "&firm_id=1&token=").getUserId());
        int a = order(first, "{id:105,count:1}");
        int other = order(second, "{id:105,count:1}");
        int b = order(first, "{id:106,count:1}");
        int c = order(first, "{id:107,count:1}");

        // limit=2 gives the user's two newest orders; last_receive_id=b then gives the orders
        // older than b, and the other user's order shows up only in that user's history.
        assertEquals(List.of(c, b), ids(history(first, "&limit=2")));
        assertEquals(List.of(a), ids(history(first, "&limit=2&last_receive_id=" + b)));
        assertEquals(List.of(other), ids(history(second, "&limit=2")));
    }

    @Test
    public void errorCodesFollowTheData() throws IOException {
        assertEquals(0, get(GetFoodItems.class, "get_items&user_id=13&firm_id=1&timestamp=0").getError());
        // Error 1 comes from an unknown firm or a switched-off firm. Switching a firm off does not
        // affect locations or other firms, while an unsupported API version gives error 2.
        assertEquals(1, get(GetFoodItems.class, "get_items&firm_id=99&timestamp=0").getError());
        StubServer.setFirmOff(2, true);
        assertEquals(1, get(GetFoodItems.class, "get_items&firm_id=2&timestamp=0").getError());
        assertFalse("locations stay open", get(GetLocations.class, "get_locations&timestamp=0").isError());
        assertFalse(get(GetFoodItems.class, "get_items&firm_id=1&district_id=11&timestamp=0").isError());
        StubServer.setApiSupported("v4", false);
        assertEquals(2, get(GetLocations.class, "get_locations&timestamp=0").getError());
    }

    private int order(int userId, String cart) throws IOException {
        GetSendOrder answer = post(userId, cart);
        assertFalse(answer.isError());
        return answer.getOrderId();
    }

    private GetSendOrder post(String cart) throws IOException {
        return post(100, cart);
    }

    private GetSendOrder post(int userId, String cart) throws IOException {
        // A courier order paid in cash for firm 1 and district 11, with the given cart items and
        // FIELDS.
        String body = "{info:{firm_id:1,district_id:11,delivery_method:'courier',payment_method:'cash'},cart:["
                + cart + "]," + FIELDS + "}";
        // Parses the lenient text and writes it back as strict JSON before it is sent.
        String json = GSON.toJson(GSON.fromJson(body, com.google.gson.JsonObject.class));
        HttpURLConnection connection = open("send_order&user_id=" + userId);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // The JSON travels as the URL-encoded value of a single form parameter named body.
            out.write(("body=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return read(connection, GetSendOrder.class);
    }

    private List<Order> history(int userId, String paging) throws IOException {
        return get(GetOrderHistory.class, "get_order_history&firm_id=1&user_id=" + userId + paging).getData();
    }

    private static List<Integer> ids(List<Order> orders) {
        List<Integer> ids = new ArrayList<>();
        // Order ids are strings on the wire and are parsed to int, so a non-numeric id throws.
        for (Order order : orders) ids.add(Integer.parseInt(order.getId()));
        return ids;
    }

    private String timestampOf(String action) throws IOException {
        // Read as a raw JsonObject because only the timestamp field is needed.
        return get(com.google.gson.JsonObject.class, action).get("timestamp").getAsString();
    }

    private <T> T get(Class<T> type, String action) throws IOException {
        return read(open(action), type);
    }

    /** What NorneNoRequestInterceptor adds to every call. */
    private HttpURLConnection open(String action) throws IOException {
        // Every call goes to the v4 API with the action in the query plus fixed chain, device and
        // type parameters.
        HttpURLConnection connection = (HttpURLConnection) new URL(api + "/?action=" + action
                + "&chain_id=1&device=a&type=r").openConnection();
        connection.setRequestProperty("uuid", "test-device");
        connection.setRequestProperty("signature", "test-sign");
        connection.setRequestProperty("secretkey", "YOUR_SECRET_KEY");
        return connection;
    }

    private static <T> T read(HttpURLConnection connection, Class<T> type) throws IOException {
        // Error answers also come with status 200; their error code is read from the body.
        assertEquals(200, connection.getResponseCode());
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        }
    }
}
