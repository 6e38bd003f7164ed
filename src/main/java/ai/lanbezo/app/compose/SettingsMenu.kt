/*
 * Draws a tappable badge that opens a three-item dropdown, each item forwarding to one of the
 * caller's callbacks. One remembered flag controls visibility: tapping the badge sets it, and
 * dismissing or picking an item clears it.
 */
package ai.lanbezo.app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Callbacks default to no-ops, so callers pass only the ones they need.
 */
@Composable
fun SettingsMenu(
    modifier: Modifier = Modifier,
    onFirst: () -> Unit = {},
    onSecond: () -> Unit = {},
    onThird: () -> Unit = {}
) {
    // Kept with remember, so it survives recomposition but resets to closed when the activity is
    // recreated.
    var expanded by remember { mutableStateOf(false) }

    // Background comes before padding, so it fills the padded area, but clickable comes after, so
    // the 12 dp side and 6 dp vertical margins do not open the menu.
    Box(
        modifier = modifier
            .background(Color(0xAA000000), RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clickable { expanded = true },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "\u2699\ufe0f",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )

        // Declared inside the Box, so the menu anchors to the badge; onDismissRequest covers
        // outside taps and back presses.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Each item closes the menu before running its action
            DropdownMenuItem(
                text = { Text("Option 1") },
                onClick = { expanded = false; onFirst() },
                leadingIcon = { Text("\u2022") }
            )
            DropdownMenuItem(
                text = { Text("Option 2") },
                onClick = { expanded = false; onSecond() },
                leadingIcon = { Text("\u2022") }
            )
            DropdownMenuItem(
                text = { Text("Option 3") },
                onClick = { expanded = false; onThird() },
                leadingIcon = { Text("\u2022") }
            )
        }
    }
}
