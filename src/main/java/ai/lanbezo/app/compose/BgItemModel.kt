package ai.lanbezo.app.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit

/**
 * One drifting item of AnimatedBackground: its size, opacity, rotation, colour, height as a
 * fraction of the box, crossing time in ms and direction (true: right to left).
 */
data class BgItemModel(
    val fontSize: TextUnit,
    val alpha: Float,
    val tilt: Float,
    val tint: Color,
    val yPercent: Float,
    val driftDuration: Int,
    val driftReverse: Boolean,
)
