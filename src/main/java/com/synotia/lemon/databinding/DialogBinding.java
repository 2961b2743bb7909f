/*
 * Gives typed access to the sixteen children of a dialog layout. These are the title and body
 * text, a close button, a custom area, a footer layout and line, and info, negative and positive
 * buttons, each with its own frame and a differently styled twin. inflate builds the layout and
 * hands its root to bind, which resolves every child by id. bind constructs the holder only when
 * all sixteen are found. getRoot returns the RelativeLayout root.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogBody;

  /**
   * A Space view, so it draws nothing and only takes up room in the layout.
   */
  @NonNull
  public final Space dialogButtonSpace;

  @NonNull
  public final ImageButton dialogCloseBtn;

  @NonNull
  public final RelativeLayout dialogCustomLayout;

  @NonNull
  public final RelativeLayout dialogFooterLayout;

  /**
   * Typed as plain View, so a view of any class under this id is accepted.
   */
  @NonNull
  public final View dialogFooterLine;

  /**
   * Each of the info, negative and positive buttons comes as a pair: one plain, and one with a
   * PrimaryStyle or SecondaryStyle suffix. The two members of a pair are separate views, and both
   * are required.
   */
  @NonNull
  public final Button dialogInfoBtn;

  @NonNull
  public final Button dialogInfoBtnSecondaryStyle;

  @NonNull
  public final FrameLayout dialogInfoLayout;

  @NonNull
  public final Button dialogNegativeBtn;

  @NonNull
  public final FrameLayout dialogNegativeBtnLayout;

  @NonNull
  public final Button dialogNegativeBtnPrimaryStyle;

  @NonNull
  public final Button dialogPositiveBtn;

  @NonNull
  public final FrameLayout dialogPositiveBtnLayout;

  @NonNull
  public final Button dialogPositiveBtnSecondaryStyle;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Takes seventeen arguments, of which six are Buttons, three FrameLayouts and two TextViews.
   * Same-typed arguments passed in the wrong order still compile, so any change must keep this
   * list, the fields and the call in bind in matching order.
   */
  private DialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView dialogBody,
      @NonNull Space dialogButtonSpace, @NonNull ImageButton dialogCloseBtn,
      @NonNull RelativeLayout dialogCustomLayout, @NonNull RelativeLayout dialogFooterLayout,
      @NonNull View dialogFooterLine, @NonNull Button dialogInfoBtn,
      @NonNull Button dialogInfoBtnSecondaryStyle, @NonNull FrameLayout dialogInfoLayout,
      @NonNull Button dialogNegativeBtn, @NonNull FrameLayout dialogNegativeBtnLayout,
      @NonNull Button dialogNegativeBtnPrimaryStyle, @NonNull Button dialogPositiveBtn,
      @NonNull FrameLayout dialogPositiveBtnLayout,
      @NonNull Button dialogPositiveBtnSecondaryStyle, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogBody = dialogBody;
    this.dialogButtonSpace = dialogButtonSpace;
    this.dialogCloseBtn = dialogCloseBtn;
    this.dialogCustomLayout = dialogCustomLayout;
    this.dialogFooterLayout = dialogFooterLayout;
    this.dialogFooterLine = dialogFooterLine;
    this.dialogInfoBtn = dialogInfoBtn;
    this.dialogInfoBtnSecondaryStyle = dialogInfoBtnSecondaryStyle;
    this.dialogInfoLayout = dialogInfoLayout;
    this.dialogNegativeBtn = dialogNegativeBtn;
    this.dialogNegativeBtnLayout = dialogNegativeBtnLayout;
    this.dialogNegativeBtnPrimaryStyle = dialogNegativeBtnPrimaryStyle;
    this.dialogPositiveBtn = dialogPositiveBtn;
    this.dialogPositiveBtnLayout = dialogPositiveBtnLayout;
    this.dialogPositiveBtnSecondaryStyle = dialogPositiveBtnSecondaryStyle;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done below, so bind always receives
    // this layout's root. Passing attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up and is reported if that view is missing.
    int id;
    // Lookups follow alphabetical field order, from dialogBody to dialogTitle, and every id here
    // comes from com.synotia.lemon.R. The first absent view ends the block and is the one
    // reported.
    missingId: {
      id = R.id.dialogBody;
      // findChildViewById searches every view below rootView, so views nested at any depth are
      // found, but rootView itself is never matched.
      TextView dialogBody = ViewBindings.findChildViewById(rootView, id);
      if (dialogBody == null) {
        break missingId;
      }

      id = R.id.dialogButtonSpace;
      Space dialogButtonSpace = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonSpace == null) {
        break missingId;
      }

      id = R.id.dialogCloseBtn;
      ImageButton dialogCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogCloseBtn == null) {
        break missingId;
      }

      id = R.id.dialogCustomLayout;
      RelativeLayout dialogCustomLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogCustomLayout == null) {
        break missingId;
      }

      id = R.id.dialogFooterLayout;
      RelativeLayout dialogFooterLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooterLayout == null) {
        break missingId;
      }

      id = R.id.dialogFooterLine;
      View dialogFooterLine = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooterLine == null) {
        break missingId;
      }

      id = R.id.dialogInfoBtn;
      // The assignment casts to Button, so a view with this id but another class throws
      // ClassCastException rather than the missing-view error.
      Button dialogInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogInfoBtn == null) {
        break missingId;
      }

      id = R.id.dialogInfoBtnSecondaryStyle;
      Button dialogInfoBtnSecondaryStyle = ViewBindings.findChildViewById(rootView, id);
      if (dialogInfoBtnSecondaryStyle == null) {
        break missingId;
      }

      id = R.id.dialogInfoLayout;
      FrameLayout dialogInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogInfoLayout == null) {
        break missingId;
      }

      id = R.id.dialogNegativeBtn;
      Button dialogNegativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegativeBtn == null) {
        break missingId;
      }

      id = R.id.dialogNegativeBtnLayout;
      FrameLayout dialogNegativeBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegativeBtnLayout == null) {
        break missingId;
      }

      id = R.id.dialogNegativeBtnPrimaryStyle;
      Button dialogNegativeBtnPrimaryStyle = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegativeBtnPrimaryStyle == null) {
        break missingId;
      }

      id = R.id.dialogPositiveBtn;
      Button dialogPositiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositiveBtn == null) {
        break missingId;
      }

      id = R.id.dialogPositiveBtnLayout;
      FrameLayout dialogPositiveBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositiveBtnLayout == null) {
        break missingId;
      }

      id = R.id.dialogPositiveBtnSecondaryStyle;
      Button dialogPositiveBtnSecondaryStyle = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositiveBtnSecondaryStyle == null) {
        break missingId;
      }

      // The title is checked last. If it and any earlier view are both absent, the earlier one is
      // named; a missing dialogBody, for one, is reported before dialogTitle is ever searched.
      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a root of any other class throws ClassCastException
      // here.
      return new DialogBinding((RelativeLayout) rootView, dialogBody, dialogButtonSpace,
          dialogCloseBtn, dialogCustomLayout, dialogFooterLayout, dialogFooterLine, dialogInfoBtn,
          dialogInfoBtnSecondaryStyle, dialogInfoLayout, dialogNegativeBtn, dialogNegativeBtnLayout,
          dialogNegativeBtnPrimaryStyle, dialogPositiveBtn, dialogPositiveBtnLayout,
          dialogPositiveBtnSecondaryStyle, dialogTitle);
    }
    // getResourceName gives the full name of the id that failed, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
