/*
 * Pairs one side-menu entry kind with two int ids, one for its title and one for its icon. All
 * three values are fixed at construction.
 */
package com.norneno.data.dto.leftmenu;

public class LeftMenuItem {

    /**
     * Each constant identifies one side-menu destination. Handlers can switch on the type rather
     * than on the ids.
     */
    public enum TYPE_ITEM {
        MENU,
        STOCK,
        REVIEWS,
        ORDER_HISTORY,
        BASKET,
        ABOUT
    }

    private TYPE_ITEM type;
    private int titleResId;
    private int iconResId;

    public LeftMenuItem(TYPE_ITEM type, int titleResId, int iconResId) {
        this.type = type;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public TYPE_ITEM getType() {
        return type;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

}
