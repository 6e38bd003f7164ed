/*
 * Draws one reply choice as a row with a square icon button on the left and a wide label button on
 * the right, each inside a gradient frame. ReplyOption passes `enabled` to both buttons and also
 * uses it to choose the label: ThinkingText when disabled, MarqueeText when enabled. MarqueeText
 * records the container width and the text width as each is laid out, and derives the overflow
 * from them. A coroutine effect keyed on that overflow slides the text left and right by exactly
 * the hidden width, in a loop.
 */
package ai.lanbezo.app.compose

import ai.lanbezo.app.R
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * The label defaults to the app_name string resource, and both callbacks default to no-ops.
 * `enabled` controls both buttons together.
 */
@Composable
fun ReplyOption(
    text: String = stringResource(R.string.app_name),
    enabled: Boolean = true,
    onIconClick: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The 4.dp padding inside the gradient background leaves a gradient ring visible around
        // the inner tile.
        Box(
            modifier = Modifier
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xFFFFA57A),
                            Color(0xFFFC576E)
                        )
                    ),
                    shape = RoundedCornerShape(32.dp)
                )
                .padding(4.dp)
        ) {
            // A height of 48.dp with an aspect ratio of 1 makes a square tile, rotated 1 degree
            // counter-clockwise along with its icon.
            Box(modifier = Modifier
                .height(48.dp)
                .aspectRatio(1f)
                .background(
                    color = Color(0xFFFFCC80),
                    shape = RoundedCornerShape(30.dp)
                )
                .graphicsLayer(rotationZ = -1f)) {
                IconButton(
                    onClick = onIconClick, modifier = Modifier.fillMaxSize(), enabled = enabled
                ) {
                    Image(
                        painter = painterResource(R.drawable.ai), contentDescription = null
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives this frame all the width left after the icon frame and the 8.dp spacer.
        Box(
            modifier = Modifier
                .weight(1f)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xFFFFA57A),
                            Color(0xFFFC576E)
                        )
                    ),
                    shape = RoundedCornerShape(32.dp)
                )
                .padding(4.dp)
        ) {
            Button(
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer(rotationZ = -1f),
                enabled = enabled,
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFCC80),
                    contentColor = Color.Black,
                    disabledContainerColor = Color.LightGray,
                    disabledContentColor = Color.DarkGray
                ),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp)
            ) {
                // A disabled button shows ThinkingText with `true` instead of the scrolling label.
                if (!enabled) {
                    ThinkingText(true, text)
                } else {
                    MarqueeText(text, modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}

@Composable
fun MarqueeText(
    text: String,
    modifier: Modifier = Modifier,
    speed: Float = 192f,
) {
    // Holds the leftward shift in pixels; the offset modifier below negates it, so larger values
    // move the text further left.
    val offset = remember { Animatable(0f) }
    val containerWidth = remember { mutableIntStateOf(0) }
    val textWidth = remember { mutableIntStateOf(0) }
    // For example, a 500px text in a 300px container gives 200. Text that fits gives 0, never a
    // negative value.
    val overflow = remember(textWidth.intValue, containerWidth.intValue) {
        (textWidth.intValue - containerWidth.intValue).coerceAtLeast(0)
    }
    // Scrolls the text back and forth while it is wider than its container.
    LaunchedEffect(text, overflow) {
        // Changing the text or the overflow cancels this effect and starts it again, which
        // restarts the loop.
        if (overflow > 0) {
            // Stops any running animation so the snap to 0 starts from a known position.
            offset.stop()
            offset.snapTo(0f); while (true) {
                // Each leg lasts overflow / speed seconds, so 200px at 192 px/s gives 1041 ms
                // after truncation. The second tween argument, 1200, is a delay in ms before each
                // leg starts.
                offset.animateTo(
                    overflow.toFloat(),
                    tween((overflow / speed * 1000).toInt(), 1200, LinearEasing)
                )
                // After the 1200 ms start delay and the movement, the text pauses another 500 ms
                // at each end.
                delay(500)
                offset.animateTo(0f, tween((overflow / speed * 1000).toInt(), 1200, LinearEasing))
                delay(500)
            }
        } else {
            // Resets the shift so text that now fits is not left scrolled partway.
            offset.snapTo(0f)
        }
    }
    // onSizeChanged reports the container width, and clipToBounds hides the part of the text
    // shifted outside it.
    Box(
        modifier = modifier
            .onSizeChanged { containerWidth.intValue = it.width }
            .clipToBounds()
    ) {
        // horizontalScroll lets the Row measure the text at its full width instead of the
        // container's, and `enabled = false` blocks user scrolling. The visible movement comes
        // only from the offset lambda.
        Row(
            modifier = Modifier
                .horizontalScroll(
                    rememberScrollState(
                        initial = 0
                    ),
                    enabled = false
                )
                .offset { IntOffset(-offset.value.roundToInt(), 0) },
            verticalAlignment = Alignment.Top
        ) {
            // maxLines = 1 keeps the text on a single line so its measured width grows with its
            // length, and that width feeds textWidth.
            Text(
                text = text,
                modifier = Modifier.onSizeChanged { textWidth.intValue = it.width },
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1
            )
        }
    }
}
