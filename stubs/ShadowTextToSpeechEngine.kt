/*
 * STAND-IN, not the real engine: the device's text-to-speech engine under Robolectric. Robolectric's own
 * shadow keeps the voices that ShadowTextToSpeech.addVoice installs; this one also answers
 * getAvailableLanguages from them, as an engine does. Registered in robolectric.properties.
 */
package stubs

import android.speech.tts.TextToSpeech
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTextToSpeech

@Implements(TextToSpeech::class)
class ShadowTextToSpeechEngine : ShadowTextToSpeech() {
    @Implementation
    fun getAvailableLanguages(): Set<Locale> = voices.map { it.locale }.toSet()
}
