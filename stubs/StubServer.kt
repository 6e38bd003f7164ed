/*
 * STAND-IN, not the real service: one small HTTPS server on this machine for the app's three hosts,
 * api.app.example (device registry), api.service.example (plans) and api.chatservice.example (chat),
 * which can't be had here. It keeps users, devices and chats in memory and makes each answer from the
 * request: a plain stand-in for the language model, with no canned answers. The app reaches it with its
 * URLs unchanged: stubs/hosts points the three names at this machine and the certificate made by
 * stubs/make-certs.sh is trusted (surefire's argLine in pom.xml).
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONArray
import org.json.JSONObject

object StubServer {
    private class User(val id: String, val devices: MutableSet<String>, val expiresAt: Long)
    private class Chat(val id: String, val kid: String, val startedAt: String) {
        val messages = mutableListOf<Pair<String, String>>()
        var options = listOf<String>()
    }

    private val users = ConcurrentHashMap<String, User>()
    private val chats = ConcurrentHashMap<String, Chat>()
    private var server: HttpsServer? = null

    /** While set, every call is answered with this status and no body: a server that is failing. */
    @Volatile var failWith: Int? = null

    @Synchronized
    fun start() {
        if (server != null) return
        val password = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply {
            FileInputStream(System.getProperty("stub.keystore")).use { load(it, password) }
        }
        val ssl = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, password) }.keyManagers, null, null)
        }
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
            start()
        }
    }

    private fun handle(exchange: HttpExchange) {
        // One request a connection: the JDK's HTTPS server can stall on a kept-alive TLS connection.
        exchange.responseHeaders.add("Connection", "close")
        failWith?.let { return exchange.sendResponseHeaders(it, -1) }
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().decodeToString().ifBlank { "{}" }
        val answer: Any? = when {
            path == "/device/add" -> addDevice(JSONObject(body))
            path == "/user/plan" -> plan(exchange.requestURI.query.orEmpty().removePrefix("id="))
            path == "/chat/start" -> startChat(JSONObject(body))
            path == "/chat/reply" -> reply(JSONObject(body), JSONObject(body).getString("message"))
            path == "/chat/change" -> reply(JSONObject(body), JSONObject(body).getString("action"))
            path == "/chat/all" -> JSONArray(chats.values.sortedBy { it.startedAt }.map {
                JSONObject().put("id", it.id).put("kid", it.kid).put("started_at", it.startedAt)
            })
            path.startsWith("/chat/") -> chats[path.removePrefix("/chat/")]?.let { chat ->
                JSONObject().put("id", chat.id)
                    .put("messages", JSONArray(chat.messages.map { JSONObject().put("role", it.first).put("content", it.second) }))
                    .put("options", JSONArray(chat.options))
            }
            else -> null
        }
        if (answer == null) return exchange.sendResponseHeaders(404, -1)
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The same email keeps its user; each new device id is added to it. A new user gets 30 days. */
    private fun addDevice(request: JSONObject): JSONObject {
        val user = users.getOrPut(request.getString("email")) {
            User("u-" + UUID.randomUUID(), mutableSetOf(), Instant.now().plus(30, ChronoUnit.DAYS).epochSecond)
        }
        val deviceId = request.getString("device_id")
        user.devices += deviceId
        return planOf(user).put("user_id", user.id).put("device_id", deviceId)
    }

    private fun plan(userId: String): JSONObject? = users.values.firstOrNull { it.id == userId }?.let { planOf(it) }

    private fun planOf(user: User) = JSONObject().put("plan", if (user.devices.size > 1) "Family" else "Free")
        .put("devices", user.devices.size).put("expires_at", user.expiresAt)

    private fun startChat(request: JSONObject): JSONObject {
        val kid = request.getString("kid")
        val age = Calendar.getInstance().get(Calendar.YEAR) - request.getInt("birthyear")
        val chat = Chat("c-" + UUID.randomUUID(), kid, Instant.now().toString())
        chats[chat.id] = chat
        val greeting = "Hello $kid! You are $age years old, so let's chat in ${request.getString("language")}."
        return answer(chat, greeting, listOf("I am $age", "My name is $kid"))
    }

    /** Answers a message (or a change of topic) by taking up its words; 404 for an unknown chat. */
    private fun reply(request: JSONObject, message: String): JSONObject? {
        val chat = chats[request.optString("chat_id")] ?: return null
        chat.messages += "user" to message
        val words = Regex("[\\p{L}\\p{N}]+").findAll(message).map { it.value }.distinct().toList()
        val topic = words.maxByOrNull { it.length } ?: message
        val text = "You said **$message**. That is ${words.size} words, and the longest is $topic."
        return answer(chat, text, words.sortedByDescending { it.length }.take(3).map { "Tell me more about $it" })
    }

    /** Records the answer; tokens are the words of the whole chat so far. */
    private fun answer(chat: Chat, text: String, options: List<String>): JSONObject {
        chat.messages += "assistant" to text
        chat.options = options
        val tokens = chat.messages.sumOf { it.second.split(Regex("\\s+")).count(String::isNotBlank) }
        return JSONObject().put("chat_id", chat.id).put("response", text)
            .put("options", JSONArray(options)).put("tokens", tokens)
    }
}
