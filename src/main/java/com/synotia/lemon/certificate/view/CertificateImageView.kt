package com.synotia.lemon.certificate.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A certificate's thumbnail in the certificates list.
 */
class CertificateImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
