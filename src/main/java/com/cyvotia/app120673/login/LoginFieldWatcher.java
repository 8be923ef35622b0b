/*
 * Keeps the submit button enabled only while both login fields hold non-blank text; one instance
 * watches both fields.
 */
package com.cyvotia.app120673.login;

import android.text.Editable;
import android.text.TextWatcher;

/* package */final class LoginFieldWatcher implements TextWatcher {
    /* package */final LoginActivity activity;

    /* package */LoginFieldWatcher(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // Both fields are re-read on every edit, because the changed Editable alone does not say
        // which field it came from.
        final String username = activity.usernameField.getText().toString();
        final String password = activity.passwordField.getText().toString();
        // Example: username "user1" with password "   " trims to empty, so the button is disabled.
        // This matches the LoginTask constructor, which throws on blank values.
        if (username != null && username.trim().length() != 0 && password != null && password.trim().length() != 0) {
            activity.submitButton.setEnabled(true);
        }
        else {
            activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
