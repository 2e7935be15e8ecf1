/*
 * Holds a person's record in final fields set once by the constructor, so an instance cannot
 * change after creation.
 */
package com.belroren.mcommons.model;

import java.io.Serializable;

public class PersonnelData implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Shared record with KCO -1 and every string empty. User substitutes it for null personnel
     * data, so fields can be read without a null check.
     */
    public static final PersonnelData EMPTY = new PersonnelData(-1, "", "", "", "", "", "", "");

    public final int kco;

    public final String prPersno;
    public final String prName;
    public final String prTradelist;
    public final String swrPtrade;
    public final String fmvCode;
    public final String stlCode;
    public final String swrEmail;

    /**
     * Stores the values as given, with no null or range checks.
     */
    public PersonnelData(int kco, String prPersno, String prName, String prTradelist, String swrPtrade, String fmvCode, String stlCode, String swrEmail) {
        this.kco = kco;
        this.prPersno = prPersno;
        this.prName = prName;
        this.prTradelist = prTradelist;
        this.swrPtrade = swrPtrade;
        this.fmvCode = fmvCode;
        this.stlCode = stlCode;
        this.swrEmail = swrEmail;
    }

    /**
     * Prints every field, the email included.
     */
    @Override
    public String toString() {
        return "PersonnelData{" +
                "kco=" + kco +
                ", prPersno='" + prPersno + '\'' +
                ", prName='" + prName + '\'' +
                ", prTradelist='" + prTradelist + '\'' +
                ", swrPtrade='" + swrPtrade + '\'' +
                ", fmvCode='" + fmvCode + '\'' +
                ", stlCode='" + stlCode + '\'' +
                ", swrEmail='" + swrEmail + '\'' +
                '}';
    }

}
