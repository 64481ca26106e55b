package com.norneno.presentation.feature.personalinfo.model;

import com.norneno.R;

/**
 * Every field of the order form. The lowercase constant name is the field name the server uses;
 * each carries the hint shown on its input.
 */
public enum TextDataModelName {
    NAME(R.string.history_details_name),
    PHONE(R.string.history_details_phone),
    EMAIL(R.string.personal_info_email),
    STREET(R.string.history_details_street),
    HOME(R.string.history_details_home),
    BLOCK(R.string.history_details_block),
    ENTRANCE(R.string.history_details_entrance),
    CODE(R.string.history_details_code),
    FLOOR(R.string.history_details_floor),
    APARTMENT(R.string.history_details_apartment),
    PERSONS(R.string.history_details_person),
    DISCOUNT(R.string.history_details_discount_card),
    PROMO_CODE(R.string.personal_info_promo_code),
    COMMENT(R.string.history_details_comment),
    CHANGE(R.string.history_details_change);

    private final int hintResId;

    TextDataModelName(int hintResId) {
        this.hintResId = hintResId;
    }

    public int getHintResId() {
        return hintResId;
    }
}
