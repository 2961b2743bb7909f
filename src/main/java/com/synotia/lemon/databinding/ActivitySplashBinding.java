/*
 * Gives typed access to the splash layout's image and video views. Both inflate overloads build
 * the layout and pass its root to bind. bind looks up each child by id and constructs the holder
 * only when both are present. getRoot then supplies the ConstraintLayout at the top of the layout.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splashImage;

  @NonNull
  public final VideoView splashVideo;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView splashImage,
      @NonNull VideoView splashVideo) {
    this.rootView = rootView;
    this.splashImage = splashImage;
    this.splashVideo = splashVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params. Attaching happens below,
    // so bind always gets the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // Setting attachToParent needs a non-null parent; the single-argument overload always passes
    // null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // id holds the view being looked up and is reported if that view is missing.
    int id;
    // A failed lookup breaks out of this labeled block past the constructor, so the lines after it
    // run only when a view is missing.
    missingId: {
      id = com.synotia.cipadidas.R.id.splash_image;
      ImageView splashImage = ViewBindings.findChildViewById(rootView, id);
      if (splashImage == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.splash_video;
      VideoView splashVideo = ViewBindings.findChildViewById(rootView, id);
      if (splashVideo == null) {
        break missingId;
      }

      // If the top element is of another class, this cast fails with a ClassCastException instead
      // of the missing-view error.
      return new ActivitySplashBinding((ConstraintLayout) rootView, splashImage, splashVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
