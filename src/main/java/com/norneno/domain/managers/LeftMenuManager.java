/*
 * Builds the side-menu entries once, in the constructor, in a fixed order: menu, sales, order
 * history, basket. An About entry is added only when an About link is given. Each entry pairs a
 * type with a title string resource and a drawable.
 */
package com.norneno.domain.managers;

import android.text.TextUtils;

import com.norneno.R;
import com.norneno.data.dto.leftmenu.LeftMenuItem;

import java.util.ArrayList;

/**
 * Менеджер для левого меню
 */

public class LeftMenuManager {

    private ArrayList<LeftMenuItem> items = new ArrayList<>();

    public LeftMenuManager(String linkAbout) {
        LeftMenuItem leftMenuItem = new LeftMenuItem(LeftMenuItem.TYPE_ITEM.MENU, R.string.title_menu, R.drawable.side_menu);
        items.add(leftMenuItem);

        leftMenuItem = new LeftMenuItem(LeftMenuItem.TYPE_ITEM.STOCK, R.string.title_sales, R.drawable.side_sale);
        items.add(leftMenuItem);

        leftMenuItem = new LeftMenuItem(LeftMenuItem.TYPE_ITEM.ORDER_HISTORY, R.string.title_order_history, R.drawable.side_history);
        items.add(leftMenuItem);

        leftMenuItem = new LeftMenuItem(LeftMenuItem.TYPE_ITEM.BASKET, R.string.title_basket, R.drawable.side_cart);
        items.add(leftMenuItem);

        // TextUtils.isEmpty is true for both null and "", so either one drops About and leaves
        // four items instead of five.
        if (!TextUtils.isEmpty(linkAbout)) {
            leftMenuItem = new LeftMenuItem(LeftMenuItem.TYPE_ITEM.ABOUT, R.string.title_about, R.drawable.side_about);
            items.add(leftMenuItem);
        }
    }

    /**
     * Hands out the internal list itself, so changes made by the caller alter this manager's menu.
     */
    public ArrayList<LeftMenuItem> getItems() {
        return items;
    }
}
