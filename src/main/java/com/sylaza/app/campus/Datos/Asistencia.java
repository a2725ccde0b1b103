/*
 * Holds one attendance row with a code and a course as text, three Integer counts and a status
 * string, each behind a getter and setter with no checks.
 */
package com.sylaza.app.campus.Datos;

public class Asistencia {
    private String strCodigo;
    private String strCurso;
    /**
     * The three counts are boxed Integer values, so they start as null, and unboxing one that was
     * never set throws NullPointerException. Nothing here keeps them non-negative or consistent
     * with each other or with strEstado.
     */
    private Integer intAsistencia;
    private Integer intTardanza;
    private Integer intInasistencia;
    private String strEstado;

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

    public Integer getIntAsistencia() {
        return intAsistencia;
    }

    public void setIntAsistencia(Integer intAsistencia) {
        this.intAsistencia = intAsistencia;
    }

    public Integer getIntTardanza() {
        return intTardanza;
    }

    public void setIntTardanza(Integer intTardanza) {
        this.intTardanza = intTardanza;
    }

    public Integer getIntInasistencia() {
        return intInasistencia;
    }

    public void setIntInasistencia(Integer intInasistencia) {
        this.intInasistencia = intInasistencia;
    }

    public String getStrEstado() {
        return strEstado;
    }

    public void setStrEstado(String strEstado) {
        this.strEstado = strEstado;
    }
}
