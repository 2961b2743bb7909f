/*
 * Gives typed access to the web screen layout: a toolbar, a progress indicator, an overlay frame
 * and a WebView, with a RelativeLayout child under the LinearLayout root. inflate builds the
 * layout and hands its root to bind. bind resolves the five children in turn and throws on the
 * first absent one.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ActivityWbtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child found by id, distinct from the LinearLayout that getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout webOverlayView;

  @NonNull
  public final WebView webView;

  private ActivityWbtBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout layoutRoot,
      @NonNull ProgressBar progressIndicator, @NonNull Toolbar toolbar,
      @NonNull FrameLayout webOverlayView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.layoutRoot = layoutRoot;
    this.progressIndicator = progressIndicator;
    this.toolbar = toolbar;
    this.webOverlayView = webOverlayView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWbtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWbtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so bind gets this layout's root and not the parent.
    // Passing attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_wbt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWbtBinding bind(@NonNull View rootView) {
    // id holds the view being looked up and is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.layout_root;
      // findChildViewById searches the views below rootView, and the result is cast to the
      // declared type on assignment. So a view with this id but another class throws
      // ClassCastException instead of taking the missing-view path.
      RelativeLayout layoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoot == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // Only the toolbar id is taken from com.synotia.cipadidas.R; the other four come from this
      // package's R.
      id = com.synotia.cipadidas.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_overlay_view;
      FrameLayout webOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (webOverlayView == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        // Lookups run in field order. If both progress_indicator and web_view are absent, the
        // message names progress_indicator, and web_view is never searched.
        break missingId;
      }

      return new ActivityWbtBinding((LinearLayout) rootView, layoutRoot, progressIndicator, toolbar,
          webOverlayView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
