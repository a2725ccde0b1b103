/*
 * Declares a FirebaseInstanceIdService subclass that adds only a log tag constant.
 */
package com.sylaza.app.campus.Servicios;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MiFirebaseInstanceIdService extends FirebaseInstanceIdService {
    public static final String TAG = "NOTICIAS";

}
