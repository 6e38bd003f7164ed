package ai.lanbezo.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import java.security.MessageDigest
import java.util.Locale

/**
 * Stateless helpers shared by the screens, view models and repositories.
 */
object Ux {
    private const val EMOJI = "[\\x{1F000}-\\x{1FAFF}\\x{2300}-\\x{23FF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}]"
    private const val EMOJI_MODIFIERS = "[\\x{FE0F}\\x{1F3FB}-\\x{1F3FF}\\x{1F1E6}-\\x{1F1FF}]*"
    // One emoji with its variation selector, skin tone or flag half, and any ZWJ-joined parts.
    private val emojiRegex = Regex("$EMOJI$EMOJI_MODIFIERS(?:\\x{200D}$EMOJI$EMOJI_MODIFIERS)*")
    // Links keep their text; the marks of emphasis, headings, code, quotes and tables are dropped.
    private val markdownLink = Regex("\\[([^\\]]*)]\\([^)]*\\)")
    private val markdownMarks = Regex("[*_#`~>|]")
    private val spaces = Regex("[ \\t]+")

    fun log(message: String, isError: Boolean = false) {
        if (isError) Log.e(Sx.TAG, message) else if (Sx.DEBUG) Log.d(Sx.TAG, message)
    }

    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    fun getScreenSizeInPixels(context: Context): Pair<Int, Int> =
        context.resources.displayMetrics.let { it.widthPixels to it.heightPixels }

    fun getDeviceLocale(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()

    fun getDeviceLanguageName(context: Context): String =
        context.resources.configuration.locales[0].getDisplayLanguage(Locale.ENGLISH)

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun extractFirstEmoji(text: String, default: String? = null): String? = emojiRegex.find(text)?.value ?: default

    /**
     * The text as it is read aloud: markdown marks and emoji removed, spaces collapsed.
     */
    fun getSpeakableText(text: String): String = text
        .replace(markdownLink, "$1")
        .replace(markdownMarks, "")
        .replace(emojiRegex, "")
        .replace(spaces, " ")
        .lines().joinToString("\n") { it.trim() }
        .trim()
}
