/*
 * Drives the app under Robolectric through AppHost, from a filled basket to the order form and on
 * to a sent order, then checks the messages the user sees and the JSON the StubServer stored. Each
 * test starts from a reset stub server. tearDown closes the host and puts back the default time
 * zone and locale, because some tests change them. The helpers find form fields by their hint text
 * inside the personal-info ViewPager pages and fill them in pairs. Other helpers drive the payment
 * spinner, the time and date pickers and the payment web view the way user input would.
 */
package com.norneno.presentation.feature.personalinfo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norneno.R;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.leftmenu.LeftMenuItem;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.host.AppHost;
import com.norneno.presentation.feature.history.fragment.HistoryFragment;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.personalinfo.view.PersonalTextFieldView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norneno.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendOrderJobTest {

    /**
     * Messages the tests wait for after a send; the first comes after success, the second after a
     * failed send or an error answer.
     */
    private static final String SENT = "Your order has been sent";
    private static final String NOT_SENT = "The order was not sent. Please try again.";
    /**
     * A one-food basket in lenient single-quoted JSON, parsed by order(). Its one parameter
     * carries a Bacon ingredient with count 2, which the pickup test reads back from the stored
     * order.
     */
    private static final String PIZZA = "[{'name':'Margherita','category_id':11,'isInPrice':true,'parameters':"
            + "[{'id':102,'cost':590,'count':1,'categoryIngredients':[{'id':1,'select_type':'all_unlimited',"
            + "'ingredients':[{'id':1002,'name':'Bacon','cost':50,'count':2}]}]}]}]";
    /**
     * Hint and value pairs for fill(): even indexes are field hints and odd indexes are the text
     * typed into that field.
     */
    private static final String[] CONTACTS = {"Name", "Ann", "Phone", "123", "Street", "Lenina", "House", "5"};

    /**
     * Read when the test instance is built, before localTime or a test's Locale.setDefault changes
     * the defaults, so that tearDown can restore them.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Clears stored orders and switched-off firms so that get(0) and size() in each test only
        // see this test's orders.
        StubServer.reset();
    }

    @After
    public void tearDown() {
        host.close();
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void ordersFromTheBasketThenShowsHistoryAndKeepsTheDetails() {
        host.openMenu();
        host.tap("Pizza");
        host.tap("Classic pizza");
        host.tap("Add");
        // Raises the count to 2, which is checked on the stored cart item below.
        host.tap("+");
        host.current().findViewById(R.id.fab_to_basket).performClick();
        host.tap("Place order");
        host.until(() -> host.shows("Send order"));
        fill(page(0), CONTACTS);
        fill(page(0), "Change from", "1000");
        host.tap("Send order");
        host.until(() -> host.shows(SENT));
        host.tap("Close");
        assertTrue(host.current().getFragmentManager().findFragmentById(R.id.content_frame) instanceof HistoryFragment);
        assertTrue(basket().isEmpty());
        JsonObject order = StubServer.getOrders().get(0);
        assertEquals("Lenina", order.get("street").getAsString());
        assertEquals("1000", order.get("change").getAsString());
        assertEquals(2, item(order).get("count").getAsInt());

        // A second order through the basket reopens the form, which must already hold the contacts
        // sent with the first order.
        order(PIZZA);
        assertEquals("Ann", field(page(0), "Name").getTextValue());
        assertEquals("Lenina", field(page(0), "Street").getTextValue());
    }

    @Test
    public void formFollowsTheSettingsAndPickupSendsNoAddress() {
        host.openMenu();
        order(PIZZA);
        View delivery = page(0);
        assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) field(delivery, "Phone").findViewById(R.id.personal_value)).getInputType());
        host.tap("Send order");
        for (String hint : new String[]{"Name", "Phone", "Street", "House"}) {
            // Appending "" turns a missing error into the text "null", so a field without an error
            // fails with its hint as the message.
            assertEquals(hint, "Please fill in the required fields", layout(field(delivery, hint)).getError() + "");
        }
        // Block is not required, so it must stay without an error while the required fields show
        // one.
        assertNull(layout(field(delivery, "Block")).getError());

        host.tap("Pickup");
        // Counts the matching AnalyticsTracker log entries; the tab switch must log exactly once.
        assertEquals("logged once", 1, ShadowLog.getLogsForTag("AnalyticsTracker").stream()
                .filter(item -> item.msg.contains("Select Pickup Tab")).count());
        View pickup = page(1);
        assertEquals("Astrakhan, Lenina st. 5",
                ((TextView) pickup.findViewById(R.id.history_details_info_value)).getText().toString());
        // The pickup page has no address fields, so the lookup by hint returns null.
        assertNull(field(pickup, "Street"));
        fill(pickup, "Name", "Ann", "Phone", "123", "Change from", "1000");
        assertTrue(field(pickup, "Change from").isShown());
        // Choosing payment position 1 must hide Change from; the order then goes out as
        // "Visa/MasterCard(Courier)" with no change value.
        pay(pickup, 1);
        assertFalse(field(pickup, "Change from").isShown());
        pickup.findViewById(R.id.send_order).performClick();
        host.until(() -> host.shows(SENT));
        JsonObject order = StubServer.getOrders().get(0);
        assertEquals("Astrakhan, Lenina st. 5", order.get("pickup_address").getAsString());
        assertEquals("Visa/MasterCard(Courier)", order.get("payment_method").getAsString());
        assertFalse(order.has("street") || order.has("change"));
        JsonObject ingredient = item(order).getAsJsonArray("ingredients").get(0).getAsJsonObject();
        assertEquals("Bacon", ingredient.get("name").getAsString());
        assertEquals(2, ingredient.get("count").getAsInt());
    }

    @Test
    public void errorAnswerFailsAndFailedRequestResendsTheSameOrder() {
        host.openMenu();
        order(PIZZA);
        fill(page(0), CONTACTS);
        // With firm 1 switched off the server answers with an error, so the app shows NOT_SENT and
        // the basket keeps its food.
        StubServer.setFirmOff(1, true);
        host.tap("Send order");
        host.until(() -> host.shows(NOT_SENT));
        host.tap("Close");
        assertFalse(basket().isEmpty());
        StubServer.setFirmOff(1, false);

        NetworkInfo mobile = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With the mobile network reported as down, the request itself fails and the app offers to
        // send it again instead of reporting NOT_SENT.
        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        host.tap("Send order");
        host.until(() -> host.shows("The order could not be sent. Send it again?"));
        // Name is changed before the resend. The stored name still being Ann, with one stored
        // order, shows that the resend reuses the order built for the failed attempt.
        field(page(0), "Name").setText("Bob");
        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.CONNECTED);
        host.tap("Send again");
        host.until(() -> host.shows(SENT));
        assertEquals(1, StubServer.getOrders().size());
        assertEquals("Ann", StubServer.getOrders().get(0).get("name").getAsString());
    }

    @Test
    public void aTurnedFormClosesThePaymentPageItLostAndStillSendsAndShowsTheHistory() {
        host.openMenu();
        order(PIZZA);
        fill(page(0), CONTACTS);
        pay(page(0), 2);
        host.tap("Send order");
        // Waits until the latest dialog holds the payment web view, that is, until payment option
        // 2 has opened the online payment page.
        host.until(() -> web() != null);
        // Rotating recreates the activity. The payment dialog shown before must not stay open
        // without its page, and the form is filled again on the new activity.
        host.rotate();
        assertFalse("no empty payment page", ShadowDialog.getLatestDialog().isShowing());
        fill(page(0), CONTACTS);
        pay(page(0), 0);
        host.tap("Send order");
        host.until(() -> host.shows(SENT));
        host.tap("Close");
        assertTrue(host.current().getFragmentManager().findFragmentById(R.id.content_frame) instanceof HistoryFragment);
    }

    @Test
    public void aTurkishDeviceBuildsTheFormAndSendsItsFields() {
        // Runs the whole form under a Turkish default locale, where case conversion of letters
        // such as i differs from English; the discount card value must still reach the server.
        Locale.setDefault(new Locale("tr", "TR"));
        host.openMenu();
        order(PIZZA);
        fill(page(0), CONTACTS);
        fill(page(0), "Discount card", "77");
        host.tap("Send order");
        host.until(() -> host.shows(SENT));
        assertEquals("77", StubServer.getOrders().get(0).get("discount").getAsString());
    }

    @Test
    public void webPaymentReportsTheFailLinkAndTheSuccessLink() {
        host.openMenu();
        order(PIZZA);
        fill(page(0), CONTACTS);
        pay(page(0), 2);
        host.tap("Send order");
        // The fail link must end in NOT_SENT and keep the basket; the next attempt follows the pay
        // link and must succeed.
        follow("fail");
        host.until(() -> host.shows(NOT_SENT));
        host.tap("Close");
        assertFalse(basket().isEmpty());
        host.tap("Send order");
        follow("pay");
        host.until(() -> host.shows(SENT));
        host.tap("Close");
        assertTrue(basket().isEmpty());
        // get(1), because the failed online attempt does not store an order while the successful
        // one is the second stored.
        assertEquals("Visa/MasterCard(Online)", StubServer.getOrders().get(1).get("payment_method").getAsString());
    }

    @Test
    public void closedShopTakesOnlyAPreOrderAtAWorkingTime() {
        // Sets the local time to about 02:00 so that the chosen shop is closed when the order is
        // sent.
        localTime(2);
        menu("Astrakhan", "Sovetsky");
        order(PIZZA);
        View form = page(0);
        fill(form, CONTACTS);
        host.tap("Send order");
        assertEquals("The shop is closed now. Turn on pre-order and choose a time.", shown());
        form.findViewById(R.id.pre_order_enabled_checkbox).performClick();
        host.tap("Send order");
        assertEquals("A pre-order must be at least 2 hours ahead", shown());
        TextView time = form.findViewById(R.id.pre_order_time_select);
        // At local hour 2, 01:00 today has passed, 06:00 is outside working hours and 12:00 is
        // accepted.
        pick(time, 1);
        assertEquals("The chosen time has already passed", shown());
        pick(time, 6);
        assertEquals("The shop does not work at the chosen time", shown());
        pick(time, 12);
        assertEquals("12:00", time.getText().toString());
        TextView date = form.findViewById(R.id.pre_order_date_select);
        String today = date.getText().toString();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 8);
        // Picking a date eight days ahead must be refused, and the date field keeps today's date.
        pick(date, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        assertEquals("A pre-order can be at most 7 days ahead", shown());
        assertEquals(today, date.getText().toString());
        host.tap("Send order");
        host.until(() -> host.shows(SENT));
        // The pre-order goes out as today's date, a space and 12:00 followed by seconds.
        assertTrue(StubServer.getOrders().get(0).get("date_preorder").getAsString()
                .startsWith(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()) + " 12:00:"));
    }

    @Test
    public void closedShopWithoutPreOrderSaysItIsClosed() {
        localTime(2);
        menu("Volgograd", null);
        // A food with a different category and parameter id from PIZZA, for the Volgograd menu
        // chosen without a district.
        order("[{'name':'Margherita','category_id':1,'isInPrice':true,'parameters':[{'id':201,'cost':370,'count':1}]}]");
        fill(page(0), CONTACTS);
        host.tap("Send order");
        assertEquals("The shop is closed now", shown());
        // Without pre-order the closed shop stops the send, so nothing reaches the server.
        assertTrue(StubServer.getOrders().isEmpty());
    }

    private static Basket basket() {
        return ((Globals) RuntimeEnvironment.getApplication()).getBasket();
    }

    private static JsonObject item(JsonObject order) {
        return order.getAsJsonObject("cart").getAsJsonArray("items").get(0).getAsJsonObject();
    }

    /** Moves the default time zone so that the local time now is hour:xx. */
    private static void localTime(int hour) {
        // Works out the current UTC hour from epoch milliseconds, then sets a GMT offset equal to
        // the difference. For example, at UTC 05:xx and hour 2 the offset is -3, giving
        // "GMT-03:00"; at UTC 22:xx it is -20, giving "GMT-20:00", which is still 02:xx locally.
        int utcHour = (int) (System.currentTimeMillis() / 3_600_000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour - utcHour)));
    }

    private void menu(String city, String district) {
        // Starts the app from the beginning, picks the city, then the district if one is given,
        // confirms with Yes and waits until the menu lists Pizza.
        host.start();
        host.tap(city);
        if (district != null) {
            host.tap(district);
        }
        host.tap("Yes");
        host.until(() -> host.shows("Pizza"));
    }

    private void order(String foods) {
        // Builds the foods with Gson and puts them straight into the application's basket,
        // skipping the menu screens, then opens the basket and the order form.
        for (Food food : new Gson().fromJson(foods, Food[].class)) {
            basket().addFoodItem(food);
        }
        ((MainActivity) host.current()).goToItem(LeftMenuItem.TYPE_ITEM.BASKET);
        host.tap("Place order");
        host.until(() -> host.shows("Send order"));
    }

    private String shown() {
        // Runs one second of main-looper work so a snackbar shown by the last action is on screen
        // before its text is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((TextView) host.current().findViewById(R.id.snackbar_text)).getText().toString();
    }

    private View page(int index) {
        // The page is found by its index among the pager's children; the tests treat child 0 as
        // the delivery form and child 1 as the pickup form.
        return ((ViewPager) host.current().findViewById(R.id.personal_view_pager)).getChildAt(index);
    }

    private static PersonalTextFieldView field(View page, String hint) {
        ViewGroup fields = page.findViewById(R.id.all_fields_group);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View child = fields.getChildAt(i);
            // Compares the field's TextInputLayout hint as a CharSequence. When no field has that
            // hint, the method returns null, which callers either assert or dereference.
            if (child instanceof PersonalTextFieldView && hint.contentEquals(layout(child).getHint())) {
                return (PersonalTextFieldView) child;
            }
        }
        return null;
    }

    private static TextInputLayout layout(View field) {
        return field.findViewById(R.id.personal_hint);
    }

    private static void fill(View page, String... hintsAndValues) {
        for (int i = 0; i < hintsAndValues.length; i += 2) {
            // Walks the pairs two at a time; an odd count of arguments, or a hint with no matching
            // field, throws.
            field(page, hintsAndValues[i]).setText(hintsAndValues[i + 1]);
        }
    }

    /** As a user's pick in the payment spinner reports it. */
    private static void pay(View page, int position) {
        Spinner spinner = page.findViewById(R.id.selected_payment_method);
        spinner.setSelection(position);
        // Calls the listener directly, passing the position as the id and a null view, so the form
        // reacts to the choice before the next line runs.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** Picks the hour (o'clock), or the year, month and day. */
    private static void pick(TextView view, int... values) {
        // The click opens the picker, which is then taken as the latest dialog.
        view.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof TimePickerDialog) {
            ((TimePickerDialog) dialog).updateTime(values[0], 0);
        } else {
            ((DatePickerDialog) dialog).updateDate(values[0], values[1], values[2]);
        }
        ((DialogInterface.OnClickListener) dialog).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // Dismissed after its positive button is reported, so the next pick finds its own new
        // dialog.
        dialog.dismiss();
    }

    private static WebView web() {
        // Null when the latest dialog has no payment view.
        return ShadowDialog.getLatestDialog().findViewById(R.id.payment_d3s_view);
    }

    /** Follows the link with this id on the payment page, as the web view does. */
    private void follow(String linkId) {
        // Waits until the web view has loaded HTML through loadDataWithBaseURL, because the links
        // are read from that data.
        host.until(() -> web() != null && shadowOf(web()).getLastLoadDataWithBaseURL() != null);
        WebView web = web();
        // Captures the href of the anchor whose id attribute comes right before its href.
        Matcher link = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"")
                .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // When the client does not take over the URL, page start is reported instead, as a loading
        // web view would report it.
        if (!client.shouldOverrideUrlLoading(web, link.group(1))) {
            client.onPageStarted(web, link.group(1), null);
        }
        // Lets the work started by the followed link finish before the caller checks the screen.
        host.settle();
    }
}
