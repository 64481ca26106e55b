/*
 * Holds a menu's category list together with a flag for whether parent categories exist.
 * setCategories sets both in one call. Until it runs, the list is null and the flag is false.
 */
package com.norneno.data.dto.foods;

import java.io.Serializable;
import java.util.List;

public class MenuFood implements Serializable {

    private boolean isExistsParentCategories;
    private List<CategoryFood> categories;

    public List<CategoryFood> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryFood> categories, boolean isExistsParentCategories) {
        this.categories = categories;
        this.isExistsParentCategories = isExistsParentCategories;
    }

    public boolean isExistsParentCategories() {
        return isExistsParentCategories;
    }
}
