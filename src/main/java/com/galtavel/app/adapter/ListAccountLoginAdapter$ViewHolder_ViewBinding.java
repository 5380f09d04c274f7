/*
 * Looks up the avatar, name and email views of an account login row and stores them on the holder.
 * The avatar is a TextView, matching the holder field that shows an initial on a drawable
 * background. unbind nulls the three fields once and throws if called again after the target was
 * cleared.
 */
package com.galtavel.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public class ListAccountLoginAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ListAccountLoginAdapter.ViewHolder target;

  public ListAccountLoginAdapter$ViewHolder_ViewBinding(
      ListAccountLoginAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
  }

  @Override
  public void unbind() {
    ListAccountLoginAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.txtName = null;
    target.txtEmail = null;
  }
}
