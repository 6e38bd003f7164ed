/*
 * Draws one chat message as a bubble. Assistant messages sit on the left with a pulsing avatar,
 * and all other roles sit on the right. When animate is set, a coroutine reveals the text one
 * character at a time, at a pace taken from Px.speechRate. Each growing prefix is passed to the
 * optional callback. The text is shown as Markdown through a TextView that Markwon fills inside an
 * AndroidView. A shared infinite transition blends the avatar border through seven colours.
 */
package ai.lanbezo.app.compose

import ai.lanbezo.app.Px
import ai.lanbezo.app.Ux
import ai.lanbezo.app.model.ChatMessage
import android.widget.TextView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import io.noties.markwon.Markwon
import kotlinx.coroutines.delay

/**
 * Callers that leave animate false get the full text at once, and onAnimatedTextChange is then
 * never called.
 */
@Composable
fun ChatBubble(
    msg: ChatMessage,
    animate: Boolean = false,
    onAnimatedTextChange: ((String) -> Unit)? = null,
) {
    // The role must equal "assistant" exactly; any other value gets the right-hand styling.
    val isAssistant = msg.role == "assistant"
    val bg = if (isAssistant) Color(0xFFDCF8C6) else Color(0xFFE0F7FA)
    val align = if (isAssistant) Arrangement.Start else Arrangement.End
    val startPad = if (isAssistant) 16.dp else 0.dp
    val endPad = if (!isAssistant) 16.dp else 0.dp
    // The top corner on the speaker's side stays square and points at the avatar; the other three
    // corners are rounded.
    val shape = RoundedCornerShape(
        topStart = if (isAssistant) 0.dp else 16.dp,
        topEnd = if (isAssistant) 16.dp else 0.dp,
        bottomEnd = 16.dp,
        bottomStart = 16.dp,
    )
    val colors = listOf(
        Color(0xFFE57373),
        Color(0xFFF06292),
        Color(0xFFBA68C8),
        Color(0xFF64B5F6),
        Color(0xFF4DB6AC),
        Color(0xFFFFD54F),
        Color(0xFFAED581)
    )
    val infinite = rememberInfiniteTransition(label = "avatar color flow")
    val colorCycle = infinite.animateFloat(
        initialValue = 0f,
        targetValue = colors.size.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "avatar color flow"
    )
    // colorCycle runs from 0 to 7 over 2000 ms. For example, 2.4 gives idx 2, nextIdx 3 and frac
    // 0.4, so the border is 40% of the way from the third colour to the fourth. At 6.5, nextIdx
    // wraps to 0, so the seventh colour blends back into the first.
    val idx = colorCycle.value.toInt() % colors.size
    val nextIdx = (idx + 1) % colors.size
    val frac = colorCycle.value - idx
    val avatarBorderColor = androidx.compose.ui.graphics.lerp(colors[idx], colors[nextIdx], frac)
    // A null activeKid, or any gender other than "Girl", falls through to the last glyph.
    val avatar = if (isAssistant) "\uD83E\uDD16" else if (Px.activeKid?.gender == "Girl") "\uD83D\uDC67" else "\uD83D\uDC66"

    // Per-character typing delay, stretched so the text keeps pace with the speech rate
    val speakableLength = Ux.getSpeakableText(msg.content).length.coerceAtLeast(1)
    // Integer conversion truncates the delay. A rate of 1.0 gives 1000/16 = 62.5, so 62 ms. A rate
    // of 10 gives 6 ms, which is raised to the 10 ms floor.
    val charDelay = (1000 / (Px.speechRate * 16f)).toLong().coerceAtLeast(10L)
    // Spreads the speakable time over every raw character. With 100 raw characters, 80 speakable
    // ones and a charDelay of 62, each step is 80*62/100 = 49 ms.
    val perStepDelay = (speakableLength * charDelay / msg.content.length.coerceAtLeast(1)).coerceAtLeast(10L)

    val displayText = if (animate) {
        // Keying both remember and LaunchedEffect on the content resets the text when the message
        // changes. It also cancels the old loop, so two reveals never run at once.
        val animatedText = remember(msg.content) { mutableStateOf("") }
        LaunchedEffect(msg.content) {
            animatedText.value = ""
            for (i in msg.content.indices) {
                // Each step shows one more UTF-16 unit and passes that prefix to the callback
                // before waiting.
                animatedText.value = msg.content.substring(0, i + 1)
                onAnimatedTextChange?.invoke(animatedText.value)
                delay(perStepDelay)
            }
        }
        // Reading the state here makes each step recompose the bubble.
        animatedText.value
    } else {
        msg.content
    }

    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = startPad, end = endPad, top = 8.dp, bottom = 8.dp),
        horizontalArrangement = align,
        verticalAlignment = Alignment.Top
    ) {
        Box(modifier = Modifier.wrapContentSize()) {
            Box(
                modifier = Modifier
                    .background(bg, shape)
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .widthIn(max = LocalConfiguration.current.screenWidthDp.dp * 0.7f)
            ) {
                // The factory builds the TextView once. The update block runs on every
                // recomposition, so each animation step re-renders the Markdown with a new Markwon
                // instance.
                AndroidView(
                    modifier = Modifier.fillMaxWidth(),
                    factory = { ctx ->
                        TextView(ctx).apply {
                            textSize = 20f
                            setTextColor(android.graphics.Color.BLACK)
                        }.also { tv ->
                            Markwon.create(ctx).setMarkdown(tv, displayText)
                        }
                    },
                    update = { tv ->
                        Markwon.create(tv.context).setMarkdown(tv, displayText)
                    }
                )
            }
            if (isAssistant) {
                // With a 500 ms tween in reverse mode, the emoji shrinks to 0.7 and grows back
                // once every second.
                val infiniteTransition = rememberInfiniteTransition(label = "robot pulse")

                val scaleAnim by infiniteTransition.animateFloat(
                    initialValue = 0.7f,
                    targetValue = 1.0f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(
                            durationMillis = 500,
                            easing = LinearEasing
                        ),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "robot pulse"
                )

                // Offsetting a 40 dp box by minus 20 dp in both axes centres it on the bubble's
                // top-left corner.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .offset(x = (-20).dp, y = (-20).dp)
                        .background(Color.White, CircleShape)
                        .border(3.dp, avatarBorderColor, CircleShape)
                        .align(Alignment.TopStart),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = avatar,
                        fontSize = 28.sp,
                        modifier = Modifier.scale(scaleAnim)
                    )
                }
            } else {
                // This mirrors the assistant avatar at the top-right corner, with no pulse.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .offset(x = 20.dp, y = (-20).dp)
                        .background(Color.White, CircleShape)
                        .border(3.dp, avatarBorderColor, CircleShape)
                        .align(Alignment.TopEnd),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = avatar,
                        fontSize = 28.sp
                    )
                }
            }
        }
    }
}
