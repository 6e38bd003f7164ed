/*
 * Builds the settings screen: account and plan details, the kid list with add, edit and delete
 * dialogs, a language picker, speech rate and pitch sliders, legal links and logout.
 * SettingViewModel loads the plan once when the screen enters composition and reloads it on
 * pull-to-refresh; the screen reads its plan, kids, language and loading flags on each
 * recomposition. A shared kidIndex plus two dialog flags tie a tapped kid row to the dialog that
 * acts on it. SettingItem and ClickableUrlText render the labelled values and the tappable links.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.App
import ai.lanbezo.app.Px
import ai.lanbezo.app.R
import ai.lanbezo.app.compose.ConfirmDeleteDialog
import ai.lanbezo.app.compose.CopyrightText
import ai.lanbezo.app.compose.KidItem
import ai.lanbezo.app.compose.LanguagePicker
import ai.lanbezo.app.compose.LoadingOverlay
import ai.lanbezo.app.compose.SliderSetting
import ai.lanbezo.app.compose.UpsertKidDialog
import ai.lanbezo.app.model.Kid
import ai.lanbezo.app.viewmodel.SettingViewModel
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The opt-in is needed because pullRefresh, rememberPullRefreshState and PullRefreshIndicator are
 * marked ExperimentalMaterialApi.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SettingScreen(
    model: SettingViewModel = viewModel()
) {
    // Read from a composition local, so the host must provide LocalMainCallbacks above this
    // screen; only the logout button uses it.
    val callbacks = LocalMainCallbacks.current
    val userPlan = model.plan
    // The screen expects a signed-in user: the non-null assertion means Px.user_id must already be
    // set before this composes.
    val userId = Px.user_id!!

    val isRefreshing = model.isRefreshing

    var showRemoveKidDialog by remember { mutableStateOf(false) }
    var showKidDialog by remember { mutableStateOf(false) }

    // -1 marks "adding a new kid"; any value of 0 or more is the position in model.kids that the
    // edit or delete dialog acts on.
    var kidIndex by remember { mutableIntStateOf(-1) }

    // Seeded from Px only when first remembered; after that, slider moves keep this state, Px and
    // the speech engine in step.
    var rate by remember { mutableFloatStateOf(Px.speechRate) }
    var pitch by remember { mutableFloatStateOf(Px.pitch) }

    // Enabled with an empty handler, so system back presses are consumed and do nothing while this
    // screen is shown.
    BackHandler(true) {
        /* Block back navigation */
    }

    // The constant key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        model.loadPlan(userId)
    }

    // Pull-to-refresh calls refreshPlan, and the model's isRefreshing flag drives the indicator's
    // spinning state.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { model.refreshPlan(userId) }
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    ) {
        // The settings content is hidden during either an initial load or a refresh, and
        // LoadingOverlay is composed instead; it receives model.isLoading, so during a refresh
        // alone it is passed false.
        if (!model.isLoading && !isRefreshing)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Centered and vertically scrollable, so the long list of settings stays reachable
                // on small screens.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(32.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    /* User Email */
                    SettingItem(
                        title = stringResource(R.string.label_your_email),
                        value = Px.email!!
                    )

                    /* User Plan */
                    SettingItem(
                        title = stringResource(R.string.label_current_plan),
                        value = stringResource(R.string.label_change_plan, userPlan.name),
                        url = "https://kidchat.example/payment?user_id=${Px.user_id}&utm_source=app&utm_medium=plan"
                    )

                    /* Number of Device */
                    SettingItem(
                        title = stringResource(R.string.label_number_of_devices),
                        value = stringResource(
                            R.string.label_change_number_of_device,
                            userPlan.devices
                        ),
                        url = "https://kidchat.example/payment?user_id=${Px.user_id}&utm_source=app&utm_medium=devices"
                    )

                    /* Expired Date */
                    SettingItem(
                        title = stringResource(R.string.label_expired_date),
                        value = if (userPlan.isExpired) stringResource(
                            R.string.label_expired,
                            userPlan.toLocalExpiredDate()
                        ) else userPlan.toLocalExpiredDate(),
                        color = if (userPlan.isExpired) Color.Red else Color.Green
                    )

                    // The dividers split the screen into groups: account, then kids and speech,
                    // then legal links, then logout.
                    HorizontalDivider()

                    /* Children Management */
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The header row places the label at the start and the add button at the
                        // end.
                        Text(
                            stringResource(R.string.label_manage_kids),
                            style = MaterialTheme.typography.labelLarge
                        )

                        /* Add Children Button */
                        Button(onClick = {
                            kidIndex = -1
                            showKidDialog = true
                        }) {
                            // Tapping this clears kidIndex to -1 before opening the dialog, so the
                            // dialog starts blank instead of reusing the last edited kid.
                            Text(stringResource(R.string.btn_add_kid))
                        }
                    }
                    /* Kid List */
                    model.kids.forEachIndexed { index, it ->
                        KidItem(
                            kid = it,
                            onClick = { model.setActiveKid(index) },
                            onEdit = {
                                kidIndex = index
                                showKidDialog = true
                            },
                            onDelete = {
                                kidIndex = index
                                showRemoveKidDialog = true
                            },
                            isActive = it.isActive
                        )
                    }

                    /* Language Picker */
                    LanguagePicker(
                        options = model.languageOptions,
                        selected = model.selectedLanguage,
                        onSelect = { model.updateLanguage(it) }
                    )

                    /* Rate */
                    SliderSetting(
                        label = stringResource(R.string.label_speech_rate),
                        description = stringResource(R.string.label_label_speech_rate_desc),
                        minLabel = stringResource(R.string.label_slow),
                        maxLabel = stringResource(R.string.label_fast),
                        value = rate,
                        valueRange = 0.5f..2.0f,
                        steps = 15,
                        onValueChange = { rate = it; Px.speechRate = it; App.tts?.setSpeechRate(it) }
                    )

                    /* Pitch */
                    SliderSetting(
                        label = stringResource(R.string.label_pitch),
                        description = stringResource(R.string.label_pitch_desc),
                        minLabel = stringResource(R.string.label_low),
                        maxLabel = stringResource(R.string.label_high),
                        value = pitch,
                        valueRange = 0.5f..2.0f,
                        steps = 15,
                        onValueChange = { pitch = it; Px.pitch = it; App.tts?.setPitch(it) }
                    )

                    // The rate and pitch callbacks above persist each new value to Px and apply it
                    // to App.tts only when an engine exists.
                    HorizontalDivider()

                    /* Terms of Use */
                    ClickableUrlText(
                        stringResource(R.string.label_terms_of_use),
                        "https://kidchat.example/page/terms-of-use?utm_source=app"
                    )

                    /* Privacy Policy */
                    ClickableUrlText(
                        stringResource(R.string.label_privacy_policy),
                        "https://kidchat.example/page/privacy-policy?utm_source=app"
                    )

                    /* Copyright */
                    CopyrightText()

                    // Logout goes through the host callbacks instead of the view model.
                    HorizontalDivider()

                    /* Logout Button */
                    Button(
                        onClick = { callbacks.onLogout() },
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    ) {
                        // Sits centered inside the start-aligned column through its own align
                        // modifier.
                        Text(stringResource(R.string.btn_logout))
                    }
                }
            }
        else
            LoadingOverlay(stringResource(R.string.msg_wait), model.isLoading)

        /* Pull Refresh Widget */
        PullRefreshIndicator(isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))

        // With kidIndex -1 the dialog works in add mode; otherwise it is pre-filled from the kid
        // at that position.
        if (showKidDialog) {
            // A null kid gives the dialog a blank name and year and the default gender "Girl".
            val kid = if (kidIndex >= 0) model.kids[kidIndex] else null

            UpsertKidDialog(
                initialName = kid?.name ?: "",
                initialYear = kid?.birthYear?.toString() ?: "",
                initialGender = kid?.gender ?: "Girl",
                onDismiss = { showKidDialog = false },
                onConfirm = { name, birthYear, gender ->
                    val isActive = model.kids.isEmpty() || kid?.isActive == true

                    val newKid = Kid(name, birthYear, gender, isActive)

                    model.addOrUpdateKid(newKid, kidIndex)

                    showKidDialog = false
                }
            )
        }

        // Deletion only asks for confirmation here; the model's removeKid does the removal.
        if (showRemoveKidDialog) {
            // getOrNull keeps this from failing if kidIndex does not name a kid, and the dialog
            // then shows an empty name.
            val kidName = model.kids.getOrNull(kidIndex)?.name ?: ""

            ConfirmDeleteDialog(
                name = kidName,
                onDismiss = { showRemoveKidDialog = false },
                onConfirm = {
                    model.removeKid(kidIndex)
                    showRemoveKidDialog = false
                }
            )
        }
    }
}


/**
 * Shows a label above a value: given a url, the value is drawn in the primary color and opens that
 * address through the platform URI handler when tapped, and any color argument is ignored; without
 * a url, the value uses color, or the current content color when color is null.
 */
@Composable
fun SettingItem(
    title: String,
    value: String,
    url: String? = null,
    color: Color? = null
) {
    Column {
        Text(
            text = title,
            style = MaterialTheme.typography.labelLarge
        )
        when {
            url != null -> {
                val uriHandler = LocalUriHandler.current
                Text(
                    text = value,
                    modifier = Modifier
                        .clickable { uriHandler.openUri(url) }
                        .padding(top = 8.dp),
                    color = MaterialTheme.colorScheme.primary
                )
            }

            else -> {
                Text(
                    text = value,
                    modifier = Modifier.padding(top = 8.dp),
                    color = color ?: LocalContentColor.current
                )
            }
        }
    }
}

/**
 * Draws the text in the primary color and opens url through the platform URI handler when tapped;
 * the handler is read while composing because composition locals cannot be read inside the click
 * lambda.
 */
@Composable
fun ClickableUrlText(text: String, url: String) {
    val uriHandler = LocalUriHandler.current
    Text(
        text = text,
        modifier = Modifier
            .clickable { uriHandler.openUri(url) },
        color = MaterialTheme.colorScheme.primary
    )
}
