/*
 * Keeps the app's persisted settings in the private SharedPreferences file "app.prefs", exposing
 * each key as a typed property whose getter reads the file and whose setter writes through an
 * editor saved with apply. init must run once with a Context before any property, json or clear is
 * used. Structured values are stored as JSON strings: plan through its own toJson and fromJson,
 * kids through Gson.
 */
package ai.lanbezo.app

import ai.lanbezo.app.model.Kid
import ai.lanbezo.app.model.Plan
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import org.json.JSONObject
import java.util.Locale

object Px {
    /**
     * Assigned only by init, so touching any property earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences
    fun init( context: Context) { prefs = context.getSharedPreferences("app.prefs", Context.MODE_PRIVATE) }
    var user_id: String?
        get() { return prefs.getString("user_id", null) }
        set(value) { val edit = prefs.edit(); edit.putString("user_id", value); edit.apply() }
    var device_id: String?
        get() { return prefs.getString("device_id", null) }
        set(value) { val edit = prefs.edit(); edit.putString("device_id", value); edit.apply() }
    var email: String?
        get() { return prefs.getString("email", null) }
        set(value) { val edit = prefs.edit(); edit.putString("email", value); edit.apply() }
    var loggedIn: Boolean
        get() { return prefs.getBoolean("loggedIn", false) }
        set(value) { val edit = prefs.edit(); edit.putBoolean("loggedIn", value); edit.apply() }
    /**
     * Reads as null when no string is stored; otherwise the stored text is rebuilt with
     * Plan.fromJson.
     */
    var plan: Plan?
        get() { return prefs.getString("plan", null)?.let { js -> Plan.fromJson(js) } }
        set(value) { val edit = prefs.edit(); edit.putString("plan", value?.toJson()); edit.apply() }
    /**
     * When unset, falls back to the device locale's tag, such as "en-US"; the !! holds because a
     * non-null default is passed.
     */
    var languageTag: String
        get() { return prefs.getString("languageTag", Locale.getDefault().toLanguageTag() )!! }
        set(value) { val edit = prefs.edit(); edit.putString("languageTag", value); edit.apply() }
    /**
     * When unset, falls back to the device language's English display name, such as "English".
     */
    var language: String
        get() { return prefs.getString("language", Locale.getDefault().getDisplayLanguage(Locale.ENGLISH) )!! }
        set(value) { val edit = prefs.edit(); edit.putString("language", value); edit.apply() }
    var chatId: String?
        get() = prefs.getString("chatId", null)
        set(value) { val edit = prefs.edit(); edit.putString("chatId", value); edit.apply() }
    /**
     * Kept as a Gson JSON array; a missing key reads as "[]", and any parse failure gives an empty
     * list.
     */
    var kids: List<Kid>
        get() { val json: String = prefs.getString("kids", "[]")!!; return try { val k = Gson().fromJson(json, Array<Kid>::class.java); k.asList() } catch (ex: Exception) { emptyList() } }
        set(value) { val json = Gson().toJson(value); val edit = prefs.edit(); edit.putString("kids", json); edit.apply() }
    /**
     * The first kid whose isActive is true, or null if none is.
     */
    val activeKid get() = kids.firstOrNull { k -> k.isActive }
    var speechRate: Float
        get() { return prefs.getFloat("speechRate", 1.0f) }
        set(value) { val edit = prefs.edit(); edit.putFloat("speechRate", value); edit.apply() }
    var pitch: Float
        get() { return prefs.getFloat("pitch", 0.8f) }
        set(value) { val edit = prefs.edit(); edit.putFloat("pitch", value ); edit.apply()
    }
    /**
     * Copies every stored key and value into a JSONObject indented by two spaces, so plan and kids
     * appear as JSON strings.
     */
    fun json() : String { val all = prefs.all; val root = JSONObject(); for ((k, v) in all) { root.put(k, v); }; return root.toString(2) }
    /**
     * Removes every key, so later reads return their defaults, such as loggedIn becoming false.
     */
    fun clear() { val edit = prefs.edit(); edit.clear(); edit.apply() }
}
