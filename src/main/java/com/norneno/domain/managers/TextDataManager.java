/*
 * Three loops over the same list of form field models, each looking up a field's view in the map
 * by the field's name. One validates required fields, one copies view text into the user and one
 * copies user values back into the views. Every field in the list needs a view in the map;
 * otherwise the lookup returns null and the call throws.
 */
package com.norneno.domain.managers;

import android.text.TextUtils;

import com.norneno.R;
import com.norneno.data.db.dto.User;
import com.norneno.presentation.feature.personalinfo.model.TextDataModel;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;
import com.norneno.presentation.feature.personalinfo.view.PersonalTextFieldView;

import java.util.List;
import java.util.Map;

/**
 * Moves the order form's values between its field views and the stored user.
 */
public class TextDataManager {

    /**
     * Marks every empty required field with an error, so all of them show at once.
     */
    public boolean checkInputDataFields(List<TextDataModel> fields,
                                        Map<TextDataModelName, PersonalTextFieldView> values) {
        boolean isCorrect = true;
        for (TextDataModel field : fields) {
            PersonalTextFieldView fieldView = values.get(field.getName());
            // TextUtils.isEmpty counts null and zero length as empty; text made only of spaces
            // passes.
            if (field.isRequired() && TextUtils.isEmpty(fieldView.getTextValue())) {
                fieldView.setErrorTextResId(R.string.error_wrong_info);
                isCorrect = false;
            }
        }
        return isCorrect;
    }

    public User saveDataInUser(User user,
                               Map<TextDataModelName, PersonalTextFieldView> values,
                               List<TextDataModel> fields) {
        for (TextDataModel field : fields) {
            // Every listed field is written, empty ones included, so a blank view overwrites the
            // stored value.
            user.setData(field.getName(), values.get(field.getName()).getTextValue());
        }
        return user;
    }

    public void setDataInEditText(Map<TextDataModelName, PersonalTextFieldView> values,
                                  List<TextDataModel> fields,
                                  User user) {
        for (TextDataModel field : fields) {
            values.get(field.getName()).setText(user.getData(field.getName()));
        }
    }
}
