/*
 * Gives typed access to a certificate layout: a name text view and four numbered line text views
 * under a RelativeLayout root. Both inflate overloads build the layout and send its root to bind.
 * bind looks up the five text views by id in order and builds the holder only when every one is
 * found. getRoot hands back the RelativeLayout.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class CertificateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView certificateLine1;

  @NonNull
  public final TextView certificateLine2;

  @NonNull
  public final TextView certificateLine3;

  @NonNull
  public final TextView certificateLine4;

  @NonNull
  public final TextView certificateName;

  /**
   * Private and reached only from bind, after all five lookups succeed. The four line parameters
   * share one type, so passing them out of order still compiles.
   */
  private CertificateBinding(@NonNull RelativeLayout rootView, @NonNull TextView certificateLine1,
      @NonNull TextView certificateLine2, @NonNull TextView certificateLine3,
      @NonNull TextView certificateLine4, @NonNull TextView certificateName) {
    this.rootView = rootView;
    this.certificateLine1 = certificateLine1;
    this.certificateLine2 = certificateLine2;
    this.certificateLine3 = certificateLine3;
    this.certificateLine4 = certificateLine4;
    this.certificateName = certificateName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CertificateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the value passed to bind as this
    // layout's root. With attachToRoot true the inflater would return the parent instead. Passing
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.certificate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CertificateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up and is reported if that view is missing.
    int id;
    missingId: {
      // All five ids come from com.synotia.cipadidas.R, while the layout itself is inflated from
      // com.synotia.lemon.R.
      id = com.synotia.cipadidas.R.id.certificate_line1;
      TextView certificateLine1 = ViewBindings.findChildViewById(rootView, id);
      if (certificateLine1 == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.certificate_line2;
      TextView certificateLine2 = ViewBindings.findChildViewById(rootView, id);
      if (certificateLine2 == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.certificate_line3;
      TextView certificateLine3 = ViewBindings.findChildViewById(rootView, id);
      if (certificateLine3 == null) {
        break missingId;
      }

      id = com.synotia.cipadidas.R.id.certificate_line4;
      TextView certificateLine4 = ViewBindings.findChildViewById(rootView, id);
      if (certificateLine4 == null) {
        break missingId;
      }

      // The name is looked up last, so when it and a line view are both absent the message names
      // the line view.
      id = com.synotia.cipadidas.R.id.certificate_name;
      TextView certificateName = ViewBindings.findChildViewById(rootView, id);
      if (certificateName == null) {
        break missingId;
      }

      // A root of any class other than RelativeLayout fails this cast with ClassCastException.
      return new CertificateBinding((RelativeLayout) rootView, certificateLine1, certificateLine2,
          certificateLine3, certificateLine4, certificateName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
