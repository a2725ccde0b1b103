/*
 * Login screen. If a student code is already stored, onCreate forwards to Principal at once.
 * Otherwise the button validates both fields, URL-encodes the password and starts validarusuario,
 * which downloads and parses the reply. A non-empty JSON array saves the user to Preferencias and
 * opens Principal in a cleared task, while an empty array shows a toast. The shared progress
 * dialog is recreated in each onResume and dismissed in onPause, and the task hides it when it
 * finishes.
 */
package com.sylaza.app.campus;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sylaza.app.campus.AccesoDatos.Acceso;
import com.sylaza.app.campus.AccesoDatos.Preferencias;
import com.sylaza.app.campus.Datos.Usuario;
import com.sylaza.app.campus.Otros.CustomProgressBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Inicio extends AppCompatActivity {

    EditText txtCodigo, txtClave;
    Button btnIniciar;
    /**
     * The field is static and replaced on every onResume, so the task always hides whichever
     * dialog is current.
     */
    private static CustomProgressBar progressBar;

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here pairs with the new dialog created in onResume, so a dialog is not left
        // attached to a paused window.
        progressBar.getDialog().dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar = new CustomProgressBar();
        progressBar.show(this, "Cargando...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        Preferencias pPreferencia = new Preferencias(this);



        txtCodigo = findViewById(R.id.txtCodigo);
        txtClave = findViewById(R.id.txtContrasena);
        btnIniciar = findViewById(R.id.btnIniciar);
        // An empty code means there is no saved session. When a code exists, the redirect still
        // lets onCreate finish and install the button listener.
        if (!pPreferencia.obtenerCodigo().isEmpty()) {
            Intent i = new Intent(getApplicationContext(), Principal.class);
            // NEW_TASK together with CLEAR_TASK clears the whole task when Principal starts, so
            // pressing back in Principal does not return to this login form.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

        btnIniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On failure validarCampos is called a second time to get the toast text. It only
                // reads the two fields, so it returns the same message.
                if (validarCampos().equals("Correcto")) {
                    progressBar.mostrar();
                    String clave;
                    try {
                        // the password may contain characters reserved in URLs
                        clave = URLEncoder.encode(txtClave.getText().toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always available on the Java platform, so this branch only
                        // sends the raw password as a fallback.
                        clave = txtClave.getText().toString();
                    }
                    // The code is not encoded because validarCampos already limits it to letters,
                    // digits, dot, underscore and hyphen, none of which need escaping. The s
                    // parameter is sent empty.
                    new validarusuario().execute("http://app.campus.example/servicioapp/funciones.php?c=vu&cod=" + txtCodigo.getText().toString() + "&s=&x=" + clave);

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), validarCampos(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Returns "Correcto" only when neither check fails; otherwise it returns an error message.
     * Both checks always run and the code check runs last, so when both fail its message wins. For
     * example, an empty password with the code "a b" returns the code message.
     */
    private String validarCampos() {

        String data = "";
        String mensaje = "";

        Boolean respuesta = false;

        if (txtClave.getText().toString().trim().length() > 0) {
            data = "Correcto";
        } else {
            mensaje = "Te olvidaste la contraseña";
            respuesta = true;
        }

        // The + in the pattern already requires at least one character, so the length test adds
        // nothing beyond it.
        if ((txtCodigo.getText().toString().matches("[a-zA-Z0-9._-]+")) && (txtCodigo.getText().toString().length() > 0)) {
            data = "Correcto";
        } else {
            mensaje = "Parece que no has ingresado tu código universitario o es inválido";
            respuesta = true;
        }

        if (respuesta) {
            return mensaje;
        } else {
            return data;
        }
    }

    void alert(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mensaje);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    public class validarusuario extends AsyncTask<String, Void, String> {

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

            if (result.equalsIgnoreCase("Ups... algo ocurrió, seguro no tienes acceso a internet?")) {
                alert(result);
            } else {

                JSONObject jObj;
                JSONArray jsonarray;
                Usuario usuario = new Usuario();

                try {
                    jsonarray = new JSONArray(result);
                    // An empty array means the server returned no matching user, which is reported
                    // as a bad code or password, or no enrollment yet.
                    if (jsonarray.length() > 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            jObj = jsonarray.getJSONObject(i);
                            usuario.setStrCodigo( jObj.getString("codigo"));
                            usuario.setStrSemestre( jObj.getString("semestre"));
                            // idsemestre arrives as text. A non-numeric value throws here and ends
                            // in the generic error alert.
                            usuario.setIntSemestre(Integer.parseInt(jObj.getString("idsemestre")));
                        }

                        Preferencias pref = new Preferencias(Inicio.this.getApplication());
                        // The semester id is stored as text, along with the code and the semester
                        // name.
                        pref.guardarPreferencias(usuario.getStrCodigo(), usuario.getStrSemestre(),usuario.getIntSemestre().toString());

                        progressBar.getDialog().hide();
                        Intent i = new Intent(Inicio.this.getApplicationContext(), Principal.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        progressBar.getDialog().hide();
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Que raro... código, contraseña invalida o aún no estas matriculado, intentalo nuevamente.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    alert("Error cargando datos, vuelvelo a intentar.");
                }


                }
            // This hide runs on every path, including after the error alerts. The dialog is only
            // hidden here and is dismissed later in onPause.
            progressBar.getDialog().hide();
        }
    }
}
