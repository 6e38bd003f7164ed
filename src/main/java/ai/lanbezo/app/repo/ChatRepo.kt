/*
 * Talks to a chat HTTP service through OkHttp on the IO dispatcher and turns its JSON replies into
 * ChatSummary, ChatDetail and ChatResponse values. start sends the user, device and active kid
 * details and stores the returned chat id in Px.chatId, and reply and change then post against
 * that stored id, so start has to succeed before either of them is useful. When reply or change
 * gets a 404, they fall back to start with status "start". getAll and get throw on a non-2xx
 * status, while start, reply and change return a ChatResponse with empty strings, no options, zero
 * tokens and status "error".
 */
package ai.lanbezo.app.repo

import ai.lanbezo.app.App
import ai.lanbezo.app.Px
import ai.lanbezo.app.Sx
import ai.lanbezo.app.Ux
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object ChatRepo {
    /**
     * Every call here blocks in execute() inside withContext(Dispatchers.IO), so callers can
     * invoke these suspend functions from any coroutine without blocking their own dispatcher.
     */
    private val client: OkHttpClient = App.httpClient
    private val jsonMediaType = "application/json".toMediaType()

    // GET /chat/all
    suspend fun getAll(): List<ChatSummary> = withContext(Dispatchers.IO) {
        val req = Request.Builder()
            .url("https://api.chatservice.example/chat/all")
            .get()
            .build()

        // use closes the response on every exit path, including the thrown exception and the early
        // returns.
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw Exception("Failed to load chats")
            val body = resp.body?.string()
            val array = JSONArray(body)
            // Builds one ChatSummary per array element in server order, with the fields passed
            // positionally as id, kid and started_at; a missing key throws JSONException out of
            // the call.
            return@withContext List(array.length()) { i ->
                val o = array.getJSONObject(i)
                ChatSummary(
                    o.getString("id"),
                    o.getString("kid"),
                    o.getString("started_at")
                )
            }
        }
    }

    // GET /chat/{id}
    suspend fun get(id: String): ChatDetail = withContext(Dispatchers.IO) {
        val req = Request.Builder()
            .url("https://api.chatservice.example/chat/$id")
            .get()
            .build()

        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw Exception("Failed to get chat $id")
            // The messages array is required and a missing one throws, but options below is not.
            val obj = JSONObject(resp.body?.string()!!)
            val msgArr = obj.getJSONArray("messages")
            val msgs = List(msgArr.length()) { i ->
                val m = msgArr.getJSONObject(i)
                ai.lanbezo.app.model.ChatMessage(
                    m.getString("role"),
                    m.getString("content")
                )
            }
            // An absent or null options field yields an empty list rather than an error.
            val options = obj.optJSONArray("options")?.let { arr ->
                List(arr.length()) { arr.getString(it) }
            } ?: emptyList()

            return@withContext ChatDetail(
                obj.getString("id"),
                msgs,
                options
            )
        }
    }

    // POST /chat/start
    suspend fun start(status: String = "ok"): ChatResponse = withContext(Dispatchers.IO) {
        // With no active kid, no request is sent and the error-shaped response comes back with an
        // empty chat id.
        val kid = Px.activeKid ?: return@withContext ChatResponse("", "", emptyList(), 0, "error")

        val payload = JSONObject().apply {
            put("user_id", Px.user_id)
            put("device_id", Px.device_id)
            put("language", Px.language)
            put("timezone", "Asia/Ho_Chi_Minh")
            put("kid", kid.name)
            put("birthyear", kid.birthYear)
            put("gender", kid.gender.lowercase())
            put("version", Sx.VERSION)
        }

        val req = Request.Builder()
            .url("https://api.chatservice.example/chat/start")
            .post(payload.toString().toRequestBody(jsonMediaType))
            .addHeader("Content-Type", "application/json")
            .build()

        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return@withContext ChatResponse("", "", emptyList(), 0, "error")
            val json = JSONObject(resp.body?.string()!!)
            // The id is stored before the response is built so that later reply and change calls
            // send this chat id in their payloads.
            Px.chatId = json.getString("chat_id")
            // status is passed through unchanged: "ok" by default, or "start" when start is
            // reached through the 404 fallback in reply or change, which tells the caller a new
            // chat replaced the old one.
            return@withContext ChatResponse(
                Px.chatId!!,
                json.getString("response"),
                List(json.getJSONArray("options").length()) { json.getJSONArray("options").getString(it) },
                json.getInt("tokens"),
                status
            )
        }
    }

    // POST /chat/reply
    suspend fun reply(message: String, option: Boolean): ChatResponse = withContext(Dispatchers.IO) {
        val payload = JSONObject().apply {
            // Px.chatId is sent as it stands; if start never ran it may be null.
            put("chat_id", Px.chatId)
            put("user_id", Px.user_id)
            put("device_id", Px.device_id)
            put("language", Px.language)
            put("message", message)
            put("option", option)
            put("version", Sx.VERSION)
        }

        val req = Request.Builder()
            .url("https://api.chatservice.example/chat/reply")
            .post(payload.toString().toRequestBody(jsonMediaType))
            .addHeader("Content-Type", "application/json")
            .build()

        // 404 is checked before isSuccessful because it would otherwise fall into the generic
        // error branch; the fallback issues a second request while this response is still open.
        client.newCall(req).execute().use { resp ->
            if(resp.code == 404) {
                // on 404 a new chat is started instead
                Ux.log("reply api return 404", isError = true)
                return@withContext start("start")
            }
            if (!resp.isSuccessful) {
                Ux.log(resp.message, isError = true)
                return@withContext ChatResponse("", "", emptyList(), 0, "error")
            }
            val json = JSONObject(resp.body?.string()!!)
            // reply does not write Px.chatId; the server's chat_id is only returned in the
            // response.
            return@withContext ChatResponse(
                json.getString("chat_id"),
                json.getString("response"),
                List(json.getJSONArray("options").length()) { json.getJSONArray("options").getString(it) },
                json.getInt("tokens"),
                "ok"
            )
        }
    }

    // POST /chat/change
    suspend fun change(action: String): ChatResponse = withContext(Dispatchers.IO) {
        val payload = JSONObject().apply {
            put("chat_id", Px.chatId)
            put("user_id", Px.user_id)
            put("device_id", Px.device_id)
            put("language", Px.language)
            // action is forwarded verbatim, and its meaning is left to the server.
            put("action", action)
            put("version", Sx.VERSION)
        }

        val req = Request.Builder()
            .url("https://api.chatservice.example/chat/change")
            .post(payload.toString().toRequestBody(jsonMediaType))
            .addHeader("Content-Type", "application/json")
            .build()

        // Same 404 fallback to start as reply, but without logging.
        client.newCall(req).execute().use { resp ->
            if(resp.code == 404) {
                // on 404 a new chat is started instead
                return@withContext start("start")
            }
            if (!resp.isSuccessful) return@withContext ChatResponse("", "", emptyList(), 0, "error")
            val json = JSONObject(resp.body?.string()!!)
            return@withContext ChatResponse(
                json.getString("chat_id"),
                json.getString("response"),
                List(json.getJSONArray("options").length()) { json.getJSONArray("options").getString(it) },
                json.getInt("tokens"),
                "ok"
            )
        }
    }
}
