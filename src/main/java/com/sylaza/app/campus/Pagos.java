/*
 * Shows a student's payment summary for the current semester inside a fragment. onCreateView binds
 * the header views and the payment list, shows a progress dialog and starts three AsyncTasks. Each
 * task downloads a URL built from the stored student code and semester id, differing only in the c
 * parameter. cargarDatos fills code, name, status label and photo; cargarDetallePagos fills the
 * two amount labels; cargarPagos fills the shared pagos list, hands it to the adapter and
 * dismisses the dialog. A network failure is passed from doInBackground to onPostExecute as a
 * fixed message string, which is then shown in an alert.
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
import com.sylaza.app.campus.Adapters.listadoPagos;
import com.sylaza.app.campus.Datos.Alumno;
import com.sylaza.app.campus.Datos.Pago;
import com.sylaza.app.campus.Otros.CustomProgressBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pagos extends Fragment {

    private Context context;
    View rootView;
    /**
     * Filled only by cargarPagos, which clears it first and then passes this same instance to the
     * adapter.
     */
    ArrayList<Pago> pagos = new ArrayList<>();
    RecyclerView recyclerView;
    listadoPagos mAdapter;
    private CustomProgressBar progressBar;
    public TextView txtCodigo, txtNombreAlumno, txtMatriculaMonto, txtPensionMonto, txtPagoHabilitado, txtPuntualidad;
    public ImageView imgAlumno;
    public Pagos() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pagos, container, false);

        txtCodigo = rootView.findViewById(R.id.txtCodigoP);
        txtNombreAlumno = rootView.findViewById(R.id.txtNombreAlumnoP);
        txtMatriculaMonto = rootView.findViewById(R.id.txtMatriculaMonto);
        txtPensionMonto = rootView.findViewById(R.id.txtPensionMonto);
        txtPagoHabilitado = rootView.findViewById(R.id.txtPagoHabilitadoPag);
        imgAlumno = rootView.findViewById(R.id.imgAlumnoP);
        recyclerView = rootView.findViewById(R.id.reciclePagos);

        // Tells the RecyclerView that changes to the adapter's content do not change its own size,
        // so it can skip re-measuring.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new listadoPagos(this.getContext());
        recyclerView.setAdapter(mAdapter);
        progressBar = new CustomProgressBar();
        // The dialog opened here is closed only at the end of cargarPagos.onPostExecute, through
        // getDialog().dismiss().
        progressBar.show(getContext(), "Cargando...");

        Preferencias pPreferencia = new Preferencias(getContext());
        // The code and semester id are appended to the query without URL encoding; the three URLs
        // differ only in the c value.
        String link = "http://app.campus.example/servicioapp/funciones.php?c=ld&cod=" + pPreferencia.obtenerCodigo()+"&s="+pPreferencia.obtenerIdSemestre();
        progressBar.mostrar();
        // With the AsyncTask default serial executor on current Android versions, the three
        // downloads run one after another in the order they are started, so cargarPagos finishes
        // last.
        new cargarDatos().execute(link);
        String linkPagos = "http://app.campus.example/servicioapp/funciones.php?c=ldp&cod=" + pPreferencia.obtenerCodigo()+"&s="+pPreferencia.obtenerIdSemestre();
        new cargarDetallePagos().execute(linkPagos);
        String linkLPagos = "http://app.campus.example/servicioapp/funciones.php?c=lp&cod=" + pPreferencia.obtenerCodigo()+"&s="+pPreferencia.obtenerIdSemestre();
        new cargarPagos().execute(linkLPagos);


        return rootView;
    }
    public class cargarDetallePagos extends AsyncTask<String, Void, String> {
        Acceso acceso=new Acceso();
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            try {
                // Any IOException from the download is turned into the fixed error message, which
                // onPostExecute recognises below.
                response = acceso.downloadUrl(urls[0]);
            } catch (IOException e) {
                response = "Ups... algo ocurrió, seguro no tienes acceso a internet?";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The result can arrive after the fragment is detached; without this check
            // getContext() would be null and the view updates and alert would act on a dead
            // screen.
            if (!isAdded()) return;

            // Matching is by text, ignoring case, so a server body that equals this message would
            // also be shown as an alert.
            if (result.equalsIgnoreCase("Ups... algo ocurrió, seguro no tienes acceso a internet?")) {
                alert(result);
            } else {
                try {
                    JSONArray array = new JSONArray(result);
                    // Every element writes the same two labels, so the last object's amounts win;
                    // an empty array leaves the labels unchanged.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                            txtMatriculaMonto.setText("Matrícula: S/. " + obj.getString("montomatricula"));
                            txtPensionMonto.setText("Pensión: S/. " + obj.getString("montopension"));
                    }

                } catch (Exception ex) {
                    // Catches JSONException from a malformed body or a missing key as well as any
                    // other runtime error, and shows the generic load-error alert.
                    ex.printStackTrace();
                    alert("UPs, un error cargando los datos, verifique lo siguiente:\r\n\n1.- Verififque la conexión a internet\r\n\n2.- Vuelva a hacer click en el formulario\r\n\n3.- Si no carga comuníquese con el 000-000000");
                }
            }
        }
    }
    public class cargarDatos extends AsyncTask<String, Void, String> {
        Acceso acceso = new Acceso();
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            try {
                response = acceso.downloadUrl(urls[0]);
            } catch (IOException e) {
                response = "Ups... algo ocurrió, seguro no tienes acceso a internet?";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;

            if (result.equalsIgnoreCase("Ups... algo ocurrió, seguro no tienes acceso a internet?")) {
                alert(result);
            } else {
                // One Alumno is reused for every array element, so after the loop it holds the
                // values of the last element.
                Alumno alumno = new Alumno();
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        alumno.setStrCarrera(obj.getString("carrera"));
                        alumno.setStrCodigo(obj.getString("codigo"));
                        alumno.setStrNombre(obj.getString("nombres"));
                        alumno.setStrSemestre(obj.getString("semestre"));
                        alumno.setStrEstadoPago(obj.getString("estadopago"));
                        // Only an exact, case-sensitive "H" gives the blue HABILITADO label; any
                        // other value, including "h", gives red INHABILITADO.
                        if (alumno.getStrEstadoPago().equals("H")) {
                            txtPagoHabilitado.setText("HABILITADO");
                            txtPagoHabilitado.setTextColor(Color.BLUE);
                        } else {
                            txtPagoHabilitado.setText("INHABILITADO");
                            txtPagoHabilitado.setTextColor(Color.RED);
                        }
                        // A JSON null photo is stored as an empty string so the trim() checks
                        // below never see null.
                        if (!obj.isNull("foto")) {
                            alumno.setStrFoto(obj.getString("foto"));
                        } else {
                            alumno.setStrFoto("");
                        }
                        // The default key is required: if it is absent, getString throws and the
                        // catch shows the load-error alert.
                        alumno.setStrFotoError(obj.getString("default"));
                    }


                    txtCodigo.setText(alumno.getStrCodigo());
                    txtNombreAlumno.setText(alumno.getStrNombre());
                    // The default field picks the placeholder set: when it equals this fixed image
                    // URL, the userwomen drawable and URL are used; any other value uses usermen.
                    if (alumno.getStrFotoError().equals("http://intranet.campus.example/sistemadmision/uploads/userwomen.jpg")) {
                        // A non-blank photo URL is loaded with the drawable as error fallback; a
                        // photo of "  " trims to length 0 and takes the placeholder-URL branch
                        // instead. fit() scales the image to imgAlumno's measured size.
                        if (alumno.getStrFoto().trim().length() > 0) {
                            Picasso.with(getContext())
                                    .load(alumno.getStrFoto())
                                    .error(R.drawable.userwomen)
                                    .fit()
                                    .into(imgAlumno);
                        } else {
                            Picasso.with(getContext())
                                    .load("http://intranet.campus.example/sistemadmision/uploads/userwomen.jpg")
                                    .error(R.drawable.userwomen)
                                    .fit()
                                    .into(imgAlumno);
                        }
                    } else {
                        if (alumno.getStrFoto().trim().length() > 0) {
                            Picasso.with(getContext())
                                    .load(alumno.getStrFoto())
                                    .error(R.drawable.usermen)
                                    .fit()
                                    .into(imgAlumno);
                        } else {
                            Picasso.with(getContext())
                                    .load("http://intranet.campus.example/sistemadmision/uploads/usermen.jpg")
                                    .error(R.drawable.usermen)
                                    .fit()
                                    .into(imgAlumno);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alert("UPs, un error cargando los datos, verifique lo siguiente:\r\n\n1.- Verififque la conexión a internet\r\n\n2.- Vuelva a hacer click en el formulario\r\n\n3.- Si no carga comuníquese con el 000-000000");
                }
            }

        }
    }

    public class cargarPagos extends AsyncTask<String, Void, String> {
        Acceso acceso = new Acceso();
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            try {
                response = acceso.downloadUrl(urls[0]);
            } catch (IOException e) {
                response = "Ups... algo ocurrió, seguro no tienes acceso a internet?";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;

            if (result.equalsIgnoreCase("Ups... algo ocurrió, seguro no tienes acceso a internet?")) {
                alert(result);

            } else {

                try {
                    JSONArray array = new JSONArray(result);
                    // Clearing first keeps a second run from appending duplicates to the list the
                    // adapter already holds.
                    pagos.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Pago pago = new Pago();
                        // All four keys are required; a missing one throws and aborts the whole
                        // list, leaving it partly filled but not passed to the adapter.
                        pago.setStrCouta(obj.getString("cuota"));
                        pago.setStrVencimiento(obj.getString("fechavencimiento"));
                        pago.setStrBoleta(obj.getString("fechaboleta"));
                        pago.setStrEstado(obj.getString("estado"));
                        pagos.add(pago);
                    }
                    mAdapter.setDataset(pagos);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alert("UPs, un error cargando los datos, verifique lo siguiente:\r\n\n1.- Verififque la conexión a internet\r\n\n2.- Vuelva a hacer click en el formulario\r\n\n3.- Si no carga comuníquese con el 000-000000");
                }
            }
            // Runs after both success and failure, but not when the fragment was detached, because
            // of the early return above.
            progressBar.getDialog().dismiss();
        }
    }


    /**
     * Builds an alert from the fragment's context with one OK button that only closes it; every
     * caller checks isAdded() first.
     */
    void alert(String mensaje){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(mensaje);
        alertDialog.setNeutralButton("OK", null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
