/*
 * Content-type function for indexed lazy items that always returns null, so every row shares one
 * type.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.model.ChatMessage

internal class ItemsIndexedContentTypeLambda(
    private val items: List<ChatMessage>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
