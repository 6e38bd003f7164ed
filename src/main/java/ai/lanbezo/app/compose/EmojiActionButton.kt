/*
 * Draws a 56 dp circular button that shows an emoji rocking back and forth without end, framed by
 * a gradient ring. An infinite transition produces a tilt angle that the emoji's text reads on
 * every frame. The click handler and enabled flag go straight to the inner Material button.
 */
package ai.lanbezo.app.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun EmojiActionButton(
    emoji: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    containerColor: Color = Color(0xFFFFCC80)
) {

    // The transition runs for as long as this composable stays in the composition, so the emoji
    // keeps rocking even while the button is disabled.
    val t = rememberInfiniteTransition(label = "emoji tilt")

    // Tilt sweeps linearly from -18 to 18 degrees in 600 ms and then back again, so one full
    // rock-and-return cycle takes 1200 ms.
    val tilt by t.animateFloat(
        initialValue = -18f,
        targetValue  = 18f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 600, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "emoji tilt"
    )

    // The padding comes after the background, so the gradient fills the whole 56 dp circle while
    // the button inside is 48 dp, leaving a 4 dp ring visible.
    Box(
        modifier = modifier
            .size(56.dp)
            .background(
                brush = Brush.linearGradient(listOf(Color(0xFFFFA57A), Color(0xFFFC576E))),
                shape = CircleShape
            )
            .padding(4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Zero contentPadding keeps the 26 sp emoji from being squeezed by the default button
        // padding in this small circle; when enabled is false, the disabled colors replace
        // containerColor.
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxSize(),
            enabled = enabled,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor =  containerColor,
                contentColor = Color.Black,
                disabledContainerColor = Color.LightGray,
                disabledContentColor = Color.DarkGray
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The rotation applies only to how the emoji is drawn, around its center, so the
            // button's layout and touch area stay fixed while the emoji tilts.
            Text(text = emoji, fontSize = 26.sp, modifier = Modifier.rotate(tilt))
    }
}
}
