package com.belroren.mcommons.model;

import app.search2.Labeled;

import java.io.Serializable;

/**
 * The base interface of a list dialog element in a dialog.
 */
public interface ListDialogElem extends Serializable, Labeled {

}
