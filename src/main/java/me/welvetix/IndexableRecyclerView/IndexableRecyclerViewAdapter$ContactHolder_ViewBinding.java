/*
 * Fills ContactHolder's three view fields by finding each view by id in the item view, and sets
 * them back to null on unbind. findRequiredViewAsType fails if a view is missing or has another
 * type. unbind works once, because it clears target.
 */
package me.welvetix.IndexableRecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class IndexableRecyclerViewAdapter$ContactHolder_ViewBinding implements Unbinder {
  public IndexableRecyclerViewAdapter.ContactHolder target;

  public IndexableRecyclerViewAdapter$ContactHolder_ViewBinding(
      IndexableRecyclerViewAdapter.ContactHolder target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
    target.llContact = Utils.findRequiredViewAsType(source, R.id.llContact, "field 'llContact'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IndexableRecyclerViewAdapter.ContactHolder target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtEmail = null;
    target.llContact = null;
  }
}
