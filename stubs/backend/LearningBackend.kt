/*
 * Stand-in for the learning backend that the app talks to through NetworkManager. That server can't be
 * had here, so this small replacement answers the same calls from its own state: the catalog in
 * catalog.json beside this file, plus what the app has sent since it started (progress, finished
 * contents and the points sum, favourites, ratings, comments, test and training results, cancelled
 * certifications, finished courses, issued certificates). It serves placeholder files for the
 * catalog's file URLs, which point at wherever it listens. Loopback only; the port is the system
 * property backend.port (0, any free port, in tests; 8089 when run alone, as the app's backend_url).
 */
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

class LearningBackend(port: Int = Integer.getInteger("backend.port", 0)) : AutoCloseable {
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").serializeNulls().create()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val catalog = javaClass.getResourceAsStream("/backend/catalog.json")!!.reader().use {
        JsonParser.parseReader(it).asJsonObject
    }

    val url: String get() = "http://localhost:${server.address.port}/"

    // What the app has sent, kept in the order it arrived.
    var pointsSum = catalog.getAsJsonObject("customer").get("points").asInt
    val finishedContents = LinkedHashMap<Int, Date>()
    val finishedCourses = LinkedHashMap<Int, Date>()
    val favorites = LinkedHashMap<Int, Date>()
    val userContents = LinkedHashMap<Int, JsonObject>()
    val comments = mutableListOf<Pair<Int, String>>()
    val testResults = mutableListOf<JsonObject>()
    val trainingResults = mutableListOf<JsonObject>()
    val cancelledCertifications = mutableListOf<Int>()
    val certificates = mutableListOf<JsonObject>()

    private val routes = listOf<Pair<Regex, (HttpExchange, MatchResult) -> Any?>>(
        Regex("GET /api/catalog") to { _, _ -> catalogAnswer() },
        Regex("POST /api/contents/(\\d+)/progress") to { ex, m -> progress(content(m), body(ex)) },
        Regex("POST /api/contents/(\\d+)/favorite") to { _, m -> favorites.put(content(m).id(), Date()).let { ok() } },
        Regex("DELETE /api/contents/(\\d+)/favorite") to { _, m -> favorites.remove(content(m).id()).let { ok() } },
        Regex("POST /api/contents/(\\d+)/finished") to { _, m -> finish(content(m)) },
        Regex("POST /api/contents/(\\d+)/rating") to { ex, m -> rate(content(m), body(ex).get("rating").asInt) },
        Regex("POST /api/contents/(\\d+)/comment") to { ex, m ->
            comments += content(m).id() to body(ex).get("comment").asString; ok()
        },
        Regex("POST /api/contents/(\\d+)/test") to { ex, m -> record(testResults, "contentId", content(m), body(ex)) },
        Regex("POST /api/courses/(\\d+)/training") to { ex, m -> record(trainingResults, "courseId", course(m), body(ex)) },
        Regex("POST /api/courses/(\\d+)/certification/cancel") to { _, m -> cancelledCertifications += course(m).id(); ok() },
        Regex("POST /api/courses/(\\d+)/finished") to { _, m -> finishedCourses.putIfAbsent(course(m).id(), Date()); ok() },
        Regex("POST /api/certificates") to { ex, _ -> issueCertificate(body(ex)) },
        Regex("GET /api/certificates") to { _, _ -> JsonArray().apply { certificates.forEach { add(withValidity(it)) } } },
        Regex("GET /(files/.+|certificates/.+)") to { ex, m -> file(ex, m.groupValues[1]) }
    )

    init {
        server.createContext("/") { exchange ->
            val request = "${exchange.requestMethod} ${exchange.requestURI.path}"
            val answer = try {
                routes.firstNotNullOfOrNull { (regex, handler) -> regex.matchEntire(request)?.let { handler(exchange, it) } }
                    ?: HttpError(404, "no such call: $request")
            } catch (e: HttpError) {
                e
            } catch (e: RuntimeException) {
                HttpError(400, e.toString())
            }
            when (answer) {
                is ByteArray -> respond(exchange, 200, answer)
                is HttpError -> respond(exchange, answer.status, answer.message!!.toByteArray())
                else -> respond(exchange, 200, gson.toJson(answer).toByteArray())
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private class HttpError(val status: Int, message: String) : RuntimeException(message)

    private fun respond(exchange: HttpExchange, status: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun ok() = JsonObject().apply { addProperty("ok", true) }

    private fun body(exchange: HttpExchange): JsonObject =
        exchange.requestBody.reader().use { JsonParser.parseReader(it).asJsonObject }

    private fun JsonObject.id() = get("id").asInt

    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt ?: 0

    private fun allContents() = catalog.getAsJsonArray("contents") + catalog.getAsJsonArray("contentsForCourses")

    private fun find(items: Iterable<JsonElement>, id: Int) =
        items.map { it.asJsonObject }.firstOrNull { it.id() == id } ?: throw HttpError(404, "unknown id $id")

    private fun content(match: MatchResult) = find(allContents(), match.groupValues[1].toInt())

    private fun course(match: MatchResult) = find(catalog.getAsJsonArray("courses"), match.groupValues[1].toInt())

    /** Relative file paths of the catalog become URLs of this server. */
    private fun absolute(element: JsonElement): JsonElement = when {
        element.isJsonObject -> JsonObject().also { copy ->
            element.asJsonObject.entrySet().forEach { (key, value) -> copy.add(key, absolute(value)) }
        }
        element.isJsonArray -> JsonArray().also { copy -> element.asJsonArray.forEach { copy.add(absolute(it)) } }
        element.isJsonPrimitive && element.asJsonPrimitive.isString && element.asString.startsWith("files/") ->
            JsonPrimitive(url + element.asString)
        else -> element
    }

    private fun catalogAnswer() = JsonObject().apply {
        add("Courses", catalog.get("courses"))
        add("CourseContents", catalog.get("courseContents"))
        add("Contents", absolute(catalog.get("contents")))
        add("ContentsForCourses", absolute(catalog.get("contentsForCourses")))
        add("Categories", catalog.get("categories"))
        add("CoursesQuestions", absolute(catalog.get("courseQuestions")))
        add("ContentQuestions", absolute(catalog.get("contentQuestions")))
        add("ContentsFinished", gson.toJsonTree(
            finishedContents.entries.mapIndexed { i, (id, date) -> mapOf("id" to i + 1, "contentId" to id, "createdDate" to date) } +
                finishedCourses.entries.mapIndexed { i, (id, date) ->
                    mapOf("id" to finishedContents.size + i + 1, "courseId" to id, "createdDate" to date)
                }))
        add("CustomerContents", JsonArray().apply { userContents.values.forEach { add(it) } })
        add("CustomerFavorites", gson.toJsonTree(
            favorites.entries.mapIndexed { i, (id, date) -> mapOf("id" to i + 1, "contentId" to id, "createdDate" to date) }))
        add("News", JsonArray())
        add("CustomerNews", JsonArray())
    }

    private fun userContent(content: JsonObject) = userContents.getOrPut(content.id()) {
        gson.toJsonTree(mapOf("id" to userContents.size + 1, "contentId" to content.id(), "createdDate" to Date())).asJsonObject
    }

    private fun progress(content: JsonObject, body: JsonObject) = userContent(content).run {
        add("progress", body.get("progress"))
        add("cookie", body.get("cookie"))
        add("seenDate", gson.toJsonTree(Date()))
        ok()
    }

    private fun rate(content: JsonObject, rating: Int) = userContent(content).run {
        addProperty("vote", rating)
        ok()
    }

    /** Each content's points count once, at its first finish. */
    private fun finish(content: JsonObject): JsonObject {
        if (finishedContents.putIfAbsent(content.id(), Date()) == null) pointsSum += content.int("points")
        return JsonObject().apply { addProperty("newPointsSum", pointsSum) }
    }

    private fun record(results: MutableList<JsonObject>, key: String, item: JsonObject, body: JsonObject): JsonObject {
        results += body.deepCopy().apply { addProperty(key, item.id()) }
        return ok()
    }

    private fun issueCertificate(body: JsonObject): JsonObject {
        val courseId = body.get("courseId")?.takeIf { !it.isJsonNull }?.asInt
        val contentId = body.get("contentId")?.takeIf { !it.isJsonNull }?.asInt
        val item = if (courseId != null) find(catalog.getAsJsonArray("courses"), courseId)
        else find(allContents(), contentId ?: throw HttpError(400, "courseId or contentId needed"))
        if (item.get("hasCertificate")?.asBoolean != true) throw HttpError(409, "no certificate for ${item.id()}")
        val id = certificates.size + 1
        val issued = Date()
        val certificate = gson.toJsonTree(mapOf(
            "id" to id, "courseId" to courseId, "contentId" to contentId, "issued" to issued,
            "validUntil" to Date(issued.time + TimeUnit.DAYS.toMillis(item.int("certificateValidDays").toLong())),
            "warningDays" to item.int("warningDaysForExpiration"),
            "questionCount" to body.get("questionCount")?.asInt, "answers" to body.get("answers"),
            "thumbnailUrl" to "${url}certificates/${id}_thumb.png", "certificatePngUrl" to "${url}certificates/$id.png"
        )).asJsonObject
        certificates += certificate
        return withValidity(certificate)
    }

    /** Valid until its date; in the warning period for its last warning days. */
    private fun withValidity(certificate: JsonObject) = certificate.deepCopy().apply {
        val validUntil = gson.fromJson(get("validUntil"), Date::class.java).time
        val warningStart = validUntil - TimeUnit.DAYS.toMillis(get("warningDays").asLong)
        val now = System.currentTimeMillis()
        addProperty("isValid", now < validUntil)
        addProperty("inWarningPeriod", now in warningStart until validUntil)
    }

    /** Placeholder files: a small solid picture for .png, a line of text for anything else. */
    private fun file(exchange: HttpExchange, path: String): ByteArray {
        exchange.responseHeaders.add("Content-Type", if (path.endsWith(".png")) "image/png" else "application/octet-stream")
        if (!path.endsWith(".png")) return "placeholder of $path\n".toByteArray()
        val image = BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(0x2E7D32); fillRect(0, 0, 32, 24); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}

/** Runs the stand-in alone until it is stopped. */
fun main() {
    val backend = LearningBackend(Integer.getInteger("backend.port", 8089))
    println("learning backend stand-in listening on ${backend.url}")
}
