package ai.lanbezo.app

import android.app.Application
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Process-wide holder: inst, the TTS engine and the HTTP client live in the companion and outlast
 * any activity.
 */
class App : Application() {
    companion object {
        lateinit var inst: App
            private set
        var tts: TextToSpeech? = null
        var ttsReady = false
            private set
        var defaultVoice: Voice? = null
        /**
         * Built on first use and shared by all callers; callTimeout caps the whole call at 60
         * seconds, including connect, write and read.
         */
        val httpClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)  // Time to establish connection
                .readTimeout(60, TimeUnit.SECONDS)     // Time to wait for response data
                .writeTimeout(60, TimeUnit.SECONDS)    // Time to send request data
                .callTimeout(60, TimeUnit.SECONDS)     // Total time for the whole call
                .pingInterval(60, TimeUnit.SECONDS)    // Keep-alive for persistent connections
                .build()
        }
    }

    var text: String? = null

    // Hook system lifecycle to track foreground state
    var isInForeground = false

    override fun onCreate() {
        super.onCreate()
        inst = this
        // Initialize the Preferences Object (Px)
        Px.init(this)

        // Px.init must come first because this callback reads Px. Setup is asynchronous: ttsReady
        // stays false until SUCCESS, and on failure no language, rate or pitch is applied.
        tts = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // Use the dynamic language tag from Px
                val locale = Locale.forLanguageTag(Px.languageTag)
                tts?.language = locale
                tts?.setSpeechRate(Px.speechRate)
                tts?.setPitch(Px.pitch)
                // Captured after the language is set, so it is the voice chosen for that locale.
                defaultVoice = tts?.voice
                ttsReady = true
            }
        }
        // Attaches a listener to the entire application's lifecycle.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // This method is called when the app's first activity becomes visible (open).
                isInForeground = true
                Ux.log("Foreground")
            }
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
            }

            override fun onStop(owner: LifecycleOwner) {
                // This method is called when the app is no longer visible (moved to the background).
                isInForeground = false
                // Cuts off any speech in progress when the process leaves the foreground.
                tts?.stop()
                Ux.log("Background")
            }
        })
    }



    override fun onTerminate() {
        tts?.shutdown()
        super.onTerminate()
    }
}
