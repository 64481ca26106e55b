/*
 * Robolectric tests drive the app through an AppHost against a stub server, placing orders
 * directly through the app's own API client and then opening screens from the navigation drawer.
 * They check the sales list, paging and error states of the order history, repeating a stored
 * order into the basket, and the about page. Each test resets the stub server first, so the orders
 * read back by index are the ones that test sent. Teardown turns the simulated network back on
 * before closing the host. The helpers send, menu, network and basket carry the shared steps.
 */
package com.norneno.presentation.feature.history;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.history.Order;
import com.norneno.data.dto.leftmenu.LeftMenuItem;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.managers.SumManager;
import com.norneno.host.AppHost;
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import norneno.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalesHistoryAboutJobTest {

    /**
     * Cart line for send: dish 101 once, with ingredient 1001 twice. The order details show it as
     * Mozzarella at 40.0x2 = 80.00 RUB.
     */
    private static final String MARGHERITA_MOZZARELLA = "{\"id\":101,\"count\":1,\"ingredients\":[{\"id\":1001,\"count\":2}]}";
    /**
     * Dish 107 twice, with ingredient 3001 once. The repeat test expects that ingredient to cost
     * 35 and to sit in the line's only ingredient group, which has id 3.
     */
    private static final String PHILADELPHIA_RANCH = "{\"id\":107,\"count\":2,\"ingredients\":[{\"id\":3001,\"count\":1}]}";

    /**
     * One application context serves both the API client in send and the basket, which belongs to
     * the Globals application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Without the reset, orders left by an earlier test would shift the indexes that
        // getOrders() is read by.
        StubServer.reset();
    }

    @After
    public void tearDown() {
        // The network goes back on before the host closes, because a test that fails midway may
        // stop while it is off.
        network(true);
        host.close();
    }

    @Test
    public void salesHistoryRepeatAndAboutFromTheDrawer() {
        host.openMenu();
        send("[" + MARGHERITA_MOZZARELLA + "]");

        menu("Sales");
        // The image is read only once the list has loaded, since the sale rows do not exist before
        // that.
        host.until(() -> host.shows("Birthday discount"));
        final ImageView image = (ImageView) host.current().findViewById(R.id.sales_item_image);
        host.until(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());   // small, for phones
        // Tapping a sale's title replaces it with the description, and tapping the description
        // brings the title back.
        host.tap("Second pizza at half price");
        assertTrue(host.shows("Order two 40 cm pizzas and get the cheaper one at half price."));
        assertFalse(host.shows("Second pizza at half price"));
        host.tap("Order two 40 cm pizzas and get the cheaper one at half price.");
        assertTrue(host.shows("Second pizza at half price"));

        menu("Order history");
        // "Not processed" is the status of the order just sent, and tapping its row opens the
        // details screen.
        host.tap("Not processed");
        assertTrue(host.current() instanceof HistoryOrderDetailsActivity);
        // The expected total is read from what the stub server stored, so this check follows the
        // server's own sum.
        for (String text : new String[]{"Status", "Ann", "Kirovsky", "Lenina", "2000", "Margherita, 30 cm, 450 g",
                "390 RUB", "Mozzarella", "40.0x2 = 80.00 RUB", "10%",
                StubServer.getOrders().get(0).get("total").getAsInt() + " RUB"}) {
            assertTrue(text, host.shows(text));
        }
        // Repeat copies the order's lines into the basket, which was empty, and returns to the
        // main screen, so exactly one line is expected.
        host.tap("Repeat order");
        host.until(() -> host.current() instanceof MainActivity && host.shows("Margherita"));
        assertEquals(1, basket().getItems().size());

        menu("About");
        WebView about = (WebView) host.current().findViewById(R.id.about_web_view);
        // The about page is loaded from the server address given in the norneno.server system
        // property.
        assertEquals(System.getProperty("norneno.server") + "/about/1", shadowOf(about).getLastLoadedUrl());
    }

    @Test
    public void salesShowTheLoadErrorThenTheEmptyState() {
        host.openMenu();
        // With the network off, the sales screen shows its load error and keeps the empty-state
        // picture hidden.
        network(false);
        menu("Sales");
        host.until(() -> host.shows("Could not load the sales"));
        assertFalse(host.current().findViewById(R.id.empty_image_sales).isShown());

        network(true);
        StubServer.setSales(1, new JsonArray());
        // Going to Menu and back makes the sales screen load again, this time with the empty list.
        menu("Menu");
        menu("Sales");
        host.until(() -> host.shows("There are no sales at the moment"));
        assertTrue(host.current().findViewById(R.id.empty_image_sales).isShown());
    }

    @Test
    public void historyPagesByTheLastIdWithItsErrorRowRefreshesAndShowsEmptyAndErrorStates() throws Exception {
        host.openMenu();
        network(false);
        menu("Order history");
        host.until(() -> host.shows("Could not load the order history"));
        // Only the empty state offers "Go to menu". The error state does not.
        assertFalse(host.shows("Go to menu"));

        network(true);
        menu("Menu");
        menu("Order history");
        host.until(() -> host.shows("You have no orders yet"));
        host.tap("Go to menu");
        host.until(() -> host.shows("Pizza"));

        // Thirteen orders, each with a different count. That is a first page of ten plus a second
        // page of three.
        for (int i = 0; i < 13; i++) send("[{\"id\":109,\"count\":" + (i + 1) + "}]");
        MainActivity main = (MainActivity) host.current();
        main.goToItem(LeftMenuItem.TYPE_ITEM.ORDER_HISTORY);
        // The fragment transaction runs at once, so the list exists before the observer is
        // registered on its adapter.
        main.getFragmentManager().executePendingTransactions();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.history_order_list);
        // The next page is asked for as soon as the first one is laid out: the network goes down in between.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                network(false);
                // The observer removes itself, so only the first page's change cuts the network.
                list.getAdapter().unregisterAdapterDataObserver(this);
            }
        });
        host.until(() -> host.shows("Not processed"));
        assertEquals(11, list.getAdapter().getItemCount());   // ten orders and the loading row
        // Scrolling to the loading row at index 10 lets the failed next-page request surface as
        // the error row.
        list.scrollToPosition(10);
        host.until(() -> host.shows("Loading error"));

        network(true);
        // The retry, with the network back on, loads the remaining three orders: 10 + 3 = 13.
        host.tap("Tap to try again");
        host.until(() -> list.getAdapter().getItemCount() == 13);
        assertFalse(host.shows("Loading error"));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.history_swipe_refresh_layout);
        // SwipeRefreshLayout offers no public way to fire its listener, so the field is read by
        // reflection and called the way a pull-to-refresh would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh empties the list at once, before the first page is fetched again.
        assertEquals(0, list.getAdapter().getItemCount());
        host.until(() -> list.getAdapter().getItemCount() == 13);   // the old pages are not kept
    }

    @Test
    public void repeatGivesEachDishItsOwnToppingsOrTellsNothingMatches() {
        host.openMenu();
        // Two dishes in one order, so the repeat has to match each dish with its own toppings.
        send("[" + MARGHERITA_MOZZARELLA + "," + PHILADELPHIA_RANCH + "]");
        JsonObject stored = StubServer.getOrders().get(0);

        // The details screen is opened straight from the stored JSON parsed into an Order, without
        // going through the history list.
        HistoryOrderDetailsActivity.startActivityForResult(host.current(), order(stored), 1);
        host.tap("Repeat order");
        host.until(() -> host.current() instanceof MainActivity && host.shows("Philadelphia"));
        List<CartItem> lines = basket().getItems();
        assertEquals(2, lines.size());
        // 80 is Mozzarella at 40 x 2 on the first line. 35 is the single ingredient 3001 at 35 on
        // the second line.
        assertEquals(80, new SumManager().getIngredientCost(lines.get(0).getParameter()));
        assertEquals(35, new SumManager().getIngredientCost(lines.get(1).getParameter()));
        assertEquals(1, lines.get(1).getParameter().getCategories().size());   // only the roll's own dip group
        assertEquals(3, lines.get(1).getParameter().getCategories().get(0).getId());

        // two sizes of one dish, repeated from a turned screen
        basket().clear();
        send("[{\"id\":101,\"count\":1},{\"id\":102,\"count\":2}]");
        // This order was sent after the first one, so it is stored at index 1.
        HistoryOrderDetailsActivity.startActivityForResult(host.current(), order(StubServer.getOrders().get(1)), 1);
        host.until(() -> host.shows("Repeat order"));
        // The rotation recreates the details activity, and the repeat must still work from the new
        // instance.
        host.rotate();
        host.tap("Repeat order");
        host.until(() -> host.current() instanceof MainActivity && !basket().isEmpty());
        assertEquals(2, lines.size());
        assertEquals(101, lines.get(0).getFoodParameterId());
        assertEquals(1, lines.get(0).getCount());
        assertEquals(102, lines.get(1).getFoodParameterId());
        assertEquals(2, lines.get(1).getCount());

        basket().clear();
        // The stored items are replaced with one whose id, 999, is not on the menu, so the repeat
        // can match nothing.
        stored.getAsJsonObject("cart").add("items", JsonParser.parseString("[{\"id\":999,\"article\":\"GONE\","
                + "\"name\":\"Gone\",\"cost\":100,\"count\":1}]"));
        HistoryOrderDetailsActivity.startActivityForResult(host.current(), order(stored), 1);
        host.tap("Repeat order");
        host.until(() -> host.shows("Some items of the order are no longer on the menu"));
        // When nothing matches, the details screen stays open and the basket is left untouched.
        assertTrue(host.current() instanceof HistoryOrderDetailsActivity);
        assertTrue(basket().isEmpty());
    }

    /** Sends an order of these cart lines as the app's own API does, for the app's user. */
    private void send(String cart) {
        // Firm 1, district 11, courier delivery and cash payment are fixed. Only the cart changes
        // from call to call.
        String body = "{\"info\":{\"firm_id\":1,\"district_id\":11,\"delivery_method\":\"courier\","
                + "\"payment_method\":\"cash\"},\"fields\":{\"name\":\"Ann\",\"phone\":\"5550101\","
                + "\"street\":\"Lenina\",\"home\":\"5\",\"change\":\"2000\"},\"cart\":" + cart + "}";
        // An error answer fails the test here, instead of surfacing later as a wait that never
        // ends.
        assertFalse(NetworkUtility.getDefaultApi(app, app.getResources().getInteger(R.integer.chain_id),
                app.getString(R.string.zone)).getSendOrder(SharedPrefUtil.getUserId(app), body).isError());
    }

    private static Order order(JsonObject json) {
        // The app's own Gson parses the order, so its field names map the same way as in server
        // answers.
        return NetworkUtility.getDefaultGson().fromJson(json, Order.class);
    }

    private Basket basket() {
        return ((Globals) app).getBasket();
    }

    private void menu(String title) {
        Activity main = host.current();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        host.settle();
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
        // Only rows currently laid out as children are searched, and every row whose title matches
        // is clicked.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.left_menu_item_title)).getText())) {
                row.performClick();
            }
        }
        host.settle();
    }

    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow state is set on every NetworkInfo the manager reports, so whichever one the
        // app checks reads the same state.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }
}
