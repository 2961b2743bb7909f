/*
 * Inflates the generated view bindings under the app theme. Reflection then reads each one's
 * public fields and asserts that every bound view is present. A second test checks that bind on a
 * layout lacking the required views throws a NullPointerException naming the missing ID.
 */
package com.synotia.lemon.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import com.synotia.lemon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * Inflation runs under the app theme instead of the bare application context.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun everyBindingInflatesItsLayoutAndBindsEveryView() {
        // DialogBinding is inflated with attachToParent true into this parent, which is why the
        // parent's first child is checked later.
        val parent = FrameLayout(context)
        val bindings: List<ViewBinding> = listOf(
            ActivitySplashBinding.inflate(inflater),
            ActivityTrainingBinding.inflate(inflater),
            ActivityWbtBinding.inflate(inflater),
            ActivityWebBinding.inflate(inflater),
            CategoryOverviewImageBinding.inflate(inflater),
            CertificateBinding.inflate(inflater),
            DialogBinding.inflate(inflater, parent, true),
            DialogChatSearchBinding.inflate(inflater),
            ExoSimplePlayerViewBinding.inflate(inflater, FrameLayout(context)),
            FragmentCategoryBinding.inflate(inflater),
            FragmentChatBinding.inflate(inflater),
            FragmentContentBinding.inflate(inflater)
        )
        for (binding in bindings) {
            // javaClass.fields lists public fields, inherited ones included. The cast to View?
            // fails the test if any such field is not a view.
            for (field in binding.javaClass.fields) {
                assertNotNull("${binding.javaClass.simpleName}.${field.name}", field.get(binding) as View?)
            }
        }
        // Index 6 is the DialogBinding entry, so reordering the list breaks these indexes.
        assertSame(parent.getChildAt(0), bindings[6].root)
        val content = bindings[11] as FragmentContentBinding
        assertNotNull(content.startLayout)
    }

    @Test
    fun aMissingRequiredViewIsReportedByName() {
        // The message stays null if bind does not throw, and the equality check then fails.
        val message = try {
            CertificateBinding.bind(LinearLayout(context))
            null
        } catch (e: NullPointerException) {
            e.message
        }
        assertEquals("Missing required view with ID: com.synotia.lemon:id/certificate_line1", message)
    }
}
