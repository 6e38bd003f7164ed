package ai.lanbezo.app.viewmodel

import ai.lanbezo.app.model.ChatMessage

/**
 * What the chat screen shows. bg is the emoji drifting in the background (null: the default
 * cloud), emoji the one on the action button (null: no button).
 */
data class ChatUiState(
    val messages: List<ChatMessage> = emptyList(),
    val options: List<String> = emptyList(),
    val isLoading: Boolean = false,
    val tokens: Int = 0,
    val emoji: String? = null,
    val bg: String? = null,
    val isReady: Boolean = false,
    val hasApiError: Boolean = false,
    val internet: Boolean = true,
)
