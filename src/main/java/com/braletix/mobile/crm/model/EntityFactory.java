/*
 * Serializable factory contract that builds a Parcelable entity from the current cursor row.
 */
package com.braletix.mobile.crm.model;

import android.database.Cursor;
import android.os.Parcelable;

import java.io.Serializable;

public interface EntityFactory extends Serializable {
	Parcelable fromCursor(Cursor cursor);
}
