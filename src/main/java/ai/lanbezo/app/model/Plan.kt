/*
 * The account's plan. expiresAt is kept in seconds and multiplied by 1000 wherever it meets
 * millisecond APIs. Gson converts the whole object to and from JSON.
 */
package ai.lanbezo.app.model

import com.google.gson.Gson
import java.text.DateFormat
import java.util.Date

/**
 * The account's plan; expiresAt is in epoch seconds.
 */
data class Plan(val name: String, val devices: Int, val expiresAt: Long) {
    val isExpired: Boolean
        get() = expiresAt * 1000 < System.currentTimeMillis()

    fun toLocalExpiredDate(): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(expiresAt * 1000))

    fun toJson(): String = Gson().toJson(this)

    companion object {
        fun fromJson(json: String): Plan = Gson().fromJson(json, Plan::class.java)
    }
}
