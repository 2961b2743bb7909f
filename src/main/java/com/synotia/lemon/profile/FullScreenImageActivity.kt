/*
 * Shows one image over the whole screen, loaded by Glide either from a URL or from a local file
 * path that the launching intent carries. newIntent writes the two extras that onCreate reads
 * back. The view is created in code with the kUsedBlackColor background, and a tap anywhere
 * finishes the activity.
 */
package com.synotia.lemon.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp
import java.io.File

/** One picture over the whole screen; a tap closes it. */
class FullScreenImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this).apply {
            id = R.id.fullScreenImage
            setBackgroundResource(R.color.kUsedBlackColor)
            setOnClickListener { finish() }
        }
        setContentView(imageView)
        val url = intent.getStringExtra(EXTRA_URL)
        // When the file flag is set, the path is wrapped in a File so Glide reads it from disk. A
        // missing URL extra gives a null model in either branch.
        GlideApp.with(this).load(if (intent.getBooleanExtra(EXTRA_IS_FILE, false)) url?.let { File(it) } else url).into(imageView)
    }

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_IS_FILE = "EXTRA_IS_FILE"

        /** [isFile]: [url] is a local file's path. */
        fun newIntent(context: Context, url: String, isFile: Boolean) =
            Intent(context, FullScreenImageActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_IS_FILE, isFile)
    }
}
