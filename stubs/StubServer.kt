/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver, multipart read by okhttp3.MultipartReader) that answers every
 * route of network/ApiService.java in the envelope BaseObserver reads. Its state lives in memory,
 * loaded at start from stubs/seed.json; every reply is computed from that state and the request.
 * Uploaded files are kept under their names in `files` and listed as "/uploads/<name>".
 * New ids count up from 1000, above every seed id.
 * Run on its own: stubs.StubServerKt main [port], default 8089 (NetworkModule's default base URL).
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

class StubError(val status: Int, message: String) : Exception(message)

class StubServer(port: Int = 8089, seed: File = File("stubs/seed.json")) {
    private val db = Gson().fromJson(seed.readText(), JsonObject::class.java)
    val files = LinkedHashMap<String, ByteArray>()
    private var nextId = 1000
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> reply(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    fun table(name: String): JsonArray = db.getAsJsonArray(name)

    fun row(name: String, id: Int?): JsonObject? =
        table(name).map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }

    private class Request(val method: String, val path: List<String>) {
        val params = HashMap<String, MutableList<String>>()
        val uploads = HashMap<String, MutableList<String>>()
        fun add(map: HashMap<String, MutableList<String>>, key: String, value: String) =
            map.getOrPut(key) { ArrayList() }.add(value)
        fun text(key: String) = params[key]?.firstOrNull()?.takeIf { it.isNotEmpty() && it != "null" }
        fun int(key: String) = text(key)?.toIntOrNull()
        fun long(key: String) = text(key)?.toLongOrNull()
        fun list(key: String): List<String> = params[key] ?: emptyList()
        fun required(key: String, label: String) = text(key)?.takeIf { it.isNotBlank() }
            ?: throw StubError(422, "$label không được để trống")
    }

    @Synchronized
    private fun reply(exchange: HttpExchange) {
        val envelope = JsonObject()
        try {
            val data = route(read(exchange))
            envelope.addProperty("status", 200)
            envelope.addProperty("message", "OK")
            envelope.add("data", data)
        } catch (e: StubError) {
            envelope.addProperty("status", e.status)
            envelope.addProperty("message", e.message)
        } catch (e: RuntimeException) {
            envelope.addProperty("status", 400)
            envelope.addProperty("message", "Yêu cầu không hợp lệ: ${e.message}")
        }
        val body = envelope.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun read(exchange: HttpExchange): Request {
        val request = Request(exchange.requestMethod, exchange.requestURI.path.split("/").filter { it.isNotEmpty() })
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val decode = { pairs: String? ->
            pairs?.split("&")?.filter { it.isNotEmpty() }?.forEach {
                request.add(request.params, URLDecoder.decode(it.substringBefore("="), "UTF-8"),
                    URLDecoder.decode(it.substringAfter("=", ""), "UTF-8"))
            }
        }
        decode(exchange.requestURI.rawQuery)
        if (type.startsWith("multipart/")) {
            MultipartReader(exchange.requestBody.source().buffer(), type.substringAfter("boundary=")).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"] ?: ""
                    val name = Regex("name=\"([^\"]*)\"").find(disposition)!!.groupValues[1]
                    val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                    val bytes = part.body.readByteArray()
                    if (fileName == null) request.add(request.params, name, String(bytes)) else {
                        files[fileName] = bytes
                        request.add(request.uploads, name, "/uploads/$fileName")
                    }
                }
            }
        } else {
            decode(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        }
        return request
    }

    private fun route(r: Request): JsonElement? {
        val p = r.path
        val head = p.firstOrNull()
        val id = p.getOrNull(1)?.toIntOrNull()
        return when {
            r.method == "GET" && p == listOf("posts") -> posts(r)
            r.method == "GET" && p == listOf("hostel-types") -> table("hostelTypes")
            r.method == "POST" && p == listOf("hostels") -> createHostel(r)
            r.method == "GET" && p == listOf("districts") -> byProvince("districts", r)
            r.method == "GET" && p == listOf("district-cashback") -> byProvince("districtCashBack", r)
            r.method == "GET" && p == listOf("troubles") -> troubles(r)
            r.method == "GET" && p.size == 2 && head == "troubles" -> trouble(find("troubles", id))
            r.method == "POST" && p == listOf("troubles") -> createTrouble(r)
            r.method == "POST" && p == listOf("troubles", "update") -> updateTrouble(r)
            r.method == "POST" && p == listOf("troubles", "receive") -> receiveTrouble(r)
            r.method == "POST" && p == listOf("troubles", "complete") -> completeTrouble(r)
            r.method == "DELETE" && head == "troubles" -> remove("troubles", id)
            r.method == "GET" && p.size == 2 && head == "rooms" -> find("rooms", id)
            r.method == "POST" && p == listOf("rooms", "update") -> updateRoom(r)
            r.method == "DELETE" && head == "rooms" -> remove("rooms", id)
            r.method == "GET" && p.size == 3 && head == "rooms" -> roomPart(find("rooms", id), p[2], r)
            r.method == "POST" && p == listOf("assets") -> addAsset(r)
            r.method == "POST" && p == listOf("assets", "move") -> moveAsset(r)
            r.method == "DELETE" && head == "assets" -> remove("assets", id)
            else -> throw StubError(404, "Không tìm thấy ${r.method} /${p.joinToString("/")}")
        }
    }

    private fun find(name: String, id: Int?) = row(name, id) ?: throw StubError(404, "Không tìm thấy $name $id")

    private fun remove(name: String, id: Int?): JsonElement? {
        table(name).remove(find(name, id))
        return null
    }

    private fun rows(name: String, keep: (JsonObject) -> Boolean) =
        JsonArray().apply { table(name).map { it.asJsonObject }.filter(keep).forEach { add(it) } }

    private fun JsonObject.text(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun byProvince(name: String, r: Request) = rows(name) { it.text("provinceId") == r.text("provinceId") }

    private fun newRow(name: String, fields: JsonObject): JsonObject {
        fields.addProperty("id", nextId++)
        table(name).add(fields)
        return fields
    }

    private fun images(paths: List<String>?) = JsonArray().apply {
        paths?.forEach { add(JsonObject().apply { addProperty("id", nextId++); addProperty("image", it) }) }
    }

    /** Drops the row's images whose ids the request lists under deletedKey and adds its uploaded images[]. */
    private fun replaceImages(row: JsonObject, r: Request, deletedKey: String) {
        val deleted = r.list(deletedKey).map { it.toInt() }
        val images = row.getAsJsonArray("images")
        images.filter { it.asJsonObject["id"].asInt in deleted }.forEach { images.remove(it) }
        images.addAll(images(r.uploads["images[]"]))
    }

    private fun posts(r: Request): JsonArray {
        val districts = r.list("districts[]")
        val wards = r.list("wards[]")
        val found = table("posts").map { it.asJsonObject }.filter { post ->
            (r.text("key") == null || post.text("title")!!.contains(r.text("key")!!, ignoreCase = true)) &&
                (r.int("type") == null || post["type"].asInt == r.int("type")) &&
                (r.text("province") == null || post.text("provinceId") == r.text("province")) &&
                (districts.isEmpty() || post.text("districtId") in districts) &&
                (wards.isEmpty() || post.text("wardId") in wards) &&
                post["price"].asLong >= (r.long("minPrice") ?: Long.MIN_VALUE) &&
                post["price"].asLong <= (r.long("maxPrice") ?: Long.MAX_VALUE)
        }
        val date = SimpleDateFormat("dd/MM/yyyy")
        val sorted = when (r.text("sort")) {
            "price_asc" -> found.sortedBy { it["price"].asLong }
            "price_desc" -> found.sortedByDescending { it["price"].asLong }
            else -> found.sortedByDescending { date.parse(it.text("createdAt")) }
        }
        val offset = r.int("offset") ?: 0
        return JsonArray().apply { sorted.drop(offset).take(r.int("limit") ?: 20).forEach { add(it) } }
    }

    private fun createHostel(r: Request): JsonElement {
        val hostel = JsonObject()
        hostel.addProperty("name", r.required("name", "Tên nhà trọ"))
        for (key in listOf("address", "description", "provinceId", "districtId", "wardId", "ownerName", "ownerPhone"))
            hostel.addProperty(key, r.text(key))
        for (key in listOf("type", "typeRent", "minPrice", "maxPrice")) hostel.addProperty(key, r.long(key))
        for (key in listOf("lat", "lng")) hostel.addProperty(key, r.text(key)?.toDouble())
        for (key in listOf("amenities", "policies", "userAmenities", "userPolicies", "fileSync"))
            hostel.add(key, Gson().toJsonTree(r.list("$key[]")))
        hostel.add("images", Gson().toJsonTree(r.uploads["images[]"] ?: emptyList<String>()))
        hostel.add("videos", Gson().toJsonTree(r.uploads["videos[]"] ?: emptyList<String>()))
        return newRow("hostels", hostel)["id"]
    }

    private fun trouble(row: JsonObject) = row.deepCopy().apply {
        addProperty("hostelName", row["hostelId"]?.takeUnless { it.isJsonNull }?.let { row("hostels", it.asInt)?.text("name") })
    }

    private fun troubles(r: Request) = JsonArray().apply {
        table("troubles").map { it.asJsonObject }.filter { t ->
            listOf("hostelId", "roomId", "status").all { r.text(it) == null || t.text(it) == r.text(it) }
        }.forEach { add(trouble(it)) }
    }

    private fun createTrouble(r: Request): JsonElement? {
        val trouble = JsonObject()
        trouble.addProperty("title", r.required("title", "Tiêu đề"))
        trouble.addProperty("content", r.text("content"))
        trouble.addProperty("hostelId", r.int("hostelId")?.also { find("hostels", it) })
        trouble.addProperty("roomId", r.int("roomId"))
        trouble.addProperty("status", 1)
        trouble.addProperty("createdAt", SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date()))
        trouble.add("images", images(r.uploads["images[]"]))
        return newRow("troubles", trouble)["id"]
    }

    private fun updateTrouble(r: Request): JsonElement? {
        val trouble = find("troubles", r.int("id"))
        trouble.addProperty("title", r.required("title", "Tiêu đề"))
        trouble.addProperty("content", r.text("content"))
        replaceImages(trouble, r, "imagesDeleted[]")
        return null
    }

    private fun receiveTrouble(r: Request): JsonElement? {
        find("troubles", r.int("id")).addProperty("status", r.int("status"))
        return null
    }

    private fun completeTrouble(r: Request): JsonElement? {
        val trouble = find("troubles", r.int("id"))
        trouble.addProperty("status", r.int("status"))
        trouble.addProperty("responseContent", r.text("responseContent"))
        trouble.addProperty("dateFinish", r.text("dateFinish"))
        trouble.add("imagesFixed", images(r.uploads["images-fixed[]"]))
        return null
    }

    private fun updateRoom(r: Request): JsonElement? {
        val room = find("rooms", r.int("id"))
        room.addProperty("name", r.required("name", "Tên phòng"))
        room.addProperty("blockName", r.text("blockName"))
        room.addProperty("size", r.text("size"))
        for (key in listOf("price", "deposit", "maxRenters")) room.addProperty(key, r.long(key))
        replaceImages(room, r, "deletedImages[]")
        return null
    }

    /** A room as the room lists show it: its hostel nested and its images as paths. */
    private fun roomItem(room: JsonObject) = room.deepCopy().apply {
        add("hostel", row("hostels", room["hostelId"].asInt))
        add("images", JsonArray().apply { room.getAsJsonArray("images").forEach { add(it.asJsonObject["image"]) } })
    }

    private fun asset(asset: JsonObject) = asset.deepCopy().apply { add("room", row("rooms", asset["roomId"].asInt)?.let { roomItem(it) }) }

    private fun roomPart(room: JsonObject, part: String, r: Request): JsonElement {
        val id = room["id"].asInt
        return when (part) {
            "renters", "contracts", "beds" -> rows(part) { it["roomId"].asInt == id }
            "invoices" -> rows(part) { it["roomId"].asInt == id && (r.int("hostelId") ?: 0) in listOf(0, room["hostelId"].asInt) }
            "assets" -> JsonArray().apply { rows(part) { it["roomId"].asInt == id }.forEach { add(asset(it.asJsonObject)) } }
            "move-targets" -> JsonArray().apply {
                rows("rooms") { it["hostelId"] == room["hostelId"] && it["id"].asInt != id }.forEach { add(roomItem(it.asJsonObject)) }
            }
            else -> throw StubError(404, "Không tìm thấy $part")
        }
    }

    private fun addAsset(r: Request): JsonElement? {
        val asset = JsonObject()
        asset.addProperty("name", r.required("name", "Tên tài sản"))
        asset.addProperty("roomId", find("rooms", r.int("roomId"))["id"].asInt)
        return newRow("assets", asset)["id"]
    }

    private fun moveAsset(r: Request): JsonElement? {
        val asset = find("assets", r.int("assetId"))
        if (asset["roomId"].asInt != r.int("fromRoomId")) throw StubError(422, "Tài sản không ở phòng này")
        val toRoomId = find("rooms", r.int("toRoomId"))["id"].asInt
        val receiver = r.required("receiver", "Người nhận")
        val mover = r.required("mover", "Người chuyển")
        asset.addProperty("roomId", toRoomId)
        asset.addProperty("receiver", receiver)
        asset.addProperty("mover", mover)
        return null
    }
}

fun main(args: Array<String>) {
    val stub = StubServer(args.firstOrNull()?.toInt() ?: 8089)
    println("Stub server listening on ${stub.url}")
}
