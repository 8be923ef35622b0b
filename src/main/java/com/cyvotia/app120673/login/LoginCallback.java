/*
 * Receives the LoginTask result on the main thread. Success replaces the login screen with
 * MainActivity; failure records the code and shows the error dialog.
 */
package com.cyvotia.app120673.login;

import android.content.Intent;

import com.cyvotia.app120673.Callback;
import com.cyvotia.app120673.activity.MainActivity;

/* package */final class LoginCallback implements Callback {
    /* package */final LoginClickListener clickListener;

    /* package */LoginCallback(final LoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onSuccess() {
        final Intent intent = new Intent(clickListener.activity, MainActivity.class);
        // This flag suppresses the opening transition for MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        clickListener.activity.startActivity(intent);
        clickListener.activity.finish();
        // Called after finish so that the closing transition is also drawn without animation.
        clickListener.activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onFailure(final int errorCode) {
        // invalid credentials: clear the password field
        if (errorCode == 1) {
            clickListener.activity.passwordField.setText("");
        }
        clickListener.activity.errorCode = errorCode;
        // Dismisses and discards the progress spinner that LoginClickListener showed.
        clickListener.activity.removeDialog(0);
        // Dropped so that onCreateDialog builds the message for this error code.
        clickListener.activity.removeDialog(1);
        clickListener.activity.showDialog(1);
    }
}
