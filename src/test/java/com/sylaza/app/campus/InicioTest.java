/*
 * Tests the Inicio login screen against the local ServidorCampus that ConServidor starts. Each
 * test types into the code and password fields, clicks the login button and drains the main
 * looper. It then checks the toast or alert shown, what Preferencias holds and which activity was
 * started next. The last two tests cover the other ends of a session: Inicio jumps straight to
 * Principal when credentials are already saved, and Cerrar, reached from Principal's menu, clears
 * them and returns to Inicio.
 */
package com.sylaza.app.campus;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sylaza.app.campus.AccesoDatos.Preferencias;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InicioTest extends ConServidor {

    private Inicio inicio;
    private Preferencias preferencias;

    @Before
    public void abrir() {
        // setup runs create, start and resume, so each test starts from a fully shown, fresh
        // Inicio.
        inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        // Reads what Inicio saves after a successful login, so tests can check the stored code,
        // semester and semester id.
        preferencias = new Preferencias(inicio);
    }

    /**
     * ConServidor makes AsyncTasks run inline, but their results are still posted to the main
     * looper. esperar runs those posts, so toasts, saves and started activities exist before any
     * assertion.
     */
    private void iniciar(String codigo, String clave) {
        ((EditText) inicio.findViewById(R.id.txtCodigo)).setText(codigo);
        ((EditText) inicio.findViewById(R.id.txtContrasena)).setText(clave);
        inicio.findViewById(R.id.btnIniciar).performClick();
        esperar();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each
     * started activity is seen once. null means nothing was started.
     */
    private static String siguiente(Activity actividad) {
        Intent intent = shadowOf(actividad).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void arrancaEnElFormularioSinDialogoDeCarga() {
        assertTrue(inicio.findViewById(R.id.txtCodigo).isShown());
        assertTrue(inicio.findViewById(R.id.txtContrasena).isShown());
        assertTrue(inicio.findViewById(R.id.btnIniciar).isShown());
        // The loading dialog must not be showing when the form first appears.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void validaLosCamposAntesDeConsultar() {
        // A password of one space counts as missing, and "a b" counts as an invalid code. Neither
        // shows a dialog, because validation happens before any request.
        iniciar("2015001", " ");
        assertEquals("Te olvidaste la contraseña", ShadowToast.getTextOfLatestToast());
        iniciar("a b", "clave");
        assertEquals("Parece que no has ingresado tu código universitario o es inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void iniciaSesionGuardaLasCredencialesYAbrePrincipal() {
        // The @, & and space in the password must survive the query string; ServidorCampus
        // URL-decodes it before matching its data. The saved semester and id come from the login
        // reply.
        iniciar("2016002", "p@ss&1 x");
        assertEquals("2016002", preferencias.obtenerCodigo());
        assertEquals("2018-II", preferencias.obtenerSemestre());
        assertEquals("42", preferencias.obtenerIdSemestre());
        assertEquals(Principal.class.getName(), siguiente(inicio));
    }

    @Test
    public void claveErradaNoGuardaNada() {
        // A prefix of the right password gets an empty reply, so nothing is saved and an unsaved
        // code reads as "".
        iniciar("2016002", "p@ss");
        assertEquals("Que raro... código, contraseña invalida o aún no estas matriculado, intentalo nuevamente.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("", preferencias.obtenerCodigo());
        assertNull(siguiente(inicio));
    }

    @Test
    public void sinServicioAvisaDeLaConexion() throws Exception {
        // The ephemeral port is closed again when the try block ends, so nothing listens there.
        // With the proxy pointed at it, the request fails to connect, which must show the
        // connection alert.
        try (ServerSocket libre = new ServerSocket(0)) {
            apuntarA(libre.getLocalPort());
        }
        iniciar("2015001", "abc123");
        assertEquals("Ups... algo ocurrió, seguro no tienes acceso a internet?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", preferencias.obtenerCodigo());
    }

    @Test
    public void conSesionAbreDirectoPrincipal() {
        // The credentials are saved before Inicio is built, so creating it starts Principal
        // directly.
        sesion("2015001");
        assertEquals(Principal.class.getName(), siguiente(Robolectric.buildActivity(Inicio.class).setup().get()));
    }

    @Test
    public void cerrarSesionBorraLasCredencialesYVuelveAlInicio() {
        sesion("2015001");
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        // The settings item opens Cerrar. Its intent is reused below so Cerrar starts with the
        // same extras.
        shadowOf(principal).clickMenuItem(R.id.navigation_configuracion);
        Intent abrirCerrar = shadowOf(principal).getNextStartedActivity();
        assertEquals(Cerrar.class.getName(), abrirCerrar.getComponent().getClassName());

        Cerrar cerrar = Robolectric.buildActivity(Cerrar.class, abrirCerrar).setup().get();
        cerrar.findViewById(R.id.btnCerrar).performClick();
        assertEquals("", preferencias.obtenerCodigo());
        assertEquals(Inicio.class.getName(), siguiente(cerrar));
    }
}
