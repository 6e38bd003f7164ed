/*
 * Disposable effect result whose dispose does nothing, so no cleanup runs.
 */
package ai.lanbezo.app.nav

import androidx.compose.runtime.DisposableEffectResult

private class OnDisposeEffect : DisposableEffectResult {
    override fun dispose() { }
}
