/*
 * Shows a score in a translucent dark rounded pill, where the number changes gradually over two
 * seconds each time the score changes instead of jumping; on first composition it starts at the
 * target, so nothing counts up at first.
 */
package ai.lanbezo.app.compose

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * ScoreDisplay — Animated counting score.
 * Numbers count up towards the target score.
 */
@Composable
fun ScoreDisplay(
    modifier: Modifier = Modifier,
    score: Int = 9999,
    prefix: String = "⭐"
) {
    // Score counting animation
    val animatedScore by animateIntAsState(
        targetValue = score,
        animationSpec = tween(2000),
        label = "scoreAnim"
    )

    // Background comes before padding, so the rounded backdrop also covers the 12 by 6 dp margin
    // around the text.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .background(
                Color(0xAA000000),
                RoundedCornerShape(16.dp)
            )
            .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {
        // Going from 0 to 100, intermediate integers appear along the tween's default ease-in-out
        // curve, after the prefix and a space.
        Text(
            text = "$prefix $animatedScore",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFFFFD700) // Gold
        )
    }
}
