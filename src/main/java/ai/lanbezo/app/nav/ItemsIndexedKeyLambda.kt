/*
 * Turns a key function that takes an index and a message into the index-only form.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.model.ChatMessage

internal class ItemsIndexedKeyLambda(
    private val key: (Int, ChatMessage) -> Any,
    private val items: List<ChatMessage>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
