/*
 * Draws one chat row in a lazy list, chosen by index. Only the row at the last index of the
 * current chat state animates. That row also writes its animated text into a mutable state owned
 * by the caller.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.compose.ChatBubble
import ai.lanbezo.app.model.ChatMessage
import ai.lanbezo.app.viewmodel.ChatUiState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class ItemsIndexedContentLambda(
    private val items: List<ChatMessage>,
    private val chatState: State<ChatUiState>,
    private val lastAnimatedText: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val msg = items[index]
        // The last index comes from chatState's messages, not from items. For example, with 5
        // messages only index 4 animates.
        val isLast = index == chatState.value.messages.lastIndex
        ChatBubble(
            msg = msg,
            animate = isLast,
            onAnimatedTextChange =
                if (isLast) {
                    // remember keeps the same callback across recompositions of this row, so
                    // ChatBubble gets a stable lambda.
                    remember { { text: String -> lastAnimatedText.value = text } }
                } else {
                    null
                },
        )
    }
}
