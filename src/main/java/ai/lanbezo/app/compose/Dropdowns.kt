/*
 * Dropdown pickers built on one private generic composable. LanguagePicker and BirthYearDropdown
 * each pass their option list, the current value and a function that turns an option into its
 * label. LabeledDropdown then draws a label, the current value as tappable text with a ▾ mark, and
 * a menu listing every option. Whether the menu is open is kept inside LabeledDropdown. The
 * selection itself belongs to the caller, which must pass the new value back as selected for the
 * shown text to change.
 */
package ai.lanbezo.app.compose

import ai.lanbezo.app.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.util.Calendar
import java.util.Locale

/**
 * Lists the TTS engine's languages by their own names; picking one reports it through onSelect.
 */
@Composable
fun LanguagePicker(options: List<Locale>, selected: Locale, onSelect: (Locale) -> Unit) {
    // getDisplayName(it) uses the locale itself as the display locale, so each language is written
    // in its own words; French shows as français whatever the device language is.
    LabeledDropdown(stringResource(R.string.label_chat_language), options, selected, { it.getDisplayName(it) }, onSelect)
}

/**
 * Birth years from this year back eighteen years, newest first.
 */
@Composable
fun BirthYearDropdown(selectedYear: Int, onYearSelected: (Int) -> Unit) {
    // The current year is read from the default calendar each time this composes.
    val thisYear = Calendar.getInstance().get(Calendar.YEAR)
    // downTo includes both ends, so for a current year Y the options are Y, Y-1 … Y-18, nineteen
    // in all, newest first. A selectedYear outside that range still shows as the current text but
    // cannot be picked again from the menu.
    LabeledDropdown(stringResource(R.string.label_birth_year), (thisYear downTo thisYear - 18).toList(), selectedYear, { it.toString() }, onYearSelected)
}

@Composable
private fun <T> LabeledDropdown(label: String, options: List<T>, selected: T, name: (T) -> String, onSelect: (T) -> Unit) {
    // remember keeps the open flag across recompositions. It goes back to closed when this
    // composable leaves the composition.
    var expanded by remember { mutableStateOf(false) }
    Column {
        Text(label, style = MaterialTheme.typography.labelLarge)
        Box {
            Text(
                text = "${name(selected)} ▾",
                modifier = Modifier.clickable { expanded = true }.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.primary
            )
            // Dismissing, by a tap outside or back, only closes the menu and reports nothing.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // A pick closes the menu first, then reports the option, even when it equals the
                // current selection.
                options.forEach { option ->
                    DropdownMenuItem(text = { Text(name(option)) }, onClick = { expanded = false; onSelect(option) })
                }
            }
        }
    }
}
