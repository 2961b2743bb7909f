/*
 * Builds PopupDialog on a plain activity whose content is a FrameLayout root. show() adds the
 * dialog as a child of that root, and closing removes it, so a child count of 1 or 0 tells whether
 * it is open. The tests check which of each paired pair of button views is shown for a colour
 * config, how body, custom, footer and info views are placed, and each way the dialog closes.
 */
package com.synotia.lemon.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.synotia.lemon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PopupDialogTest {
    /**
     * setup() takes the activity through its lifecycle before the root is set as its content.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val root = FrameLayout(activity).also { activity.setContentView(it) }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE views both read as not shown.
     */
    private fun shown(id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE
    private fun text(id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun primaryAndSecondaryButtonsInTheirColourConfigs() {
        val clicks = mutableListOf<String>()
        // A SECONDARY config on the primary button selects the secondary-style positive view. A
        // PRIMARY config on the secondary button selects the primary-style negative view.
        PopupDialog.Builder(activity, root)
            .title(R.string.alert_no_internet_title)
            .body("plain body")
            .primaryButton(R.string.button_ok, PopupDialog.ButtonColorConfig.SECONDARY, closeDialogOnClick = false) { clicks += "primary" }
            .secondaryButton(R.string.certificate_warn_cancel, PopupDialog.ButtonColorConfig.PRIMARY) { clicks += "secondary" }
            .isCancelable(false)
            .show()

        assertEquals(1, root.childCount)
        assertEquals("No internet connection", text(R.id.dialogTitle))
        assertEquals("plain body", text(R.id.dialogBody))
        // With isCancelable(false) and no closeButton, the close button is not shown.
        assertFalse(shown(R.id.dialogCloseBtn))
        assertFalse(shown(R.id.dialogPositiveBtn))
        assertEquals("OK", text(R.id.dialogPositiveBtnSecondaryStyle))
        assertFalse(shown(R.id.dialogNegativeBtn))
        assertEquals("Cancel", text(R.id.dialogNegativeBtnPrimaryStyle))
        // a Space is never drawn: it keeps its room unless it is gone
        assertTrue(root.findViewById<View>(R.id.dialogButtonSpace).visibility != View.GONE)
        assertFalse(shown(R.id.dialogInfoLayout))
        assertFalse(shown(R.id.dialogFooterLayout))

        // the primary button keeps the dialog open, the secondary one closes it before its callback
        root.findViewById<Button>(R.id.dialogPositiveBtnSecondaryStyle).performClick()
        assertEquals(1, root.childCount)
        root.findViewById<Button>(R.id.dialogNegativeBtnPrimaryStyle).performClick()
        assertEquals(0, root.childCount)
        // Both callbacks ran, in click order.
        assertEquals(listOf("primary", "secondary"), clicks)
    }

    @Test
    fun defaultColoursInfoButtonCustomAndFooterViewsAndClose() {
        val custom = TextView(activity)
        val footer = TextView(activity)
        var closed = false
        var info = false
        // With the default colour configs and no secondary button, the plain positive button
        // shows, the negative layout hides, and the space is GONE.
        val dialog = PopupDialog.Builder(activity, root)
            .title("Title")
            .body(R.string.alert_no_internet_info)
            .customView(custom)
            .footerView(footer)
            .primaryButton(R.string.button_ok) { }
            .infoButton(R.string.content_rate) { info = true }
            .show()

        assertTrue(shown(R.id.dialogPositiveBtn))
        assertFalse(shown(R.id.dialogPositiveBtnSecondaryStyle))
        assertFalse(shown(R.id.dialogNegativeBtnLayout))
        assertEquals(View.GONE, root.findViewById<View>(R.id.dialogButtonSpace).visibility)
        assertEquals("Rate", text(R.id.dialogInfoBtn))
        // a custom view hides the body unless alwaysShowBodyText
        assertFalse(shown(R.id.dialogBody))
        assertSame(root.findViewById<View>(R.id.dialogCustomLayout), custom.parent)
        assertSame(root.findViewById<View>(R.id.dialogFooterLayout), footer.parent)
        assertTrue(shown(R.id.dialogCloseBtn))

        // Only the primary button is disabled, and the dialog stays open for the info click below.
        dialog.enablePrimaryButton(false)
        assertFalse(root.findViewById<Button>(R.id.dialogPositiveBtn).isEnabled)
        // The info click runs its callback and also closes the dialog.
        root.findViewById<Button>(R.id.dialogInfoBtn).performClick()
        assertTrue(info)
        assertEquals(0, root.childCount)

        // alwaysShowBodyText keeps the body visible next to a custom view, and the closeButton
        // callback runs when the close button is clicked.
        PopupDialog.Builder(activity, root).body("x").alwaysShowBodyText().customView(TextView(activity))
            .closeButton { closed = true }.show()
        assertEquals("x", text(R.id.dialogBody))
        root.findViewById<View>(R.id.dialogCloseBtn).performClick()
        assertTrue(closed)
        assertEquals(0, root.childCount)

        // A dialog with nothing configured can still be shown and closed.
        PopupDialog.Builder(activity, root).show().close()
        assertEquals(0, root.childCount)
    }
}
