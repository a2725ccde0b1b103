/*
 * Tests Principal's four bottom-navigation screens and its options menu against the local
 * ServidorCampus. Each test saves a session, builds Principal, selects a screen and drains the
 * main looper. It then reads texts, text colors, row views laid out at a fixed size, and the
 * intents Principal starts. The expected names, counts and amounts are those in the files under
 * stubs/campus. Other tests check that a reply arriving after Principal is destroyed is harmless,
 * that PDF links fall back to an alert when no viewer exists, and that Acerca's QR image decodes
 * to the student's code.
 */
package com.sylaza.app.campus;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest extends ConServidor {

    private Principal principal;

    /**
     * The session is saved before Principal is built, so its credentials are already stored when
     * the screen is created. esperar lets the selected screen's request deliver its rows.
     */
    private void abrir(String codigo, int pantalla) {
        sesion(codigo);
        principal = Robolectric.buildActivity(Principal.class).setup().get();
        ((BottomNavigationView) principal.findViewById(R.id.navigation)).setSelectedItemId(pantalla);
        esperar();
    }

    private String texto(int id) {
        return ((TextView) principal.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) principal.findViewById(id)).getCurrentTextColor();
    }

    /** The row views of a list, once it is laid out. */
    private View fila(int lista, int posicion) {
        RecyclerView recycler = principal.findViewById(lista);
        // A RecyclerView creates no row views until it is measured and laid out. Fixed exact specs
        // of 480×2000 px give it room, and a position that did not fit would come back null from
        // findViewByPosition.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        return recycler.getLayoutManager().findViewByPosition(posicion);
    }

    /** Detaches and attaches the shown screen, which makes its view again, and returns its list's row count. */
    private int filasTrasRecrear(int lista) {
        FragmentManager fragmentos = principal.getSupportFragmentManager();
        Fragment pantalla = fragmentos.findFragmentById(R.id.containerCampus);
        // commitNow detaches and re-attaches synchronously, which destroys and rebuilds the
        // fragment's view. The row count afterwards shows whether the list is refilled rather than
        // left empty; esperar lets any new request finish first.
        fragmentos.beginTransaction().detach(pantalla).commitNow();
        fragmentos.beginTransaction().attach(pantalla).commitNow();
        esperar();
        return ((RecyclerView) principal.findViewById(lista)).getAdapter().getItemCount();
    }

    private static String enFila(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    private static String alerta() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialogo).getMessage().toString();
    }

    /**
     * The cast assumes the state label's background is a plain ColorDrawable; any other drawable
     * would throw ClassCastException.
     */
    private static int fondoDelEstado(View fila) {
        return ((ColorDrawable) fila.findViewById(R.id.txtMatriculaEstado).getBackground()).getColor();
    }

    private static String tituloDeAlerta() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private Intent visorPdf() {
        // Removes the intent from the shadow's queue, so each call checks the next activity
        // started after the previous one.
        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        return intent;
    }

    /** Waits for Picasso to fill the photo, and returns the drawable resource it fell back to, or -1. */
    private int esperarFoto(int id) throws InterruptedException {
        ImageView foto = principal.findViewById(id);
        // Picasso loads on its own threads and delivers on the main thread, so each round advances
        // the shadow looper's clock and also sleeps the real thread. 250 rounds of 20 ms allow
        // about 5 s before the assertNotNull fails.
        for (int i = 0; i < 250 && foto.getDrawable() == null; i++) {
            shadowOf(principal.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNotNull(foto.getDrawable());
        return shadowOf(foto.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void matriculaMuestraLaFichaYLosCursosConSuSilabo() throws Exception {
        abrir("2015001", R.id.navigation_Matricula);
        assertEquals("Matrícula 2018-II", principal.getSupportActionBar().getSubtitle());
        assertEquals("2015001", texto(R.id.txtCodigo));
        assertEquals("ROJAS PEREZ, MARIA", texto(R.id.txtNombreAlumno));
        assertEquals("PSICOLOGÍA", texto(R.id.txtCarerra));
        assertEquals("2018-II", texto(R.id.txtSemestre));
        assertEquals("HABILITADO", texto(R.id.txtPagoHabilitado));
        assertEquals(Color.BLUE, color(R.id.txtPagoHabilitado));
        // -1 means the drawable was not made from a resource, so the photo served from web/ was
        // decoded.
        assertEquals(-1, esperarFoto(R.id.imgAlumno));

        View activo = fila(R.id.recicleMatricula, 0);
        assertEquals("PS301", enFila(activo, R.id.txtMatriculaCodigo));
        assertEquals("PSICOLOGÍA SOCIAL", enFila(activo, R.id.txtMatriculaCurso));
        assertEquals("4", enFila(activo, R.id.txtMatriculaCreditos));
        // The trailing space is part of the shown state, so the match must be exact.
        assertEquals("ACTIVO ", enFila(activo, R.id.txtMatriculaEstado));
        // Rows 0, 1 and 2 have different states, and each state gets its own background: green,
        // red and yellow.
        assertEquals(Color.parseColor("#008000"), fondoDelEstado(activo));
        assertEquals(Color.parseColor("#FF0000"), fondoDelEstado(fila(R.id.recicleMatricula, 1)));
        assertEquals(Color.parseColor("#FFFF00"), fondoDelEstado(fila(R.id.recicleMatricula, 2)));

        // A course with a syllabus opens its PDF link in a viewer, while row 1 has none and shows
        // an alert instead.
        activo.findViewById(R.id.imgSilabos).performClick();
        assertEquals("http://app.campus.example/silabos/PS301.pdf", visorPdf().getDataString());
        fila(R.id.recicleMatricula, 1).findViewById(R.id.imgSilabos).performClick();
        assertEquals("Sílabo no disponible", alerta());
    }

    @Test
    public void asistenciaMuestraLosConteosYLasFechas() throws Exception {
        abrir("2016002", R.id.navigation_Asistencia);
        assertEquals("Asistencia 2018-II", principal.getSupportActionBar().getSubtitle());
        assertEquals("QUISPE MAMANI, JUAN", texto(R.id.txtNombreAlumnoA));
        assertEquals("INHABILITADO", texto(R.id.txtPagoHabilitadoAsi));
        assertEquals(Color.RED, color(R.id.txtPagoHabilitadoAsi));
        // This student's photo does not load, so Picasso shows R.drawable.usermen.
        assertEquals(R.drawable.usermen, esperarFoto(R.id.imgAlumnoA));

        View redes = fila(R.id.reciclerAsistencia, 0), datos = fila(R.id.reciclerAsistencia, 1);
        assertEquals("REDES I", enFila(redes, R.id.txtAsistenciaCurso));
        // The counts come from the server, which counts the attendance records of each type per
        // course.
        assertEquals("2", enFila(redes, R.id.txtAsistenciaAsistencia));
        assertEquals("1", enFila(datos, R.id.txtAsistenciaAsistencia));
        assertEquals("1", enFila(datos, R.id.txtAsistenciaTardanzas));
        assertEquals("0", enFila(datos, R.id.txtAsistenciaInasistencia));

        datos.findViewById(R.id.imgTardanza).performClick();
        esperar();
        // The alert lists each late date with its number in the order the server returns them,
        // oldest first; the line breaks must match exactly.
        assertEquals("Tardanzas\r\nBASE DE DATOS\r\n\n1.   2018-08-21\r\n", alerta());
        redes.findViewById(R.id.imgInasistencias).performClick();
        esperar();
        // With no records of the type, the screen shows its own message instead of a list.
        assertEquals("Inasistencias\r\nNo tienes inasistencias :)", alerta());
        assertEquals(2, filasTrasRecrear(R.id.reciclerAsistencia));
    }

    @Test
    public void notasMuestraLasNotasYAbreSusReportes() {
        abrir("2015001", R.id.navigation_Notas);
        assertEquals("Notas 2018-II", principal.getSupportActionBar().getSubtitle());
        View nota = fila(R.id.recicleNotas, 0);
        assertEquals("PSICOLOGÍA SOCIAL", enFila(nota, R.id.txtNotasCurso));
        assertEquals("15", enFila(nota, R.id.txtNotasNota));
        assertEquals("60", enFila(nota, R.id.txtNotasPuntos));
        assertEquals("4", enFila(nota, R.id.txtNotasCredito));

        nota.findViewById(R.id.imgDetalleNotas).performClick();
        // The expected key is seven parts, each Base64 of its UTF-8 bytes, joined by commas. They
        // are the fields Codigo_Cur through Estado_Lma of the server's ln reply, in that order.
        StringBuilder clave = new StringBuilder();
        for (String parte : new String[]{"PS301", "G1", "PS", "42", "3", "2015001", "A"}) {
            clave.append(clave.length() > 0 ? "," : "").append(Base64.getEncoder().encodeToString(parte.getBytes(StandardCharsets.UTF_8)));
        }
        assertEquals("http://app.universidad.example/campusvirtual/index.php?page=reportes&accion=notasparciales&key=" + clave,
                visorPdf().getDataString());
        principal.findViewById(R.id.btnRol).performClick();
        // The exam-schedule link is built from the school code of the notes.
        assertEquals("http://app.campus.example/servicioapp/rolexamenes/PS.pdf", visorPdf().getDataString());

        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the same click must now show the fallback alert.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        principal.findViewById(R.id.btnRol).performClick();
        assertEquals("No tienes aplicación para abrir pdf", tituloDeAlerta());
        assertEquals(3, filasTrasRecrear(R.id.recicleNotas));
    }

    @Test
    public void pagosMuestraMontosYCuotasConSuEstado() {
        abrir("2015001", R.id.navigation_Pagos);
        assertEquals("Pagos 2018-II", principal.getSupportActionBar().getSubtitle());
        assertEquals("Matrícula: S/. 350.00", texto(R.id.txtMatriculaMonto));
        assertEquals("Pensión: S/. 420.00", texto(R.id.txtPensionMonto));

        // Row 3 has no payment date, so its date field is empty.
        View puntual = fila(R.id.reciclePagos, 0), impago = fila(R.id.reciclePagos, 3);
        assertEquals("Cuota: 420.00", enFila(puntual, R.id.txtCouta));
        assertEquals("2018-09-05", enFila(puntual, R.id.txtVencimiento));
        assertEquals("2018-09-01", enFila(puntual, R.id.txtPago));
        assertEquals("", enFila(impago, R.id.txtPago));
        String[] estados = {"PUNTUAL", "FUERA DE FECHA", "CUMPLIO PRORROGA", "INCUMPLIO PRORROGA"};
        int[] iconos = {R.drawable.outline_sentiment_satisfied_alt_white_36, R.drawable.baseline_sentiment_very_dissatisfied_white_36,
                R.drawable.baseline_thumb_up_white_36, R.drawable.baseline_thumb_down_white_36};
        // Each of the four rows has a different state, so each must show its own icon and name it
        // in the alert after the "Estado: " prefix.
        for (int i = 0; i < estados.length; i++) {
            ImageView icono = fila(R.id.reciclePagos, i).findViewById(R.id.imgEstadoPago);
            assertEquals(iconos[i], shadowOf(icono.getDrawable()).getCreatedFromResId());
            icono.performClick();
            assertEquals("Estado: " + estados[i], alerta());
        }
        assertEquals(4, filasTrasRecrear(R.id.reciclePagos));
    }

    @Test
    public void unaRespuestaQueLlegaTrasDejarLaPantallaNoCierraLaApp() {
        List<Runnable> pendientes = new ArrayList<>();
        // This replaces the inline executor set in @Before: background tasks are only collected,
        // not run, until the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(pendientes::add);
        // With the server stopped, the delayed tasks fail to connect when they finally run.
        servidor.detener();
        sesion("2015001");
        ActivityController<Principal> controlador = Robolectric.buildActivity(Principal.class).setup();
        BottomNavigationView navegacion = controlador.get().findViewById(R.id.navigation);
        for (int pantalla : new int[]{R.id.navigation_Asistencia, R.id.navigation_Notas, R.id.navigation_Pagos}) {
            navegacion.setSelectedItemId(pantalla);
            esperar();
        }
        // The tasks queued by all three screens run only after Principal is destroyed. The test
        // passes if delivering their results throws nothing.
        controlador.destroy();
        pendientes.forEach(Runnable::run);
        esperar();
    }

    @Test
    public void horarioAbreSuPdfOOfreceUnVisor() {
        abrir("2015001", R.id.navigation_Matricula);
        shadowOf(principal).clickMenuItem(R.id.navigation_horario);
        // The schedule menu item opens the schedule report as a PDF, keyed by the session's data.
        assertEquals("http://app.campus.example/campusvirtual/index.php?page=reportes&accion=repHorario&key=MjAxNTAwMQ==,NDI=",
                visorPdf().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(principal).clickMenuItem(R.id.navigation_horario);
        assertEquals("No tienes aplicación para abrir pdf", tituloDeAlerta());
        // When no PDF viewer is found, an alert offers to download one.
        assertEquals("Descarga una desde Play Store", alerta());
    }

    @Test
    public void acercaMuestraElQrDelCodigo() throws Exception {
        abrir("2015001", R.id.navigation_Matricula);
        shadowOf(principal).clickMenuItem(R.id.navigation_acerca);
        // The intent started by the menu is passed on, so Acerca gets the same extras Principal
        // gave it.
        Acerca acerca = Robolectric.buildActivity(Acerca.class, shadowOf(principal).getNextStartedActivity()).setup().get();
        assertEquals("Acerca de ", acerca.getSupportActionBar().getSubtitle());

        // The bitmap's pixels are copied as ARGB ints and read by ZXing, whose decode throws if it
        // finds no QR code. The decoded text must be the session's student code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) acerca.findViewById(R.id.QR)).getDrawable()).getBitmap();
        int[] pixeles = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixeles, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource fuente = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixeles);
        assertEquals("2015001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(fuente))).getText());
    }
}
