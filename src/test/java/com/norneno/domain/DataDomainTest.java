/*
 * Robolectric tests of the app's data layer. One test runs the app through AppHost against
 * StubServer; the others drive Basket, MapperIngredientInFood, SharedPrefUtil, the DAOs and the
 * comparators directly. Each test gets a fresh AppHost and a reset StubServer, and the host is
 * closed afterwards. Foods, ingredient groups and districts are parsed from JSON with the app's
 * own Gson, so the tests see the same field mapping as network data.
 */
package com.norneno.domain;

import android.app.Application;
import android.view.View;

import com.google.gson.Gson;
import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.comparators.CategoryFoodComparator;
import com.norneno.data.comparators.FoodComparator;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.db.dao.SettingsDao;
import com.norneno.data.db.dao.UserDao;
import com.norneno.data.db.dto.User;
import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.delivery.DeliveryInfo;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.data.dto.foods.SelectType;
import com.norneno.data.dto.locations.District;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.domain.managers.menu.MapperIngredientInFood;
import com.norneno.host.AppHost;
import com.norneno.presentation.feature.menu.view.FoodItemView;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import norneno.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataDomainTest {

    private static final Gson GSON = NetworkUtility.getDefaultGson();
    /**
     * One dish with two size parameters, ids 101 and 102, both linked to ingredient group 1. After
     * parsing, the first parameter is the chosen one, and the basket test relies on this.
     */
    private static final String TWO_SIZES = "{name:'Margherita',parameters:[{id:101,cost:390},{id:102,cost:590}],"
            + "ingredients_groups_ids:[1]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A fresh host and reset server state stop one test's data from leaking into the next.
        host = new AppHost();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The app saves the chosen location, sorts the menu by the server's order and fills the basket. */
    @Test
    public void chosenLocationMenuOrderAndBasketThroughTheApp() {
        // Opening the menu goes through the location choice that the assertions below find stored.
        host.openMenu();
        // Waits for the last category, so the whole category list is on screen before it is read.
        host.until(() -> host.shows("Drinks"));
        String screen = host.screen();
        // Ids 1, 3, 2 in the server's list: a menu sorted by id or hash would put Drinks second.
        assertTrue(screen, screen.indexOf("  Pizza\n") < screen.indexOf("  Rolls\n"));
        // Labels are matched with their indent and line end, so a word inside another text does
        // not count.
        assertTrue(screen, screen.indexOf("  Rolls\n") < screen.indexOf("  Drinks\n"));
        // City 1 and district 11 are stored, and the save-location dialog is marked as done.
        assertEquals(1, SharedPrefUtil.getCityId(app));
        assertEquals(11, SharedPrefUtil.getDistrictId(app));
        assertFalse(SharedPrefUtil.isNeedDialogSaveLocation(app));
        // The chosen district and the delivery info are written to the database as well: seven
        // days of work time and a delivery cost of 150.
        District district = DataBaseHelper.getInstance(app).getSettingsDao().getDistrict();
        assertEquals("Kirovsky", district.getName());
        assertEquals(7, district.getWorkTime().getDays().size());
        assertEquals(150, DataBaseHelper.getInstance(app).getSettingsDao().getDeliveryInfo().getDeliveryCost());

        host.tap("Drinks");
        host.until(() -> host.shows("Cola"));
        // find returns the text view; climbing its parents reaches the row that holds that dish's
        // add button.
        View view = host.find("Cola");
        while (!(view instanceof FoodItemView)) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.food_item_add).performClick();
        // settle lets the click's work finish before the basket is read.
        host.settle();
        // The application is the Globals instance that owns the basket.
        List<CartItem> lines = ((Globals) app).getBasket().getItems();
        // Expects one line, with count 1, for the parameter of the tapped dish.
        assertEquals(1, lines.size());
        assertEquals(109, lines.get(0).getFoodParameterId());
        assertEquals(1, lines.get(0).getCount());
    }

    @Test
    public void basketKeepsOneLinePerChosenParameterWithTheGivenFoodsObjects() {
        // A standalone basket, with no app screens involved.
        Basket basket = new Basket();
        List<CartItem> lines = basket.getItems();
        Food shown = GSON.fromJson(TWO_SIZES, Food.class);
        basket.addFoodItem(shown);
        // A dish whose chosen parameter has count 0 adds no line.
        assertTrue("count 0 adds no line", basket.isEmpty());

        // Count 1 on parameter 101 adds its line. Switching to the second parameter with count 2
        // adds a separate line, so lines are kept per parameter, not per dish.
        shown.getChosenParameter().incCount();
        basket.addFoodItem(shown);
        shown.setChosenParameters(1);
        shown.getChosenParameter().setCount(2);
        basket.addFoodItem(shown);
        assertEquals(2, lines.size());

        // The menu was reloaded: fresh objects of the same dish replace those of the line.
        Food fresh = GSON.fromJson(TWO_SIZES, Food.class);
        // The same dish and parameter 101, but in new objects, with count 3.
        fresh.getChosenParameter().setCount(3);
        basket.addFoodItem(fresh);
        // The basket edits its list in place, so a caller holding getItems sees the change.
        assertSame(lines, basket.getItems());
        assertEquals(2, lines.size());
        CartItem line = lines.get(0);
        assertEquals(101, line.getFoodParameterId());
        // The line now points at the new food and parameter objects and takes the new count.
        assertSame(fresh, line.getFood());
        assertSame(fresh.getChosenParameter(), line.getParameter());
        assertEquals(3, line.getCount());
        // The basket screen changes the line's parameter; the shown dish sees it.
        line.getParameter().incCount();
        // 3 plus 1 gives 4 on the dish, which shows that the line and the dish share one parameter
        // object.
        assertEquals(4, fresh.getChosenParameter().getCount());

        // Count 0 removes the 101 line and leaves only 102.
        fresh.getChosenParameter().setCount(0);
        basket.addFoodItem(fresh);
        assertEquals(1, lines.size());
        assertEquals(102, lines.get(0).getFoodParameterId());
        // removeItem drops a line directly.
        basket.removeItem(lines.get(0));
        assertTrue(basket.isEmpty());
    }

    @Test
    public void everyParameterCountsItsOwnIngredients() {
        // One group, id 1, with select type all_unlimited and one ingredient.
        List<CategoryIngredient> groups = Arrays.asList(GSON.fromJson(
                "[{id:1,select_type:'all_unlimited',ingredients:[{id:1001,cost:25.5}]}]", CategoryIngredient[].class));
        Food margherita = GSON.fromJson(TWO_SIZES, Food.class);
        // A second dish with a single parameter that uses the same group.
        Food pepperoni = GSON.fromJson("{parameters:[{id:103}],ingredients_groups_ids:[1]}", Food.class);
        // Attaches the groups to every parameter of both dishes.
        new MapperIngredientInFood().map(Arrays.asList(margherita, pepperoni), groups);

        // The JSON select_type string is mapped to the enum constant.
        assertEquals(SelectType.ALL_UNLIMITED, margherita.getChosenParameter().getCategories().get(0).getSelectType());
        // Raising one ingredient on the first size must touch nothing else: the other size, the
        // other dish and the passed group list each hold a separate ingredient object.
        firstIngredient(margherita, 0).incCount();
        assertEquals(1, firstIngredient(margherita, 0).getCount());
        assertEquals("other size", 0, firstIngredient(margherita, 1).getCount());
        assertEquals("other dish", 0, firstIngredient(pepperoni, 0).getCount());
        assertEquals("menu's group", 0, groups.get(0).getIngredients().get(0).getCount());
    }

    @Test
    public void userAndSettingsRoundTripAndClearingTheLocation() {
        // Defaults before anything is saved: no city or district (-1), user id 0, and the
        // save-location dialog still needed.
        assertEquals(-1, SharedPrefUtil.getCityId(app));
        assertEquals(-1, SharedPrefUtil.getDistrictId(app));
        assertEquals(0, SharedPrefUtil.getUserId(app));
        assertTrue(SharedPrefUtil.isNeedDialogSaveLocation(app));
        // The setter takes no value; it only marks the dialog as done.
        SharedPrefUtil.setNeedDialogSaveLocation(app);
        assertFalse(SharedPrefUtil.isNeedDialogSaveLocation(app));

        UserDao userDao = DataBaseHelper.getInstance(app).getUserDao();
        // A user object comes back before any was stored, with unset fields null.
        User user = userDao.getUser(app);
        assertNull(user.getData(TextDataModelName.STREET));
        user.setData(TextDataModelName.NAME, "Ann");
        user.setData(TextDataModelName.STREET, "Lenina");
        // Saving twice, with a field added in between, keeps all three fields, so addUser
        // overwrites the stored user.
        userDao.addUser(app, user);
        user.setData(TextDataModelName.APARTMENT, "7");
        userDao.addUser(app, user);
        User stored = userDao.getUser(app);
        assertEquals("Ann", stored.getData(TextDataModelName.NAME));
        assertEquals("Lenina", stored.getData(TextDataModelName.STREET));
        assertEquals("7", stored.getData(TextDataModelName.APARTMENT));

        SettingsDao settings = DataBaseHelper.getInstance(app).getSettingsDao();
        // Day 1 has two periods; days 2 to 7 each have the single period '-'.
        String week = "'1':{times:['11:00 - 15:00','16:00 - 23:30']}";
        for (int day = 2; day <= 7; day++) week += ",'" + day + "':{times:['-']}";
        settings.saveDistrict(GSON.fromJson("{id:12,name:'Sovetsky',work_time:{" + week + "}}", District.class));
        settings.saveDeliveryInfo(GSON.fromJson("{delivery_cost:150}", DeliveryInfo.class));
        District district = settings.getDistrict();
        assertEquals("Sovetsky", district.getName());
        // Index 0 reads back as day 1 and index 6 as day 7.
        assertEquals("[11:00 - 15:00, 16:00 - 23:30]", district.getWorkTime().getDays().get(0).getPeriods().toString());
        assertEquals("[-]", district.getWorkTime().getDays().get(6).getPeriods().toString());

        SharedPrefUtil.saveCityId(app, 1);
        SharedPrefUtil.saveDistrictId(app, 12);
        SharedPrefUtil.saveUserId(app, 100);
        // Clearing resets city and district to -1 and deletes the stored district and delivery
        // info. It keeps the user id, the dialog flag and the user's data.
        SharedPrefUtil.clearLocationAndSettings(app);
        assertEquals(-1, SharedPrefUtil.getCityId(app));
        assertEquals(-1, SharedPrefUtil.getDistrictId(app));
        assertNull(settings.getDistrict());
        assertNull(settings.getDeliveryInfo());
        assertEquals(100, SharedPrefUtil.getUserId(app));
        assertFalse(SharedPrefUtil.isNeedDialogSaveLocation(app));
        assertEquals("Ann", userDao.getUser(app).getData(TextDataModelName.NAME));
    }

    @Test
    public void comparatorsKeepTheServersListOrder() {
        // Indexes 2, 0, 1 are added out of order; both comparators must sort them ascending to 0,
        // 1, 2.
        List<Food> foods = new ArrayList<>();
        List<CategoryFood> categories = new ArrayList<>();
        for (int index : new int[]{2, 0, 1}) {
            Food food = new Food();
            food.setIndex(index);
            foods.add(food);
            CategoryFood category = new CategoryFood();
            category.setIndex(index);
            categories.add(category);
        }
        Collections.sort(foods, new FoodComparator());
        Collections.sort(categories, new CategoryFoodComparator());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, foods.get(i).getIndex());
            assertEquals(i, categories.get(i).getIndex());
        }
    }

    /**
     * Returns the first ingredient of the first group on the parameter at the given index.
     */
    private static Ingredient firstIngredient(Food food, int parameter) {
        return food.getParameters().get(parameter).getCategories().get(0).getIngredients().get(0);
    }
}
