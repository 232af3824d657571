// Stand-in for the food-diary server, for runs and tests on this machine; it is not the real server.
// It keeps each trainer/client pair's entries and each day's MyFitnessPal data in memory, seeded from
// a JSON file, and answers what taldarel.networking.PtdAPI sends. On its own: main(seed file, port).
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okio.buffer
import okio.source

class FoodDiaryServer(seed: File) {
    private class Entry(val trainer: String, val client: String, val id: Int, var name: String, var description: String,
                        var date_string: String, var photo_url: String = "", val is_feedback: Boolean = false)

    private val gson = Gson()
    private val entries = mutableListOf<Entry>()
    private val myFitnessPal = mutableMapOf<String, JsonObject>()
    private val photos = mutableMapOf<String, ByteArray>()
    private var nextId = 1
    private var server: HttpServer? = null
    private val notFound = 404 to ByteArray(0)
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val serverFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    init {
        // The seed maps a day ("yyyy-MM-dd", or "today") to its entries and MyFitnessPal data, for the
        // trainer and client that are empty before sign-in.
        gson.fromJson(seed.readText(), JsonObject::class.java).entrySet().forEach { (key, value) ->
            val day = if (key == "today") dayFormat.format(Date()) else key
            val seedDay = value.asJsonObject
            seedDay.getAsJsonArray("entries")?.forEach {
                val entry = it.asJsonObject
                entries += Entry("", "", nextId++, entry["name"].asString, entry["description"]?.asString ?: "",
                    "$day 12:00:00", is_feedback = entry["is_feedback"]?.asBoolean ?: false)
            }
            seedDay.getAsJsonObject("mfp")?.let { myFitnessPal["//$day"] = it }
        }
    }

    fun start(port: Int = 0): Int {
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return server!!.address.port
    }

    fun stop() = server?.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, body) =
            try {
                answer(exchange)
            } catch (e: IllegalArgumentException) {
                400 to gson.toJson(mapOf("error" to e.message)).toByteArray()
            }
        val photo = exchange.requestURI.path.startsWith("/photos/")
        exchange.responseHeaders.add("Content-Type", if (photo) "image/jpeg" else "application/json")
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun answer(exchange: HttpExchange): Pair<Int, ByteArray> {
        val path = exchange.requestURI.path.trim('/').split("/")
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        if (path[0] == "photos" && exchange.requestMethod == "GET") {
            return photos[path.last()]?.let { 200 to it } ?: notFound
        }
        // trainers/{trainer}/clients/{client}/food_diary[/{id}]
        if (path.size < 5 || path[0] != "trainers" || path[2] != "clients" || path[4] != "food_diary") return notFound
        val (trainer, client) = path[1] to path[3]
        val pairEntries = entries.filter { it.trainer == trainer && it.client == client }
        val id = path.getOrNull(5)?.toIntOrNull()
        require(id != null || exchange.requestMethod == "GET") { "entry id is missing" }
        when (exchange.requestMethod) {
            "GET" -> {
                val day = dayFormat.format(parseDate(query["date"]))
                return json(mapOf("entries" to pairEntries.filter { it.date_string.startsWith(day) },
                                  "mfp" to myFitnessPal["$trainer/$client/$day"]))
            }
            "DELETE" -> {
                val entry = pairEntries.find { it.id == id } ?: return notFound
                entries.remove(entry)
                return json(mapOf("id" to entry.id))
            }
            "POST" -> {
                val date = serverFormat.format(parseDate(query["date"]))
                val parts = parts(exchange)
                val name = parts["name"]?.decodeToString()
                require(!name.isNullOrEmpty()) { "name is missing" }
                val description = parts["description"]?.decodeToString() ?: ""
                val entry = pairEntries.find { it.id == id }
                    ?: Entry(trainer, client, nextId++, name, description, date).also { entries += it }
                entry.name = name
                entry.description = description
                entry.date_string = date
                parts["food_diary_photo"]?.let { bytes ->
                    val key = "${entry.id}-${photos.size}.jpg"
                    photos[key] = bytes
                    entry.photo_url = "http://${exchange.requestHeaders.getFirst("Host")}/photos/$key"
                }
                return json(mapOf("id" to entry.id))
            }
        }
        return notFound
    }

    /**
     * The bytes of each part of a multipart body, by the part's name.
     */
    private fun parts(exchange: HttpExchange): Map<String, ByteArray> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.toMediaType()?.parameter("boundary")
        val reader = MultipartReader(exchange.requestBody.source().buffer(), requireNotNull(boundary) { "no multipart body" })
        val parts = mutableMapOf<String, ByteArray>()
        while (true) {
            val part = reader.nextPart() ?: return parts
            val name = Regex("; name=\"([^\"]*)\"").find(part.headers["Content-Disposition"].orEmpty()) ?: continue
            parts[name.groupValues[1]] = part.body.readByteArray()
        }
    }

    /**
     * Takes the date as the app's serverDateTime writes it.
     */
    private fun parseDate(date: String?): Date =
        try {
            serverFormat.parse(requireNotNull(date) { "date is missing" })
        } catch (e: ParseException) {
            throw IllegalArgumentException("date $date is not understood")
        }

    private fun json(value: Any) = 200 to gson.toJson(value).toByteArray()
}

fun main(args: Array<String>) {
    val port = FoodDiaryServer(File(args[0])).start(args.getOrElse(1) { "8080" }.toInt())
    println("Food-diary server stand-in at http://localhost:$port/")
}
