/*
 * Adapter that lists course grades with code, course, grade, points and credits. While binding, it
 * builds a report URL for each row and stores it as the detail button's tag. The URL's key is
 * seven record fields, each Base64-encoded and joined by commas. A click asks another app to view
 * that URL as a PDF; if none exists, alertVisor offers to open a store listing for a PDF reader.
 */
package com.sylaza.app.campus.Adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylaza.app.campus.Datos.Nota;
import com.sylaza.app.campus.Otros.CustomProgressBar;
import com.sylaza.app.campus.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class listadoNotas extends RecyclerView.Adapter<listadoNotas.ViewHolder> {

    private ArrayList<Nota> mDataSet;
    private Context context;
    private static CustomProgressBar progressBar;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_notas, null, false);
        return new ViewHolder(v);
    }

    public listadoNotas(Context context) {
        this.context = context;
        mDataSet = new ArrayList<>();
        progressBar = new CustomProgressBar();
        progressBar.show(context, "Cargando...");
    }


    public void setDataset(ArrayList<Nota> dataset) {
        mDataSet = dataset;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Nota nota = mDataSet.get(i);
        viewHolder.txtNotasCodigo.setText(nota.getStrCodigo());
        viewHolder.txtNotasCurso.setText(nota.getStrCurso());
        viewHolder.txtNotasNota.setText(nota.getIntNota().toString());
        viewHolder.txtNotasPuntos.setText(nota.getIntPuntos().toString());
        viewHolder.txtNotasCredito.setText(nota.getIntCreditos().toString());

        // The key joins seven values in a fixed order, from getStrCodigo_Cur through
        // getStrEstado_Lma, each encoded separately. Every value must be non-null, because
        // toBase64 calls getBytes on it.
        String url = "http://app.universidad.example/campusvirtual/index.php?page=reportes&accion=notasparciales&key=" +
                toBase64(nota.getStrCodigo_Cur()) + "," +
                toBase64(nota.getStrCodigo_Gho()) + "," +
                toBase64(nota.getStrCodigo_Esc()) + "," +
                toBase64(nota.getIntCodigo_Sem().toString()) + "," +
                toBase64(nota.getIntCodigo_Pes().toString()) + "," +
                toBase64(nota.getStrCodigo_Alu()) + "," +
                toBase64(nota.getStrEstado_Lma());

        // The URL travels in the tag, so the listener reads the value of the row the button was
        // last bound to.
        viewHolder.imgDetalleNotas.setTag(url);
        viewHolder.imgDetalleNotas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The PDF type is set explicitly, so the intent only resolves to apps that
                    // handle that type; when there are none, ActivityNotFoundException leads to
                    // alertVisor.
                    i.setDataAndType(Uri.parse(v.getTag().toString()), "application/pdf");
                    v.getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    alertVisor();
                }
            }
        });
    }

    /**
     * Asks whether to install a PDF viewer. "Si" sends a view intent for a store listing through
     * the adapter's Context, and "No" just closes the dialog.
     */
    void alertVisor() {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setTitle("No tienes aplicación para abrir pdf");
        bld.setMessage("Descarga una desde Play Store");
        bld.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=com.adobe.reader"));
                context.startActivity(i);
            }
        });
        bld.setNegativeButton("No", null);
        bld.create().show();
    }

    /**
     * Encodes the UTF-8 bytes of valor. Base64.DEFAULT ends the output with a newline and wraps
     * long output, so trim removes the trailing newline; "A" becomes "QQ==" after trimming. UTF-8
     * is required on every Java platform, so the catch and the null return are not expected to
     * run.
     */
    public static String toBase64(String valor) {
        try {
            return Base64.encodeToString(valor.getBytes("UTF-8"), Base64.DEFAULT).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNotasCodigo, txtNotasCurso, txtNotasNota, txtNotasPuntos, txtNotasCredito;
        private Context vcontext;
        private ImageButton imgDetalleNotas;

        public ViewHolder(View v) {
            super(v);
            vcontext = v.getContext();
            txtNotasCodigo = v.findViewById(R.id.txtNotasCodigo);
            txtNotasCurso = v.findViewById(R.id.txtNotasCurso);
            txtNotasNota = v.findViewById(R.id.txtNotasNota);
            txtNotasPuntos = v.findViewById(R.id.txtNotasPuntos);
            txtNotasCredito = v.findViewById(R.id.txtNotasCredito);
            imgDetalleNotas = v.findViewById(R.id.imgDetalleNotas);
        }
    }
}
