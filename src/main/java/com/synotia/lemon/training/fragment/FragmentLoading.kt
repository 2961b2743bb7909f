/*
 * Loading screen of a run. Its text comes from an optional string resource id argument, which the
 * companion puts into the bundle.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.synotia.lemon.R

/** The loading screen of a run, with its text, the default one when none is given. */
class FragmentLoading : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_loading, container, false)
        // getInt gives 0 for an absent key, so a missing argument and an explicit 0 both fall back
        // to R.string.training_loading.
        view.findViewById<TextView>(R.id.loading_text).setText(arguments?.getInt(ARG_TEXT)?.takeIf { it != 0 } ?: R.string.training_loading)
        return view
    }

    companion object {
        private const val ARG_TEXT = "ARG_TEXT"

        /**
         * A null textRes leaves the bundle empty, which gives the default text.
         */
        fun argsForLoadingFragment(textRes: Int?) = Bundle().apply { textRes?.let { putInt(ARG_TEXT, it) } }
    }
}
