/*
 * Tests the static Timer through its static calls only, in its counting mode and its clock mode.
 * Every test starts from MODE_TCODE after reInit, because Timer's state is static and would
 * otherwise carry over from the previous test. Time is made to pass by moving tcodeDate back, not
 * by sleeping, so the expected counts are exact.
 */
package com.selnora.tcoder.Clases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

	@Before
	public void reset() {
		Timer.setMode(Timer.MODE_TCODE);
		Timer.reInit();
	}

	private static void elapse(int seconds) {
		// Moving the running count's reference time back by n seconds makes the count read n
		// seconds more, with no wait.
		Timer.tcodeDate.add(Calendar.SECOND, -seconds);
	}

	@Test
	public void countAddsUpAcrossStopAndStart() {
		assertEquals("00:00:00", Timer.getTime());
		Timer.setMinutes(1);
		Timer.setSeconds(30);
		Timer.start();
		elapse(45);
		// A second start while already running must not restart the count: 1:30 preset plus 45
		// elapsed gives 2:15.
		Timer.start();
		assertTrue(Timer.isRuning());
		assertEquals("00:02:15", Timer.getTime());
		Timer.stop();
		assertFalse(Timer.isRuning());
		assertEquals(2, Timer.getMinutes());
		assertEquals(15, Timer.getSeconds());

		Timer.start();
		// The count is 135 s here, so this brings it to 125 h 1 min 15 s; hours are not capped at
		// two digits.
		elapse(125 * 3600 + 75 - 135);
		Timer.stop();
		assertEquals("125:01:15", Timer.getTime());
		Timer.setHours(0);
		Timer.setMinutes(0);
		// Seconds above 59 carry over: 3725 = 3600 + 120 + 5.
		Timer.setSeconds(3725);
		assertEquals("01:02:05", Timer.getTime());
	}

	@Test
	public void clockModeRunsAndAModeChangeDropsTheCount() {
		Timer.setMode(Timer.MODE_TIME);
		assertTrue(Timer.isRuning());
		String before = new SimpleDateFormat("HH:mm:ss").format(new Date());
		String shown = Timer.getTime();
		// HH:mm:ss strings sort in time order within a day, so the shown clock must lie between
		// the two wall-clock readings.
		assertTrue(shown, shown.compareTo(before) >= 0
				&& shown.compareTo(new SimpleDateFormat("HH:mm:ss").format(new Date())) <= 0);

		Timer.setMode(Timer.MODE_TCODE);
		Timer.start();
		elapse(45);
		// Setting the mode it already has still stops the count and zeroes it.
		Timer.setMode(Timer.MODE_TCODE);
		assertFalse(Timer.isRuning());
		assertEquals("00:00:00", Timer.getTime());
	}
}
