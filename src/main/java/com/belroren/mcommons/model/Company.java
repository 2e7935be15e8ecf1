/*
 * Models a company as an item whose code is its KCO zero-padded to three digits, so 7 becomes
 * "007".
 */
package com.belroren.mcommons.model;

import java.io.Serializable;

/**
 * A sub company model.
 */
public class Company extends AbstractItem implements Serializable {

    public static final long serialVersionUID = 2L;

    public int kco;

    public Company(int kco, String name) {
        super(String.format("%03d", kco), name);
        this.kco = kco;
    }

}
