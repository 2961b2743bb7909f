package com.synotia.lemon.login

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog

/**
 * Whether the shared guest account is signed in. Sign-in itself is not part of this app: the flag
 * is stored and false unless set.
 */
class DefaultLogin(context: Context) {
    private val prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE)

    var currentUserIsDefaultUser: Boolean
        get() = prefs.getBoolean(KEY_DEFAULT_USER, false)
        set(value) = prefs.edit().putBoolean(KEY_DEFAULT_USER, value).apply()

    /**
     * For the default user, a click on [view] shows [messageRes] instead of running its action.
     */
    fun runIfNotDefaultUser(fragment: Fragment, view: View, messageRes: Int) {
        if (!currentUserIsDefaultUser) return
        view.setOnClickListener {
            PopupDialog.Builder(fragment.requireContext(), fragment.requireActivity().findViewById(R.id.dialogRoot))
                .body(messageRes)
                .primaryButton(R.string.button_ok) { }
                .show()
        }
    }

    private companion object {
        const val KEY_DEFAULT_USER = "default_user"
    }
}
