/*
 * Paints an animated night-sky backdrop on a Canvas and then lays the caller's content over it.
 * One infinite transition drives two floats. The first, twinkle, swings between 0.7 and 1.22 every
 * 2.1 s and pulses the star sizes. The second, planetMove, swings between 0 and 1 every 9 s and
 * slides the gradient, the glows and the moon. Every frame redraws the whole scene from these two
 * values and the canvas size.
 */
package ai.lanbezo.app.compose.robot

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun UniversalRobotBackground(
    modifier: Modifier = Modifier,
    addWarmBand: Boolean = true,
    content: @Composable BoxScope.() -> Unit,
) {
    // Both animated values hang off this single transition, so they keep running for as long as
    // the composable stays in composition.
    val infinite = rememberInfiniteTransition(label = "bg-anim")
    // Odd-indexed stars use 2f - twinkle, which runs from 1.3 down to 0.78, so they grow while
    // even-indexed stars shrink.
    val twinkle by infinite.animateFloat(
        initialValue = 0.7f,
        targetValue = 1.22f,
        animationSpec = infiniteRepeatable(
            animation = tween(2_100, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "twinkle",
    )
    // With Reverse mode one trip from 0 to 1 and back takes 18 s. Each one-way pass also sweeps
    // the sin/cos glow offsets through a full cycle.
    val planetMove by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(9_000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "planetMove",
    )

    // Center alignment only affects the content children. The Canvas sizes itself to the Box.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // matchParentSize lets the Canvas follow the Box's size without taking part in measuring
        // it, so the content and modifier decide the size.
        Canvas(modifier = Modifier.matchParentSize()) {
            // Vertical shift of the sky gradient, driven by the planet animation.
            val band = if (addWarmBand) planetMove * 55f else 0f

            // Deep-space night sky.
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF10082A),
                        Color(0xFF25154C),
                        Color(0xFF20244A),
                        Color(0xFF1A1443),
                    ),
                    startY = 0f + band,
                    endY = size.height - band,
                ),
                size = size,
            )

            // Cloud-like glows.
            drawCircle(
                color = Color(0x332766ED),
                radius = 64.dp.toPx(),
                center = Offset(size.width * (0.16f + sin(planetMove * 2.0 * Math.PI).toFloat() * 0.08f), size.height * 0.23f),
            )
            // The cos term moves this glow by ±3% of the width around 0.86, a smaller swing than
            // the ±8% of the glow above.
            drawCircle(
                color = Color(0x222772D8),
                radius = 32.dp.toPx(),
                center = Offset(size.width * (0.86f + cos(planetMove * 2.0 * Math.PI).toFloat() * 0.03f), size.height * 0.1f),
            )
            // The center sits beyond the right and bottom edges (1.05 of the width minus 40dp,
            // 1.02 of the height), so only part of this disc shows.
            drawCircle(
                color = Color(0xFF8A63E0).copy(alpha = 0.16f),
                radius = 60.dp.toPx(),
                center = Offset(size.width * 1.05f - 40.dp.toPx(), size.height * 1.02f),
            )

            // Moon
            val moonCenter = Offset(
                x = size.width * (0.74f + planetMove * 0.03f),
                y = size.height * (0.2f + planetMove * 0.05f),
            )
            // The moon drifts at most 3% of the width and 5% of the height as planetMove reaches
            // 1.
            drawCircle(
                color = Color.White.copy(alpha = 0.85f),
                radius = 10.dp.toPx(),
                center = moonCenter,
            )
            // The line's stroke width equals the moon's diameter, which reads as a short tail
            // running 54dp left and 16dp down.
            drawLine(
                color = Color(0x77E0E5FF),
                start = moonCenter,
                end = Offset(moonCenter.x - 54.dp.toPx(), moonCenter.y + 16.dp.toPx()),
                strokeWidth = 10.dp.toPx(),
            )

            // Planet/satellite disc
            drawCircle(
                color = Color(0x331B3968),
                radius = 82.dp.toPx(),
                center = Offset(size.width * 0.48f, size.height * 0.59f),
            )

            // Twinkling stars.
            val stars = listOf(
                Offset(size.width * 0.13f, size.height * 0.13f),
                Offset(size.width * 0.93f, size.height * 0.29f),
                Offset(size.width * 0.26f, size.height * 0.07f),
                Offset(size.width * 0.62f, size.height * 0.13f),
                Offset(size.width * 0.16f, size.height * 0.58f),
                Offset(size.width * 0.67f, size.height * 0.77f),
                Offset(size.width * 0.51f, size.height * 0.14f),
                Offset(size.width * 0.82f, size.height * 0.69f),
            )
            stars.forEachIndexed { index, point ->
                val scale = if (index % 2 == 0) twinkle else (2f - twinkle)
                // The base outer radius of 7.2dp is scaled. With twinkle at 0.7, even stars get
                // 5.04dp and odd stars get 9.36dp.
                drawStar(point, 7.2f.dp.toPx() * scale)
            }

            // Soft distant nebula/stars dots.
            val dustPoints = (0 until 18).map {
                // it % 8 picks one of eight columns about 0.114 of the width apart, and it / 8
                // adds 0.009 per group. For it = 9 this gives 0.05 + 0.114 + 0.009 ≈ 0.173.
                val x = size.width * (0.05f + (it % 8) * 0.91f / 8f + (it / 8) * 0.009f)
                // it % 2 picks a y of 0.13 or 0.54, and each pair adds 0.012. For it = 17 this
                // gives 0.13 + 0.41 + 0.096 = 0.636.
                val y = size.height * (0.13f + (it % 2) * 0.82f / 2f + (it / 2) * 0.012f)
                Offset(x, y)
            }
            dustPoints.forEach { point ->
                drawCircle(
                    color = Color.White.copy(alpha = 0.55f),
                    radius = 2.1f.dp.toPx(),
                    center = point,
                )
            }
        }

        // Content is emitted after the Canvas, so it draws on top of the sky.
        content()
    }
}

/**
 * Draws a filled five-pointed white star whose size is the outer radius in pixels. It builds the
 * path from ten vertices that alternate between the outer radius and 0.45 of it, spaced 36° apart.
 * Because screen y grows downward, the first vertex at −π/2 points straight up.
 */
private fun DrawScope.drawStar(center: Offset, size: Float) {
    val path = Path()
    val points = 10
    val sharpness = 0.45f
    for (index in 0 until points) {
        val angle = -Math.PI / 2 + Math.PI / 5 * index
        val radius = if (index % 2 == 0) size else size * sharpness
        val x = (center.x + radius * cos(angle)).toFloat()
        val y = (center.y + radius * sin(angle)).toFloat()
        // The first vertex starts the subpath, and close() later joins the tenth vertex back to
        // it.
        if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    drawPath(path = path, color = Color.White)
}
