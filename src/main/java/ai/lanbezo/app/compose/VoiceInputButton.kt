/*
 * Draws a round microphone button that opens the platform speech recognizer and returns the first
 * recognized phrase. A tap runs onClick, then builds a free-form recognition intent with the
 * requested language and a localized prompt, and starts it through an activity-result launcher.
 * That launcher's callback reads the returned result list and passes its first entry, or null, to
 * onResult. The mic icon rocks back and forth without stopping, whether or not the button is
 * enabled.
 */
package ai.lanbezo.app.compose

import ai.lanbezo.app.R
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition

@Composable
fun VoiceInputButton(
    onClick: () -> Unit = {},
    onResult: (String?) -> Unit = {},
    enabled: Boolean = true,
    language: String = "en-US",
) {
    val context = LocalContext.current

    val infiniteTransition = rememberInfiniteTransition(label = "mic tilt")
    // Tilt moves linearly from -18 to 18 degrees over 600 ms and then reverses, so one full rock
    // back and forth takes 1200 ms.
    val tilt by infiniteTransition.animateFloat(
        initialValue = -18f,
        targetValue = 18f,
        animationSpec =
            infiniteRepeatable(
                animation = tween(durationMillis = 600, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        label = "mic tilt",
    )

    // The launcher is remembered, so the same registered callback stays in use across
    // recompositions.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val matches =
                result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // If the activity returns no data, or the list is empty, text is null and onResult is
            // still called, so callers must handle null.
            val text = matches?.firstOrNull()
            onResult(text)
        }

    // onClick runs before the intent is built and launched.
    val micClick =
        {
            onClick()
            val intent =
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                    putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    // The language string is passed through unchanged, for example the default
                    // "en-US".
                    putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
                    putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.label_speak_now))
                }
            launcher.launch(intent)
        }

    // A 56 dp gradient circle with 4 dp padding leaves a gradient ring around the 48 dp button
    // that fills the rest of the space.
    Box(
        modifier =
            Modifier
                .size(56.dp)
                .background(
                    brush =
                        Brush.linearGradient(
                            colors = listOf(
                                Color(0xFFFFA57A),
                                Color(0xFFFC576E),
                            ),
                        ),
                    shape = CircleShape,
                )
                .padding(4.dp),
    ) {
        Button(
            onClick = micClick,
            modifier = Modifier.fillMaxSize(),
            enabled = enabled,
            shape = CircleShape,
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFCC80),
                    contentColor = Color.Black,
                    disabledContainerColor = Color.LightGray,
                    disabledContentColor = Color.DarkGray,
                ),
            contentPadding = PaddingValues(0.dp),
        ) {
            // With zero content padding, the 36 dp icon sits centered in the 48 dp button and is
            // rotated by the current tilt.
            Icon(
                imageVector = Icons.Filled.Mic,
                contentDescription = "Mic",
                modifier =
                    Modifier
                        .rotate(tilt)
                        .size(36.dp),
                tint = Color(0xFFFC576E),
            )
        }
    }
}
