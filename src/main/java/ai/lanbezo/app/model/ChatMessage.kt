package ai.lanbezo.app.model

/**
 * One chat line; role is "assistant" or "user".
 */
data class ChatMessage(val role: String, val content: String)
