/*
 * Renders a labeled setting: a title and description, a slider between min and max captions, and
 * the current value printed below it. Each drag goes through a remembered handler. The handler
 * rounds the raw position to one of `steps` equal intervals across valueRange and passes the
 * result to onValueChange. The caller owns the value and must feed the snapped number back, or the
 * slider will not move. A haptic pulse fires whenever the snapped number differs from the value
 * shown.
 */
package ai.lanbezo.app.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlin.math.roundToInt

@Composable
fun SliderSetting(
    label: String,
    description: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    steps: Int = 10,
    minLabel: String,
    maxLabel: String,
) {
    val hapticFeedback = LocalHapticFeedback.current

    Column(
        modifier =
            modifier
                .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelLarge,
        )
        Text(
            text = description,
            style = MaterialTheme.typography.labelMedium,
        )

        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Reserves at least 48dp for the min caption, so a short caption does not shift where
            // the slider starts.
            Box(
                modifier = Modifier.widthIn(min = 48.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Text(
                    text = minLabel,
                    style = MaterialTheme.typography.labelSmall,
                )
            }

            // The remember keys include value, so the handler is rebuilt on every value change;
            // otherwise the comparison below would check against an old value.
            val onChangeHandler =
                remember(steps, valueRange, value, hapticFeedback, onValueChange) {
                    { newValue: Float ->
                        // Snap to the nearest step; vibrate only when the snapped value differs
                        val stepSize = (valueRange.endInclusive - valueRange.start) / steps
                        // Example: with range 0..1 and 10 steps, stepSize is 0.1, so a raw 0.34
                        // gives 3.4, which rounds to 3 and then 0.3.
                        val steppedValue =
                            (((newValue - valueRange.start) / stepSize).roundToInt() * stepSize) + valueRange.start

                        // Drags that stay inside one step produce the same snapped number, so the
                        // pulse fires once per step crossed rather than on every move.
                        if (steppedValue != value) {
                            hapticFeedback.performHapticFeedback(
                                HapticFeedbackType.LongPress,
                            )
                        }
                        onValueChange(steppedValue)
                    }
                }

            // weight(1f) gives the slider all the row width left after the two caption boxes.
            Slider(
                value = value,
                onValueChange = onChangeHandler,
                modifier =
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp),
                valueRange = valueRange,
                // Slider counts the stops between the ends, one fewer than the steps snapped above.
                steps = steps - 1,
            )

            Box(
                modifier = Modifier.widthIn(min = 48.dp),
                contentAlignment = Alignment.CenterEnd,
            ) {
                Text(
                    text = maxLabel,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // Formats with the device locale, so 0.3 may print as "0,3" where a comma is the decimal
        // separator.
        Text(
            text = "%.1f".format(Locale.getDefault(), value),
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
    }
}
