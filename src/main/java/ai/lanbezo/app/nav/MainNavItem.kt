/*
 * Defines the three bottom-bar destinations, each pairing a route string with a drawable icon and
 * a string-resource label.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.R

sealed class MainNavItem(val route: String, val icon: Int, val label: Int) {
    data object Chat : MainNavItem("chat", R.drawable.ic_chat, R.string.nav_chat)
    data object Setting : MainNavItem("profile", R.drawable.ic_setting, R.string.nav_setting)
    data object History : MainNavItem("history", R.drawable.ic_history, R.string.nav_history)

    companion object {
        /**
         * The order of this list sets the left-to-right order of the tabs in the bar.
         */
        val items = listOf(Chat, History, Setting)
    }
}
