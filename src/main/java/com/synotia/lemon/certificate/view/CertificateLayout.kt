package com.synotia.lemon.certificate.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A cell of the certificates list: the thumbnail with its signs on top.
 */
class CertificateLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
