package com.sylaza.app.campus;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    private Inicio inicio;

    @Before
    public void abrir() {
        inicio = Robolectric.buildActivity(Inicio.class).setup().get();
    }

    private void iniciar(String codigo, String clave) {
        ((EditText) inicio.findViewById(R.id.txtCodigo)).setText(codigo);
        ((EditText) inicio.findViewById(R.id.txtContrasena)).setText(clave);
        inicio.findViewById(R.id.btnIniciar).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void arrancaEnElFormularioSinDialogoDeCarga() {
        assertTrue(inicio.findViewById(R.id.txtCodigo).isShown());
        assertTrue(inicio.findViewById(R.id.txtContrasena).isShown());
        assertTrue(inicio.findViewById(R.id.btnIniciar).isShown());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void validaLosCamposAntesDeConsultar() {
        iniciar("2015001", " ");
        assertEquals("Te olvidaste la contraseña", ShadowToast.getTextOfLatestToast());
        iniciar("a b", "clave");
        assertEquals("Parece que no has ingresado tu código universitario o es inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
