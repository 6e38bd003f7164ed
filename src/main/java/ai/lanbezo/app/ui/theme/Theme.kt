/*
 * Picks one of two fixed Material 3 colour schemes by dark mode. Only primary and secondary are
 * set; every other role keeps the library default.
 */
package ai.lanbezo.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColorScheme(primary = Color(0xFF6200EE), secondary = Color(0xFF03DAC5))
private val DarkColors = darkColorScheme(primary = Color(0xFFBB86FC), secondary = Color(0xFF03DAC5))

@Composable
fun KidGPTAITheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // darkTheme defaults to the system setting read on each composition, so switching the system
    // theme swaps the scheme.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
