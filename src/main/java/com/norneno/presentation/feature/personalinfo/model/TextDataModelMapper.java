package com.norneno.presentation.feature.personalinfo.model;

import android.content.Context;
import android.text.InputType;

import com.norneno.data.dto.TextData;

import java.util.Locale;

public class TextDataModelMapper {

    /**
     * The field name is matched to a constant by upper-casing, as OrderManager does, so a name with
     * no matching constant throws IllegalArgumentException.
     */
    public static TextDataModel map(Context context, TextData textData) {
        TextDataModelName name = TextDataModelName.valueOf(textData.getName().toUpperCase(Locale.ENGLISH));
        return new TextDataModel(name, context.getString(name.getHintResId()),
                getInputType(textData.getType()), textData.isRequired());
    }

    /**
     * A missing or unknown type gives plain text.
     */
    private static int getInputType(String type) {
        if ("phone".equals(type)) {
            return InputType.TYPE_CLASS_PHONE;
        } else if ("number".equals(type)) {
            return InputType.TYPE_CLASS_NUMBER;
        } else if ("email".equals(type)) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        return InputType.TYPE_CLASS_TEXT;
    }
}
