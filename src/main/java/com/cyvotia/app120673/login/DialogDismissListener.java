/*
 * Neutral-button handler for the error dialog that only dismisses it. The dialog object stays
 * cached until LoginCallback removes it before the next error.
 */
package com.cyvotia.app120673.login;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    /* package */final LoginActivity activity;

    /* package */DialogDismissListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
