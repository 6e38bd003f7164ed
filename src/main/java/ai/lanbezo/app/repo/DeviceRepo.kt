/*
 * Registers the current device with a remote API and maps the JSON reply into a DeviceResponse.
 * The single add function gathers hardware, locale and version details, posts them as JSON through
 * the shared App.httpClient on the IO dispatcher, and returns null on a non-success code or any
 * thrown exception, so callers only need a null check.
 */
package ai.lanbezo.app.repo

import ai.lanbezo.app.App
import ai.lanbezo.app.Sx
import ai.lanbezo.app.Ux
import ai.lanbezo.app.model.DeviceResponse
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object DeviceRepo {
    /**
     * Reuses the application-wide client instead of building one per call.
     */
    private val client: OkHttpClient = App.httpClient
    private val jsonMediaType = "application/json".toMediaType()

    /**
     * The blocking execute call runs under Dispatchers.IO, so callers may invoke this from a
     * main-thread coroutine without blocking that thread.
     */
    suspend fun add(context: Context, email: String): DeviceResponse? = withContext(Dispatchers.IO) {
        try {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // Joins the pair with an x, so a pair (1080, 2400) becomes "1080x2400"; the same
            // string feeds both the hash and the payload.
            val resolution = Ux.getScreenSizeInPixels(context).let { "${it.first}x${it.second}" }
            // The device id is the MD5 of the lowercased android id, brand, model and resolution
            val deviceId = Ux.md5((androidId + Build.BRAND + Build.MODEL + resolution).lowercase())

            val json = JSONObject().apply {
                put("email", email)
                put("device_id", deviceId)
                put("brand", Build.BRAND)
                put("build_model", Build.MODEL)
                put("locale", Ux.getDeviceLocale(context))
                put("language", Ux.getDeviceLanguageName(context))
                put("timezone", TimeZone.getDefault().id)
                put("resolution", resolution)
                put("sdk", Build.VERSION.SDK_INT)
                put("release", Build.VERSION.RELEASE)
                put("version", Sx.VERSION)
            }

            val jsonString = json.toString()
            Ux.log(jsonString)
            val requestBody = jsonString.toRequestBody(jsonMediaType)

            val request = Request.Builder()
                .url("https://api.app.example/device/add")
                .post(requestBody)
                .build()

            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val raw = response.body?.string()
                Ux.log("device/add api response: $raw")
                // A null body falls back to "{}", so the opt getters return their defaults: empty
                // strings, 0 for devices and 0L for expires_at.
                val obj = JSONObject(raw ?: "{}")
                return@withContext DeviceResponse(
                    userId = obj.optString("user_id"),
                    deviceId = obj.optString("device_id"),
                    plan = obj.optString("plan"),
                    devices = obj.optInt("devices"),
                    expiresAt = obj.optLong("expires_at")
                )
            } else {
                Ux.log("API error: ${response.code}", isError = true)
                // Closes the unread response to release the connection before falling through to
                // null.
                response.close()
            }
        } catch (e: Exception) {
            // Network failures, IO errors and malformed JSON all land here and end in a null
            // result.
            Ux.log("API exception: ${e.message}", isError = true)
        }
        return@withContext null
    }
}
