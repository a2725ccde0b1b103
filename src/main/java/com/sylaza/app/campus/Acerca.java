/*
 * Shows the signed-in user's stored code as a QR image. onCreate reads the code from Preferencias
 * and passes it to generateCode, which encodes it with ZXing into a 600 by 600 matrix and draws
 * the resulting bitmap into the QR view.
 */
package com.sylaza.app.campus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.sylaza.app.campus.AccesoDatos.Preferencias;

public class Acerca extends AppCompatActivity {

    ImageView QR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca);

        getSupportActionBar().setSubtitle("Acerca de ");

        Preferencias pPreferencia = new Preferencias(this);

        // QR has to be looked up before generateCode runs, because generateCode writes the bitmap
        // straight into it.
        QR = findViewById(R.id.QR);
        generateCode(pPreferencia.obtenerCodigo());

    }

    private void generateCode(String Codigo) {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(Codigo, BarcodeFormat.QR_CODE, 600, 600);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            QR.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding throws, only the stack trace is printed and the image view stays empty.
            e.printStackTrace();
        }

    }


}
