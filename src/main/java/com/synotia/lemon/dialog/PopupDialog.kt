/*
 * Shows a dialog drawn inside an existing ViewGroup rather than in its own window. Builder
 * collects the title, body, optional custom and footer views, up to three action buttons and the
 * close button, with defaults for each. Its show() passes them all to showPopupDialog, which
 * inflates R.layout.dialog, fills and wires the views, adds the result to rootView and returns the
 * PopupDialog. The dialogView field is the state shared by that call, the button listeners and
 * close(). Because dialogView is lateinit, close() must only be called after showPopupDialog has
 * run.
 */
package com.synotia.lemon.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.text.util.LinkifyCompat
import com.synotia.lemon.R

/**
 * Each instance keeps the context used for inflating and string lookup, and the rootView that the
 * dialog is added to and removed from.
 */
class PopupDialog(private val context: Context, private val rootView: ViewGroup) {
    /**
     * Assigned only by showPopupDialog, so reading it earlier throws
     * UninitializedPropertyAccessException. It refers to the most recently inflated view.
     */
    private lateinit var dialogView: View

    /**
     * A button slot is shown only when its text is non-empty. Its color config picks which of two
     * prebuilt buttons in that slot is used. Returns this so the caller can later call close() or
     * enablePrimaryButton().
     */
    fun showPopupDialog(
        title: String,
        body: String,
        alwaysShowBodyText: Boolean,
        isCancelable: Boolean,
        primaryButtonTxt: String,
        primaryButtonColorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY,
        closeDialogOnPrimaryButtonClick: Boolean = true,
        customView: View? = null,
        footerView: View? = null,
        onPrimaryCallback: () -> Unit,
        secondaryButtonTxt: String,
        secondaryButtonColorConfig: ButtonColorConfig = ButtonColorConfig.SECONDARY,
        closeDialogOnSecondaryButtonClick: Boolean = true,
        onSecondaryCallback: () -> Unit,
        infoButtonTxt: String,
        infoButtonColorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY,
        onInfoCallback: () -> Unit,
        onCloseCallback: () -> Unit
        ): PopupDialog {

        // attachToRoot is false so that rootView's layout params apply while the view stays
        // detached until it is fully configured and added at the end.
        dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog, rootView, false)
        val closeBtn = dialogView.findViewById<ImageButton>(R.id.dialogCloseBtn)
        val positiveBtn = dialogView.findViewById<Button>(R.id.dialogPositiveBtn)
        // Every button slot has two Button views with different styles. Only the one chosen by the
        // color config is given text, a listener and visibility.
        val positiveBtnSecondaryStyle = dialogView.findViewById<Button>(R.id.dialogPositiveBtnSecondaryStyle)
        val negativeBtn = dialogView.findViewById<Button>(R.id.dialogNegativeBtn)
        val negativeBtnPrimaryStyle = dialogView.findViewById<Button>(R.id.dialogNegativeBtnPrimaryStyle)
        val infoBtn = dialogView.findViewById<Button>(R.id.dialogInfoBtn)
        val infoBtnSecondaryStyle = dialogView.findViewById<Button>(R.id.dialogInfoBtnSecondaryStyle)
        val positiveBtnLayout = dialogView.findViewById<FrameLayout>(R.id.dialogPositiveBtnLayout)
        val negativeBtnLayout = dialogView.findViewById<FrameLayout>(R.id.dialogNegativeBtnLayout)
        val infoLayout = dialogView.findViewById<FrameLayout>(R.id.dialogInfoLayout)
        val titleView = dialogView.findViewById<TextView>(R.id.dialogTitle)
        val bodyView = dialogView.findViewById<TextView>(R.id.dialogBody)
        val customLayout =
            dialogView.findViewById<RelativeLayout>(R.id.dialogCustomLayout)
        val footerLine =
            dialogView.findViewById<View>(R.id.dialogFooterLine)
        val footerLayout =
            dialogView.findViewById<RelativeLayout>(R.id.dialogFooterLayout)

        titleView.text = title
        // Without a custom view, the body is the content. It is made scrollable, and web URLs and
        // email addresses in it become clickable links.
        if (customView == null) {
            bodyView.text = body
            bodyView.movementMethod = ScrollingMovementMethod()
            LinkifyCompat.addLinks(bodyView, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
            bodyView.visibility = View.VISIBLE

            customLayout.visibility = View.GONE
        } else {
            // With a custom view, the body text is kept only when alwaysShowBodyText is set.
            // Otherwise the body view is hidden.
            when (alwaysShowBodyText) {
                true -> bodyView.text = body
                else -> bodyView.visibility = View.GONE
            }

            customLayout.visibility = View.VISIBLE
            // ViewGroup.addView throws IllegalStateException if customView already has a parent,
            // so the same view cannot be reused while it is attached elsewhere.
            customLayout.addView(customView)
        }
        // Without a footer, both the divider line and the footer container are hidden.
        if (footerView == null) {
            footerLine.visibility = View.GONE
            footerLayout.visibility = View.GONE
        } else {
            footerLayout.addView(footerView)
        }

        // When isCancelable is false, the close button is hidden, so onCloseCallback can never
        // run.
        closeBtn.visibility = if (isCancelable) View.VISIBLE else View.GONE
        closeBtn.setOnClickListener {
            onCloseCallback()
            rootView.removeView(dialogView)
        }

        // Example: text "OK" with SECONDARY configures positiveBtnSecondaryStyle, leaves
        // positiveBtn untouched and makes the slot's layout visible.
        if (primaryButtonTxt.isNotEmpty()) {
            when (primaryButtonColorConfig) {
                ButtonColorConfig.PRIMARY ->
                    configureButton(this, positiveBtn,
                        onPrimaryCallback, closeDialogOnPrimaryButtonClick, primaryButtonTxt)
                ButtonColorConfig.SECONDARY ->
                    configureButton(this, positiveBtnSecondaryStyle,
                        onPrimaryCallback, closeDialogOnPrimaryButtonClick, primaryButtonTxt)
            }
            positiveBtnLayout.visibility = View.VISIBLE
        }

        if (secondaryButtonTxt.isNotEmpty()) {
            // The mapping is mirrored here: PRIMARY selects negativeBtnPrimaryStyle, and SECONDARY
            // selects the plain dialogNegativeBtn.
            when (secondaryButtonColorConfig) {
                ButtonColorConfig.PRIMARY ->
                    configureButton(this, negativeBtnPrimaryStyle,
                        onSecondaryCallback, closeDialogOnSecondaryButtonClick, secondaryButtonTxt)
                ButtonColorConfig.SECONDARY ->
                    configureButton(this, negativeBtn,
                        onSecondaryCallback, closeDialogOnSecondaryButtonClick, secondaryButtonTxt)
            }
            negativeBtnLayout.visibility = View.VISIBLE
        }

        // The info button has no close flag. Its listener always removes the dialog after the
        // callback.
        if (infoButtonTxt.isNotEmpty()) {
            when (infoButtonColorConfig) {
                ButtonColorConfig.PRIMARY -> configureInfoButton(infoButtonTxt, onInfoCallback, this, infoBtn)
                ButtonColorConfig.SECONDARY -> configureInfoButton(infoButtonTxt, onInfoCallback, this, infoBtnSecondaryStyle)
            }
            infoLayout.visibility = View.VISIBLE
        }

        // This reads visibility after the slots were set up, so a slot left untouched keeps its
        // inflated visibility. Example: only a primary button, with the negative layout GONE as
        // inflated, hides the spacer so the lone button has no gap beside it.
        if (positiveBtnLayout.visibility == View.GONE ||
            negativeBtnLayout.visibility == View.GONE
        ) {
            val dialogButtonSpace =
                dialogView.findViewById<Space>(R.id.dialogButtonSpace)
            dialogButtonSpace.visibility = View.GONE
        }

        // Added only after every view and listener is set, so the dialog never appears half
        // configured.
        rootView.addView(dialogView)
        return this
    }

    /**
     * When closeDialog is true, the dialog is removed before the callback runs. When it is false,
     * the dialog stays open and the caller must close it, for example with close().
     */
    private fun configureButton(
        dialog: PopupDialog,
        button: Button,
        callback: () -> Unit,
        closeDialog: Boolean,
        text: String
    ) {
        button.text = text
        button.setOnClickListener {
            if (closeDialog) {
                dialog.rootView.removeView(dialog.dialogView)
            }
            callback()
        }
        button.visibility = View.VISIBLE
    }

    /**
     * Unlike configureButton, this runs the callback first and removes the dialog afterwards.
     */
    private fun configureInfoButton(text: String, callback: () -> Unit, dialog: PopupDialog, button: Button) {
        button.text = text
        button.setOnClickListener {
            callback()
            dialog.rootView.removeView(dialog.dialogView)
        }
        button.visibility = View.VISIBLE
    }

    /**
     * Picks between the two styled buttons of a slot. For the positive and info slots PRIMARY
     * means the plain id; for the negative slot SECONDARY does.
     */
    enum class ButtonColorConfig {
        PRIMARY, SECONDARY
    }

    /**
     * The lookup searches rootView, not dialogView, so it returns the first matching view in the
     * tree. It only reaches the PRIMARY-styled positive button; a SECONDARY-styled primary button
     * is not affected. If no such view exists, setting isEnabled on the null result throws a
     * NullPointerException.
     */
    fun enablePrimaryButton(enabled: Boolean) {
        val dialogPositiveButton =
            rootView.findViewById<Button>(R.id.dialogPositiveBtn)
        dialogPositiveButton.isEnabled = enabled
    }

    fun close() {
        rootView.removeView(dialogView)
    }

    /**
     * With the defaults, all button texts are empty, so no action buttons appear. The dialog is
     * cancelable, and every callback does nothing.
     */
    class Builder(private val context: Context, private val rootView: ViewGroup) {
        private var title = ""
        private var body = ""
        private var alwaysShowBodyText: Boolean = false
        private var customView: View? = null
        private var footerView: View? = null
        /**
         * An empty text means the slot stays hidden at show time. The same rule holds for the
         * secondary and info texts.
         */
        private var primaryButtonTxt: String = ""
        private var primaryCallback: () -> Unit = {}
        private var primaryButtonColorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY
        private var closeDialogOnPrimaryButtonClick: Boolean = true
        private var secondaryButtonTxt: String = ""
        private var secondaryCallback: () -> Unit = {}
        private var secondaryButtonColorConfig: ButtonColorConfig = ButtonColorConfig.SECONDARY
        private var closeDialogOnSecondaryButtonClick: Boolean = true
        private var infoButtonTxt: String = ""
        private var infoButtonColorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY
        private var infoCallback: () -> Unit = {}
        private var closeCallback: () -> Unit = {}
        private var isCancelable: Boolean = true

        fun title(title: String) = apply { this.title = title }
        /**
         * Resource overloads resolve the string at once through context, so a bad id fails here
         * rather than in show().
         */
        fun title(resId: Int) = apply { this.title = context.getString(resId) }
        fun body(body: String) = apply { this.body = body }
        fun body(resId: Int) = apply { this.body = context.getString(resId) }

        fun alwaysShowBodyText() = apply { this.alwaysShowBodyText = true }

        /**
         * This overload sets only text and callback. The color config and close flag keep whatever
         * was set before, with defaults PRIMARY and true.
         */
        fun primaryButton(text: String, callback: () -> Unit) = apply {
            this.primaryButtonTxt = text
            this.primaryCallback = callback
        }

        fun isCancelable(isCancelable: Boolean) = apply { this.isCancelable = isCancelable }

        fun customView(view: View?) = apply { this.customView = view }
        fun footerView(view: View?) = apply { this.footerView = view }

        /**
         * A null resId leaves every primary setting unchanged, including any earlier callback.
         * return@apply only leaves the lambda, so the builder is still returned.
         */
        fun primaryButton(
            resId: Int?,
            colorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY,
            closeDialogOnClick: Boolean = true,
            callback: () -> Unit
            ) = apply {
            if (resId == null) {
                return@apply
            } else {
                this.primaryButtonTxt = context.getString(resId)
            }
            this.primaryButtonColorConfig = colorConfig
            this.closeDialogOnPrimaryButtonClick = closeDialogOnClick
            this.primaryCallback = callback
        }

        /**
         * Only null skips the slot. An empty string is stored but still leaves the button hidden.
         */
        fun secondaryButton(
            text: String?,
            colorConfig: ButtonColorConfig = ButtonColorConfig.SECONDARY,
            closeDialogOnClick: Boolean = true,
            callback: () -> Unit
        ) = apply {
            if (text == null) {
                return@apply
            } else {
                this.secondaryButtonTxt =text
            }
            this.secondaryButtonColorConfig = colorConfig
            this.closeDialogOnSecondaryButtonClick = closeDialogOnClick
            this.secondaryCallback = callback
        }

        fun secondaryButton(
            resId: Int?,
            colorConfig: ButtonColorConfig = ButtonColorConfig.SECONDARY,
            closeDialogOnClick: Boolean = true,
            callback: () -> Unit
        ) = apply {
            if (resId == null) {
                return@apply
            } else {
                this.secondaryButtonTxt = context.getString(resId)
            }
            this.secondaryButtonColorConfig = colorConfig
            this.closeDialogOnSecondaryButtonClick = closeDialogOnClick
            this.secondaryCallback = callback
        }

        /**
         * Has no close flag because the info button always closes the dialog.
         */
        fun infoButton(
            resId: Int?,
            colorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY,
            callback: () -> Unit
        ) =
            apply {
                if (resId == null) {
                    return@apply
                } else {
                    this.infoButtonTxt = context.getString(resId)
                }
                this.infoButtonColorConfig = colorConfig
                this.infoCallback = callback
            }

        /**
         * Runs only from the close button, which exists only while isCancelable is true.
         */
        fun closeButton(callback: () -> Unit) = apply { this.closeCallback = callback }

        /**
         * Each call builds a new PopupDialog and adds another inflated view to rootView. Arguments
         * are passed positionally in showPopupDialog's parameter order.
         */
        fun show() =
            PopupDialog(context, rootView).showPopupDialog(
                title,
                body,
                alwaysShowBodyText,
                isCancelable,
                primaryButtonTxt,
                primaryButtonColorConfig,
                closeDialogOnPrimaryButtonClick,
                customView,
                footerView,
                primaryCallback,
                secondaryButtonTxt,
                secondaryButtonColorConfig,
                closeDialogOnSecondaryButtonClick,
                secondaryCallback,
                infoButtonTxt,
                infoButtonColorConfig,
                infoCallback,
                closeCallback
            )
    }
}
