/*
 * Robolectric Compose test of NavMainActivity: tapping the More tab and then its Zones entry must
 * start ZonesActivity.
 */
package com.belrario

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belrario.mvvm.ui.NavMainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How a user reaches the zone list: the main screen's More tab, its Zones entry. */
@RunWith(RobolectricTestRunner::class)
class ZonesEntryTest {

    /**
     * Rule order -2 makes this rule wrap the default-ordered compose rule, so it is in place
     * before the activity launches and stays until after it ends.
     */
    @get:Rule(order = -2)
    val composeDispatcher = ComposeMainDispatcher()

    @get:Rule
    val mainScreen = createAndroidComposeRule<NavMainActivity>()

    @Test
    fun theMoreTabsZonesEntryOpensTheZoneList() {
        mainScreen.onNodeWithText("More").performClick()
        mainScreen.onNodeWithText("Zones").performClick()
        // Read from the launched activity's shadow, which records the start without running
        // ZonesActivity.
        val next = shadowOf(mainScreen.activity).nextStartedActivity
        assertEquals(ZonesActivity::class.java.name, next.component!!.className)
    }
}
