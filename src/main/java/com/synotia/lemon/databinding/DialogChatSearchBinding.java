/*
 * Inflates or wraps the dialog_chat_search layout and exposes its RelativeLayout root plus five
 * required child views as final fields. Both inflate overloads lead to bind. bind looks up each
 * child by ID in a fixed order and either builds the binding from all of them or throws, naming
 * the first ID it could not find. Instances are made only through bind, so every public field is
 * non-null once a binding exists.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class DialogChatSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView frgChatSearchCloseBtn;

  @NonNull
  public final EditText frgChatSearchEdt;

  @NonNull
  public final RecyclerView frgChatSearchResultRcl;

  @NonNull
  public final ImageView frgLine3;

  @NonNull
  public final ImageView frgLine4;

  private DialogChatSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView frgChatSearchCloseBtn, @NonNull EditText frgChatSearchEdt,
      @NonNull RecyclerView frgChatSearchResultRcl, @NonNull ImageView frgLine3,
      @NonNull ImageView frgLine4) {
    this.rootView = rootView;
    this.frgChatSearchCloseBtn = frgChatSearchCloseBtn;
    this.frgChatSearchEdt = frgChatSearchEdt;
    this.frgChatSearchResultRcl = frgChatSearchResultRcl;
    this.frgLine3 = frgLine3;
    this.frgLine4 = frgLine4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChatSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false gives a detached root, and the root's own layout
    // attributes get no LayoutParams from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChatSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, with parent passed only so its LayoutParams can be
    // built; attaching is a separate addView so that bind receives the inflated root itself. When
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_chat_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChatSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, with id still
    // holding the ID just tried; e.g. if frgChatSearchEdt is absent, the close button check
    // passes, id is left at frgChatSearchEdt's ID and the message names that view.
    missingId: {
      id = com.synotia.cipadidas.R.id.frgChatSearchCloseBtn;
      ImageView frgChatSearchCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgChatSearchCloseBtn == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgChatSearchEdt;
      EditText frgChatSearchEdt = ViewBindings.findChildViewById(rootView, id);
      if (frgChatSearchEdt == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgChatSearchResultRcl;
      RecyclerView frgChatSearchResultRcl = ViewBindings.findChildViewById(rootView, id);
      if (frgChatSearchResultRcl == null) {
        break missingId;
      }

      id = R.id.frgLine3;
      ImageView frgLine3 = ViewBindings.findChildViewById(rootView, id);
      if (frgLine3 == null) {
        break missingId;
      }

      id = R.id.frgLine4;
      ImageView frgLine4 = ViewBindings.findChildViewById(rootView, id);
      if (frgLine4 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a RelativeLayout.
      return new DialogChatSearchBinding((RelativeLayout) rootView, frgChatSearchCloseBtn,
          frgChatSearchEdt, frgChatSearchResultRcl, frgLine3, frgLine4);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
