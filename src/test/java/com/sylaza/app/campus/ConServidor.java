package com.sylaza.app.campus;

import android.os.Looper;

import com.sylaza.app.campus.AccesoDatos.Preferencias;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;

import campus.ServidorCampus;

import static org.robolectric.Shadows.shadowOf;

/** Starts the campus stand-in for each test, points the app's URLs at it, and runs AsyncTasks at once. */
public abstract class ConServidor {

    protected ServidorCampus servidor = new ServidorCampus(Paths.get("stubs/campus"));

    @Before
    public void iniciarServidor() throws Exception {
        apuntarA(servidor.iniciar());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void detenerServidor() {
        servidor.detener();
    }

    protected static void apuntarA(int puerto) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(puerto));
    }

    /** Saves the credentials as Inicio does after logging in. */
    protected static void sesion(String codigo) {
        new Preferencias(RuntimeEnvironment.getApplication()).guardarPreferencias(codigo, "2018-II", "42");
    }

    protected static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
