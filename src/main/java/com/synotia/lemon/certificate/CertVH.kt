/*
 * Keeps a certificate cell's root view together with its thumbnail view and three sign images, so
 * binding doesn't look them up again.
 */
package com.synotia.lemon.certificate

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.certificate.view.CertificateImageView

class CertVH(view: View,
             val imageView: CertificateImageView,
             val warningSign: ImageView,
             val stopSign: ImageView,
             val notSynced: ImageView) : RecyclerView.ViewHolder(view)
