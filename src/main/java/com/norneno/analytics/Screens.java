/*
 * Maps a fragment to a fixed analytics screen name by testing its runtime class with a chain of
 * instanceof checks and returning the first match. No state is kept, so each call depends only on
 * the fragment passed in.
 */
package com.norneno.analytics;

import com.norneno.presentation.base.fragment.BaseFragment;
import com.norneno.presentation.feature.about.fragment.AboutFragment;
import com.norneno.presentation.feature.basket.fragment.BasketFragment;
import com.norneno.presentation.feature.history.fragment.HistoryFragment;
import com.norneno.presentation.feature.history.fragment.HistoryOrderDetailsFragment;
import com.norneno.presentation.feature.locations.fragment.ChooseCityFragment;
import com.norneno.presentation.feature.locations.fragment.ChooseDistrictFragment;
import com.norneno.presentation.feature.menu.fragment.CategoriesMenuFragment;
import com.norneno.presentation.feature.menu.fragment.FoodMenuFragment;
import com.norneno.presentation.feature.menu.fragment.ParentCategoriesMenuFragment;
import com.norneno.presentation.feature.personalinfo.fragment.PersonalInfoFragment;
import com.norneno.presentation.feature.sale.fragment.SalesFragment;

public class Screens {

  /**
   * The first matching branch wins. If one listed fragment class extends another, the subclass
   * must be tested before its parent, or it would get the parent's name.
   */
  public static String getScreenName(BaseFragment fragment) {
    String screenName;

    if (fragment instanceof AboutFragment) {
      screenName = "About";
    } else if (fragment instanceof BasketFragment) {
      screenName = "Basket";
    } else if (fragment instanceof ChooseCityFragment) {
      screenName = "ChooseCity";
    } else if (fragment instanceof ChooseDistrictFragment) {
      screenName = "ChooseDistrict";
    } else if (fragment instanceof PersonalInfoFragment) {
      screenName = "PersonalInfo";
    } else if (fragment instanceof SalesFragment) {
      screenName = "Sales";
    } else if (fragment instanceof CategoriesMenuFragment) {
      screenName = "CategoriesMenu";
    } else if (fragment instanceof ParentCategoriesMenuFragment) {
      screenName = "ParentCategoriesMenu";
    } else if (fragment instanceof FoodMenuFragment) {
      screenName = "FoodMenu";
    } else if (fragment instanceof HistoryFragment) {
      // HistoryFragment is reported as "HistoryOrder", so the screen name does not always follow
      // the class name.
      screenName = "HistoryOrder";
    } else if (fragment instanceof HistoryOrderDetailsFragment) {
      screenName = "HistoryOrderDetails";
    } else {
      // Any unlisted fragment ends here, and so does null, because instanceof is false for null. A
      // new screen without its own branch makes this method throw.
      throw new IllegalArgumentException("Not support this fragment in analytics!");
    }

    return screenName;
  }
}
