/*
 * Keeps the student's code, semester name and semester id in the private shared-preferences file
 * "credenciales". Every method opens that file through the stored Context. The save and clear
 * methods write all three keys in one editor, and the getters return their defaults when a key is
 * absent.
 */
package com.sylaza.app.campus.AccesoDatos;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferencias {

    private Context mContext;

    public Preferencias(Context context) {
        mContext = context;
    }

    public String obtenerCodigo() {
        SharedPreferences settings = mContext.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        return settings.getString("codigo", "");
    }

    /**
     * Falls back to "0" rather than an empty string, so callers that build queries get an id value
     * before anything has been saved.
     */
    public String obtenerIdSemestre() {
        SharedPreferences settings = mContext.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        return settings.getString("idsemestre", "0");
    }

    public String obtenerSemestre() {
        SharedPreferences settings = mContext.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        return settings.getString("semestre", "");
    }

    public void guardarPreferencias(String codigo, String semestre, String idsemestre){
        SharedPreferences settings = mContext.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("codigo", codigo);
        editor.putString("semestre",semestre);
        editor.putString("idsemestre",idsemestre);
        editor.apply();
    }

    /**
     * Putting null for a key removes it, so after this call the getters return their defaults
     * again.
     */
    public void limpiarPreferencias(){
        SharedPreferences settings = mContext.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("codigo",null);
        editor.putString("semestre",null);
        editor.putString("idsemestre",null);
        editor.apply();
    }

}
