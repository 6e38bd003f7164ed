/*
 * Shows a line of text that, while isThinking is true, becomes a gray thinking label with dots
 * cycling every 150 ms.
 */
package ai.lanbezo.app.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import ai.lanbezo.app.R

@Composable
fun ThinkingText(
    isThinking: Boolean = false,
    text: String = stringResource(R.string.app_name)
) {
    var dots by remember { mutableStateOf("") }

    // Keyed on isThinking, so flipping the flag cancels this loop and restarts the effect.
    LaunchedEffect(isThinking) {
        if (isThinking) {
            while (true) {
                // Cycles from "" to "..." and back, four steps per 600 ms.
                dots = when (dots) {
                    "" -> "."
                    "." -> ".."
                    ".." -> "..."
                    else -> ""
                }
                delay(150)
            }
        } else {
            // Clears leftover dots so the next thinking phase starts empty.
            dots = ""
        }
    }

    // The dots fill a format argument of the label resource.
    val displayText = if (isThinking) stringResource(R.string.label_thinking, dots) else text
    val textColor = if (isThinking) Color.Gray else Color.Black

    Text(
        text = displayText,
        color = textColor,
        fontSize = 20.sp,
        fontWeight = FontWeight.Normal,
    )
}
