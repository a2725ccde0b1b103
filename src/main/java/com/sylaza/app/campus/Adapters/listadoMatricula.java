/*
 * Adapter that lists enrolled courses with code, credits, course and a status label colored by its
 * exact text. Each row's button holds the syllabus link as its tag. A click either reports that no
 * syllabus exists or hands the link to another app with a view intent. An alert is shown if no app
 * can take it.
 */
package com.sylaza.app.campus.Adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylaza.app.campus.Datos.Matricula;
import com.sylaza.app.campus.Otros.CustomProgressBar;
import com.sylaza.app.campus.R;

import java.util.ArrayList;

public class listadoMatricula extends RecyclerView.Adapter<listadoMatricula.ViewHolder> {

    private Context context;
    private ArrayList<Matricula> mDataSet;
    /**
     * Static and shared by every instance; the constructor creates and shows a new one each time.
     */
    private static CustomProgressBar progressBar;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_matricula, null, false);
        return new ViewHolder(v);
    }

    public void setDataset(ArrayList<Matricula> dataset) {
        mDataSet = dataset;
        notifyDataSetChanged();
    }

    public listadoMatricula(Context context) {
        this.context = context;
        mDataSet = new ArrayList<>();
        progressBar = new CustomProgressBar();
        progressBar.show(context, "Cargando...");
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Matricula matricula = mDataSet.get(i);
        viewHolder.txtMatriculaCodigo.setText(matricula.getStrCodigo());
        viewHolder.txtMatriculaCreditos.setText(matricula.getIntCreditos().toString());
        viewHolder.txtMatriculaCurso.setText(matricula.getStrCurso());
        // Reset first because recycled rows keep their previous background; statuses other than
        // the three matched below stay transparent.
        viewHolder.txtMatriculaEstado.setBackgroundColor(Color.TRANSPARENT);
        // Comparisons are exact and case-sensitive, so "Activo" or a status with a trailing space
        // stays transparent.
        if (matricula.getStrEstado().equals("RETIRADO"))
            viewHolder.txtMatriculaEstado.setBackgroundColor(Color.RED);
        if (matricula.getStrEstado().equals("ACTIVO"))
            viewHolder.txtMatriculaEstado.setBackgroundColor(Color.parseColor("#008000"));
        if (matricula.getStrEstado().equals("DESAPROBADO POR EXCESO DE FALTAS"))
            viewHolder.txtMatriculaEstado.setBackgroundColor(Color.YELLOW);
        viewHolder.txtMatriculaEstado.setTextColor(Color.WHITE);
        viewHolder.txtMatriculaEstado.setText(matricula.getStrEstado()+" ");

        viewHolder.imgEstado.setTag(matricula.getStrSilabo());
        viewHolder.imgEstado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "NO DISPONIBLE" is the tag for a course without a syllabus; any other tag is
                // parsed as a URI.
                if (v.getTag().equals("NO DISPONIBLE"))
                    alert("Sílabo no disponible");
                else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    try {
                        // Before Lollipop only the data is set, leaving the receiving app to infer
                        // the type. From Lollipop on, the PDF MIME type is given explicitly, so
                        // only apps that declare that type are offered.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            i.setData(Uri.parse(v.getTag().toString()));
                        } else {
                            i.setDataAndType(Uri.parse(v.getTag().toString()), "application/pdf");
                        }
                        v.getContext().startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        alert("Ocurrió un fallo al cargar las notas, vuelvelo a intentar.");
                    }
                }
            }
        });
    }

    /**
     * Builds a message dialog on the adapter's Context with a single OK button that just closes
     * it.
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtMatriculaCodigo, txtMatriculaCreditos, txtMatriculaCurso, txtMatriculaEstado;
        private Context vcontext;
        public ImageButton imgEstado;

        public ViewHolder(View v) {
            super(v);
            vcontext = v.getContext();
            txtMatriculaCodigo = v.findViewById(R.id.txtMatriculaCodigo);
            txtMatriculaCreditos = v.findViewById(R.id.txtMatriculaCreditos);
            txtMatriculaCurso = v.findViewById(R.id.txtMatriculaCurso);
            txtMatriculaEstado = v.findViewById(R.id.txtMatriculaEstado);
            imgEstado = v.findViewById(R.id.imgSilabos);
        }
    }
}
