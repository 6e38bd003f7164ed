package ai.lanbezo.app.nav

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * No default value, so reading this outside a provider throws during composition.
 */
val LocalMainCallbacks = staticCompositionLocalOf<MainCallbacks> {
    error("MainCallbacks not provided!")
}

/**
 * What the screens below MainActivity call back into it for.
 */
data class MainCallbacks(val onLogout: () -> Unit)
