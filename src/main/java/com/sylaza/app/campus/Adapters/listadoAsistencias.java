/*
 * Adapter that shows one row per attendance record, with counts of attendance, absences and
 * lateness per course. The list is filled later through setDataset. Each row's two buttons carry
 * the trimmed course code as their tag. A click shows the shared progress dialog and starts an
 * AsyncTask that fetches the matching detail list over HTTP through Acceso. In onPostExecute the
 * task turns the JSON array into a numbered message, shows it in an alert and then hides the
 * dialog.
 */
package com.sylaza.app.campus.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylaza.app.campus.AccesoDatos.Acceso;
import com.sylaza.app.campus.AccesoDatos.Preferencias;
import com.sylaza.app.campus.Datos.Asistencia;
import com.sylaza.app.campus.Otros.CustomProgressBar;
import com.sylaza.app.campus.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class listadoAsistencias extends RecyclerView.Adapter<listadoAsistencias.ViewHolder> {

    private ArrayList<Asistencia> mDataSet;
    private Context context;
    /**
     * Static, so every instance of this adapter shares one dialog; each constructor call replaces
     * it, and the click tasks use whichever one was created last.
     */
    private static CustomProgressBar progressBar;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.view_asistencia, null, false);
        return new ViewHolder(v);
    }

    /**
     * Keeps the given list reference itself and redraws every row.
     */
    public void setDataset(ArrayList<Asistencia> dataset) {
        mDataSet = dataset;
        notifyDataSetChanged();
    }

    /**
     * Shows the loading dialog as soon as the adapter is created; the item tasks below reuse it
     * through mostrar and hide it when they finish.
     */
    public listadoAsistencias(Context context) {
        this.context = context;
        mDataSet = new ArrayList<>();
        progressBar = new CustomProgressBar();
        progressBar.show(context, "Cargando...");
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Asistencia asistencia = mDataSet.get(i);
        // The counts are objects converted with toString, so each must be non-null for the row to
        // bind.
        viewHolder.txtAsistenciaAsistencia.setText(asistencia.getIntAsistencia().toString());
        viewHolder.txtAsistenciaCodigo.setText(asistencia.getStrCodigo());
        viewHolder.txtAsistenciaCurso.setText(asistencia.getStrCurso());
        viewHolder.txtAsistenciaInasistencia.setText(asistencia.getIntInasistencia().toString());
        viewHolder.txtAsistenciaTardanzas.setText(asistencia.getIntTardanza().toString());
        // The tag is the only thing the click handlers read from the row, so the code is trimmed
        // here to keep surrounding spaces out of the query string.
        viewHolder.imgInasistencias.setTag(asistencia.getStrCodigo().trim());
        viewHolder.imgTardanza.setTag(asistencia.getStrCodigo().trim());
        viewHolder.imgTardanza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored student code and semester id at click time, so the query uses
                // the credentials saved at that moment rather than those at bind time.
                Preferencias pref = new Preferencias(v.getContext());

                progressBar.mostrar();
                new cargarTardanzas().execute("http://app.universidad.example/servicioapp/funciones.php?c=lt&cod=" + pref.obtenerCodigo() + "&s=" + pref.obtenerIdSemestre() + "&g=" + v.getTag());
            }
        });
        viewHolder.imgInasistencias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferencias pref = new Preferencias(v.getContext());
                progressBar.mostrar();
                new cargarInasistencias().execute("http://app.universidad.example/servicioapp/funciones.php?c=li&cod=" + pref.obtenerCodigo() + "&s=" + pref.obtenerIdSemestre() + "&g=" + v.getTag());
            }
        });
    }

    /**
     * Loads the list of late arrivals for one course; execute receives the full query URL as its
     * single argument.
     */
    public class cargarTardanzas extends AsyncTask<String, Void, String> {
        Acceso accesoDato = new Acceso();

        @Override
        protected String doInBackground(String... param) {
            try {
                return accesoDato.downloadUrl(param[0]);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            JSONArray jsonA;
            JSONObject json;
            String mensaje = "Tardanzas\r\n";
            try {
                jsonA = new JSONArray(result);
                if (jsonA.length() > 0) {
                    json = jsonA.getJSONObject(0);
                    mensaje = "Tardanzas\r\n" + json.getString("curso") + "\r\n\n";
                }
                for (int i = 0; i < jsonA.length(); i++) {
                    json = jsonA.getJSONObject(i);
                    String s = json.getString("orden");
                    mensaje += s + ".   " + json.getString("fecha") + "\r\n";
                }

                if (jsonA.length() > 0)
                    alert(mensaje);
                else
                    alert(mensaje + "No tienes tardanzas :)");


            } catch (Exception e) {
                e.printStackTrace();
                alert("Error cargando datos, vuelvelo a intentar.");
            }

            // Reached after both the success alert and the error alert, so the dialog is hidden
            // whatever the result.
            progressBar.getDialog().hide();
        }
    }

    /**
     * Same flow as cargarTardanzas, but for absences, with its own header and its own empty-list
     * text.
     */
    public class cargarInasistencias extends AsyncTask<String, Void, String> {
        Acceso accesoDato = new Acceso();

        @Override
        protected String doInBackground(String... param) {
            try {
                return accesoDato.downloadUrl(param[0]);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            JSONArray jsonA;
            JSONObject json;
            String mensaje = "Inasistencias\r\n";
            try {
                jsonA = new JSONArray(result);
                if (jsonA.length() > 0) {
                    json = jsonA.getJSONObject(0);
                    mensaje = "Inasistencias\r\n" + json.getString("curso") + "\r\n\n";
                }
                for (int i = 0; i < jsonA.length(); i++) {
                    json = jsonA.getJSONObject(i);
                    String s = json.getString("orden");
                    mensaje += s + ".   " + json.getString("fecha") + "\r\n";
                }

                if (jsonA.length() > 0)
                    alert(mensaje);
                else
                    alert(mensaje + "No tienes inasistencias :)");


            } catch (Exception e) {
                e.printStackTrace();
                alert("Error cargando datos, vuelvelo a intentar.");
            }
            progressBar.getDialog().hide();
        }
    }

    /**
     * Uses the Context given to the constructor; an AlertDialog needs one that can show windows,
     * such as an Activity.
     */
    void alert(String mensaje) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(mensaje);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Looks up each row view once, when the holder is created, so binding only sets text, tags and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtAsistenciaAsistencia, txtAsistenciaCodigo, txtAsistenciaCurso, txtAsistenciaInasistencia, txtAsistenciaTardanzas;
        private Context vcontext;
        public ImageButton imgInasistencias, imgTardanza;

        public ViewHolder(View v) {
            super(v);
            vcontext = v.getContext();
            txtAsistenciaAsistencia = v.findViewById(R.id.txtAsistenciaAsistencia);
            txtAsistenciaCodigo = v.findViewById(R.id.txtAsistenciaCodigo);
            txtAsistenciaCurso = v.findViewById(R.id.txtAsistenciaCurso);
            txtAsistenciaInasistencia = v.findViewById(R.id.txtAsistenciaInasistencia);
            txtAsistenciaTardanzas = v.findViewById(R.id.txtAsistenciaTardanzas);
            imgInasistencias = v.findViewById(R.id.imgInasistencias);
            imgTardanza = v.findViewById(R.id.imgTardanza);
        }
    }
}
