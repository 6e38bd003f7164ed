/*
 * Drives a chat screen by holding one ChatUiState in a StateFlow, plus Compose-observed flags for
 * login, navigation, the kid list and whether a chat has started. startNewChat, reply and change
 * each clear the API error and check the network on the caller's thread, then finish in a
 * viewModelScope coroutine. That coroutine calls ChatRepo through orError and replaces the state
 * with the assistant's answer. Each answer, and each typed user message, is also published to
 * lastSpokenText until clearSpokenText resets it.
 */
package ai.lanbezo.app.viewmodel

import ai.lanbezo.app.Px
import ai.lanbezo.app.Ux
import ai.lanbezo.app.model.ChatMessage
import ai.lanbezo.app.model.Kid
import ai.lanbezo.app.repo.ChatRepo
import ai.lanbezo.app.repo.ChatResponse
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChatViewModel : ViewModel() {

    /**
     * Every update replaces the whole value with a copy or a fresh ChatUiState, so observers
     * always see one consistent snapshot.
     */
    private val _chatState = MutableStateFlow(ChatUiState())
    val chatState: StateFlow<ChatUiState> = _chatState

    // UI-driven states
    var loggedIn by mutableStateOf(Px.loggedIn)
        private set

    var gotoHistory by mutableStateOf(false)
    var gotoSetting by mutableStateOf(false)

    var chatInitialized by mutableStateOf(false)
        private set

    var kids by mutableStateOf(Px.kids)

    /**
     * Writes Px.loggedIn as well as the observable field, so both hold the same value.
     */
    fun updateLoggedIn(value: Boolean) {
        Px.loggedIn = value
        loggedIn = value
    }

    /**
     * Replaces the list rather than appending, so it holds exactly one kid afterwards; clearing
     * chatInitialized lets startNewChatIfNeeded start a chat for the new kid.
     */
    fun addKid(kid: Kid) {
        kids = listOf(kid)
        Px.kids = kids
        chatInitialized = false
    }

    fun resetNavigationFlags() {
        gotoHistory = false
        gotoSetting = false
    }

    fun hasInternet(context: Context): Boolean {
        val hasInternet = Ux.isNetworkAvailable(context)
        // The result is also written to the state, so a false result shows up on screen.
        _chatState.value = _chatState.value.copy(internet = hasInternet)
        return hasInternet
    }

    fun clearNetworkError() {
        _chatState.value = _chatState.value.copy(internet = true)
    }
    
    fun clearApiError() {
        _chatState.value = _chatState.value.copy(hasApiError = false)
    }

    fun startNewChat(context: Context) {

        _chatState.value = _chatState.value.copy(
            hasApiError = false,
            internet = Ux.isNetworkAvailable(context)
        )

        // When offline, it returns with internet=false already set and never reaches the
        // repository.
        if (!_chatState.value.internet) return
        viewModelScope.launch {
            _chatState.value = _chatState.value.copy(
                messages = emptyList(),
                isLoading = true,
                tokens = 0,
                isReady = true
            )

            val response = orError { ChatRepo.start() }
            // A new ChatUiState rather than a copy, so bg, emoji and hasApiError take
            // ChatUiState's defaults.
            _chatState.value = ChatUiState(
                messages = listOf(ChatMessage("assistant", response.response)),
                options = response.options,
                isLoading = false,
                tokens = response.tokens,
                isReady = true
            )
            last(response.response)
            chatInitialized = true
        }
    }

    /**
     * Starts a chat only once kids is non-empty and no chat has been marked initialized.
     */
    fun startNewChatIfNeeded(context: Context) {
        if (kids.isNotEmpty() && !chatInitialized) {
            startNewChat(context)
        }
    }

    private val _lastSpokenText = MutableStateFlow<String?>(null)
    val lastSpokenText: StateFlow<String?> = _lastSpokenText

    fun reply(context: Context, message: String, voice: Boolean = false ) {
        _chatState.value = _chatState.value.copy(
            bg = Ux.extractFirstEmoji(message, _chatState.value.bg),
            hasApiError = false,
            internet = Ux.isNetworkAvailable(context)
        )

        // Returns before the user's message is appended, so a message sent offline never appears
        // in the list.
        if (!_chatState.value.internet) return;

        _chatState.value = _chatState.value.copy(
            messages = _chatState.value.messages + ChatMessage("user", message),
            isLoading = true,
            emoji = Ux.extractFirstEmoji(message),
            isReady = false,
            hasApiError = false
        )

        // Voice input is not echoed to lastSpokenText; `!voice` is also passed on to
        // ChatRepo.reply.
        if(!voice) last(message)

        viewModelScope.launch {
            _chatState.value = _chatState.value.copy(
                isLoading = true
            )

            val response = orError { ChatRepo.reply(message, !voice) }

            // On any status other than "ok", the user's message stays, loading stops and
            // hasApiError is set, but no assistant message is added.
            if(response.status != "ok"){
                _chatState.value = _chatState.value.copy(
                    isLoading = false,
                    hasApiError = true
                )
                return@launch
            }

            // Carries emoji and bg forward; empty options become ["Ok"], so the user always has at
            // least one choice.
            _chatState.value = ChatUiState(
                messages = _chatState.value.messages + ChatMessage("assistant", response.response),
                options = response.options.ifEmpty { listOf("Ok") },
                isLoading = false,
                tokens = response.tokens,
                emoji = _chatState.value.emoji,
                bg = _chatState.value.bg,
                isReady = true,
                hasApiError = false
            )
            last(response.response)
        }
    }

    fun change(context: Context, action: String) {
        _chatState.value = _chatState.value.copy(
            hasApiError = false,
            internet = Ux.isNetworkAvailable(context)
        )

        if (!_chatState.value.internet) return;

        viewModelScope.launch {
            _chatState.value = _chatState.value.copy(
                isLoading = true
            )

            val response = orError { ChatRepo.change(action) }
            // Stores the returned chat id in Px.chatId before the state is updated.
            Px.chatId=response.id
            _chatState.value = ChatUiState(
                messages = _chatState.value.messages + ChatMessage("assistant", response.response),
                options = response.options,
                isLoading = false,
                tokens = response.tokens,
                bg = _chatState.value.bg,
                isReady = true
            )
            last(response.response)
        }
    }

    /**
     * A timeout or an unreadable reply counts as a failed call: the "error" response ChatRepo
     * gives for a failed status.
     */
    private suspend fun orError(call: suspend () -> ChatResponse): ChatResponse =
        try { call() } catch (e: Exception) { ChatResponse("", "", emptyList(), 0, "error") }

    private fun last(what:String?){
        _lastSpokenText.value = what
    }

    /**
     * A StateFlow does not emit a value equal to its current one, so resetting to null lets an
     * identical later text register as new.
     */
    fun clearSpokenText() {
       last(null)
    }

}
