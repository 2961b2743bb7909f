/*
 * Binds the fragment_content layout, a FrameLayout root holding text, image and button views, a
 * WebView, a RatingStarView and a ContentSpecTableView. Seventeen children are required: bind
 * throws if any of them is absent. Five containers (buttonLayout, infoLayout, rateLayout,
 * specificationLayout, startLayout) are also looked up, but bind stores null when they are
 * missing, so callers must null-check them. The inflate overloads build the tree and pass its root
 * to bind, which walks the IDs in field order and reports the first missing required view.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.content.RatingStarView;
import com.synotia.lemon.view.ContentSpecTableView;

public final class FragmentContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * May be null because bind does not require a view with this ID; any code touching it must check
   * first.
   */
  @Nullable
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button commentButton;

  @NonNull
  public final ContentSpecTableView contentSpecs;

  @NonNull
  public final TextView contentSubtitle;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final ImageView contentTypeIcon;

  @NonNull
  public final RelativeLayout frgContentFavBtn;

  @NonNull
  public final LinearLayout frgContentFavIcon;

  @NonNull
  public final TextView frgContentFavText;

  @NonNull
  public final ImageButton frgContentNextBtn;

  @NonNull
  public final LinearLayout frgContentStarBtn;

  @NonNull
  public final ImageView frgContentStarIcn;

  @NonNull
  public final TextView frgContentStarTxt;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final ImageView headerView;

  @Nullable
  public final ScrollView infoLayout;

  @Nullable
  public final LinearLayout rateLayout;

  @NonNull
  public final RatingStarView ratingStars;

  /**
   * Refers to the same FrameLayout as rootView; it is taken by casting the root, not found by ID.
   */
  @NonNull
  public final FrameLayout root;

  @Nullable
  public final LinearLayout specificationLayout;

  @NonNull
  public final Button startButton;

  @Nullable
  public final LinearLayout startLayout;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only way to build an instance; each argument's nullability matches
   * whether bind checked it.
   */
  private FragmentContentBinding(@NonNull FrameLayout rootView,
      @Nullable LinearLayout buttonLayout, @NonNull Button commentButton,
      @NonNull ContentSpecTableView contentSpecs, @NonNull TextView contentSubtitle,
      @NonNull TextView contentTitle, @NonNull ImageView contentTypeIcon,
      @NonNull RelativeLayout frgContentFavBtn, @NonNull LinearLayout frgContentFavIcon,
      @NonNull TextView frgContentFavText, @NonNull ImageButton frgContentNextBtn,
      @NonNull LinearLayout frgContentStarBtn, @NonNull ImageView frgContentStarIcn,
      @NonNull TextView frgContentStarTxt, @NonNull FrameLayout headerLayout,
      @NonNull ImageView headerView, @Nullable ScrollView infoLayout,
      @Nullable LinearLayout rateLayout, @NonNull RatingStarView ratingStars,
      @NonNull FrameLayout root, @Nullable LinearLayout specificationLayout,
      @NonNull Button startButton, @Nullable LinearLayout startLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.commentButton = commentButton;
    this.contentSpecs = contentSpecs;
    this.contentSubtitle = contentSubtitle;
    this.contentTitle = contentTitle;
    this.contentTypeIcon = contentTypeIcon;
    this.frgContentFavBtn = frgContentFavBtn;
    this.frgContentFavIcon = frgContentFavIcon;
    this.frgContentFavText = frgContentFavText;
    this.frgContentNextBtn = frgContentNextBtn;
    this.frgContentStarBtn = frgContentStarBtn;
    this.frgContentStarIcn = frgContentStarIcn;
    this.frgContentStarTxt = frgContentStarTxt;
    this.headerLayout = headerLayout;
    this.headerView = headerView;
    this.infoLayout = infoLayout;
    this.rateLayout = rateLayout;
    this.ratingStars = ratingStars;
    this.root = root;
    this.specificationLayout = specificationLayout;
    this.startButton = startButton;
    this.startLayout = startLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams to the detached root; with attachToParent true, a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentBinding bind(@NonNull View rootView) {
    int id;
    // Required lookups set id before searching so the throw below can name them; optional lookups
    // pass their ID directly and leave id unchanged, so they never appear in the error message.
    missingId: {
      // Optional view, may be null
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, R.id.button_layout);

      // Checking starts here; if comment_button and webView were both missing, only comment_button
      // would be reported, because the first null jumps straight to the throw.
      id = com.synotia.cipadidas.R.id.comment_button;
      Button commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.content_specs;
      ContentSpecTableView contentSpecs = ViewBindings.findChildViewById(rootView, id);
      if (contentSpecs == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.content_subtitle;
      TextView contentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (contentSubtitle == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.content_title;
      TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.contentTypeIcon;
      ImageView contentTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentTypeIcon == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgContentFavBtn;
      RelativeLayout frgContentFavBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgContentFavBtn == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgContentFavIcon;
      LinearLayout frgContentFavIcon = ViewBindings.findChildViewById(rootView, id);
      if (frgContentFavIcon == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgContentFavText;
      TextView frgContentFavText = ViewBindings.findChildViewById(rootView, id);
      if (frgContentFavText == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgContentNextBtn;
      ImageButton frgContentNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgContentNextBtn == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgContentStarBtn;
      LinearLayout frgContentStarBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgContentStarBtn == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgContentStarIcn;
      ImageView frgContentStarIcn = ViewBindings.findChildViewById(rootView, id);
      if (frgContentStarIcn == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.frgContentStarTxt;
      TextView frgContentStarTxt = ViewBindings.findChildViewById(rootView, id);
      if (frgContentStarTxt == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.headerView;
      ImageView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // Optional views, may be null
      ScrollView infoLayout = ViewBindings.findChildViewById(rootView, R.id.info_layout);

      // A null rateLayout is kept and passed on; it does not stop the remaining required lookups.
      LinearLayout rateLayout = ViewBindings.findChildViewById(rootView, R.id.rate_layout);

      id = com.synotia.cipadidas.R.id.rating_stars;
      RatingStarView ratingStars = ViewBindings.findChildViewById(rootView, id);
      if (ratingStars == null) {
        break missingId;
      }

      // The cast runs before start_button and webView are checked, so a root that is not a
      // FrameLayout throws ClassCastException here even if those later required views are also
      // absent.
      FrameLayout root = (FrameLayout) rootView;

      // Optional like infoLayout; found or null, execution continues to the start_button lookup.
      LinearLayout specificationLayout = ViewBindings.findChildViewById(rootView,
          R.id.specification_layout);

      id = com.synotia.cipadidas.R.id.start_button;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      LinearLayout startLayout = ViewBindings.findChildViewById(rootView, R.id.start_layout);

      // webView is the last required lookup; passing this check means all seventeen required
      // children were found.
      id = com.synotia.cipadidas.R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView is cast again here, so the root field and rootView hold the same FrameLayout.
      return new FragmentContentBinding((FrameLayout) rootView, buttonLayout, commentButton,
          contentSpecs, contentSubtitle, contentTitle, contentTypeIcon, frgContentFavBtn,
          frgContentFavIcon, frgContentFavText, frgContentNextBtn, frgContentStarBtn,
          frgContentStarIcn, frgContentStarTxt, headerLayout, headerView, infoLayout, rateLayout,
          ratingStars, root, specificationLayout, startButton, startLayout, webView);
    }
    // Reached only through a break, so id is always the ID of a required view; getResourceName
    // turns it into package:type/entry text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
