/*
 * Holds Compose-observable settings state for the current plan, the loading and refreshing flags,
 * the language choices and the kid profiles. Each value starts from Px, and each change is written
 * back to Px so the two stay aligned. Plan loads run on viewModelScope, fetch over HTTP on the IO
 * dispatcher, and replace the plan only when the fetch returns one. Language changes reconfigure
 * the shared text-to-speech engine in App.
 */
package ai.lanbezo.app.viewmodel

import ai.lanbezo.app.App
import ai.lanbezo.app.Px
import ai.lanbezo.app.R
import ai.lanbezo.app.Ux
import ai.lanbezo.app.model.Kid
import ai.lanbezo.app.model.Plan
import android.app.Application
import android.speech.tts.TextToSpeech
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.text.Collator
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * SettingsViewModel including plan, language and kid profile management.
 */
class SettingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Px.plan must be non-null when this view model is built, or construction throws.
     */
    var plan by mutableStateOf(Px.plan!!)
        private set

    var isLoading by mutableStateOf(false)
        private set

    /**
     * Set only by refreshPlan, while isLoading is set only by loadPlan.
     */
    var isRefreshing by mutableStateOf(false)
        private set

    // Language state
    var languageOptions by mutableStateOf<List<Locale>>(emptyList())
        private set
    var selectedLanguage by mutableStateOf(Locale.forLanguageTag(Px.languageTag))
        private set

    // Kid profile state
    var kids by mutableStateOf<List<Kid>>(emptyList())
        private set

    /**
     * languageOptions stays empty if App.tts is null at this point, because the list is built once
     * here.
     */
    init {
        // Load language options
        loadSupportedLanguages()
        // Load kids
        kids = Px.kids
    }

    fun loadPlan(userId: String) {
        viewModelScope.launch {
            // Without a network this returns silently, unlike refreshPlan, which shows a toast.
            if (!Ux.isNetworkAvailable(getApplication())) return@launch

            isLoading = true
            try {
                val result = fetchPlanFromApi(userId)
                // A null result from a non-2xx status keeps the current plan, and finally still
                // clears the flag.
                result?.let {
                    plan = it
                    Px.plan = plan
                }
            } catch (e: Exception) {
                Ux.log("Plan exception: ${e.message}", isError = true)
            } finally {
                isLoading = false
            }
        }
    }

    fun refreshPlan(userId: String) {
        viewModelScope.launch {
            val context = getApplication<Application>()
            if (!Ux.isNetworkAvailable(context)) {
                Toast.makeText(
                    context,
                    context.getString(R.string.msg_no_internet_try_again),
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }

            isRefreshing = true
            try {
                val result = fetchPlanFromApi(userId)
                result?.let {
                    plan = it
                    Px.plan = plan
                }
            } catch (e: Exception) {
                Ux.log("Plan exception: ${e.message}", isError = true)
            } finally {
                isRefreshing = false
            }
        }
    }

    /**
     * Returns null for a non-2xx status, but throws on network or parse errors, so both callers
     * wrap it in try/catch.
     */
    private suspend fun fetchPlanFromApi(userId: String): Plan? = withContext(Dispatchers.IO) {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url("https://api.service.example/user/plan?id=$userId")
            .build()

        // use closes the response on every path, including the early null return.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                Ux.log("Unexpected code $response", isError = true)
                return@withContext null
            }

            val body = response.body!!.string()
            val json = JSONObject(body)
            Ux.log(json.toString())

            // A missing key throws JSONException. loadPlan and refreshPlan catch it, like a failed
            // call, and keep the current plan.
            val plan = json.getString("plan")
            val devices = json.getInt("devices")
            val expiresAt = json.getLong("expires_at")

            return@withContext Plan(plan, devices, expiresAt)
        }
    }


    /**
     * Locales with a blank language are dropped, and the rest are ordered by their language name
     * in the device locale, compared with a Collator so that the order follows that locale's rules
     * rather than raw character codes.
     */
    private fun loadSupportedLanguages() {
        val defaultLocale = Locale.getDefault()
        val collator = Collator.getInstance(defaultLocale)
        val voiceLocales = App.tts?.availableLanguages?.toList().orEmpty()
        languageOptions = voiceLocales
            .filter { it.language.isNotBlank() }
            .sortedWith { a, b ->
                collator.compare(a.getDisplayLanguage(defaultLocale), b.getDisplayLanguage(defaultLocale))
            }
    }

    fun updateLanguage(locale: Locale) {
        // Tag-based (BCP-47)
        selectedLanguage = locale
        // The tag and the English display name are both persisted, so Px keeps a machine form and
        // a readable form.
        Px.languageTag = locale.toLanguageTag()

        // İnsanların gördüğü dil adı (İngilizce)
        Px.language = locale.getDisplayLanguage(Locale.ENGLISH)

        App.tts?.setLanguage(locale)

        // İlk eşleşen voice varsayılan olur
        App.defaultVoice = App.tts?.voices?.firstOrNull { it.locale == locale }

        App.tts?.setVoice(App.defaultVoice)
        // An empty utterance with QUEUE_FLUSH drops anything still queued on the engine.
        App.tts?.speak("", TextToSpeech.QUEUE_FLUSH, null, "preload")

        // İkinci dokunuş (alternatif voice vs.)
        App.tts?.voices
            ?.filter { it.locale == App.defaultVoice?.locale && it != App.defaultVoice }
            ?.firstOrNull()
            ?.let { App.tts?.setVoice(it) }
        // If the engine has another voice for the same locale, it replaces defaultVoice. If no
        // voice matched, defaultVoice is null, nothing matches, and the filter finds none.
        App.tts?.speak("", TextToSpeech.QUEUE_FLUSH, null, "preload")
    }

    fun addOrUpdateKid(newKid: Kid, index: Int = -1) {
        // A non-negative index replaces in place and must be below the size. A negative one
        // appends, so with [A, B], index 1 gives [A, C] and the default gives [A, B, C].
        kids = if (index >= 0) kids.toMutableList().also { it[index] = newKid } else kids + newKid
        Px.kids = kids
    }

    fun removeKid(index: Int) {
        // Copying gives Compose a new list reference, and removeAt throws for an index outside the
        // list.
        val updatedKids = kids.toMutableList().also { it.removeAt(index) }
        kids = updatedKids
        Px.kids = kids
    }

    fun setActiveKid(index: Int) {
        // With three kids and index 1, the flags become [false, true, false], and an out-of-range
        // index leaves every kid inactive.
        kids = kids.mapIndexed { i, kid -> kid.copy(isActive = i == index) }
        Px.kids = kids
    }

}
