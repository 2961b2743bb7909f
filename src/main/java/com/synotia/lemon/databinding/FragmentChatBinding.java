/*
 * Binds the fragment_chat layout: a FrameLayout root with five required children, among them a
 * RecyclerView and an ImageButton. The inflate overloads create the view tree and hand its root to
 * bind. bind resolves each child by ID and stops at the first missing one to throw an exception
 * naming it. The root is exposed twice, through getRoot and the public root field, and both refer
 * to the same FrameLayout.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton frgChatAddBtn;

  @NonNull
  public final RelativeLayout frgChatMessagesCnt;

  @NonNull
  public final RecyclerView frgChatRecycler;

  @NonNull
  public final LinearLayout frgChatRoot;

  @NonNull
  public final ImageView frgLine2;

  /**
   * Same object as rootView; bind takes it by casting the root rather than by an ID lookup, so it
   * never causes a missing-view error.
   */
  @NonNull
  public final FrameLayout root;

  private FragmentChatBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton frgChatAddBtn, @NonNull RelativeLayout frgChatMessagesCnt,
      @NonNull RecyclerView frgChatRecycler, @NonNull LinearLayout frgChatRoot,
      @NonNull ImageView frgLine2, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.frgChatAddBtn = frgChatAddBtn;
    this.frgChatMessagesCnt = frgChatMessagesCnt;
    this.frgChatRecycler = frgChatRecycler;
    this.frgChatRoot = frgChatRoot;
    this.frgLine2 = frgLine2;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams here; when attachToParent is true it must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and any null jumps out of this block with id set to that view's
    // ID; e.g. a missing frgChatRecycler skips the frgChatRoot and frgLine2 lookups entirely.
    missingId: {
      id = com.synotia.cipadidas.R.id.frgChatAddBtn;
      ImageButton frgChatAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgChatAddBtn == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgChatMessagesCnt;
      RelativeLayout frgChatMessagesCnt = ViewBindings.findChildViewById(rootView, id);
      if (frgChatMessagesCnt == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgChatRecycler;
      RecyclerView frgChatRecycler = ViewBindings.findChildViewById(rootView, id);
      if (frgChatRecycler == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgChatRoot;
      LinearLayout frgChatRoot = ViewBindings.findChildViewById(rootView, id);
      if (frgChatRoot == null) {
        break missingId;
      }

      id = R.id.frgLine2;
      ImageView frgLine2 = ViewBindings.findChildViewById(rootView, id);
      if (frgLine2 == null) {
        break missingId;
      }

      // The cast happens after all children were found, so a root that is not a FrameLayout fails
      // here with ClassCastException rather than with the missing-view exception.
      FrameLayout root = (FrameLayout) rootView;

      return new FragmentChatBinding((FrameLayout) rootView, frgChatAddBtn, frgChatMessagesCnt,
          frgChatRecycler, frgChatRoot, frgLine2, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
