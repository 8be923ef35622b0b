/*
 * On each submit tap, shows the progress dialog and starts a LoginTask with the current field
 * texts and a new LoginCallback.
 */
package com.cyvotia.app120673.login;

import android.view.View;

import com.cyvotia.app120673.text.NetworkUtil;

/* package */final class LoginClickListener implements View.OnClickListener {
    /* package */final LoginActivity activity;

    /* package */LoginClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final LoginCallback callback = new LoginCallback(this);
        activity.showDialog(0);
        final String username = activity.usernameField.getText().toString();
        final String password = activity.passwordField.getText().toString();
        final LoginTask task = new LoginTask(activity.url, username, password, callback);
        // The default client is replaced only when the config allows untrusted SSL. The swap must
        // happen before execute, because the task reads the client in the background.
        if (activity.allowUntrustedSsl) {
            task.setHttpClient(NetworkUtil.createHttpClient());
        }
        task.execute();
    }
}
