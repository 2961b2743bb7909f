/*
 * Gives typed access to a category overview tile: a CertificateLayout root holding a
 * CertificateImageView thumbnail and three sign image views. inflate builds the layout and defers
 * to bind, which finds each child by id and constructs the holder only if all four exist. getRoot
 * returns the CertificateLayout itself, so callers need no cast.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.certificate.view.CertificateImageView;
import com.synotia.lemon.certificate.view.CertificateLayout;

public final class CategoryOverviewImageBinding implements ViewBinding {
  @NonNull
  private final CertificateLayout rootView;

  /**
   * Typed as CertificateImageView, so the view under this id must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CertificateImageView certificateThumb;

  @NonNull
  public final ImageView noPassageSign;

  @NonNull
  public final ImageView notSyncedSign;

  @NonNull
  public final ImageView warningSign;

  private CategoryOverviewImageBinding(@NonNull CertificateLayout rootView,
      @NonNull CertificateImageView certificateThumb, @NonNull ImageView noPassageSign,
      @NonNull ImageView notSyncedSign, @NonNull ImageView warningSign) {
    this.rootView = rootView;
    this.certificateThumb = certificateThumb;
    this.noPassageSign = noPassageSign;
    this.notSyncedSign = notSyncedSign;
    this.warningSign = warningSign;
  }

  @Override
  @NonNull
  public CertificateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryOverviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryOverviewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, so bind receives this
    // layout's root. Passing attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.category_overview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryOverviewImageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up and is reported if that view is missing.
    int id;
    // Lookups go thumbnail, no-passage, not-synced, then warning. The first one that comes back
    // null ends the block, and its id is reported.
    missingId: {
      id = com.synotia.cipadidas.R.id.certificateThumb;
      CertificateImageView certificateThumb = ViewBindings.findChildViewById(rootView, id);
      if (certificateThumb == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.noPassageSign;
      ImageView noPassageSign = ViewBindings.findChildViewById(rootView, id);
      if (noPassageSign == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.notSyncedSign;
      ImageView notSyncedSign = ViewBindings.findChildViewById(rootView, id);
      if (notSyncedSign == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.warningSign;
      ImageView warningSign = ViewBindings.findChildViewById(rootView, id);
      if (warningSign == null) {
        break missingId;
      }

      // The root must be a CertificateLayout, or this cast throws ClassCastException rather than
      // the missing-view error.
      return new CategoryOverviewImageBinding((CertificateLayout) rootView, certificateThumb,
          noPassageSign, notSyncedSign, warningSign);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
