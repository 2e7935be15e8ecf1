/*
 * Binds ContactsFragment's views: it finds the recycler view and the add button in the inflated
 * layout, stores the recycler view on the fragment, and sends button clicks through a debouncing
 * listener to onAddContactClick. unbind clears the fragment field and the button listener, and may
 * run only once.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.FloatingActionButton;

public class ContactsFragment_ViewBinding implements Unbinder {
  public ContactsFragment target;

  public View view;

  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source,
        R.id.cardsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source,
        R.id.add_button, "field 'addContact' and method 'onAddContactClick'");
    // The cast checks that the add button is a FloatingActionButton and fails with a message
    // naming the field if it is not.
    FloatingActionButton addContact = Utils.castView(view,
        R.id.add_button, "field 'addContact'", FloatingActionButton.class);
    // The button is kept in a field so unbind can remove its click listener.
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddContactClick();
      }
    });
  }

  @Override
  public void unbind() {
    ContactsFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;

    view.setOnClickListener(null);
    view = null;
  }
}
