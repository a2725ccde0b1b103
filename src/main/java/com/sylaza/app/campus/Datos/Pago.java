/*
 * Holds one payment row entirely as text (receipt, status, installment and due date), each behind
 * a getter and setter with no parsing or checks.
 */
package com.sylaza.app.campus.Datos;

public class Pago {
    private String strBoleta;
    private String strEstado;
    private String strCouta;
    /**
     * The due date is a raw String, so sorting these values compares characters rather than dates
     * unless the stored format happens to sort that way.
     */
    private String strVencimiento;

    public String getStrCouta() {
        return strCouta;
    }

    public void setStrCouta(String strCouta) {
        this.strCouta = strCouta;
    }

    public String getStrVencimiento() {
        return strVencimiento;
    }

    public void setStrVencimiento(String strVencimiento) {
        this.strVencimiento = strVencimiento;
    }

    public String getStrBoleta() {
        return strBoleta;
    }

    public void setStrBoleta(String strBoleta) {
        this.strBoleta = strBoleta;
    }

    public String getStrEstado() {
        return strEstado;
    }

    public void setStrEstado(String strEstado) {
        this.strEstado = strEstado;
    }
}
