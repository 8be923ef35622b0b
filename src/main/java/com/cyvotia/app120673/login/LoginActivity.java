/*
 * Shows a username and password form for the URL passed in the intent and manages two dialogs: id
 * 0 is the progress spinner and id 1 is the error message. LoginFieldWatcher enables the submit
 * button, and LoginClickListener starts a LoginTask. LoginCallback then either opens MainActivity
 * or stores errorCode and shows dialog 1, whose text onCreateDialog picks from that code. The
 * helpers read and write the package-private fields directly, so onCreate must set the views
 * before any helper runs.
 */
package com.cyvotia.app120673.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {
    /* package */String url;

    /* package */EditText usernameField;
    /* package */EditText passwordField;
    /* package */Button submitButton;

    /* package */boolean allowUntrustedSsl;

    /* package */int errorCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the URL must come from the intent extra; after recreation it comes
        // from the saved state written in onSaveInstanceState.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            if (intent.hasExtra("com.cyvotia.app120673.UiExtra.URL")) {
                url = intent.getStringExtra("com.cyvotia.app120673.UiExtra.URL");
            }
            else {
                throw new InvalidParameterException();
            }
        }
        else {
            url = savedInstanceState.getString("com.cyvotia.app120673.UiExtra.URL");
        }
        // Both paths end here, so a missing, null or blank URL always makes onCreate throw.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        // Read once per creation; LoginClickListener checks it on each submit to decide whether to
        // swap the task's HTTP client.
        allowUntrustedSsl = ModuleRegistry.getInstance().getConfigManager().getConfig().getAllowUntrustedSsl();
        setContentView(R.layout.login_activity);

        usernameField = (EditText) this.findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) this.findViewById(R.id.login_activity_password_field);
        submitButton = (Button) this.findViewById(R.id.login_activity_submission_button);

        final LoginFieldWatcher watcher = new LoginFieldWatcher(this);
        usernameField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);
        submitButton.setOnClickListener(new LoginClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        state.putString("com.cyvotia.app120673.UiExtra.URL", url);
    }

    /**
     * The activity caches each dialog after it is first created, so this runs again for id 1 only
     * after removeDialog(1); any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
        case 0:
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
            // The user cannot cancel it; it goes away when LoginCallback removes it or when the
            // activity finishes.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            dialog = progressDialog;
            break;
        case 1:
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            String message;
            // error codes as set by LoginTask
            switch (errorCode) {
            case 1:
                message = getString(R.string.login_activity_invalid_credentials_error_notification);
                break;
            case 2:
                message = getString(R.string.login_activity_server_error_notification);
                break;
            case 3:
                message = getString(R.string.login_activity_secure_connection_error_notification);
                break;
            case 4:
                message = getString(R.string.login_activity_network_error_notification);
                break;
            // errorCode 0, its starting value, and any code outside 1 to 4 land here.
            default:
                message = getString(R.string.login_activity_general_error_notification);
                break;
            }
            builder.setMessage(message).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
                    new DialogDismissListener(this));
            dialog = builder.create();
            break;
        }
        return dialog;
    }
}
