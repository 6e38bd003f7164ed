/*
 * Draws a large robot glyph that moves up and down without end, with an optional smaller glyph
 * under it. One infinite transition drives a float from -8 to 8 and back. That float is used
 * directly as the robot's vertical offset in dp.
 */
package ai.lanbezo.app.compose.robot

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A robot bobbing up and down, with a puzzle piece under it while isPuzzleVisible.
 */
@Composable
fun AnimatedRobot(isPuzzleVisible: Boolean) {
    // With RepeatMode.Reverse, each 900 ms leg runs one way, so one full down-and-up cycle takes
    // 1800 ms. LinearEasing keeps the speed constant along each leg.
    val bob by rememberInfiniteTransition(label = "robot bob").animateFloat(
        initialValue = -8f,
        targetValue = 8f,
        animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Reverse),
        label = "robot bob"
    )
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // offset moves only where the robot is drawn, not its layout slot, so the Column does not
        // resize and the glyph below it stays still while the robot bobs.
        Text("\uD83E\uDD16", fontSize = 96.sp, modifier = Modifier.offset(y = bob.dp))
        if (isPuzzleVisible) Text("\uD83E\uDDE9", fontSize = 48.sp)
    }
}
