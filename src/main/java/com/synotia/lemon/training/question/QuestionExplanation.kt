package com.synotia.lemon.training.question

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Date

/** Opens a question's explanation at [url]. */
fun createQuestionExplanationIntent(context: Context, questionId: Int, url: String?, fileName: String?, lastModified: Date?) =
    Intent(Intent.ACTION_VIEW, Uri.parse(url))
