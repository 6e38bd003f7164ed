/*
 * Draws a string with a solid outline and a gradient fill whose colors change on a timer. Four
 * copies of the text, shifted diagonally in the given color, form the outline; a gradient-filled
 * copy drawn last covers their centers. A coroutine keeps replacing the gradient state, and each
 * new value recomposes the top text.
 */
package ai.lanbezo.app.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import kotlin.math.roundToInt

import kotlinx.coroutines.delay

import ai.lanbezo.app.R

// Two-color gradients picked at random for the text fill
private val playfulGradients = listOf(
    listOf(Color(0xFFFFA57A), Color(0xFFFC576E)),
    listOf(Color(0xFF6EE7B7), Color(0xFF3B82F6)),
    listOf(Color(0xFFFFD36E), Color(0xFFFF6E7F)),
    listOf(Color(0xFFA78BFA), Color(0xFFF472B6)),
    listOf(Color(0xFF81E6D9), Color(0xFF90CDF4)),
    listOf(Color(0xFFFF9A9E), Color(0xFFFECFEF))
)

/**
 * borderWidth is applied in pixels through IntOffset rounding, so the default 6f shifts each
 * outline copy 6 px on both axes.
 */
@Composable
fun GradientBorderedText(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.app_name),
    fontSize: TextUnit = 48.sp,
    fontWeight: FontWeight = FontWeight.ExtraBold,
    color: Color = Color.Black,
    borderWidth: Float = 6f,
    blinkInterval: Long = 200L
) {
    // remember keeps the chosen pair across recompositions; writing a new pair recomposes the Text
    // that reads it.
    var gradientColors by remember { mutableStateOf(playfulGradients.random()) }

    // Fast color blinking
    LaunchedEffect(Unit) {
        // Keyed on Unit, the loop starts once and runs until the effect leaves composition, when
        // cancellation at delay stops it; it keeps the blinkInterval from its first run.
        while (true) {
            // random() can pick the current pair again, so with six pairs about one tick in six
            // shows no visible change.
            gradientColors = playfulGradients.random()
            delay(blinkInterval)
        }
    }

    // Box stacks children in call order, so later Text calls draw over earlier ones.
    Box(modifier = modifier) {
        // Outline: copies of the text shifted to each diagonal corner
        val offsets = listOf(
            Offset(-borderWidth, -borderWidth),
            Offset(borderWidth, -borderWidth),
            Offset(-borderWidth, borderWidth),
            Offset(borderWidth, borderWidth)
        )
        // Only diagonal shifts are used, so the outline is built from four copies.
        for (offset in offsets) {
            // The explicit fontSize and fontWeight arguments override those in the displayLarge
            // style.
            Text(
                text = text,
                modifier = Modifier.offset { IntOffset(offset.x.roundToInt(), offset.y.roundToInt()) },
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                style = MaterialTheme.typography.displayLarge,
            )
        }

        // Top text (gradient fill)
        Text(
            text = text,
            style = MaterialTheme.typography.displayLarge.copy(
                brush = Brush.linearGradient(colors = gradientColors),
                fontSize = fontSize,
                fontWeight = fontWeight,
            )
        )
    }
}
