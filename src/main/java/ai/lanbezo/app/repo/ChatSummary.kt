/*
 * Describes one chat by its id, kid and startedAt string.
 */
package ai.lanbezo.app.repo

data class ChatSummary(val id: String, val kid: String, val startedAt: String)
