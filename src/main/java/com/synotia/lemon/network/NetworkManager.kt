/*
 * Sends the app's learning requests to the backend as JSON and turns the answers into backend
 * models. Each public call goes through one of two helpers. send only reports whether a 2xx answer
 * arrived. fetch also parses the answer body with backendGson. Both rest on exchange, which opens
 * one HttpURLConnection per call and blocks the calling thread until it answers or times out.
 */
package com.synotia.lemon.network

import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.network.apis.CoursesAndContentAnswer
import com.synotia.lemon.network.model.BackendCertificate
import com.synotia.lemon.network.model.BackendFinishedAnswer
import com.synotia.lemon.network.model.QuestionResult
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import timber.log.Timber

/**
 * The app's client of the learning backend at [ClientConfig.backendUrl]. A call that fails is
 * logged and answers null or false.
 */
class NetworkManager(private val clientConfig: ClientConfig) {

    /**
     * Null when the request fails or the body cannot be read as a catalog answer.
     */
    fun loadCoursesAndContents(): CoursesAndContentAnswer? =
        fetch("GET", "api/catalog", null, CoursesAndContentAnswer::class.java)

    /**
     * Like every send call, this is true only when the backend answered 2xx; network errors and
     * other codes give false.
     */
    fun sendContentProgress(contentId: Int, progress: Double, cookie: String?) =
        send("POST", "api/contents/$contentId/progress", mapOf("progress" to progress, "cookie" to cookie))

    fun addContentAsFavorite(contentId: Int) = send("POST", "api/contents/$contentId/favorite")

    fun removeContentAsFavorite(contentId: Int) = send("DELETE", "api/contents/$contentId/favorite")

    /** Answers the user's new points sum. */
    fun markContentAsFinished(contentId: Int): BackendFinishedAnswer? =
        fetch("POST", "api/contents/$contentId/finished", null, BackendFinishedAnswer::class.java)

    fun sendRating(contentId: Int, rating: Int) = send("POST", "api/contents/$contentId/rating", mapOf("rating" to rating))

    fun sendComment(contentId: Int, comment: String) =
        send("POST", "api/contents/$contentId/comment", mapOf("comment" to comment))

    fun cancelCertificate(courseId: Int) = send("POST", "api/courses/$courseId/certification/cancel")

    fun contentTestFinish(contentId: Int, correct: Int, answers: List<QuestionResult>, finished: Boolean) =
        send("POST", "api/contents/$contentId/test", mapOf("correct" to correct, "answers" to answers, "finished" to finished))

    fun trainingFinish(courseId: Int, correct: Int, answers: List<QuestionResult>, finished: Boolean) =
        send("POST", "api/courses/$courseId/training", mapOf("correct" to correct, "answers" to answers, "finished" to finished))

    /** Tells the backend that the user has finished every content of the course. */
    fun syncCourseTimes(courseId: Int) = send("POST", "api/courses/$courseId/finished")

    /** Asks the backend to issue the certificate of a course or of a content. */
    fun requestCertificate(courseId: Int?, contentId: Int?, questionCount: Int, answers: List<QuestionResult>): BackendCertificate? =
        fetch("POST", "api/certificates",
            mapOf("courseId" to courseId, "contentId" to contentId, "questionCount" to questionCount, "answers" to answers),
            BackendCertificate::class.java)

    /**
     * The answer is read as an array because an array class keeps its element type at runtime,
     * unlike a List class. It is null on any failure and empty for an empty JSON array.
     */
    fun loadCertificates(): List<BackendCertificate>? =
        fetch<Array<BackendCertificate>>("GET", "api/certificates", null, Array<BackendCertificate>::class.java)?.toList()

    private fun send(method: String, path: String, body: Any? = null) = exchange(method, path, body) != null

    /**
     * T is not reified, so the caller passes the runtime Type that Gson needs; an unreadable body
     * is logged and gives null instead of throwing.
     */
    private fun <T> fetch(method: String, path: String, body: Any?, answerType: Type): T? =
        exchange(method, path, body)?.let {
            try {
                backendGson.fromJson<T>(it, answerType)
            } catch (e: RuntimeException) {
                Timber.w(e, "unreadable answer to %s %s", method, path)
                null
            }
        }

    private fun exchange(method: String, path: String, body: Any?): String? = try {
        // The base URL and the path are joined by plain concatenation, so the configured URL must
        // end with the slash that the relative path expects.
        val connection = URL(clientConfig.backendUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // Connect and read each get TIMEOUT_MS, 10 seconds, as separate limits.
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            // Only a non-null body turns on output; it is written as UTF-8 JSON before the
            // response code is asked for.
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(backendGson.toJson(body).toByteArray()) }
            }
            // Reading responseCode sends the request if it has not gone yet; any code outside 200
            // to 299, such as 304 or 404, is logged and gives null.
            if (connection.responseCode in 200..299) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                Timber.w("%s %s answered %d", method, path, connection.responseCode)
                null
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        // Any exception ends here and is logged, from a malformed URL to a timeout, so no caller
        // sees it.
        Timber.w(e, "%s %s failed", method, path)
        null
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
    }
}
