/*
 * One child's profile, with a flag for the active kid.
 */
package ai.lanbezo.app.model

data class Kid(val name: String, val birthYear: Int, val gender: String, val isActive: Boolean)
