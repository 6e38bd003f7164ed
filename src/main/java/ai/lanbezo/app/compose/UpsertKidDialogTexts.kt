/*
 * Holds the kid info dialog's fixed texts as composable slots, each showing one string resource,
 * so that they can be passed as slot content.
 */
package ai.lanbezo.app.compose

import ai.lanbezo.app.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

public object UpsertKidDialogTexts {
    /**
     * RowScope receivers give both button texts the type of a Material3 Button's content slot.
     */
    internal val saveButtonText: @Composable RowScope.() -> Unit = @Composable { Text(text = stringResource(R.string.btn_save)) }

    internal val cancelButtonText: @Composable RowScope.() -> Unit = @Composable { Text(text = stringResource(R.string.btn_cancel)) }

    /**
     * Without a receiver, the title and name label fit plain slots such as a dialog title or a
     * text field label.
     */
    internal val titleText: @Composable () -> Unit = @Composable { Text(text = stringResource(R.string.label_kid_info)) }

    internal val nameLabel: @Composable () -> Unit = @Composable { Text(text = stringResource(R.string.label_name)) }
}
