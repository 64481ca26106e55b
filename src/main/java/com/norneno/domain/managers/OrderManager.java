/*
 * Serialises the basket and checkout form into a JSON string with top-level keys info, cart and
 * fields. The info object holds location, delivery method, payment and optional pre-order time.
 * The cart array lists items with their chosen ingredients. The fields object takes form values
 * filtered by the field list from the cached regional settings. A JSONException is swallowed, so
 * getOrder then returns null.
 */
package com.norneno.domain.managers;

import android.content.Context;
import android.text.TextUtils;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.data.dto.TextData;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.domain.Basket;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;
import com.norneno.presentation.feature.personalinfo.view.PersonalTextFieldView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager extends BaseManager {

    private Basket basket;

    /**
     * Formats date_preorder as year-month-day with 24-hour time and seconds.
     */
    private SimpleDateFormat simpleDateFormatPreOrder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public OrderManager(Basket basket){
        this.basket = basket;
    }

    public String getOrder(Context context,
                           Map<TextDataModelName, PersonalTextFieldView> textFieldValue,
                           Payment payment,
                           Calendar preOrderTime,
                           boolean isPickupMode
                           ) {
        RegionalSettings regionalSettings = getInstanceRegionalSettings(context);

        // Stays null if any put throws JSONException.
        String jsonOrder = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("info", getInfoObject(context, payment, preOrderTime, isPickupMode));
            jsonObject.put("cart", getCartItemsArray(basket.getItems()));
            jsonObject.put("fields", getFieldsObject(textFieldValue, regionalSettings.getFields(), payment.isCash()));

            jsonOrder = jsonObject.toString();
        } catch (JSONException e) {}

        return jsonOrder;
    }

    private JSONObject getInfoObject(Context context, Payment payment, Calendar preOrderTime, boolean isPickupMode) throws JSONException {
        // Total comes from SumManager, including delivery and discount. It is sent only for web
        // payments.
        int totalPrice = new SumManager().getTotalPriceWithDeliveryAndDiscount(context, basket);

        // firm_id is filled from the saved city id.
        int firmId = SharedPrefUtil.getCityId(context);
        int districtId = SharedPrefUtil.getDistrictId(context);

        JSONObject info = new JSONObject();
        info.put("firm_id", firmId);
        info.put("district_id", districtId);
        // The key is omitted entirely when there is no pre-order time.
        if (preOrderTime != null)
            info.put("date_preorder", simpleDateFormatPreOrder.format(preOrderTime.getTime()));

        if (isPickupMode) {
            info.put("delivery_method","pickup");
        } else {
            info.put("delivery_method","courier");
        }


        // Web payments send payment_id plus the total as sum. Any other payment sends the same id
        // under payment_method, with no sum.
        if (payment.isWeb()) {
            info.put("payment_id", payment.getId());
            info.put("sum", totalPrice);
        } else
            info.put("payment_method", payment.getId());

        return info;
    }

    private JSONArray getCartItemsArray(List<CartItem> items) throws JSONException {
        JSONArray cartItemsArray = new JSONArray();

        SumManager sumManager = new SumManager();

        JSONObject jsonCartItemObject;
        for (CartItem cartItem : items) {
            jsonCartItemObject = new JSONObject();
            jsonCartItemObject.put("id", cartItem.getFoodParameterId());
            jsonCartItemObject.put("count", cartItem.getCount());

            // Items whose parameter has no ingredients, or none chosen, carry only id and count.
            if (cartItem.getParameter().isHaveIngredients() && sumManager.getIngredientsCount(cartItem.getParameter()) > 0)
                jsonCartItemObject.put("ingredients", getIngredientsArray(cartItem));

            cartItemsArray.put(jsonCartItemObject);
        }

        return cartItemsArray;
    }

    private JSONArray getIngredientsArray(CartItem cartItem) throws JSONException {
        JSONArray ingredientsArray = null;

        // Returns null for a parameter without ingredients.
        if (!cartItem.getParameter().isHaveIngredients())
            return ingredientsArray;

        ingredientsArray = new JSONArray();

        JSONObject jsonIngredientObject;
        for (CategoryIngredient categoryIngredient : cartItem.getParameter().getCategories()) {
            for (Ingredient ingredient : categoryIngredient.getIngredients()) {
                // Zero-count ingredients are skipped. For example, counts 0, 2 and 1 across
                // categories yield two entries.
                if (ingredient.getCount() == 0) continue;

                jsonIngredientObject = new JSONObject();
                jsonIngredientObject.put("id", ingredient.getId());
                jsonIngredientObject.put("count", ingredient.getCount());
                ingredientsArray.put(jsonIngredientObject);
            }
        }

        return ingredientsArray;
    }

    private JSONObject getFieldsObject(Map<TextDataModelName, PersonalTextFieldView> textDataViewMap,
                                       List<TextData> textDatas,
                                       boolean isCash) throws JSONException {
        JSONObject fields = new JSONObject();

        TextDataModelName type;
        for (TextData textData : textDatas) {
            // The field name is uppercased with the English locale to match an enum constant
            // regardless of device locale. A name with no matching constant makes valueOf throw
            // IllegalArgumentException, which the JSONException catch in getOrder does not handle.
            type = TextDataModelName.valueOf(textData.getName().toUpperCase(Locale.ENGLISH));
            if (textDataViewMap.get(type) != null) {
                putFieldValue(textDataViewMap, fields, type);
            }
        }

        // CHANGE is not driven by the settings list. It is written only for cash payments and only
        // when its view exists.
        TextDataModelName change = TextDataModelName.CHANGE;
        if (textDataViewMap.get(change) != null && isCash)
            putFieldValue(textDataViewMap, fields, change);

        return fields;
    }

    private void putFieldValue(Map<TextDataModelName, PersonalTextFieldView> textDataViewMap,
                                                JSONObject fields,
                                                TextDataModelName type) throws JSONException {
        String value = textDataViewMap.get(type).getTextValue();
        // Null or empty text is left out. The key is the enum name in lower case; for example,
        // CHANGE becomes "change".
        if (!TextUtils.isEmpty(value))
            fields.put(type.name().toLowerCase(Locale.ENGLISH), value);
    }

}
