/*
 * Logout screen: the button clears the stored preferences and returns to the Inicio login screen.
 */
package com.sylaza.app.campus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.sylaza.app.campus.AccesoDatos.Preferencias;

public class Cerrar extends AppCompatActivity {

    Button btnCerrar;
    Preferencias pPreferencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cerrar);

        btnCerrar = findViewById(R.id.btnCerrar);
        pPreferencia = new Preferencias(this);
        getSupportActionBar().setSubtitle("Cerrar Sesión");

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This must run first, because Inicio skips straight to Principal whenever a
                // stored code exists. The login form therefore appears only once the code is gone.
                pPreferencia.limpiarPreferencias();
                Intent i = new Intent(getApplicationContext(), Inicio.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing Inicio in the
                // back stack instead of stacking another copy on top of them.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }
}
