/*
 * Tests the Firebase messaging side without a network. It builds RemoteMessage objects from a
 * Bundle, passes them straight to MiFirebaseMessagingService.onMessageReceived, and reads what
 * reached the NotificationManager through Robolectric's shadow. The second test asks the package
 * manager which of this app's services answer each Firebase action, which checks the manifest's
 * intent filters.
 */
package com.sylaza.app.campus;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sylaza.app.campus.Servicios.MiFirebaseInstanceIdService;
import com.sylaza.app.campus.Servicios.MiFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    /**
     * JUnit creates a new instance for each test, so this field is read again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A message as Firebase hands it to the service: keys gcm.n.* make its notification. */
    private static RemoteMessage mensaje(String... claveValor) {
        // claveValor alternates key and value; an odd count would throw at claveValor[i + 1].
        // Every value is stored as a String.
        Bundle datos = new Bundle();
        // The message gets a "from" entry besides the given pairs.
        datos.putString("from", "campus");
        for (int i = 0; i < claveValor.length; i += 2) {
            datos.putString(claveValor[i], claveValor[i + 1]);
        }
        return new RemoteMessage(datos);
    }

    @Test
    public void publicaLaNotificacionEnSuCanalYAbrePrincipal() {
        MiFirebaseMessagingService servicio = Robolectric.setupService(MiFirebaseMessagingService.class);
        NotificationManager notificaciones = app.getSystemService(NotificationManager.class);
        // A message that carries only data keys must post nothing.
        servicio.onMessageReceived(mensaje("aviso", "solo datos"));
        assertTrue(shadowOf(notificaciones).getAllNotifications().isEmpty());

        // Only a message with gcm.n keys should produce a notification, and exactly one.
        servicio.onMessageReceived(mensaje("gcm.n.e", "1", "gcm.n.title", "Campus", "gcm.n.body", "Ya están tus notas"));
        List<Notification> publicadas = shadowOf(notificaciones).getAllNotifications();
        assertEquals(1, publicadas.size());
        Notification notificacion = publicadas.get(0);
        assertEquals("Campus", notificacion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ya están tus notas", notificacion.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("CANAL_UMB", notificacion.getChannelId());
        // The channel must also exist in the manager under that id, not only be named on the
        // notification.
        assertEquals("CANAL_UMB", notificaciones.getNotificationChannel("CANAL_UMB").getId());
        // The shadow exposes the intent wrapped in the notification's PendingIntent, so tapping it
        // must open Principal.
        Intent alTocar = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(Principal.class.getName(), alTocar.getComponent().getClassName());
    }

    @Test
    public void losEventosDeFirebaseLleganASusServicios() {
        assertEquals(MiFirebaseMessagingService.class.getName(), servicioDe("com.google.firebase.MESSAGING_EVENT"));
        assertEquals(MiFirebaseInstanceIdService.class.getName(), servicioDe("com.google.firebase.INSTANCE_ID_EVENT"));
    }

    private String servicioDe(String accion) {
        // setPackage limits the query to this app's own services. Exactly one must match, so a
        // duplicate or missing manifest entry fails here.
        List<ResolveInfo> servicios = app.getPackageManager().queryIntentServices(new Intent(accion).setPackage(app.getPackageName()), 0);
        assertEquals(1, servicios.size());
        return servicios.get(0).serviceInfo.name;
    }
}
