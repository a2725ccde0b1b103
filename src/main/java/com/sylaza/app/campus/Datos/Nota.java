/*
 * Holds one grade row in thirteen fields, each behind a plain getter and setter that stores the
 * value as given. Two groups sit side by side: course, grade, credits, points and status, and a
 * second group of underscore-suffixed code fields whose suffixes are used as they stand. Nothing
 * links the groups or checks them, so a caller that fills only one group leaves the other null.
 */
package com.sylaza.app.campus.Datos;

public class Nota {
    private String strCodigo;
    private String strCurso;
    private Integer intNota;
    private Integer intCreditos;
    /**
     * Points are stored on their own, and nothing here derives them from intNota and intCreditos.
     * Any total must be computed and set by the caller, and an outdated value stays until it is
     * overwritten.
     */
    private Integer intPuntos;
    private String strEstado;
    /**
     * These two codes are Integer while the other underscore code fields are String, so lookups
     * and comparisons must follow each field's own type, and unboxing an unset one throws
     * NullPointerException.
     */
    private Integer intCodigo_Pes;
    private Integer intCodigo_Sem;
    private String strCodigo_Alu;
    private String strCodigo_Cur;
    private String strCodigo_Esc;
    private String strEstado_Lma;
    private String strCodigo_Gho;

    public String getStrCodigo_Cur() {
        return strCodigo_Cur;
    }

    public void setStrCodigo_Cur(String strCodigo_Cur) {
        this.strCodigo_Cur = strCodigo_Cur;
    }

    public String getStrCodigo_Gho() {
        return strCodigo_Gho;
    }

    public void setStrCodigo_Gho(String strCodigo_Gho) {
        this.strCodigo_Gho = strCodigo_Gho;
    }

    public String getStrCodigo_Esc() {
        return strCodigo_Esc;
    }

    public void setStrCodigo_Esc(String strCodigo_Esc) {
        this.strCodigo_Esc = strCodigo_Esc;
    }

    public Integer getIntCodigo_Pes() {
        return intCodigo_Pes;
    }

    public void setIntCodigo_Pes(Integer intCodigo_Pes) {
        this.intCodigo_Pes = intCodigo_Pes;
    }

    public Integer getIntCodigo_Sem() {
        return intCodigo_Sem;
    }

    public void setIntCodigo_Sem(Integer intCodigo_Sem) {
        this.intCodigo_Sem = intCodigo_Sem;
    }

    public String getStrCodigo_Alu() {
        return strCodigo_Alu;
    }

    public void setStrCodigo_Alu(String strCodigo_Alu) {
        this.strCodigo_Alu = strCodigo_Alu;
    }

    public String getStrEstado_Lma() {
        return strEstado_Lma;
    }

    public void setStrEstado_Lma(String strEstado_Lma) {
        this.strEstado_Lma = strEstado_Lma;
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

    public Integer getIntNota() {
        return intNota;
    }

    public void setIntNota(Integer intNota) {
        this.intNota = intNota;
    }

    public Integer getIntCreditos() {
        return intCreditos;
    }

    public void setIntCreditos(Integer intCreditos) {
        this.intCreditos = intCreditos;
    }

    public Integer getIntPuntos() {
        return intPuntos;
    }

    public void setIntPuntos(Integer intPuntos) {
        this.intPuntos = intPuntos;
    }

    public String getStrEstado() {
        return strEstado;
    }

    public void setStrEstado(String strEstado) {
        this.strEstado = strEstado;
    }

}
