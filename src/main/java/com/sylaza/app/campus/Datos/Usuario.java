/*
 * Holds a user code and a semester that is kept both as a String and as an Integer with separate
 * setters, so the two can disagree unless a caller sets both.
 */
package com.sylaza.app.campus.Datos;

public class Usuario {
    private String strCodigo;
    private String strSemestre;
    private Integer intSemestre;

    public Integer getIntSemestre() {
        return intSemestre;
    }

    public void setIntSemestre(Integer intSemestre) {
        this.intSemestre = intSemestre;
    }

    public String getStrCodigo() {
        return strCodigo;
    }

    public void setStrCodigo(String strCodigo) {
        this.strCodigo = strCodigo;
    }

    public String getStrSemestre() {
        return strSemestre;
    }

    public void setStrSemestre(String strSemestre) {
        this.strSemestre = strSemestre;
    }
}
