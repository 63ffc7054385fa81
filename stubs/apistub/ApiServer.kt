// Stand-in for the app's API server, which can't be had here: a small HTTP server on loopback that
// answers the calls of DradatorApiService from stubs/data/api.json and serves the files there.
package apistub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ApiServer(port: Int = 0, private val pageSize: Int = 15, private val dir: File = File("stubs/data")) {

    private class Data(val kategori: List<Map<String, String>>, val banner: List<Banner>, val peraturan: List<Peraturan>)
    private class Banner(val gambar_banner: String, val peraturan: Int?)
    private class Peraturan(val id: Int, val kategori: String, val judul: String, val nomor: String, val tahun: String,
                            val tgl_ditetapkan: String, val urlhref: String, val pdf: String)

    private val gson = Gson()
    private val data = gson.fromJson(File(dir, "api.json").readText(), Data::class.java)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The base address, ending in "/", that the app's API setting takes. */
    val url: String get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        if (path.startsWith("storage/")) {
            val file = File(dir, path.removePrefix("storage/"))
            return if (file.isFile) send(exchange, 200, file.readBytes(), if (path.endsWith(".pdf")) "application/pdf" else "image/png")
            else send(exchange, 404, "Not Found".toByteArray(), "text/plain")
        }
        val parts = if (path.startsWith("api/peraturanbc/")) path.removePrefix("api/peraturanbc/").split("/") else emptyList()
        val body = when {
            parts == listOf("banner") -> mapOf("data" to data.banner.map { banner ->
                mapOf("gambar_banner" to banner.gambar_banner, "peraturan" to data.peraturan.find { it.id == banner.peraturan }?.let { json(it) })
            })
            parts == listOf("kategori") -> mapOf("data" to data.kategori)
            parts == listOf("cari") -> page(exchange, search(data.peraturan, query(exchange)["key"]))
            parts.size == 2 && parts[0] == "id" -> page(exchange, data.peraturan.filter { it.id.toString() == parts[1] })
            parts.size == 1 -> page(exchange, kategori(parts[0]))
            parts.size == 2 -> page(exchange, search(kategori(parts[0]), parts[1]))
            else -> return send(exchange, 404, "{\"message\": \"Not Found\"}".toByteArray(), "application/json")
        }
        send(exchange, 200, gson.toJson(mapOf("response" to body)).toByteArray(), "application/json")
    }

    /** "new" is every regulation, newest first. */
    private fun kategori(kat: String) =
            if (kat == "new") data.peraturan.sortedByDescending { it.tgl_ditetapkan } else data.peraturan.filter { it.kategori == kat }

    private fun search(list: List<Peraturan>, key: String?) =
            list.filter { it.judul.contains(key.orEmpty(), true) || it.nomor.contains(key.orEmpty(), true) }

    private fun query(exchange: HttpExchange) = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    /** One page, as ?page= asks, with the link to the next one while rows are left. */
    private fun page(exchange: HttpExchange, list: List<Peraturan>): Map<String, Any?> {
        val page = query(exchange)["page"]?.toInt() ?: 1
        val rows = list.drop((page - 1) * pageSize).take(pageSize)
        val to = (page - 1) * pageSize + rows.size
        val others = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() && !it.startsWith("page=") }
        val next = url + exchange.requestURI.rawPath.removePrefix("/") + "?" + (others + "page=${page + 1}").joinToString("&")
        return mapOf("data" to rows.map { json(it) }, "total" to list.size, "to" to to, "next_page_url" to if (to < list.size) next else null)
    }

    private fun json(it: Peraturan) = mapOf("id" to it.id, "urlhref" to it.urlhref, "judul" to it.judul, "link_pdf" to url + "storage/" + it.pdf,
            "nomor" to it.nomor, "tahun" to it.tahun, "tgl_ditetapkan" to it.tgl_ditetapkan)

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
