/*
 * Adapter that lists payment installments with number, due date, receipt and a status icon. The
 * icon's tag holds the status text chosen in onBindViewHolder, and a click shows that tag in an
 * alert. This way the icon and the alert come from the same status match.
 */
package com.sylaza.app.campus.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylaza.app.campus.Datos.Pago;
import com.sylaza.app.campus.Otros.CustomProgressBar;
import com.sylaza.app.campus.R;

import java.util.ArrayList;

public class listadoPagos extends RecyclerView.Adapter<listadoPagos.ViewHolder> {

    private ArrayList<Pago> mDataSet;
    private Context context;
    /**
     * Static and shared across instances; this class only creates it and shows it in the
     * constructor.
     */
    private static CustomProgressBar progressBar;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.view_pagos, null, false);
        return new ViewHolder(v);
    }

    public void setDataset(ArrayList<Pago> dataset) {
        mDataSet = dataset;
        notifyDataSetChanged();
    }

    public listadoPagos(Context context) {
        this.context = context;
        mDataSet = new ArrayList<>();
        progressBar = new CustomProgressBar();
        progressBar.show(context, "Cargando...");
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Pago pago = mDataSet.get(i);
        viewHolder.txtCouta.setText("Cuota: "+pago.getStrCouta());
        viewHolder.txtVencimiento.setText(pago.getStrVencimiento());

        // The literal text "null" is shown as an empty field. Setting the text in both branches
        // also clears any text left by a recycled row.
        if(pago.getStrBoleta().equals("null"))
            viewHolder.txtPago.setText("");
        else
            viewHolder.txtPago.setText(pago.getStrBoleta());


        // Each of the four known statuses sets the tag to its own text and picks an icon; the
        // comparisons are exact, so at most one of them matches.
        if(pago.getStrEstado().equals("FUERA DE FECHA")) {
            viewHolder.imgEstado.setTag("FUERA DE FECHA");
            viewHolder.imgEstado.setImageResource(R.drawable.baseline_sentiment_very_dissatisfied_white_36);
        }
        if(pago.getStrEstado().equals("PUNTUAL")){
            viewHolder.imgEstado.setTag("PUNTUAL");
            viewHolder.imgEstado.setImageResource(R.drawable.outline_sentiment_satisfied_alt_white_36);

        }
        if(pago.getStrEstado().equals("CUMPLIO PRORROGA")){
            viewHolder.imgEstado.setTag("CUMPLIO PRORROGA");
            viewHolder.imgEstado.setImageResource(R.drawable.baseline_thumb_up_white_36);
        }
        if(pago.getStrEstado().equals("INCUMPLIO PRORROGA")){
            viewHolder.imgEstado.setTag("INCUMPLIO PRORROGA");
            viewHolder.imgEstado.setImageResource(R.drawable.baseline_thumb_down_white_36);
        }

        // Reads the tag at click time, so a row bound with "PUNTUAL" shows "Estado: PUNTUAL".
        viewHolder.imgEstado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert("Estado: "+v.getTag());
            }
        });

    }

    /**
     * One-button message dialog on the adapter's Context, used for the status alert.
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
     * Holds the row views found once per holder, so binding only sets text, icon, tag and
     * listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtCouta, txtVencimiento, txtPago;
        public ImageButton imgEstado;

        private Context vcontext;

        public ViewHolder(View v) {
            super(v);

            vcontext = v.getContext();
            txtCouta = v.findViewById(R.id.txtCouta);
            txtVencimiento = v.findViewById(R.id.txtVencimiento);
            txtPago = v.findViewById(R.id.txtPago);
            imgEstado = v.findViewById(R.id.imgEstadoPago);
        }
    }
}
