/*
 * Drives the basket screens end to end through AppHost against the stub server and checks the
 * shown lines, sums, dialogs and the screen each action lands on. Each test starts on the main
 * menu after a fresh host and a reset server, adds foods through the menu's rows with tapIn, and
 * opens the basket with the floating button in toBasket. The screen and text helpers advance the
 * main looper's clock by a second before reading, so animated numbers show their final value.
 * dropFromServerMenu edits the running server's data in place, so only requests made after it see
 * the change.
 */
package com.norneno.presentation.feature.basket;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norneno.R;
import com.norneno.host.AppHost;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import norneno.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The basket: lines and sums, plus/minus, clearing, the minimum sum and the actual-food check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BasketJobTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Creating the host starts the stub server, so the reset has to come after it and before
        // openMenu's first request.
        host = new AppHost();
        StubServer.reset();
        host.openMenu();
    }

    @After
    public void tearDown() {
        // Closes the database helper and image loader singletons too, so the next test starts
        // without the last one's basket or cache.
        host.close();
    }

    @Test
    public void ordersFromTheMenuThroughTheBasket() {
        host.tap("Pizza");
        host.tap("Classic pizza");
        // The Margherita row's add button puts one in; counter_plus then raises it to two, which
        // the 390 x 2 line below expects.
        tapIn("Margherita", R.id.food_item_add);
        tapIn("Margherita", R.id.counter_plus);
        tapIn("Margherita", R.id.food_item_menu_ingredients);
        tapIn("Bacon(50 RUB)", R.id.ingredient_item_add);
        host.tap("Close");
        toBasket();

        // Worked: 390 x 2 = 780, plus 50 for the bacon gives the 830 sum.
        assertTrue(screen().contains("Margherita\n  390 RUB\n  390 x 2 = 780 RUB\n  1 ingredient: 50 RUB\n  -\n  2\n"));
        assertEquals("830 RUB", text(R.id.footer_basket_sum));
        assertEquals("150 RUB", text(R.id.footer_basket_dost));
        assertEquals("10%", text(R.id.footer_basket_discount));
        // round(0.9 * 830) + 150 for delivery below 1000
        assertEquals("897 RUB", text(R.id.basket_total_sum));

        host.tap("Place order");
        assertTrue(host.current() instanceof PersonalInfoActivity);
    }

    @Test
    public void plusMinusAndClear() {
        host.tap("Pizza");
        host.tap("Classic pizza");
        tapIn("Margherita", R.id.food_item_add);
        tapIn("Pepperoni", R.id.food_item_add);
        toBasket();

        tapIn("Margherita", R.id.counter_plus);
        assertTrue(screen().contains("390 x 2 = 780 RUB"));
        // 780 for the two Margherita plus 450 for the Pepperoni; delivery turns free at this sum,
        // and 0.9 x 1230 gives 1107.
        assertEquals("1230 RUB", text(R.id.footer_basket_sum));
        assertEquals("free", text(R.id.footer_basket_dost));
        assertEquals("1107 RUB", text(R.id.basket_total_sum));

        // Minus on a count of one drops the line; 780 left costs 150 delivery again, and 0.9 x 780
        // + 150 = 852.
        tapIn("Pepperoni", R.id.counter_minus);
        assertFalse(screen().contains("Pepperoni"));
        assertEquals("150 RUB", text(R.id.footer_basket_dost));
        assertEquals("852 RUB", text(R.id.basket_total_sum));

        host.tap("Clear basket");
        // Answering No first shows that the confirm dialog is what guards the clearing.
        host.tap("No");
        assertTrue(screen().contains("Margherita"));
        host.tap("Clear basket");
        host.tap("Yes");
        String screen = screen();
        assertFalse(screen.contains("Margherita"));
        assertFalse(screen.contains("Place order"));
        assertFalse(screen.contains("Clear basket"));
        assertTrue(screen.contains("Your basket is empty"));

        host.tap("Go to menu");
        assertTrue(screen().contains("Drinks"));
    }

    @Test
    public void minSumDialogNamesTheFoodsOutOfPrice() {
        host.tap("Drinks");
        tapIn("Cola", R.id.food_item_add);
        // Goes back through the activity itself, not a key event; the settle it needs comes inside
        // the next tap.
        host.current().onBackPressed();
        host.tap("Pizza");
        host.tap("Classic pizza");
        tapIn("Margherita", R.id.food_item_add);
        toBasket();
        // 390 + 90, the discount on both, delivery judged on the pizza alone
        assertEquals("480 RUB", text(R.id.footer_basket_sum));
        // 0.9 x 480 = 432, plus 150 delivery gives 582.
        assertEquals("582 RUB", text(R.id.basket_total_sum));

        host.tap("Place order");
        assertTrue(screen().contains("Cola do not count towards the minimum order sum. Add 149 RUB more."));
        host.tap("Go to menu");
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(screen().contains("Drinks"));

        toBasket();
        tapIn("Cola", R.id.counter_minus);
        host.tap("Place order");
        // With the Cola gone the dialog changes to the plain minimum-sum text, though the amount
        // short stays the same.
        assertTrue(screen().contains("The minimum order sum is not reached. Add 149 RUB more."));
        host.tap("Close");
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void actualFoodCheckDropsWhatTheServerNoLongerServes() throws Exception {
        host.tap("Pizza");
        host.tap("Classic pizza");
        tapIn("Margherita", R.id.food_item_add);
        tapIn("Margherita", R.id.food_item_menu_ingredients);
        tapIn("Bacon(50 RUB)", R.id.ingredient_item_add);
        host.tap("Close");
        tapIn("Pepperoni", R.id.food_item_add);
        tapIn("Four cheeses", R.id.food_item_add);
        toBasket();

        // Changed after the basket is filled, so only the check that Place order starts sees the
        // new menu.
        dropFromServerMenu("Four cheeses", 1002);
        host.tap("Place order");
        String screen = screen();
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(screen.contains("Some items of the order are no longer on the menu"));
        // Margherita goes for its bacon even though its other ingredient groups are still served.
        assertFalse(screen.contains("Margherita"));
        assertFalse(screen.contains("Four cheeses"));
        assertTrue(screen.contains("Pepperoni"));
        // Only the Pepperoni is left, so the sum is its 450 alone.
        assertEquals("450 RUB", text(R.id.footer_basket_sum));
    }

    /** The server stops serving a food and an ingredient, as after a menu change. */
    private static void dropFromServerMenu(String food, int ingredientId) throws ReflectiveOperationException {
        // running holds the started server and data its JSON answers; both are private, hence the
        // reflection.
        Field running = StubServer.class.getDeclaredField("running");
        Field data = StubServer.class.getDeclaredField("data");
        running.setAccessible(true);
        data.setAccessible(true);
        JsonObject menu = ((JsonObject) data.get(running.get(null))).getAsJsonObject("menus").getAsJsonObject("full");
        JsonArray items = menu.getAsJsonArray("items");
        // Walks backwards so a removal does not shift the next index to check.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (food.equals(items.get(i).getAsJsonObject().get("name").getAsString())) items.remove(i);
        }
        for (JsonElement group : menu.getAsJsonArray("groups_ingredients")) {
            JsonArray ingredients = group.getAsJsonObject().getAsJsonArray("ingredients");
            // Removing the id from every group drops that ingredient wherever it appears.
            for (int i = ingredients.size() - 1; i >= 0; i--) {
                if (ingredients.get(i).getAsJsonObject().get("id").getAsInt() == ingredientId) ingredients.remove(i);
            }
        }
    }

    private void toBasket() {
        // The floating button is found by id on the top activity; settle then runs until the
        // basket screen has opened and loaded.
        host.current().findViewById(R.id.fab_to_basket).performClick();
        host.settle();
    }

    /** Clicks the view with this id in the row that shows the text. */
    private void tapIn(String rowText, int id) {
        View view = host.find(rowText);
        // Climbs from the matched text to the first ancestor that holds the id, which is the row
        // when the id sits in each row; the text must be the first match find meets.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        host.settle();
    }

    /** The screen once the number animations have run. */
    private String screen() {
        // idleFor moves the looper's clock forward a second, running the delayed steps of the
        // number animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return host.screen();
    }

    private String text(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }
}
