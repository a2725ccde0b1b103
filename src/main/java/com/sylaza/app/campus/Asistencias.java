/*
 * Loads a student's header data and per-course attendance counts from the web service and shows
 * them in a header and a RecyclerView list. onCreateView inflates the layout, binds the views,
 * opens a progress dialog and starts two AsyncTasks. Each task downloads its URL through
 * Acceso.downloadUrl off the main thread, then parses a JSON array in onPostExecute on the main
 * thread. Only the attendance task closes the dialog, so finishing the header load alone leaves it
 * open. Network and parsing errors are reported through alert dialogs.
 */
package com.sylaza.app.campus;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sylaza.app.campus.AccesoDatos.Acceso;
import com.sylaza.app.campus.AccesoDatos.Preferencias;
import com.sylaza.app.campus.Adapters.listadoAsistencias;
import com.sylaza.app.campus.Datos.Alumno;
import com.sylaza.app.campus.Datos.Asistencia;
import com.sylaza.app.campus.Otros.CustomProgressBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Asistencias extends Fragment {

    private Context context;
    private CustomProgressBar progressBar;
    public TextView txtCodigo;
    public TextView txtNombreAlumno;
    public TextView txtCarerra;
    public TextView txtSemestre;
    public TextView txtPagoHabilitado;
    public ImageView imgAlumno;
    View rootView;

    RecyclerView recyclerView;
    listadoAsistencias mAdapter;

    /**
     * This list is reused for every load: cargarAsistencias clears it before refilling it and then
     * hands it to the adapter.
     */
    ArrayList<Asistencia> asistencias = new ArrayList<Asistencia>();

    public Asistencias() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_asistencia, container, false);

        txtCodigo = rootView.findViewById(R.id.txtCodigoA);
        txtNombreAlumno = rootView.findViewById(R.id.txtNombreAlumnoA);
        txtCarerra = rootView.findViewById(R.id.txtCarerraA);
        txtSemestre = rootView.findViewById(R.id.txtSemestreA);
        txtPagoHabilitado = rootView.findViewById(R.id.txtPagoHabilitadoAsi);
        imgAlumno = rootView.findViewById(R.id.imgAlumnoA);

        recyclerView = rootView.findViewById(R.id.reciclerAsistencia);
        // setHasFixedSize tells RecyclerView that changes to its items do not change its own size,
        // so it can skip a full relayout on updates.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new listadoAsistencias(getContext());
        recyclerView.setAdapter(mAdapter);

        progressBar = new CustomProgressBar();
        // This dialog is closed at the end of cargarAsistencias.onPostExecute.
        progressBar.show(getContext(), "Cargando...");
        Preferencias pPreferencia = new Preferencias(getContext());

        progressBar.mostrar();
        // Both requests carry the stored student code and semester id as query parameters. The
        // header request and the attendance request differ only in the c parameter.
        new cargarDatos().execute("http://app.campus.example/servicioapp/funciones.php?c=ld&cod=" + pPreferencia.obtenerCodigo() + "&s=" + pPreferencia.obtenerIdSemestre());
        new cargarAsistencias().execute("http://app.campus.example/servicioapp/funciones.php?c=la&cod=" + pPreferencia.obtenerCodigo() + "&s=" + pPreferencia.obtenerIdSemestre());
        return rootView;
    }

    /**
     * Shows a dialog whose single OK button only closes it. It needs a live context, which is why
     * both tasks check isAdded before reaching it.
     */
    void alert(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(mensaje);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    public class cargarDatos extends AsyncTask<String, Void, String> {

        /**
         * Each task owns its own Acceso. An AsyncTask instance can run only once, so onCreateView
         * builds a new task for every load.
         */
        Acceso acceso = new Acceso();

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Only the first URL is used. An IOException becomes a fixed message string, and
                // onPostExecute recognises it by comparing the exact text, ignoring case. If one
                // copy of the text changes without the other, a network failure would be parsed as
                // JSON instead.
                return acceso.downloadUrl(urls[0]);
            } catch (IOException e) {
                return "Ups... algo ocurrió, seguro no tienes acceso a internet?";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The download can finish after the fragment is detached. Returning here keeps the
            // code away from views and getContext() when there is no host.
            if (!isAdded()) return;
            if (result.equalsIgnoreCase("Ups... algo ocurrió, seguro no tienes acceso a internet?")) {
                alert(result);
            } else {

                JSONObject jObj;
                JSONArray jsonarray;
                // A single Alumno is overwritten for every array element, so if the array holds
                // several rows the header shows the last one. With an empty array the loop sets
                // nothing.
                Alumno alumno = new Alumno();
                try {
                    jsonarray = new JSONArray(result);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jObj = jsonarray.getJSONObject(i);
                        alumno.setStrCarrera(jObj.getString("carrera"));
                        alumno.setStrCodigo(jObj.getString("codigo"));
                        alumno.setStrNombre(jObj.getString("nombres"));
                        alumno.setStrSemestre(jObj.getString("semestre"));
                        alumno.setStrEstadoPago(jObj.getString("estadopago"));

                        // Only the exact value "H" counts as enabled. Any other status, including
                        // a lowercase "h", shows INHABILITADO in red.
                        if (alumno.getStrEstadoPago().equals("H")) {
                            txtPagoHabilitado.setText("HABILITADO");
                            txtPagoHabilitado.setTextColor(Color.BLUE);
                        } else {
                            txtPagoHabilitado.setText("INHABILITADO");
                            txtPagoHabilitado.setTextColor(Color.RED);
                        }

                        // A JSON null photo becomes an empty string, so the blank check below can
                        // fall back to a placeholder image.
                        if (!jObj.isNull("foto")) {
                            alumno.setStrFoto(jObj.getString("foto"));
                        } else {
                            alumno.setStrFoto("");
                        }

                        alumno.setStrFotoError(jObj.getString("default"));
                    }

                    txtCodigo.setText(alumno.getStrCodigo());
                    txtNombreAlumno.setText(alumno.getStrNombre());
                    txtCarerra.setText(alumno.getStrCarrera());
                    txtSemestre.setText(alumno.getStrSemestre());

                    // The default field chooses the placeholder set. A value equal to the
                    // userwomen URL picks the userwomen images, and any other value picks usermen.
                    // For example, a blank foto with that default loads the remote userwomen
                    // image, while a non-blank foto loads foto itself. In every case the bundled
                    // drawable from the same set is shown if loading fails, and fit() scales the
                    // image to the ImageView.
                    if (alumno.getStrFotoError().equals("http://intranet.campus.example/sistemadmision/uploads/userwomen.jpg")) {
                        if (alumno.getStrFoto().trim().length() > 0) {
                            Picasso.with(getContext()).load(alumno.getStrFoto()).error(R.drawable.userwomen).fit().into(imgAlumno);
                        } else {
                            Picasso.with(getContext()).load("http://intranet.campus.example/sistemadmision/uploads/userwomen.jpg").error(R.drawable.userwomen).fit().into(imgAlumno);
                        }
                    } else {
                        if (alumno.getStrFoto().trim().length() > 0) {
                            Picasso.with(getContext()).load(alumno.getStrFoto()).error(R.drawable.usermen).fit().into(imgAlumno);
                        } else {
                            Picasso.with(getContext()).load("http://intranet.campus.example/sistemadmision/uploads/usermen.jpg").error(R.drawable.usermen).fit().into(imgAlumno);
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as a missing key in the JSON, ends in one generic
                    // alert.
                    e.printStackTrace();
                    alert("Error cargando datos, vuelvelo a intentar.");
                }
            }
        }
    }

    public class cargarAsistencias extends AsyncTask<String, Void, String> {

        Acceso acceso = new Acceso();

        @Override
        protected String doInBackground(String... urls) {
            try {
                return acceso.downloadUrl(urls[0]);
            } catch (IOException e) {
                return "Ups... algo ocurrió, seguro no tienes acceso a internet?";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            if (result.equalsIgnoreCase("Ups... algo ocurrió, seguro no tienes acceso a internet?")) {
                alert(result);
            } else {
                JSONArray jsonarray;
                JSONObject jObj;
                try {

                    jsonarray = new JSONArray(result);
                    // Clearing before adding rows keeps a repeated load from duplicating entries.
                    asistencias.clear();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jObj = jsonarray.getJSONObject(i);
                        Asistencia asistencia = new Asistencia();
                        // The counts arrive as strings. Integer.parseInt throws on non-numeric
                        // text such as "" and the catch below reports it as a load error.
                        asistencia.setIntAsistencia(Integer.parseInt(jObj.getString("a")));
                        asistencia.setIntInasistencia(Integer.parseInt(jObj.getString("i")));
                        asistencia.setIntTardanza(Integer.parseInt(jObj.getString("t")));
                        asistencia.setStrCodigo(jObj.getString("co"));
                        asistencia.setStrCurso(jObj.getString("cu"));
                        asistencia.setStrEstado(jObj.getString("es"));
                        asistencias.add(asistencia);
                    }
                    // The adapter gets the whole list once, after every row has been parsed.
                    mAdapter.setDataset(asistencias);

                } catch (Exception e) {
                    e.printStackTrace();
                    alert("Error cargando datos, vuelvelo a intentar.");
                }
            }
            // This runs after a successful load and after either error alert, closing the dialog
            // opened in onCreateView.
            progressBar.getDialog().dismiss();
        }
    }
}
