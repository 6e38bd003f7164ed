/*
 * Carries one chat reply: id, text, options, token count and status.
 */
package ai.lanbezo.app.repo

data class ChatResponse(val id: String, val response: String, val options: List<String>, val tokens: Int, val status: String)
