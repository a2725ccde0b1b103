/*
 * Wraps a ProgressDialog that the user can't cancel: show builds and stores it, mostrar displays
 * it, and getDialog hands it out, so show must run first or dialog is null.
 */
package com.sylaza.app.campus.Otros;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressBar {

    private Dialog dialog;

    // Prepara el diálogo de carga con su texto, sin mostrarlo todavía
    public void show(Context context, String title) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(title);
        progressDialog.setCancelable(false);
        dialog = progressDialog;
    }

    public void mostrar() {
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
