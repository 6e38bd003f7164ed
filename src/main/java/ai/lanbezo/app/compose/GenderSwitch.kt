/*
 * Draws a tinted, rounded container holding two pill-shaped labels, one per option, and colours
 * them from `isGirl`. The selected pill gets primary colours and the other blends into the
 * container. Colour changes are animated. The composable keeps no state of its own: a click only
 * calls `onSelected`, so the caller must store the value and pass it back as `isGirl`, or the
 * highlight never moves.
 */
package ai.lanbezo.app.compose

import ai.lanbezo.app.R
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Gender selector switch with a girl and a boy option. The currently selected option is
 * highlighted and disabled; tapping the other one reports the new value via [onSelected].
 */
@Composable
fun GenderSwitch(
    isGirl: Boolean = true,
    onSelected: (Boolean) -> Unit = {},
) {
    // Read once and reused as the unselected pill's target colour, so the unselected pill sits
    // flush with the container.
    val background = MaterialTheme.colorScheme.secondaryContainer
    Surface(
        modifier = Modifier.height(56.dp),
        shape = MaterialTheme.shapes.large,
        color = background,
        tonalElevation = 2.dp,
    ) {
        // SpaceBetween pushes the girl pill to the left end and the boy pill to the right end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // girl
            run {
                // With isGirl = true, this pill targets primary while the boy pill targets the
                // container colour.
                val targetBg = if (isGirl) MaterialTheme.colorScheme.primary else background
                // The unselected label is drawn at half alpha, so it reads as inactive.
                val targetTxt = if (isGirl)
                    MaterialTheme.colorScheme.onPrimary
                else
                    MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.5f)
                // When isGirl flips, each colour animates from its old target to its new one
                // instead of jumping.
                val bg by animateColorAsState(targetBg, label = "girl-bg")
                val txt by animateColorAsState(targetTxt, label = "girl-text")
                // Padding comes before clickable, so the 4.dp margin lies outside the tap area.
                Surface(
                    modifier = Modifier
                        .padding(4.dp)
                        .clickable(enabled = !isGirl) { onSelected(true) },
                    shape = MaterialTheme.shapes.large,
                    color = bg,
                ) {
                    Text(
                        text = stringResource(R.string.label_girl),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                        color = txt,
                    )
                }
            }

            // boy
            run {
                // Mirror of the girl pill with the condition negated, so exactly one pill targets
                // primary at a time.
                val targetBg = if (!isGirl) MaterialTheme.colorScheme.primary else background
                val targetTxt = if (!isGirl)
                    MaterialTheme.colorScheme.onPrimary
                else
                    MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.5f)
                val bg by animateColorAsState(targetBg, label = "boy-bg")
                val txt by animateColorAsState(targetTxt, label = "boy-text")
                Surface(
                    modifier = Modifier
                        .padding(4.dp)
                        .clickable(enabled = isGirl) { onSelected(false) },
                    shape = MaterialTheme.shapes.large,
                    color = bg,
                ) {
                    Text(
                        text = stringResource(R.string.label_boy),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                        color = txt,
                    )
                }
            }
        }
    }
}
