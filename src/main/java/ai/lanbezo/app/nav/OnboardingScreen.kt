/*
 * Asks for the first kid. A button opens UpsertKidDialog with an empty name and year, and
 * confirming builds a Kid marked active and passes it to onKidAdded. Whether the dialog shows is
 * local state. Dismissing closes it, but confirming does not set it back to false here.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.R
import ai.lanbezo.app.compose.UpsertKidDialog
import ai.lanbezo.app.model.Kid
import ai.lanbezo.app.viewmodel.ChatViewModel
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Shown to a signed-in parent with no kid yet: the first kid added is the active one.
 */
@Composable
fun OnboardingScreen(viewModel: ChatViewModel, onKidAdded: (Kid) -> Unit) {
    var showKidDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(R.drawable.onboarding), contentDescription = null, modifier = Modifier.size(160.dp))
        Text(stringResource(R.string.msg_ask_name), textAlign = TextAlign.Center)
        // Only opens the dialog; no kid exists until the dialog is confirmed.
        Button(onClick = { showKidDialog = true }) {
            Text(stringResource(R.string.label_get_started))
        }
    }

    if (showKidDialog) {
        UpsertKidDialog(
            initialName = "",
            initialYear = "",
            onDismiss = { showKidDialog = false },
            onConfirm = { name, birthYear, gender -> onKidAdded(Kid(name, birthYear, gender, true)) }
        )
    }
}
