/*
 * Robolectric tests for the main screen. They cover menu loading with its header values and
 * notice, menus grouped by parent category versus flat menus, and sub-menu activities that return
 * to the basket through the floating button, including after rotation. They also check the drawer
 * for each district and region, falling back to the cached menu when the server is down, and the
 * confirmation asked on back while the basket is full. setUp starts the host on the location
 * screen, so each test first taps through it with choose. The basket field is the application-wide
 * basket that the UI fills.
 */
package com.norneno.presentation.feature.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.db.dao.SettingsDao;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.host.AppHost;
import com.norneno.presentation.feature.basket.fragment.BasketFragment;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.menu.activity.CategoriesMenuActivity;
import com.norneno.presentation.feature.menu.activity.FoodsMenuActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import norneno.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application's basket, read after UI actions to check what they added or removed.
     */
    private final Basket basket = ((Globals) app).getBasket();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        StubServer.reset();
        // Every test therefore begins on the location choice screen.
        host.start();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void menuLoadsWithNoticeAndParentCategoriesLeadToTheBasket() {
        // Astrakhan, then Kirovsky, then Yes on the save dialog.
        choose("Astrakhan", "Kirovsky", "Yes");
        assertTrue(host.current() instanceof MainActivity);
        // The header shows the minimum order of 500, delivery of 150, free delivery from 1000, and
        // a time of 60 min.
        for (String text : new String[]{"500 RUB", "150 RUB", "1000 RUB", "60 min", "Pizza", "Rolls", "Drinks"}) {
            assertNotNull(text, host.find(text));
        }
        assertNull("a parent without foods is dropped", host.find("Desserts"));
        // The same values are also stored in the settings database, along with a 10% discount.
        SettingsDao settings = DataBaseHelper.getInstance(app).getSettingsDao();
        assertEquals(500, settings.getDeliveryInfo().getMinSumOrder());
        assertEquals(10, settings.getRegionalSettings().getDiscount());

        // "Show" opens the notice and Close dismisses it.
        host.tap("Show");
        assertNotNull(host.find("Free delivery on orders from 1000"));
        host.tap("Close");

        host.tap("Pizza");
        assertTrue(host.current() instanceof CategoriesMenuActivity);
        host.tap("Classic pizza");
        host.tap("Add");
        // The floating button in a sub menu returns to the main screen, which then shows the
        // basket.
        clickFab();
        assertTrue(host.current() instanceof MainActivity);
        assertNotNull("basket shown", host.find("Place order"));
        assertEquals(1, basket.getItems().size());
    }

    @Test
    public void foodsMenuFillsTheFooterAndGoesToTheBasket() {
        choose("Astrakhan", "Kirovsky", "Yes");
        host.tap("Drinks");
        assertTrue(host.current() instanceof FoodsMenuActivity);
        host.tap("Add");
        // Back from FoodsMenuActivity returns to the main screen but keeps the menu, not the
        // basket.
        back();
        assertTrue(host.current() instanceof MainActivity);
        assertNull("back from a sub menu stays on the menu", host.find("Place order"));

        host.tap("Drinks");
        clickFab();
        assertTrue(host.current() instanceof MainActivity);
        assertNotNull(host.find("Place order"));
        drawer(true);
        host.tap("Menu");
        // The wait lets the footer recompute after switching back to the menu.
        host.until(() -> host.shows("231 RUB"));
        assertNotNull("90 less 10% plus 150 delivery", host.find("231 RUB"));
    }

    @Test
    public void turnedSubMenusKeepTheirToolbarAndStillLeadToTheBasket() {
        choose("Astrakhan", "Kirovsky", "Yes");
        host.tap("Pizza");
        // After the rotation, the categories toolbar must be rebuilt, visible and titled with the
        // category.
        host.rotate();
        Toolbar toolbar = (Toolbar) host.current().findViewById(R.id.categories_menu_toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("Pizza", toolbar.getTitle());
        host.tap("Classic pizza");
        host.tap("Add");
        clickFab();
        assertTrue(host.current() instanceof MainActivity);
        assertNotNull(host.find("Place order"));

        drawer(true);
        host.tap("Menu");
        host.tap("Drinks");
        host.rotate();
        clickFab();
        assertTrue(host.current() instanceof MainActivity);
        assertNotNull(host.find("Place order"));
    }

    @Test
    public void aSubMenuResultBeforeTheMenuHasLoadedSwitchesWithoutALeftMenu() {
        choose("Astrakhan", "Kirovsky", "Yes");
        // as a main screen the system recreated gets the sub menu's result right after its start
        ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class).setup();
        Intent subMenu = new Intent(recreated.get(), CategoriesMenuActivity.class);
        recreated.get().startActivityForResult(subMenu, 1);
        shadowOf(recreated.get()).receiveResult(subMenu, Activity.RESULT_OK, null);
        recreated.get().getFragmentManager().executePendingTransactions();
        // Even without a loaded left menu, a successful sub-menu result switches the content to
        // BasketFragment.
        assertTrue(recreated.get().getFragmentManager().findFragmentById(R.id.content_frame) instanceof BasketFragment);
        // The host does not own this instance, so it is torn down here by hand.
        recreated.pause().stop().destroy();
    }

    @Test
    public void drawerFollowsDistrictAndRegion() {
        choose("Astrakhan", "Kirovsky", "Yes");
        drawer(true);
        for (String text : new String[]{"Kirovsky", "Menu", "Sales", "Order history", "Basket", "About"}) {
            assertNotNull(text, host.find(text));
        }
        // "Call us" starts a dial intent with the district's phone number.
        host.find("Call us").performClick();
        Intent call = shadowOf(host.current()).getNextStartedActivity();
        assertEquals("tel:+7 8512 00-00-11", call.getData().toString());

        host.tap("Change location");
        // No Yes is needed here, because the save dialog comes only on the first choice.
        choose("Astrakhan", "Trusovsky");
        drawer(true);
        assertNotNull(host.find("Trusovsky"));
        // Trusovsky has no phone, so the call button is hidden.
        assertEquals(View.GONE, host.current().findViewById(R.id.call_me).getVisibility());

        host.tap("Change location");
        choose("Volgograd");
        drawer(true);
        assertNotNull(host.find("Central"));
        assertNotNull(host.find("Order history"));
        assertNull("no about link in Volgograd", host.find("About"));
    }

    @Test
    public void flatMenuExpandsCollapsesAndShowsThePicture() {
        // Volgograd's single district is taken at once, so only Yes follows.
        choose("Volgograd", "Yes");
        Activity main = host.current();
        assertTrue(main instanceof MainActivity);
        assertNotNull(host.find("300 RUB"));
        assertNotNull(host.find("45 min"));
        // Volgograd offers no free delivery, so both delivery groups are hidden.
        assertEquals("free delivery", View.GONE, main.findViewById(R.id.header_menu_delivery_group).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.header_menu_free_dost_group).getVisibility());
        // Unlike the grouped menu, the flat menu keeps a category that has no foods.
        assertNotNull("an empty category stays in a flat menu", host.find("Desserts"));
        assertNull(host.find("Show"));

        // In the flat menu, tapping a category expands its foods in place.
        host.tap("Pizza");
        assertNotNull(host.find("Pepperoni"));
        // The grandparent of the name text is the food row that holds the picture.
        View row = (View) host.find("Margherita").getParent().getParent();
        row.findViewById(R.id.food_item_menu_image).performClick();
        final ImageView picture = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_food_pic_image_view);
        host.until(() -> picture.getDrawable() instanceof BitmapDrawable);
        String url = System.getProperty("norneno.server") + "/images/items/big/margherita.png";
        // The big picture was stored in the image loader's disk cache under its URL on the server.
        assertTrue(ImageLoader.getInstance().getDiskCache().get(url).exists());
        picture.performClick();
        host.settle();

        // "Collapse all" hides every food and then hides itself.
        host.tap("Collapse all");
        assertNull(host.find("Margherita"));
        assertNull(host.find("Collapse all"));
    }

    @Test
    public void cachedMenuIsUsedWhenServerAnswersCacheOrIsDown() {
        choose("Astrakhan", "Kirovsky", "Yes");
        // Reopening with the server reachable, the menu comes from the cache when the server
        // answers cache.
        host.open(new Intent(app, MainActivity.class));
        host.until(() -> host.shows("Pizza"));
        assertNotNull("server answered cache", host.find("Pizza"));

        StubServer.stop();
        host.open(new Intent(app, MainActivity.class));
        host.until(() -> host.shows("Pizza"));
        assertNotNull("server down, cached menu", host.find("500 RUB"));

        // District 12 was never loaded, so there is no cache, and with the server down only the
        // load error remains.
        SharedPrefUtil.saveDistrictId(app, 12);
        host.open(new Intent(app, MainActivity.class));
        host.until(() -> host.shows("Loading error"));
        assertNotNull("no cache for this district", host.find("Loading error"));
        assertNull(host.find("Pizza"));
    }

    @Test
    public void backWithFullBasketAsksFirst() {
        choose("Astrakhan", "Kirovsky", "Yes");
        Activity main = host.current();
        drawer(true);
        // The first back closes the open drawer instead of leaving.
        back();
        assertFalse("back closes the drawer first", main.isFinishing());
        drawer(false);

        host.tap("Drinks");
        host.tap("Add");
        back();
        // The first back leaves the Drinks sub menu. The second asks before leaving with a
        // non-empty basket.
        back();
        host.tap("No");
        assertFalse(main.isFinishing());
        assertEquals(1, basket.getItems().size());

        back();
        // Yes empties the basket and finishes the main screen.
        host.tap("Yes");
        assertTrue(basket.isEmpty());
        assertTrue(main.isFinishing());
    }

    private void choose(String... texts) {
        for (String text : texts) {
            host.tap(text);
        }
    }

    private void back() {
        host.current().onBackPressed();
        // settle runs the work the back press posted before the next check.
        host.settle();
    }

    private void clickFab() {
        host.current().findViewById(R.id.fab_to_basket).performClick();
        host.settle();
    }

    private void drawer(boolean open) {
        DrawerLayout drawer = (DrawerLayout) host.current().findViewById(R.id.drawer_layout);
        if (open) {
            // The drawer is opened and closed without animation, so one settle is enough.
            drawer.openDrawer(Gravity.START, false);
        } else {
            drawer.closeDrawer(Gravity.START, false);
        }
        host.settle();
    }
}
