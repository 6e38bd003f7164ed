/*
 * Renders one row for a kid, with a label on the left and two tappable emoji glyphs on the right.
 * Tapping the row calls onClick, while the glyphs call onEdit and onDelete through their own
 * clickable modifiers. When isActive is true, the label takes a fixed color and an extra caption
 * appears below it.
 */
package ai.lanbezo.app.compose

import ai.lanbezo.app.R
import ai.lanbezo.app.model.Kid
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun KidItem(
    kid: Kid = Kid("Jimmy", 2020, "Boy", true),
    onClick: () -> Unit = {},
    onEdit: () -> Unit = {},
    onDelete: () -> Unit = {},
    isActive: Boolean = true
) {
    // Only the exact string "Girl" picks the first emoji; any other gender value, including a
    // different letter case, gets the second.
    val emoji = if (kid.gender == "Girl") "\uD83D\uDC67" else "\uD83D\uDC66"
    val activeColor = Color(0xFF2E7D32)
    // Inactive rows use the ambient content color, so they follow the surrounding theme.
    val textColor = if (isActive) activeColor else LocalContentColor.current
    // SpaceBetween pushes the label column to the start and the action glyphs to the end.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "$emoji ${kid.name} (${kid.birthYear})",
                color = textColor,
                style = MaterialTheme.typography.bodyLarge
            )
            if (isActive) {
                Text(
                    text = stringResource(R.string.label_active),
                    color = textColor,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // This inner clickable takes taps on the glyph, so those taps do not reach the row's
            // onClick.
            Text(
                text = "\u270F\uFE0F",
                fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                modifier = Modifier.clickable(onClick = onEdit).padding(4.dp)
            )
            // Padding comes after clickable, so each glyph's touch area is 4dp wider on every
            // side.
            Text(
                text = "\uD83D\uDDD1\uFE0F",
                fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                modifier = Modifier.clickable(onClick = onDelete).padding(4.dp)
            )
        }
    }
}
