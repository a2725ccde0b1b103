/*
 * Holds one enrollment row of code, course, credits, status and syllabus, each behind a getter and
 * setter pair that stores the value unchanged.
 */
package com.sylaza.app.campus.Datos;

public class Matricula {
    private String strCodigo;
    private String strCurso;
    /**
     * Boxed Integer, so it stays null until set; code that sums credits across rows must handle a
     * null entry before unboxing.
     */
    private Integer intCreditos;
    private String strEstado;
    private String strSilabo;

    public String getStrSilabo() {
        return strSilabo;
    }

    public void setStrSilabo(String strSilabo) {
        this.strSilabo = strSilabo;
    }

    public String getStrCodigo() {
        return strCodigo;
    }

    public void setStrCodigo(String strCodigo) {
        this.strCodigo = strCodigo;
    }

    public String getStrCurso() {
        return strCurso;
    }

    public void setStrCurso(String strCurso) {
        this.strCurso = strCurso;
    }

    public Integer getIntCreditos() {
        return intCreditos;
    }

    public void setIntCreditos(Integer intCreditos) {
        this.intCreditos = intCreditos;
    }

    public String getStrEstado() {
        return strEstado;
    }

    public void setStrEstado(String strEstado) {
        this.strEstado = strEstado;
    }
}
