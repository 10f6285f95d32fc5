/*
 * Tests Utilities' timer text and the mapping between playback position and percent, using fixed
 * millisecond inputs.
 */
package com.lorvavo.soylunanewopenmusica

import com.lorvavo.soylunanewopenmusica.util.Utilities
import org.junit.Assert.assertEquals
import org.junit.Test

class UtilitiesTest {

    private val utilities = Utilities()

    @Test
    fun timerShowsMinutesAndSecondsAndPadsMinutesOnlyAfterHours() {
        assertEquals("0:09", utilities.convertMilliSecondsToTimer(9000))
        assertEquals("1:05", utilities.convertMilliSecondsToTimer(65000))
        // 3725000 ms is 1 h 2 min 5 s; minutes get a leading zero only once hours show.
        assertEquals("1:02:05", utilities.convertMilliSecondsToTimer(3725000))
        assertEquals("1:12:05", utilities.convertMilliSecondsToTimer(4325000))
    }

    @Test
    fun progressAndSeekPositionCountWholeSeconds() {
        // 1999 ms counts as 1 of 10 whole seconds, so the expected result is 10, not 19.
        assertEquals(10, utilities.getProgressPercentage(1999, 10000))
        assertEquals(35, utilities.getProgressPercentage(65000, 185000))
        // Half of 185 s is 92.5 s, cut to 92 whole seconds.
        assertEquals(92000, utilities.progressToTimer(50, 185000))
    }
}
