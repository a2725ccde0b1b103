package com.sylaza.app.campus.Datos;

public class Usuario {
    private String strCodigo;
    /**
     * The semester is held as both strSemestre and intSemestre. setStrSenestre and setIntSemestre
     * each update only their own field.
     */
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

    public void setStrSenestre(String strSemestre) {
        this.strSemestre = strSemestre;
    }
}
