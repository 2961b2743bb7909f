/*
 * Sizes certificate tiles from the parent width and binds each tile in one of three looks: a
 * placeholder, a not-synced tile, or a full certificate with its thumbnail and status signs.
 * Subclasses must supply onBindViewHolder, and they pick a look by calling one of the protected
 * bind methods. Taps on the status signs and on not-synced tiles look up the certificate's course
 * through courseDao on the IO dispatcher. The result then returns to the main thread, where a
 * PopupDialog is built against context and rootView. A tap on a fully bound tile goes to listener.
 */
package com.synotia.lemon.certificate

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.synotia.lemon.R
import com.synotia.lemon.certificate.view.CertificateImageView
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.util.isTablet
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * rootView anchors every popup dialog and the navigation to a course asset. parentWidth is the
 * pixel width that each tile's width is worked out from.
 */
abstract class CertificateBaseAdapter(var context: Activity, internal var rootView: ViewGroup, private val parentWidth: Int,
                                      val courseDao: CourseDao, val lemonAssetNavigator: LemonAssetNavigator) : RecyclerView.Adapter<CertVH>() {

    /**
     * Is set only on tiles bound by bindCertificate. It is read at tap time, so setting it after
     * binding still takes effect, and leaving it null makes those taps do nothing.
     */
    var listener: ((Certificate) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.category_overview_image, parent, false)

        // getDimension is truncated by toInt before the spacing is subtracted. On a tablet, a
        // parentWidth of 1000 with 20 px spacing gives (1000 - 60) / 4 = 235 px, so four tiles fit
        // with three gaps. On a phone the same numbers give 1000 - 20 = 980 px, one tile per row.
        val params = if (isTablet()) {
            val totalWidth = parentWidth - (view.context.resources.getDimension(R.dimen.spacingCertificateList).toInt() * 3)
            RecyclerView.LayoutParams(totalWidth / 4, RecyclerView.LayoutParams.WRAP_CONTENT)
        } else {
            val totalWidth = parentWidth - view.context.resources.getDimension(R.dimen.spacingCertificateList).toInt()
            RecyclerView.LayoutParams(totalWidth, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

        view.layoutParams = params

        val thumbnail = view.findViewById<CertificateImageView>(R.id.certificateThumb)
        val warningSign = view.findViewById<ImageView>(R.id.warningSign)
        val stopSign = view.findViewById<ImageView>(R.id.noPassageSign)
        val notSynced = view.findViewById<ImageView>(R.id.notSyncedSign)

        return CertVH(view, thumbnail, warningSign, stopSign, notSynced)
    }

    /**
     * Clearing through Glide cancels any pending load and removes the thumbnail a recycled holder
     * showed, so only the placeholder background colour stays. The item's click listener is not
     * touched here.
     */
    protected fun bindPlaceholder(holder: CertVH) {
        holder.warningSign.visible(false)
        holder.stopSign.visible(false)
        holder.notSynced.visible(false)
        holder.imageView.visible(true)
        holder.imageView.setBackgroundResource(R.color.kUsedCertificatePlaceholderColor)
        GlideApp.with(holder.itemView).clear(holder.imageView)
    }


    /**
     * Sets a grey background with the not-synced sign. A tap on the tile opens the offline dialog
     * instead of calling listener, and this replaces whatever click listener an earlier bind left
     * on the holder.
     */
    protected fun bindNotSynced(holder: CertVH, cert: Certificate) {
        holder.warningSign.visible(false)
        holder.stopSign.visible(false)
        holder.notSynced.visible(true)
        holder.imageView.visible(true)
        holder.imageView.setBackgroundResource(R.color.kUsedGreyColor2)
        GlideApp.with(holder.itemView).clear(holder.imageView)
        holder.itemView.setOnClickListener {
            openOfflineDialog(cert)
        }
    }

    protected fun bindCertificate(holder: CertVH, cert: Certificate) {
        holder.notSynced.visible(false)

        holder.warningSign.visible(cert.inWarningPeriod)
        // The listener is attached even while the sign is hidden, and it does nothing when
        // courseId is null. If the course is found, the dialog offers a renew button that
        // navigates to that course asset; if not, only cancel is shown.
        holder.warningSign.setOnClickListener {
            if (cert.courseId != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    val course = withContext(Dispatchers.IO) {
                        courseDao.getCourseById(cert.courseId!!)
                    }
                    if (course != null)
                        PopupDialog.Builder(context, rootView)
                                .title(R.string.certificate_warn_title)
                                .body(R.string.certificate_warn_body)
                                .primaryButton(R.string.certificate_warn_renew) {
                                    lemonAssetNavigator.navigateToAsset(rootView, null, cert.courseId, null, null, true, null)
                                }
                                .secondaryButton(R.string.certificate_warn_cancel) {}
                                .show()
                    else
                        PopupDialog.Builder(context, rootView)
                                .title(R.string.certificate_warn_title)
                                .body(R.string.certificate_warn_body)
                                .secondaryButton(R.string.certificate_warn_cancel) {}
                                .show()
                }
            }
        }

        // INVISIBLE keeps the sign's layout space, so a valid certificate's tile has the same
        // layout as an invalid one.
        holder.stopSign.visibility = if (cert.isValid) View.INVISIBLE else View.VISIBLE
        // Follows the same course-lookup flow as the warning sign, but uses the
        // expired-certificate texts.
        holder.stopSign.setOnClickListener {
            if (cert.courseId != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    val course = withContext(Dispatchers.IO) {
                        courseDao.getCourseById(cert.courseId!!)
                    }
                    if (course != null)
                        PopupDialog.Builder(context, rootView)
                                .title(R.string.certificate_expired_title)
                                .body(R.string.certificate_expired_body)
                                .primaryButton(R.string.certificate_warn_renew) {
                                    lemonAssetNavigator.navigateToAsset(rootView, null, cert.courseId, null, null, true, null)
                                }
                                .secondaryButton(R.string.certificate_warn_cancel) {}
                                .show()
                    else
                        PopupDialog.Builder(context, rootView)
                                .title(R.string.certificate_expired_title)
                                .body(R.string.certificate_expired_body)
                                .secondaryButton(R.string.certificate_warn_cancel) {}
                                .show()
                }
            }
        }

        // Paths starting with "/data" load as local files. Anything else loads as a URL with full
        // disk caching. A null thumbnailUrl clears what a recycled holder showed.
        cert.thumbnailUrl?.let { thumbnailUrl ->
            if (thumbnailUrl.startsWith("/data")) {
                // lokaler Pfad: Datei direkt laden
                GlideApp.with(holder.itemView)
                        .load(File(thumbnailUrl))
                        .centerInside()
                        .into(holder.imageView)
            } else
                GlideApp.with(holder.itemView)
                        .load(thumbnailUrl)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView)
        } ?: GlideApp.with(holder.itemView).clear(holder.imageView)

        // Overwrites the offline-dialog listener that bindNotSynced may have set on this recycled
        // holder.
        holder.itemView.setOnClickListener {
            listener?.invoke(cert)
        }
    }

    /**
     * Does nothing if courseId is null. If the lookup finds no course, null is passed as the
     * format argument for the course title, and the dialog offers only an OK button.
     */
    private fun openOfflineDialog(certificate: Certificate) {
        if (certificate.courseId != null) {
            GlobalScope.launch(Dispatchers.Main) {
                val course = withContext(Dispatchers.IO) {
                    courseDao.getCourseById(certificate.courseId!!)
                }
                PopupDialog.Builder(context, rootView)
                        .title(R.string.certificate_only_online_title)
                        .body(context.getString(R.string.certificate_only_online_text, course?.contentTitle))
                        .primaryButton(R.string.button_ok) {}
                        .show()
            }
        }
    }
}
