/*
 * Gives typed access to the training layout's dialog host frame, its fragment navigation container
 * and its root. inflate builds the layout and defers to bind. bind resolves the two children in
 * order and throws, naming the first one it can't find.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ActivityTrainingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout dialogRoot;

  /**
   * Refers to the same object as rootView, since bind takes it from the cast root rather than from
   * a lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FragmentContainerView trainingNavContainer;

  private ActivityTrainingBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout dialogRoot,
      @NonNull ConstraintLayout root, @NonNull FragmentContainerView trainingNavContainer) {
    this.rootView = rootView;
    this.dialogRoot = dialogRoot;
    this.root = root;
    this.trainingNavContainer = trainingNavContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrainingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so bind gets the layout root even when a parent
    // is given. Passing attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_training, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up and is reported if that view is missing.
    int id;
    missingId: {
      // This id comes from com.synotia.cipadidas.R, while the container's id comes from this
      // package's R. Either way it has to match a view inside this layout, or bind throws.
      id = com.synotia.cipadidas.R.id.dialog_root;
      FrameLayout dialogRoot = ViewBindings.findChildViewById(rootView, id);
      if (dialogRoot == null) {
        break missingId;
      }

      // The root can't be missing, so only dialog_root and training_nav_container can reach the
      // failure path.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.training_nav_container;
      FragmentContainerView trainingNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (trainingNavContainer == null) {
        break missingId;
      }

      return new ActivityTrainingBinding((ConstraintLayout) rootView, dialogRoot, root,
          trainingNavContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
