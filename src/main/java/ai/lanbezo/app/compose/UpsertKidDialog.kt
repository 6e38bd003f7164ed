/*
 * Shows a modal dialog for entering or editing a name, a birth year and a gender, and hands the
 * result to onConfirm. Remembered Compose state holds the edited values while the dialog is shown.
 * Save checks that the name isn't blank. On failure it sets an error flag, vibrates, and shakes
 * the name field through an Animatable offset, and that shake clears the flag when it ends. On
 * success the name is trimmed and capitalized, passed to onConfirm, and then onDismiss closes the
 * dialog.
 */
package ai.lanbezo.app.compose

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.animation.core.FastOutLinearInEasing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Calendar
import kotlin.math.roundToInt

@Composable
fun UpsertKidDialog(
    initialName: String,
    initialYear: String,
    initialGender: String? = "Girl",
    onDismiss: () -> Unit,
    onConfirm: (String, Int, String) -> Unit,
) {
    val context = LocalContext.current
    // Fallback birth year is the current calendar year minus 5, so if the clock reads year N, the
    // dropdown starts at N − 5.
    val defaultYear = Calendar.getInstance().get(Calendar.YEAR) - 5

    var name by remember { mutableStateOf(initialName) }
    var year by remember {
        // An empty or non-numeric initialYear falls back to defaultYear instead of failing.
        mutableIntStateOf(initialYear.toIntOrNull() ?: defaultYear)
    }
    // Only the exact string "Girl" selects girl; any other value, including null, starts the
    // switch on boy.
    var isGirl by remember { mutableStateOf(initialGender == "Girl") }
    var showError by remember { mutableStateOf(false) }

    // Horizontal pixel offset applied to the name field; it rests at 0 and swings between +10 and
    // −10 during a shake.
    val shakeOffset = remember { Animatable(0f) }
    val coroutineScope = rememberCoroutineScope()

    // The empty dismiss handler means the dialog closes only through Cancel or a successful Save.
    AlertDialog(
        onDismissRequest = { /* Prevent dismissing by clicking outside */ },
        confirmButton = {
            TextButton(
                onClick = {
                    if (name.isBlank()) {
                        showError = true
                        triggerFeedback(context)
                        // The shake coroutine resets showError to false when it finishes, so the
                        // red highlight lasts about a second even if the name is still blank.
                        startShakeAnimation(coroutineScope, shakeOffset) { showError = it }
                    } else {
                        val genderStr = if (isGirl) "Girl" else "Boy"
                        // For example, "  anna " becomes "Anna"; only the first character is
                        // uppercased and the rest are kept as typed.
                        val formattedName = name.trim().replaceFirstChar { it.uppercaseChar() }
                        onConfirm(formattedName, year, genderStr)
                        // onDismiss follows onConfirm, so a caller doesn't have to close the
                        // dialog itself after a save.
                        onDismiss()
                    }
                },
                content = UpsertKidDialogTexts.saveButtonText,
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = UpsertKidDialogTexts.cancelButtonText)
        },
        title = UpsertKidDialogTexts.titleText,
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // 1. Name Field עם Shake
                OutlinedTextField(
                    value = name,
                    onValueChange = {
                        name = it
                        if (it.isNotBlank()) {
                            // The error is cleared only by non-blank input; emptying the field
                            // again doesn't re-flag it until the next Save.
                            showError = false
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset { IntOffset(shakeOffset.value.roundToInt(), 0) },
                    label = UpsertKidDialogTexts.nameLabel,
                    isError = showError,
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
                    singleLine = true,
                )
                // 2. Birth Year Dropdown
                BirthYearDropdown(
                    selectedYear = year,
                    onYearSelected = { year = it },
                )
                // 3. Gender Switch
                GenderSwitch(
                    isGirl = isGirl,
                    onSelected = { isGirl = it },
                )
            }
        },
    )
}

/**
 * Repeats a 50 ms swing to +10 followed by a 50 ms swing to −10 until 1000 ms of wall-clock time
 * have passed. The time is checked only before each 100 ms cycle, so roughly ten cycles run. It
 * then snaps the offset back to 0 and calls onFinished(false), which the dialog uses to hide its
 * error.
 */
private fun startShakeAnimation(
    scope: CoroutineScope,
    shakeOffset: Animatable<Float, AnimationVector1D>,
    onFinished: (Boolean) -> Unit,
) {
    scope.launch {
        val duration = 1000L
        val startTime = System.currentTimeMillis()

        while (System.currentTimeMillis() < startTime + duration) {
            shakeOffset.animateTo(
                targetValue = 10f,
                animationSpec = tween(50, easing = FastOutLinearInEasing),
            )
            shakeOffset.animateTo(
                targetValue = -10f,
                animationSpec = tween(50, easing = FastOutLinearInEasing),
            )
        }
        shakeOffset.snapTo(0f)
        onFinished(false)
    }
}

/**
 * Gives one 300 ms vibration at default amplitude. API level 31 (S) and later use
 * VibratorManager's default vibrator, while older releases use the deprecated VIBRATOR_SERVICE
 * Vibrator.
 */
private fun triggerFeedback(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vibrator = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        vibrator.defaultVibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
            VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE),
        )
    }
}
