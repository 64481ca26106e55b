/*
 * Robolectric tests for choosing food on a tall screen. They cover sizes, counters and labels,
 * ingredient groups with their select types, the totals in the basket and footer, and a closed
 * shop both with and without pre-order. Most helpers find a row by waiting for its visible text
 * and then climbing to the enclosing FoodItemView or AbsIngredientView, where they click or read a
 * child by id. chosen reads the ingredient counts of the first basket line. openMenuWorking
 * rewrites the stored district's working hours and reopens the main screen, so the open or closed
 * state follows those hours.
 */
package com.norneno.presentation.feature.menu;

import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.data.dto.locations.District;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.managers.SumManager;
import com.norneno.host.AppHost;
import com.norneno.presentation.feature.ingredient.view.AbsIngredientView;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.menu.view.FoodItemView;
import com.norneno.presentation.utils.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import norneno.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing food and ingredients on the menu (a tall screen, so rows and dialogs need no scrolling). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FoodChoiceJobTest {

    /**
     * The message for refused changes. It also begins the longer pre-order message.
     */
    private static final String CLOSED = "The shop is closed now";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private Basket basket;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        StubServer.reset();
        basket = ((Globals) app).getBasket();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void addPlusMinusWeightAndLabelsChangeCountsBasketAndFooter() {
        host.openMenu();
        host.tap("Pizza");
        host.tap("Classic pizza");
        // Margherita carries a "Hit" label with its own colours, while Pepperoni has no label.
        TextView label = (TextView) row("Margherita").findViewById(R.id.food_item_menu_label);
        assertEquals("Hit", label.getText().toString());
        assertEquals(-1, label.getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(-2936785, PorterDuff.Mode.MULTIPLY), label.getBackground().getColorFilter());
        assertEquals(View.GONE, row("Pepperoni").findViewById(R.id.food_item_menu_label).getVisibility());
        // Four cheeses has no click listener on its weight, so it offers no size dialog.
        assertFalse(row("Four cheeses").findViewById(R.id.food_item_menu_weight).hasOnClickListeners());

        // Ingredients are refused until the dish is in the basket.
        click("Pepperoni", R.id.food_item_menu_ingredients);
        await("Add the dish to the order first");

        click("Margherita", R.id.food_item_menu_weight);
        // The 40 cm size raises the price to 590 and makes the line's id 102.
        choose("40 cm, 700 g");
        assertEquals("590 RUB", text("Margherita", R.id.food_item_menu_price));
        click("Margherita", R.id.food_item_add);
        click("Margherita", R.id.counter_plus);
        click("Margherita", R.id.counter_plus);
        click("Margherita", R.id.counter_minus);
        // Add, plus, plus, minus: 1 + 1 + 1 - 1 = 2.
        assertEquals("2", text("Margherita", R.id.counter_count));
        assertEquals(102, basket.getItems().get(0).getFoodParameterId());
        assertEquals(2, basket.getItems().get(0).getCount());

        click("Margherita", R.id.food_item_menu_ingredients);
        // Bacon goes onto the current line, the 40 cm one.
        ingredient("Bacon(50 RUB)", R.id.ingredient_item_add);
        host.tap("Close");
        assertEquals("Ingredients: 1", text("Margherita", R.id.food_item_menu_ingredients));

        // The other size and the other pizza keep counts of their own.
        click("Margherita", R.id.food_item_menu_weight);
        // The other size forms a line of its own, with no ingredients yet.
        choose("30 cm, 450 g");
        click("Margherita", R.id.food_item_add);
        click("Pepperoni", R.id.food_item_add);
        assertEquals("Ingredients", text("Margherita", R.id.food_item_menu_ingredients));
        assertEquals("Ingredients", text("Pepperoni", R.id.food_item_menu_ingredients));
        assertEquals(3, basket.getItems().size());
        click("Pepperoni", R.id.counter_minus);
        click("Pepperoni", R.id.counter_minus);
        // Two minus taps drop Pepperoni from the basket, so 3 lines become 2.
        assertEquals(2, basket.getItems().size());

        // 2 x 590 + 50 + 390 = 1620, less 10 %, free delivery from 1000.
        host.open(new Intent(app, MainActivity.class));
        assertEquals("1458 RUB", footer());
    }

    @Test
    public void ingredientGroupsFollowTheirSelectTypes() {
        host.openMenu();
        host.tap("Pizza");
        host.tap("Signature pizza");
        click("Chef's pizza", R.id.food_item_add);
        // The dish is added first, because its ingredient dialog is refused otherwise.
        click("Chef's pizza", R.id.food_item_menu_ingredients);
        await("Jalapeno(25.50 RUB)");

        ingredient("Bacon(50 RUB)", R.id.ingredient_item_add);
        // Add-and-counter rows let a count go past one, so Bacon reaches 2.
        ingredient("Bacon(50 RUB)", R.id.counter_plus);
        ingredient("Mozzarella(40 RUB)", R.id.ingredient_item_add);
        // Basil's checkbox is tapped twice and ends up unchosen, while Arugula stays chosen.
        ingredient("Basil(free)", R.id.checkbox_choose_ingredient);
        ingredient("Arugula(20 RUB)", R.id.checkbox_choose_ingredient);
        ingredient("Basil(free)", R.id.checkbox_choose_ingredient);
        ingredient("Tomato(free)", R.id.radiobutton_choose_ingredient);
        // Radio buttons allow one choice, so Garlic replaces Tomato.
        ingredient("Garlic(15 RUB)", R.id.radiobutton_choose_ingredient);
        ingredient("Ranch(35 RUB)", R.id.ingredient_item_add);
        ingredient("Ranch(35 RUB)", R.id.counter_plus);
        // Ranch and Cheese dip share a group that allows one ingredient, so adding Cheese dip is
        // refused with a toast.
        ingredient("Cheese dip(35 RUB)", R.id.ingredient_item_add);
        assertEquals("Only one ingredient of this group can be chosen", ShadowToast.getTextOfLatestToast());
        assertEquals("{Arugula=1, Bacon=2, Garlic=1, Mozzarella=1, Ranch=2}", chosen());
        // 640 + 2 x 50 + 40 + 20 + 15 + 2 x 35
        assertEquals(885, new SumManager().getTotalPriceOnlyFood(basket));

        ingredient("Ranch(35 RUB)", R.id.counter_minus);
        ingredient("Ranch(35 RUB)", R.id.counter_minus);
        // Three minus taps take Ranch from 2 to 0, and only then can Cheese dip be added.
        ingredient("Ranch(35 RUB)", R.id.counter_minus);
        ingredient("Cheese dip(35 RUB)", R.id.ingredient_item_add);
        // Tapping Garlic's name clears the radio choice.
        ingredient("Garlic(15 RUB)", R.id.ingredients_name);
        assertEquals("{Arugula=1, Bacon=2, Cheese dip=1, Mozzarella=1}", chosen());
        host.tap("Close");
        // The label sums the counts rather than the names: 1 + 2 + 1 + 1 = 5.
        assertEquals("Ingredients: 5", text("Chef's pizza", R.id.food_item_menu_ingredients));
    }

    @Test
    public void closedDistrictWithoutPreOrderRefusesChanges() {
        host.start();
        host.tap("Volgograd");
        host.tap("Yes");
        // One period covering the whole day, on every day.
        openMenuWorking("\"00:00 - 23:59\"");
        host.tap("Pizza");
        click("Margherita", R.id.food_item_add);
        click("Margherita", R.id.food_item_menu_ingredients);
        ingredient("Mozzarella(40 RUB)", R.id.ingredient_item_add);
        host.tap("Close");
        assertEquals("410 RUB", footer());

        // With no periods, the shop is closed. This district has no pre-order, so only a message
        // shows and no dialog is left open.
        openMenuWorking("");
        await(CLOSED);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        host.tap("Pizza");
        click("Margherita", R.id.counter_plus);
        click("Margherita", R.id.counter_minus);
        // Both plus and minus are refused, so the count stays at 1.
        assertEquals("1", text("Margherita", R.id.counter_count));
        assertEquals(1, basket.getItems().get(0).getCount());
        click("Margherita", R.id.food_item_menu_ingredients);
        // The ingredient counter is refused as well, with a toast, and Mozzarella stays at 1.
        ingredient("Mozzarella(40 RUB)", R.id.counter_plus);
        assertEquals(CLOSED, ShadowToast.getTextOfLatestToast());
        assertEquals("{Mozzarella=1}", chosen());
    }

    @Test
    public void closedDistrictWithPreOrderOffersPreOrderModeThenAccepts() {
        host.openMenu();
        openMenuWorking("");
        await("The shop is closed now. You can still make a pre-order for a later time.");
        // Pre-order mode stays off until the offer is accepted.
        assertFalse(SettingsPrefs.isPreOrderMode(app));

        host.tap("Drinks");
        click("Cola", R.id.food_item_add);
        await(CLOSED);
        // Adding while pre-order is not accepted is refused, and the basket stays empty.
        assertTrue(basket.isEmpty());

        host.tap("Close");
        // Closing the offer dialog turns pre-order mode on, after which adding works.
        assertTrue(SettingsPrefs.isPreOrderMode(app));
        click("Cola", R.id.food_item_add);
        assertEquals("1", text("Cola", R.id.counter_count));
        assertEquals(109, basket.getItems().get(0).getFoodParameterId());
    }

    /** Stores the chosen district with these periods on every day and opens the main screen anew. */
    private void openMenuWorking(String times) {
        StringBuilder week = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            // Keys "1" to "7" each get the same periods. For example, "" gives "1":{"times":[]},
            // with a comma before every later day.
            week.append(day == 1 ? "" : ",").append('"').append(day).append("\":{\"times\":[").append(times).append("]}");
        }
        District district = NetworkUtility.getDefaultGson().fromJson(
                "{\"id\":1,\"name\":\"Here\",\"phone\":\"\",\"work_time\":{" + week + "}}", District.class);
        // The stored district is overwritten, and the main screen reads it when it opens.
        DataBaseHelper.getInstance(app).getSettingsDao().saveDistrict(district);
        host.open(new Intent(app, MainActivity.class));
    }

    private String footer() {
        // Advancing the main looper by one second lets delayed footer updates run before the text
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) host.current().findViewById(R.id.menu_footer_text)).getText().toString();
    }

    private String chosen() {
        // A TreeMap sorts the names, so the string has a fixed order. Only ingredients with a
        // non-zero count on the first basket line are kept.
        Map<String, Integer> counts = new TreeMap<>();
        for (CategoryIngredient category : basket.getItems().get(0).getParameter().getCategories()) {
            for (Ingredient ingredient : category.getIngredients()) {
                if (ingredient.getCount() != 0) {
                    counts.put(ingredient.getName(), ingredient.getCount());
                }
            }
        }
        return counts.toString();
    }

    private View await(String text) {
        host.until(() -> host.shows(text));
        return host.find(text);
    }

    private View parent(View view, Class<?> type) {
        // Climbs the parents until the type matches, and throws if no ancestor is of that type.
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private View row(String name) {
        // Waits until the name is shown before searching for its row.
        return parent(await(name), FoodItemView.class);
    }

    private String text(String name, int id) {
        return ((TextView) row(name).findViewById(id)).getText().toString();
    }

    private void click(String name, int id) {
        row(name).findViewById(id).performClick();
        host.settle();
    }

    private void ingredient(String name, int id) {
        parent(await(name), AbsIngredientView.class).findViewById(id).performClick();
        host.settle();
    }

    private void choose(String text) {
        // The latest dialog is the size choice. Its item is matched by toString, and an
        // AssertionError is thrown when none matches.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }
}
