/*
 * Dialog button listener that dismisses the dialog and then has AccountService start the login
 * screen. It passes the context, message, type and id captured when the listener was built.
 */
package com.elnoren.mobile.login.ui;

import android.content.Context;
import android.content.DialogInterface;

class ServiceDialogListener implements DialogInterface.OnClickListener {

    final AccountService service;
    final Context context;
    final String message;
    final int type;
    final int id;

    ServiceDialogListener(AccountService service, Context context, String message, int type, int id) {
        this.service = service;
        this.context = context;
        this.message = message;
        this.type = type;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        service.startLoginActivity(context, message, type, id);
    }
}
