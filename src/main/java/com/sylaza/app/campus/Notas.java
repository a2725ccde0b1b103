/*
 * Shows a student's header and their grades for the code and semester id saved in preferences,
 * plus a button that opens an exam-schedule PDF chosen by the student's program. onCreateView
 * binds the views, wires the button, sets up the grades adapter, shows a loading dialog and starts
 * two downloads: the student record (c=ld) and the grade rows (c=ln). The header task fills the
 * text views and photo, and its trimmed program name is the text the button later matches. The
 * grades task fills notas, pushes it to the adapter and closes the dialog. Failures surface as
 * alert dialogs.
 */
package com.sylaza.app.campus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sylaza.app.campus.AccesoDatos.Acceso;
import com.sylaza.app.campus.AccesoDatos.Preferencias;
import com.sylaza.app.campus.Adapters.listadoNotas;
import com.sylaza.app.campus.Datos.Alumno;
import com.sylaza.app.campus.Datos.Nota;
import com.sylaza.app.campus.Otros.CustomProgressBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notas extends Fragment {

    public TextView txtCodigo;
    public TextView txtNombreAlumno;
    public TextView txtCarerra;
    public TextView txtSemestre;
    public TextView txtPagoHabilitado;
    public ImageView imgAlumno;
    public Button btnRol;
    /**
     * Reused across loads: cargarNotas clears and refills it, so a new response replaces earlier
     * rows.
     */
    ArrayList<Nota> notas = new ArrayList<>();

    RecyclerView recyclerView ;

    View rootView;
    private Context context;
    listadoNotas mAdapter;
    /**
     * Shown in onCreateView and dismissed only by cargarNotas after it handles its response.
     */
    private CustomProgressBar progressBar;


    public Notas() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_notas, container, false);

        // presentando datos del alumno
        txtCodigo = rootView.findViewById(R.id.txtCodigoN);
        txtNombreAlumno = rootView.findViewById(R.id.txtNombreAlumnoN);
        txtCarerra = rootView.findViewById(R.id.txtCarerraN);
        txtSemestre = rootView.findViewById(R.id.txtSemestreN);
        txtPagoHabilitado = rootView.findViewById(R.id.txtPagoHabilitadoNot);
        imgAlumno = rootView.findViewById(R.id.imgAlumnoN);
        btnRol = rootView.findViewById(R.id.btnRol);
        // Reads the program text at click time. Until the header task finishes, the view is still
        // empty and none of the names below match.
        btnRol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scarrera= "";
                // Comparisons are exact and case-sensitive, accents included. The header task
                // trims the program name before display so that padded values from the service can
                // still match. With no match, scarrera stays empty.
                if (txtCarerra.getText().toString().equals("PSICOLOGÍA")){scarrera="http://app.campus.example/servicioapp/rolexamenes/PS.pdf";}
                if (txtCarerra.getText().toString().equals("INGENIERÍA COMERCIAL")){scarrera="http://app.campus.example/servicioapp/rolexamenes/IC.pdf";}
                if (txtCarerra.getText().toString().equals("INGENIERÍA TELEINFORMÁTICA")){scarrera="http://app.campus.example/servicioapp/rolexamenes/IT.pdf";}
                if (txtCarerra.getText().toString().equals("ADMINISTRACIÓN HOTELERA, TURISMO, ECOTURISMO Y GASTRONOMÍA")){scarrera="http://app.campus.example/servicioapp/rolexamenes/AH.pdf";}
                if (txtCarerra.getText().toString().equals("EDUCACIÓN INICIAL")){scarrera="http://app.campus.example/servicioapp/rolexamenes/ED.pdf";}
                try {

                    Intent intent = new Intent(
                            Intent.ACTION_VIEW);
                    // The PDF MIME type routes the URL to a PDF-capable app. If no such app is
                    // installed, startActivity throws ActivityNotFoundException.
                    intent.setDataAndType(Uri.parse(scarrera), "application/pdf");

                    v.getContext().startActivity(intent);



                } catch (ActivityNotFoundException ex) {

                    // Offers to open a store listing for a PDF viewer instead of doing nothing.
                    alertVisor();
                }

            }
        });
        //presentando el listado de Notas

        recyclerView = rootView.findViewById(R.id.recicleNotas);
        // The RecyclerView's own size is independent of adapter contents, so dataset changes skip
        // a parent relayout.
        recyclerView.setHasFixedSize(true);
        //Usar el administrador linear para mostrarlo de manera vertical
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        //crear un nuevo adaptador de nuestros datos
        mAdapter = new listadoNotas(getContext());

        //dar a rrecyclerView ese adapter
        recyclerView.setAdapter(mAdapter);

        progressBar = new CustomProgressBar();
        progressBar.show(getContext(),  "Cargando...");

        Preferencias pref = new Preferencias(getContext());
        progressBar.mostrar();
        cargarDatos carga = new cargarDatos();
        // Under AsyncTask's default serial executor, this header download runs before the grades
        // download started next.
        carga.execute("http://app.campus.example/servicioapp/funciones.php?c=ld&cod=" + pref.obtenerCodigo() + "&s=" + pref.obtenerIdSemestre());

        cargarNotas cargaNotas = new cargarNotas();
        // Same code and semester as the header request; only the c parameter differs.
        cargaNotas.execute("http://app.campus.example/servicioapp/funciones.php?c=ln&cod=" + pref.obtenerCodigo() + "&s=" + pref.obtenerIdSemestre());

        return rootView ;
    }

    /**
     * Asks whether to open a store listing for a PDF viewer. "Si" fires a view intent for a
     * market: URI, and "No" only closes the dialog.
     */
    void  alertVisor()
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        builder1.setTitle("No tienes aplicación para abrir pdf");
        builder1.setMessage("Descarga una desde Play Store");

        builder1.setPositiveButton(
                "Si",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.adobe.reader"));
                        // Uses getContext() when the user answers, so the fragment must still be
                        // attached at that moment.
                        getContext().startActivity(viewIntent);

                    }
                });

        builder1.setNegativeButton(
                "No",
                null);

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Downloads the student record on a worker thread and fills the header views and photo on the
     * main thread.
     */
    public class cargarDatos extends AsyncTask<String, Void, String> {

        Acceso ac = new Acceso();

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException becomes a fixed message that onPostExecute detects by comparing
                // strings.
                return ac.downloadUrl(params[0] );
            } catch (IOException e) {
                return "Ups... algo ocurrió, seguro no tienes acceso a internet?";
            }
        }
        protected void onPostExecute(String s) {
            // Discards the result once the fragment is detached, because the UI calls below need
            // its context.
            if (!isAdded()) return;
            if( s.equalsIgnoreCase("Ups... algo ocurrió, seguro no tienes acceso a internet?"))
            {
                alert(s);
            }
            else {

                Alumno alu = new Alumno();
                try {
                    JSONArray data = new JSONArray(s);
                    // Each row overwrites the same Alumno, so the last element of a multi-row
                    // array is the one displayed.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        alu.setStrCarrera(c.getString("carrera"));
                        alu.setStrCodigo(c.getString("codigo"));
                        alu.setStrNombre(c.getString("nombres"));
                        alu.setStrSemestre(c.getString("semestre"));
                        alu.setStrEstadoPago(c.getString("estadopago"));
                        // A null foto becomes an empty string, so a placeholder URL is used
                        // further down.
                        if( !c.isNull("foto") )
                        {
                            alu.setStrFoto(c.getString("foto"));
                        }
                        else
                        {
                            alu.setStrFoto("");
                        }
                        alu.setStrFotoError(c.getString("default"));                           }

                    txtCodigo.setText(alu.getStrCodigo());
                    txtNombreAlumno.setText(alu.getStrNombre());
                    // Trimmed so that the exact program-name comparisons in the btnRol listener
                    // can succeed.
                    txtCarerra.setText(alu.getStrCarrera().trim());
                    txtSemestre.setText(alu.getStrSemestre());
                    // Only an exact "H" shows HABILITADO in blue; any other value shows
                    // INHABILITADO in red.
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
                    // Example: default equal to the women's placeholder plus a blank foto loads
                    // that placeholder with userwomen on error. Otherwise a blank foto loads the
                    // men's placeholder with usermen.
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
     * Downloads the grade rows, builds one Nota per element and passes the list to the adapter. It
     * then closes the loading dialog.
     */
    public class cargarNotas extends AsyncTask<String, Void, String> {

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
                    // Cleared only after the JSON array parses, so a malformed response leaves the
                    // previous rows in place.
                    notas.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        Nota nota = new Nota();
                        // cr, no and pu arrive as strings and are parsed to int. A non-numeric
                        // value throws NumberFormatException, which falls into the catch below.
                        nota.setIntCreditos(Integer.parseInt(c.getString("cr")));
                        nota.setIntNota(Integer.parseInt(c.getString("no")));
                        nota.setIntPuntos(Integer.parseInt(c.getString("pu")));
                        nota.setStrCodigo(c.getString("co"));
                        nota.setStrCurso(c.getString("cu"));
                        nota.setStrEstado(c.getString("es"));
                        nota.setStrCodigo_Cur(c.getString("Codigo_Cur"));
                        nota.setStrCodigo_Gho(c.getString("Codigo_Gho"));
                        nota.setStrCodigo_Esc(c.getString("Codigo_Esc"));
                        // getInt accepts either a JSON number or a numeric string. Anything else
                        // throws JSONException and ends the whole load.
                        nota.setIntCodigo_Pes(c.getInt("Codigo_Pes"));
                        nota.setIntCodigo_Sem(c.getInt("Codigo_Sem"));
                        nota.setStrCodigo_Alu(c.getString("Codigo_Alu"));
                        nota.setStrEstado_Lma(c.getString("Estado_Lma"));
                        notas.add(nota);
                    }
                    // The same list instance is handed to the adapter on each load.
                    mAdapter.setDataset(notas);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alert("Error cargando datos, vuelvelo a intentar.");
                }
            }
            // Runs after both the error path and the success path, but not when the isAdded check
            // returned first.
            progressBar.getDialog().dismiss();
        }
    }

    /**
     * Shows a message with a single OK button using the fragment's context. It is called only
     * after the isAdded check.
     */
    void alert(String mensaje)
    {

        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getContext());
        dlgAlert.setMessage(mensaje);
        dlgAlert.setNeutralButton("OK", null);
        dlgAlert.create().show();

    }
}
