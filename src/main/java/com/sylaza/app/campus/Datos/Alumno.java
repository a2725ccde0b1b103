/*
 * Holds one student record as seven independent String fields, each read and written only through
 * its own getter and setter pair. There is no constructor, validation or copying, so every field
 * starts as null and keeps whatever reference a caller last set, including null or empty strings.
 */
package com.sylaza.app.campus.Datos;

public class Alumno {
    private String strEstadoPago;
    private String strFotoError;
    private String strFoto;
    private String strCodigo;
    private String strNombre;
    private String strCarrera;
    /**
     * The semester is kept only as text here, while Usuario also keeps an Integer form; nothing in
     * this class converts between the two.
     */
    private String strSemestre;

    public String getStrEstadoPago() {
        return strEstadoPago;
    }

    public void setStrEstadoPago(String strEstadoPago) {
        this.strEstadoPago = strEstadoPago;
    }

    public String getStrFotoError() {
        return strFotoError;
    }

    public void setStrFotoError(String strFotoError) {
        this.strFotoError = strFotoError;
    }

    public String getStrFoto() {
        return strFoto;
    }

    public void setStrFoto(String strFoto) {
        this.strFoto = strFoto;
    }

    public String getStrCodigo() {
        return strCodigo;
    }

    public void setStrCodigo(String strCodigo) {
        this.strCodigo = strCodigo;
    }

    public String getStrNombre() {
        return strNombre;
    }

    public void setStrNombre(String strNombre) {
        this.strNombre = strNombre;
    }

    public String getStrCarrera() {
        return strCarrera;
    }

    public void setStrCarrera(String strCarrera) {
        this.strCarrera = strCarrera;
    }

    public String getStrSemestre() {
        return strSemestre;
    }

    public void setStrSemestre(String strSemestre) {
        this.strSemestre = strSemestre;
    }
}
