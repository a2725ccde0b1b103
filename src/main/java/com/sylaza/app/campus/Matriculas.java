/*
 * Shows a student's header (code, name, program, semester, payment status, photo) and their
 * enrolled courses for the code and semester id saved in preferences. onCreateView binds the views
 * and the list adapter, shows a loading dialog, then starts two downloads from the same service
 * endpoint: the student record (c=ld) and the course list (c=lm). Each task's onPostExecute runs
 * on the main thread, parses a JSON array, and fills either the header views or the matriculas
 * list. Network and parse failures are shown as alert dialogs, and only the course-list task
 * closes the loading dialog.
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
import com.sylaza.app.campus.Adapters.listadoMatricula;
import com.sylaza.app.campus.Datos.Alumno;
import com.sylaza.app.campus.Datos.Matricula;
import com.sylaza.app.campus.Otros.CustomProgressBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Matriculas extends Fragment {

    public TextView txtCodigo;
    public TextView txtNombreAlumno;
    public TextView txtCarerra;
    public TextView txtSemestre;
    public TextView txtPagoHabilitado;
    public ImageView imgAlumno;
    RecyclerView recyclerView ;

    View rootView;
    private Context context;
    /**
     * Backing list reused across loads: cargarMatriculas clears it and then refills it before
     * handing it to the adapter, so a new result replaces the old rows instead of being appended
     * to them.
     */
    ArrayList<Matricula> matriculas = new ArrayList<>();
    listadoMatricula mAdapter;
    /**
     * Created and shown in onCreateView, and dismissed at the end of
     * cargarMatriculas.onPostExecute unless that method returned early because the fragment was no
     * longer added.
     */
    private CustomProgressBar progressBar;

    public Matriculas() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView =  inflater.inflate(R.layout.fragment_matricula, container, false);

        // presentando datos del alumno
        txtCodigo = rootView.findViewById(R.id.txtCodigo);
        txtNombreAlumno = rootView.findViewById(R.id.txtNombreAlumno);
        txtCarerra = rootView.findViewById(R.id.txtCarerra);
        txtSemestre = rootView.findViewById(R.id.txtSemestre);
        txtPagoHabilitado = rootView.findViewById(R.id.txtPagoHabilitado);
        imgAlumno = rootView.findViewById(R.id.imgAlumno);

        //presentando el listado de matriculas

         recyclerView = rootView.findViewById(R.id.recicleMatricula);
        // Tells the RecyclerView that its own size does not depend on adapter contents, so dataset
        // changes need no full relayout of the parent.
        recyclerView.setHasFixedSize(true);
        //Usar el administrador linear para mostrarlo de manera vertical
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        //crear un nuevo adaptador de nuestros datos
        mAdapter = new listadoMatricula(getContext());

        //dar a rrecyclerView ese adapter
        recyclerView.setAdapter(mAdapter);

        progressBar = new CustomProgressBar();
        progressBar.show(getContext(),  "Cargando...");

        Preferencias pref = new Preferencias(getContext());
        progressBar.mostrar();
        cargarDatos carga = new cargarDatos();
        // Student header request. Under AsyncTask's default serial executor, this download runs
        // before the course-list download started below.
        carga.execute("http://app.campus.example/servicioapp/funciones.php?c=ld&cod=" + pref.obtenerCodigo() + "&s=" + pref.obtenerIdSemestre());

        cargarMatriculas cargaMatriculas = new cargarMatriculas();
        // Same code and semester as the header request; only the c parameter differs.
        cargaMatriculas.execute("http://app.campus.example/servicioapp/funciones.php?c=lm&cod=" + pref.obtenerCodigo() + "&s=" + pref.obtenerIdSemestre());


        return rootView ;
    }
    /**
     * Downloads the student record on a worker thread and renders it into the header views and
     * photo on the main thread.
     */
    public class cargarDatos extends AsyncTask<String, Void, String> {

        Acceso ac = new Acceso();

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException is turned into a fixed message string, and onPostExecute
                // recognises that string by a case-insensitive comparison instead of trying to
                // parse it as JSON.
                return ac.downloadUrl(params[0] );
            } catch (IOException e) {
                return "Ups... algo ocurrió, seguro no tienes acceso a internet?";
            }
        }
        protected void onPostExecute(String s) {
            // Discards the result once the fragment is detached, because alert and Picasso both
            // need its context.
            if (!isAdded()) return;
            if( s.equalsIgnoreCase("Ups... algo ocurrió, seguro no tienes acceso a internet?"))
            {
                alert(s);
            }
            else {

                Alumno alu = new Alumno();


                try {
                    JSONArray data = new JSONArray(s);
                    // Every element writes into the same Alumno, so when several rows arrive the
                    // last one wins; an empty array leaves it as newly constructed.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                                alu.setStrCarrera(c.getString("carrera"));
                                alu.setStrCodigo(c.getString("codigo"));
                                alu.setStrNombre(c.getString("nombres"));
                                alu.setStrSemestre(c.getString("semestre"));
                                alu.setStrEstadoPago(c.getString("estadopago"));
                                // A JSON null foto is stored as an empty string, so the
                                // trim/length checks below fall back to a placeholder image.
                                if( !c.isNull("foto") )
                                {
                                    alu.setStrFoto(c.getString("foto"));
                                }
                                else
                                {
                                    alu.setStrFoto("");
                                }
                                // default holds a placeholder photo URL. Comparing it with the
                                // women's placeholder decides which bundled drawable serves as the
                                // error image.
                                alu.setStrFotoError(c.getString("default"));                           }

                    txtCodigo.setText(alu.getStrCodigo());
                    txtNombreAlumno.setText(alu.getStrNombre());
                    txtCarerra.setText(alu.getStrCarrera());
                    txtSemestre.setText(alu.getStrSemestre());
                    // Only an exact "H" counts as enabled and is shown in blue. Any other value,
                    // lowercase included, shows INHABILITADO in red.
                    if( alu.getStrEstadoPago().equals("H") )
                    {
                        txtPagoHabilitado.setText("HABILITADO");
                        txtPagoHabilitado.setTextColor(Color.BLUE);
                    }
                    else
                    {
                        txtPagoHabilitado.setText("INHABILITADO");
                        txtPagoHabilitado.setTextColor(Color.RED);
                    }
                    // Example: if default equals the women's placeholder and foto is blank, the
                    // women's placeholder loads with userwomen as the error image. Any other
                    // default with a blank foto loads the men's placeholder with usermen.
                    if( alu.getStrFotoError().equals("http://intranet.campus.example/sistemadmision/uploads/userwomen.jpg"))
                    {
                        if( alu.getStrFoto().trim().length() >0 ) {
                            Picasso.with(getContext()).load(alu.getStrFoto()).error(R.drawable.userwomen).fit().into(imgAlumno);
                        }
                        else
                        {
                            Picasso.with(getContext()).load("http://intranet.campus.example/sistemadmision/uploads/userwomen.jpg").error(R.drawable.userwomen).fit().into(imgAlumno);
                        }
                    }
                    else
                    {
                        if( alu.getStrFoto().trim().length() >0 ) {
                            Picasso.with(getContext()).load(alu.getStrFoto()).error(R.drawable.usermen).fit().into(imgAlumno);
                        }
                        else
                        {
                            Picasso.with(getContext()).load("http://intranet.campus.example/sistemadmision/uploads/usermen.jpg").error(R.drawable.usermen).fit().into(imgAlumno);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alert("Error cargando datos, vuelvelo a intentar.");
                }
            }
        }
    }


    /**
     * Downloads the enrolled-course rows and hands them to the list adapter. This task is also the
     * one that closes the loading dialog.
     */
    public class cargarMatriculas extends AsyncTask<String, Void, String> {

        Acceso ac = new Acceso();

        @Override
        protected String doInBackground(String... params) {
            try {
                return ac.downloadUrl(params[0] );
            } catch (IOException e) {
                return "Ups... algo ocurrió, seguro no tienes acceso a internet?";
            }
        }
        protected void onPostExecute(String s) {
            if (!isAdded()) return;
            if( s.equalsIgnoreCase("Ups... algo ocurrió, seguro no tienes acceso a internet?"))
            {
                alert(s);
            }
            else {



                try {
                    JSONArray data = new JSONArray(s);
                    matriculas.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        Matricula matricula = new Matricula();
                        // cr arrives as a string and is parsed here. A non-numeric value throws
                        // NumberFormatException, which the catch below turns into the retry alert.
                        matricula.setIntCreditos(Integer.parseInt(c.getString("cr")));
                        matricula.setStrCodigo(c.getString("co"));
                        matricula.setStrCurso(c.getString("cu"));
                        matricula.setStrEstado(c.getString("es"));
                        matricula.setStrSilabo(c.getString("silabo"));
                        matriculas.add(matricula);
                    }
                    // The same list instance is passed on every load.
                    mAdapter.setDataset(matriculas);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alert("Error cargando datos, vuelvelo a intentar.");
                }
            }
            // Reached after both the network-error path and the parse path, but skipped when the
            // isAdded check returned early.
            progressBar.getDialog().dismiss();
        }
    }

    /**
     * Shows a dialog with a single OK button using the fragment's context. Callers reach it only
     * after their isAdded check.
     */
    void alert(String mensaje)
    {

        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getContext());
        dlgAlert.setMessage(mensaje);
        dlgAlert.setNeutralButton("OK", null);
        dlgAlert.create().show();

    }
}
