/*
 * Shows a modal confirmation dialog for deleting a named profile and reports the user's choice
 * through two callbacks, without deleting anything itself.
 */
package ai.lanbezo.app.compose

import ai.lanbezo.app.R
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun ConfirmDeleteDialog(
    name: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Tapping outside the dialog or pressing back calls onDismiss, the same callback as Cancel, so
    // the caller gets one outcome for all three.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text("Remove") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Delete profile?") },
        text = { Text(stringResource(R.string.msg_confirm_remove_kid, name)) }
    )
}
