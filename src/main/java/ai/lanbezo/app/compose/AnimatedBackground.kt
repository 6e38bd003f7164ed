/*
 * Draws a gradient-filled box with copies of a text glyph drifting sideways across it in endless
 * loops. The box's pixel size and each copy's measured text width are kept in state and together
 * set where each copy starts and ends its drift. A copy is first drawn invisibly so its Text can
 * lay out and report its width back through a callback. Once the box and that width are both
 * known, a per-copy infinite transition slides it from one edge to just past the other.
 */
package ai.lanbezo.app.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import kotlin.random.Random

@Composable
fun AnimatedBackground(
    modifier: Modifier = Modifier,
    text: String = "☁️",
    count: Int = 5,
) {
    // Pixel size of the box, 0 until the first layout pass reports it.
    var boxWidth by remember { mutableIntStateOf(0) }
    var boxHeight by remember { mutableIntStateOf(0) }

    // Random traits are drawn once per copy and kept across recompositions, so each copy keeps its
    // size, height, speed and direction.
    val items = remember {
        List(count) {
            BgItemModel(
                Random.nextInt(96, 256).sp,
                Random.nextDouble(0.15, 0.45).toFloat(),
                0f,
                Color.White.copy(alpha = 0.85f),
                Random.nextDouble(0.0, 0.85).toFloat(),
                Random.nextInt(10000, 20000),
                Random.nextBoolean()
            )
        }
    }

    // Measured text width per copy in pixels, indexed like items; 0 means not yet measured.
    val textWidths = remember { mutableStateListOf<Float>().apply { repeat(count) { add(0f) } } }

    // Fixed pixel end point, so on boxes larger than 1200x1800 the last color fills the rest.
    val gradient = Brush.linearGradient(
        colors = listOf(
            Color(0xFFAFCBFF), // Light blue
            Color(0xFFFAFFD1)  // Pale yellow
        ),
        start = Offset.Zero,
        end = Offset(1200f, 1800f)
    )

    Box(
        modifier = modifier
            .background(gradient)
            .onGloballyPositioned { coordinates ->
                boxWidth = coordinates.size.width
                boxHeight = coordinates.size.height
            }
    ) {
        items.forEachIndexed { index, item ->
            val textWidth = textWidths[index]

            val infiniteTransition = rememberInfiniteTransition(label = "cloud${index}_${boxWidth}_${textWidth}")

            // This progress will go from 0 to 1 over the animation duration
            val progress by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = item.driftDuration,
                        easing = LinearEasing
                    )
                )
            )

            // Remembered per index so BgItem gets the same callback each recomposition; the
            // equality check skips writing an unchanged width back into the list.
            val onSizeChanged = remember(index) {
                { width: Float ->
                    if (textWidths[index] != width) {
                        textWidths[index] = width
                    }
                }
            }

            // Unmeasured copies are still composed, invisible at x=0, because only a composed Text
            // can report its width.
            if (boxWidth <= 0 || textWidth <= 0f) {
                val y = boxHeight.toFloat() * item.yPercent
                BgItem(text = text, fontSize = item.fontSize, alpha = 0f, tint = item.tint, tilt = item.tilt, offsetX = 0f, offsetY = y, driftReverse = item.driftReverse, onSizeChanged = onSizeChanged)
            } else {
                // The path starts and ends one text width outside the box. For example, with
                // boxWidth 1080, textWidth 300 and a forward drift, x runs from -300 to 1080, so
                // progress 0.5 gives x=390.
                val startX = if (item.driftReverse) boxWidth.toFloat() else -textWidth
                val endX = if (item.driftReverse) -textWidth else boxWidth.toFloat()

                val x = lerp(startX, endX, progress)
                val y = boxHeight.toFloat() * item.yPercent

                // Only the final frame fails this check, where x equals the end value, so a copy
                // is dropped just as it leaves the box.
                val isOnScreen = if (item.driftReverse) x > -textWidth else x < boxWidth
                if (isOnScreen) {
                    BgItem(text = text, fontSize = item.fontSize, alpha = item.alpha, tint = item.tint, tilt = item.tilt, offsetX = x, offsetY = y, driftReverse = item.driftReverse, onSizeChanged = onSizeChanged)
                }
            }
        }
    }
}

@Composable
private fun BgItem(
    text: String,
    fontSize: TextUnit,
    alpha: Float,
    tint: Color,
    tilt: Float,
    offsetX: Float,
    offsetY: Float,
    driftReverse: Boolean,
    onSizeChanged: (Float) -> Unit = {},
) {
    Box(
        modifier = Modifier
            .graphicsLayer {
                translationX = offsetX
                translationY = offsetY
                rotationZ = tilt
                // Mirrors the glyph horizontally for copies drifting right to left.
                scaleX = if (driftReverse) -1f else 1f
            }
            .alpha(alpha)
    ) {
        // The width comes from the Text layout, in pixels, and feeds the start and end positions
        // of the drift.
        Text(
            text = text,
            color = tint,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            onTextLayout = { textLayoutResult ->
                onSizeChanged(textLayoutResult.size.width.toFloat())
            },
        )
    }
}
