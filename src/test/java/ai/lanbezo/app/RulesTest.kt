/*
 * Plain JUnit checks of three rules: what Ux.getSpeakableText keeps of an answer, how
 * Ux.extractFirstEmoji picks an emoji or its fallback, and when a Plan expires and survives its
 * JSON.
 */
package ai.lanbezo.app

import ai.lanbezo.app.model.Plan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The text rules that speech, the chat background and the plan rest on. */
class RulesTest {
    @Test fun speakableTextDropsMarkdownMarksLinkTargetsAndEmoji() {
        val answer = "# Hi **Anna** \uD83D\uDC4B\uD83C\uDFFD!\n> See [the zoo](https://zoo.example) \uD83E\uDD81 `now`"
        // Removing the emoji keeps the space before it, hence "Anna !", and the link keeps its
        // label but loses its target.
        assertEquals("Hi Anna !\nSee the zoo now", Ux.getSpeakableText(answer))
    }

    @Test fun firstEmojiKeepsItsWholeSequenceOrFallsBackToTheDefault() {
        val family = "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67"
        // The joined sequence comes back whole, and only the first emoji in the text counts.
        assertEquals(family, Ux.extractFirstEmoji("we are $family and \uD83D\uDC36"))
        assertEquals("\u2764\uFE0F", Ux.extractFirstEmoji("I \u2764\uFE0F it", "x"))
        assertEquals("☁️", Ux.extractFirstEmoji("no emoji here", "☁️"))
        assertNull(Ux.extractFirstEmoji("no emoji here"))
    }

    @Test fun aPlanExpiresAtItsEpochSecondAndSurvivesItsJson() {
        val now = System.currentTimeMillis() / 1000
        assertTrue(Plan("Free", 1, now - 60).isExpired)
        val plan = Plan("Family", 2, now + 60)
        assertFalse(plan.isExpired)
        assertEquals(plan, Plan.fromJson(plan.toJson()))
    }
}
