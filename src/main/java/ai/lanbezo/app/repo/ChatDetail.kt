/*
 * Holds one chat's id, its message list and its string options.
 */
package ai.lanbezo.app.repo

import ai.lanbezo.app.model.ChatMessage

data class ChatDetail(val id: String, val messages: List<ChatMessage>, val options: List<String>)
