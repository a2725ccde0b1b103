/*
 * Hosts the campus screens: a bottom navigation bar swaps four fragments into one container and
 * sets the action-bar subtitle to the section name plus the stored semester name. The screen opens
 * on Matriculas. The top options menu starts the Acerca or Cerrar activities, or asks a PDF viewer
 * to open a schedule report whose key is the Base64 of the stored code and semester id. If no
 * viewer exists, a dialog offers the store listing of a reader app.
 */
package com.sylaza.app.campus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;

import com.sylaza.app.campus.AccesoDatos.Preferencias;

import java.io.UnsupportedEncodingException;

public class Principal extends AppCompatActivity {
     /**
      * Created with the activity object, before onCreate runs, and shared by the navigation
      * listener and the menu handlers.
      */
     Preferencias pPreferencia = new Preferencias(this);
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each known item sets the subtitle as "<section> <semester>" and swaps in a new
            // fragment; returning false for an unknown id leaves the bar's selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_Asistencia:
                    String stringAsistencia = "Asistencia " + pPreferencia.obtenerSemestre();
                    getSupportActionBar().setSubtitle(stringAsistencia);
                    Asistencias asistencias = new Asistencias();
                    switchContent(asistencias);
                    return true;
                case R.id.navigation_Matricula:
                    String matriculaString = "Matrícula " + pPreferencia.obtenerSemestre();
                    getSupportActionBar().setSubtitle(matriculaString);
                    Matriculas matriculas = new Matriculas();
                    switchContent(matriculas);
                    return true;
                case R.id.navigation_Notas:
                    String stringNotas = "Notas " + pPreferencia.obtenerSemestre();
                    getSupportActionBar().setSubtitle(stringNotas);
                    Notas notas = new Notas();
                    switchContent(notas);
                    return true;
                case R.id.navigation_Pagos:
                    String stringPagos = "Pagos " + pPreferencia.obtenerSemestre();
                    getSupportActionBar().setSubtitle(stringPagos);
                    Pagos pagos = new Pagos();
                    switchContent(pagos);
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Mirrors the Matricula case but calls replace directly, so mContent is not set for this
        // first fragment.
        String matriculaString = "Matrícula " + pPreferencia.obtenerSemestre();
        getSupportActionBar().setSubtitle(matriculaString);
        Matriculas matriculas = new Matriculas();
        // savedInstanceState is not checked, so after recreation, such as a rotation, a new
        // Matriculas replaces whatever fragment was restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.containerCampus,matriculas).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_top,menu);
        return  super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The three checks are independent, and super is called for every item, including the ones
        // handled here.
        if (id == R.id.navigation_acerca) {
            Intent objAcerca = new Intent(this, Acerca.class);
            startActivity(objAcerca);
        }
        if(id == R.id.navigation_configuracion){
            Intent showConfiguracion = new Intent(this, Cerrar.class);
            startActivity(showConfiguracion);
        }
        if(id == R.id.navigation_horario){
            // Each value is encoded separately and joined with a comma, e.g. code "ab" gives
            // "YWI=" before the comma; the '+', '/' and '=' characters are put into the URL as
            // they are.
            String bytesDatos = toBase64(pPreferencia.obtenerCodigo()) + "," + toBase64(pPreferencia.obtenerIdSemestre());
            String url = "http://app.campus.example/campusvirtual/index.php?page=reportes&accion=repHorario&key=" + bytesDatos;
            Intent pdfIntent  = new Intent(Intent.ACTION_VIEW);
            try{
                // startActivity throws ActivityNotFoundException when no installed app accepts a
                // PDF view intent for this URI.
                pdfIntent .setDataAndType(Uri.parse(url), "application/pdf");
                startActivity(pdfIntent);
            }catch (ActivityNotFoundException e){
                alertVisor();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    void alertVisor(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("No tienes aplicación para abrir pdf");
        alertDialog.setMessage("Descarga una desde Play Store");
        alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens the app's store listing; the No button only closes the
                // dialog.
                intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("No", null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
    private Fragment mContent; // Almacena el fragmento que actualmente esta en el contenido de la actividad

    public void switchContent(Fragment fragment) {

        mContent = fragment;
        // replace removes the previous fragment, and without a back stack entry the back button
        // leaves the activity instead of returning to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.containerCampus, fragment).commit();

    }
    /**
     * UTF-8 is a charset every Java platform must support, so the catch does not occur in
     * practice; Base64.DEFAULT appends a newline, which trim() removes. A null argument throws
     * NullPointerException.
     */
    public static String toBase64(String toEncode){
        String base64 = null;
        try {
            byte[] bytes = toEncode.getBytes("UTF-8");
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT).trim();
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return base64;
    }
}
