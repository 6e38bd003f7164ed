package ai.lanbezo.app.compose

import ai.lanbezo.app.R
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import java.time.LocalDate

@Composable
fun CopyrightText(modifier: Modifier = Modifier) {
    // LocalDate.now() uses the device clock and default time zone, and the year is read again on
    // each recomposition.
    val year = LocalDate.now().year
    val appName = stringResource(id = R.string.app_name)

    // The dark, offset shadow keeps the white text readable on light backgrounds; softWrap with
    // maxLines = 2 lets a long app name wrap once, and any text beyond that is clipped.
    Text(
        text = "© $year $appName",
        modifier = modifier,
        style = MaterialTheme.typography.labelSmall.copy(
            color = Color.White,
            shadow = Shadow(
                color = Color.Black.copy(alpha = 0.55f),
                offset = Offset(0.8f, 1.4f),
                blurRadius = 2.6f
            )
        ),
        textAlign = TextAlign.Center,
        softWrap = true,
        maxLines = 2
    )
}
