package com.sylaza.app.campus.AccesoDatos;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Acceso {

    public String downloadUrl(String myurl) throws IOException {
        InputStream is = null;
        Log.d("URL",myurl);
        myurl=myurl.replace(" ","%20");

        String respuesta = "";
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000 /* milisegundos */);
            conn.setConnectTimeout(5500 /* milisegundos */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            conn.getResponseCode();
            is = conn.getInputStream();
            // Convert the InputStream into a string
            respuesta = readIt(is, conn.getContentLength());

            Log.d("respuesta", respuesta);
            return respuesta;

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    // Reads an InputStream and converts it to a String.
    private String readIt(InputStream stream, int len) throws IOException, UnsupportedOperationException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        String got = "";
        while (true){
            int b = reader.read();
            if (b == -1)
                break;
            got += (char)b;
        }
        return got;
    }

}
