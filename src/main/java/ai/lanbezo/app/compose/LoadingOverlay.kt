/*
 * Shows a full-screen translucent gradient layer that swallows taps and centers a message,
 * optionally above a spinning robot emoji. The outer Box handles covering and input blocking, and
 * the inner Column stacks the emoji, a gap and the text. An infinite transition produces the
 * rotation angle, which is applied when the emoji layer is drawn.
 */
package ai.lanbezo.app.compose

import ai.lanbezo.app.R
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

/** Loading overlay: translucent gradient + smooth spinner (clockwise). */
@Composable
fun LoadingOverlay(
    message: String = stringResource(id = R.string.msg_wait),
    showRobot: Boolean = true
) {
    // Both gradient colours are at 0.7 alpha, so the screen underneath stays faintly visible. The
    // empty clickable consumes taps so nothing below reacts. zIndex(1f) raises the overlay only
    // above its siblings in the same parent.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFFFFA57A).copy(alpha = 0.7f),
                        Color(0xFFFC576E).copy(alpha = 0.7f)
                    )
                )
            )
            .clickable { /* block all touches below */ }
            .zIndex(1f),
        contentAlignment = Alignment.Center
    ) {
        // Without its own size, the Column wraps its content, and the Box's Center alignment
        // centers it on screen.
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (showRobot) {
                // Use InfiniteTransition to rotate a robot emoji
                val transition = rememberInfiniteTransition(label = "robot-rotation")
                // The angle runs linearly from 0 to 360 in 1000 ms, then restarts at 0; since 360
                // and 0 look identical, the spin is one seamless turn per second.
                val angle by transition.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = 1000, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart
                    ),
                    label = "robot-rotation-anim"
                )
                // Because angle is read inside the graphicsLayer lambda, each frame only updates
                // the layer's rotation instead of recomposing the Text.
                Text(
                    text = "🤖",
                    modifier = Modifier.graphicsLayer { rotationZ = angle },
                    fontSize = 64.sp
                )
                // The spacer is part of the robot branch, so without the robot the message sits
                // centered alone.
                Spacer(modifier = Modifier.height(16.dp))
            }
            // Full width minus 32 dp on each side makes long messages wrap inside fixed margins,
            // with every line centered.
            Text(
                text = message,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
