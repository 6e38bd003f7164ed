/*
 * Renders the chat: the drifting background, a row with the score and menu, the message list, an
 * error row with retry, reply options, and the voice and emoji buttons. Everything shown is read
 * from the view model's chatState, and taps go back as view model calls such as reply, change and
 * startNewChat. History and settings are requested by setting flags on the view model, not by
 * navigating here. Speech runs in a side effect that speaks each text from lastSpokenText and then
 * clears it.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.App
import ai.lanbezo.app.Bx.Companion.findActivity
import ai.lanbezo.app.Px
import ai.lanbezo.app.R
import ai.lanbezo.app.Ux
import ai.lanbezo.app.compose.AnimatedBackground
import ai.lanbezo.app.compose.EmojiActionButton
import ai.lanbezo.app.compose.LoadingOverlay
import ai.lanbezo.app.compose.ReplyOption
import ai.lanbezo.app.compose.ScoreDisplay
import ai.lanbezo.app.compose.SettingsMenu
import ai.lanbezo.app.compose.VoiceInputButton
import ai.lanbezo.app.viewmodel.ChatViewModel
import android.speech.tts.TextToSpeech
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The chat with the active kid. The default view model is the activity's, so the chat tab of the
 * nav host shows the chat that is running.
 */
@Composable
fun ChatScreen(viewModel: ChatViewModel = viewModel(LocalContext.current.findActivity() as ViewModelStoreOwner)) {
    val context = LocalContext.current
    // Kept as the State object, not unwrapped, because ItemsIndexedContentLambda takes it along
    // with the snapshot in state.
    val chatState = viewModel.chatState.collectAsState()
    val state = chatState.value
    // Passed to the item content and used as a key of the scroll effect, so each change to it
    // re-runs the scroll.
    val lastAnimatedText = remember { mutableStateOf("") }
    val listState = rememberLazyListState()

    // Keyed on Unit, so it runs once each time this screen enters the composition.
    // startNewChatIfNeeded decides whether a chat actually starts.
    LaunchedEffect(Unit) { viewModel.startNewChatIfNeeded(context) }

    // Collected here rather than as state, so clearing one text can't drop a newer one unspoken.
    LaunchedEffect(viewModel) {
        // collect suspends for as long as the effect lives. A different viewModel cancels it and
        // starts a new collection.
        viewModel.lastSpokenText.collect { text ->
            if (text != null) {
                // QUEUE_FLUSH cuts off anything still being spoken, so a newer text interrupts an
                // older one. When tts is null nothing is spoken, but the text is still cleared.
                App.tts?.speak(Ux.getSpeakableText(text), TextToSpeech.QUEUE_FLUSH, null, "chat")
                viewModel.clearSpokenText()
            }
        }
    }

    // Follows the newest message, and the last bubble while its text is typed out.
    LaunchedEffect(state.messages.size, lastAnimatedText.value) {
        if (state.messages.isNotEmpty()) {
            // scrollToItem puts the last item at the top. The huge scrollBy then scrolls as far as
            // the list allows, which reaches the bottom of a bubble taller than the viewport.
            listState.scrollToItem(state.messages.lastIndex)
            listState.scrollBy(100_000f)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        AnimatedBackground(modifier = Modifier.fillMaxSize(), text = state.bg ?: "☁️")
        Column(modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(horizontal = 12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ScoreDisplay(score = state.tokens)
                // The third choice starts a new chat directly; the first two only set flags for
                // navigation to act on.
                SettingsMenu(
                    onFirst = { viewModel.gotoHistory = true },
                    onSecond = { viewModel.gotoSetting = true },
                    onThird = { viewModel.startNewChat(context) }
                )
            }

            val items = state.messages
            val content = ItemsIndexedContentLambda(items, chatState, lastAnimatedText)
            LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth(), state = listState) {
                // The key function passed in returns the index, so an item keeps its key only
                // while nothing before it is removed.
                items(
                    count = items.size,
                    key = ItemsIndexedKeyLambda({ index, _ -> index }, items),
                    contentType = ItemsIndexedContentTypeLambda(items)
                ) { index -> content(this, index) }
            }

            // One row covers both failures. When both hold, the no-internet text wins.
            if (!state.internet || state.hasApiError) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        stringResource(if (!state.internet) R.string.msg_no_internet_try_again else R.string.msg_something_is_wrong_try_again),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.error
                    )
                    // The retry does nothing while hasInternet reports no connection. Otherwise it
                    // clears the API error before asking for a chat, so a new failure can set it
                    // again.
                    Button(onClick = {
                        if (viewModel.hasInternet(context)) {
                            viewModel.clearApiError()
                            viewModel.startNewChatIfNeeded(context)
                        }
                    }) { Text(stringResource(R.string.btn_try_again)) }
                }
            }

            // Options are disabled while a request is loading, so a second reply cannot be sent
            // before the first is answered. The speaker icon reads the option aloud after the same
            // markdown and emoji cleanup.
            state.options.forEach { option ->
                ReplyOption(
                    text = option,
                    enabled = !state.isLoading,
                    onIconClick = { App.tts?.speak(Ux.getSpeakableText(option), TextToSpeech.QUEUE_FLUSH, null, "option") },
                    onClick = { viewModel.reply(context, option) }
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally)
            ) {
                // Px.languageTag is read on each composition. A null recognition result is
                // ignored; recognised text is sent as a reply marked voice = true.
                VoiceInputButton(
                    enabled = !state.isLoading,
                    language = Px.languageTag,
                    onResult = { text -> text?.let { viewModel.reply(context, it, voice = true) } }
                )
                // The button exists only while state.emoji is non-null, and it sends that same
                // emoji to change.
                state.emoji?.let { emoji ->
                    EmojiActionButton(emoji = emoji, enabled = !state.isLoading, onClick = { viewModel.change(context, emoji) })
                }
            }
        }
        // The full overlay covers only the first load, while there are no messages. Later loads
        // only disable the option, mic and emoji buttons.
        if (state.isLoading && state.messages.isEmpty()) LoadingOverlay()
    }
}
