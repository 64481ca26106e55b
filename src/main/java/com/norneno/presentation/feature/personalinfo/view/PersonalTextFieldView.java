/*
 * One labeled text input of the order form. populate takes the hint and input type from a model.
 * When focus leaves, the trimmed value goes to the Listener; when focus enters, any error is
 * cleared. Its children are found in onFinishInflate, so populate and the other setters work only
 * after inflation.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norneno.R;
import com.norneno.presentation.feature.personalinfo.model.TextDataModel;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;

public class PersonalTextFieldView extends LinearLayout {
    private EditText valueEditText;
    private TextInputLayout inputLayout;

    public PersonalTextFieldView(Context context) {
        super(context);
    }

    public PersonalTextFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalTextFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PersonalTextFieldView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        valueEditText = (EditText) findViewById(R.id.personal_value);
        inputLayout = (TextInputLayout) findViewById(R.id.personal_hint);
    }

    /**
     * A null listener is allowed; focus loss then saves nothing, but errors are still cleared on
     * focus.
     */
    public void populate(final TextDataModel model, boolean isRequestFocus, final Listener listener) {
        inputLayout.setHint(model.getHint());
        valueEditText.setInputType(model.getInputType());
        valueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && listener != null) {
                    listener.saveUserData(model.getName(), getTextValue());
                }
                if (hasFocus) {
                    hideError();
                }
            }
        });
        if (isRequestFocus) {
            valueEditText.requestFocus();
        }
    }

    /**
     * Clears the message and turns error display off. It then hides the label child directly and
     * redraws the view.
     */
    private void hideError() {
        inputLayout.setError("");
        inputLayout.setErrorEnabled(false);
        // the second child of TextInputLayout holds the error label
        if (inputLayout.getChildCount() >= 2) {
            inputLayout.getChildAt(1).setVisibility(GONE);
        }
        invalidate();
    }


    public void setText(String text) {
        valueEditText.setText(text);
    }

    public String getTextValue() {
        // Surrounding spaces are dropped, so "  12 " gives "12", and a field of only spaces gives
        // an empty string.
        return valueEditText.getText().toString().trim();
    }

    public void setErrorTextResId(@StringRes int errorResId) {
        // Error display is turned on before the message is set, reversing what hideError does.
        inputLayout.setErrorEnabled(true);
        inputLayout.setError(getContext().getString(errorResId));
    }

    public interface Listener {
        void saveUserData(TextDataModelName name, String value);
    }
}
