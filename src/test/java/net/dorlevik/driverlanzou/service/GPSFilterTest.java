package net.dorlevik.driverlanzou.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import net.dorlevik.driverlanzou.vo.PosPoint;

public class GPSFilterTest {

	@Test
	public void sidewaysJumpIsDroppedWhilePointsAlongTheLineAreKept() {
		// gpsFilter returns the kept point, or null when the point is dropped.
		GPSFilter f = new GPSFilter();
		double lon = 103.8, lat = 36.06;
		for (int k = 0; k < 3; k++) // due east, 0.001 degree per second
			assertNotNull("point " + k, f.gpsFilter(new PosPoint(lon + k * 0.001, lat, k * 1000L)));
		// 0.001 east and 0.01 north: heading turns acos(0.001 / sqrt(0.001^2 + 0.01^2)) = 1.47 rad in 1 s >= 1
		assertNull(f.gpsFilter(new PosPoint(lon + 0.003, lat + 0.01, 3000L)));
		// back on the line: compared with the last kept pair, no turn
		PosPoint p = f.gpsFilter(new PosPoint(lon + 0.004, lat, 4000L));
		assertNotNull(p);
		assertEquals(0, p.angularSpeed, 1e-9);
		// a 45 degree bend in 1 s: pi/4 = 0.785 rad/s < 1, kept
		p = f.gpsFilter(new PosPoint(lon + 0.005, lat + 0.001, 5000L));
		assertNotNull(p);
		assertEquals(Math.PI / 4, p.angularSpeed, 1e-6);
		// a diagonal straight line: rounding puts the cosine just above 1, which must not drop a point
		GPSFilter d = new GPSFilter();
		for (int k = 0; k < 6; k++)
			assertNotNull("diagonal " + k, d.gpsFilter(new PosPoint(lon + k * 0.0001, lat + k * 0.0001, k * 1000L)));
	}

	@Test
	public void aStandingStartALongLineAndALineAcrossTheFirstPointsLatitudeAreKept() {
		GPSFilter f = new GPSFilter();
		double lon = 103.8, lat = 36.06;
		f.gpsFilter(new PosPoint(lon, lat, 0L));
		// A zero-length step has no heading, and it must not cause the westward points after it to
		// be dropped.
		f.gpsFilter(new PosPoint(lon, lat, 1000L)); // still standing
		for (int k = 1; k <= 12; k++) // then due west, past the ten kept points
			assertNotNull("west " + k, f.gpsFilter(new PosPoint(lon - k * 0.001, lat, 1000L + k * 1000)));
		// north-east, a right-angle turn taken over 10 s (0.16 rad/s), then straight on south-east
		GPSFilter c = new GPSFilter();
		c.gpsFilter(new PosPoint(lon, lat, 0L));
		c.gpsFilter(new PosPoint(lon + 0.001, lat + 0.001, 1000L));
		// A 90 degree turn over 10 s is pi/2 / 10 = 0.157 rad/s, well under 1.
		assertNotNull(c.gpsFilter(new PosPoint(lon + 0.002, lat, 11000L)));
		assertNotNull(c.gpsFilter(new PosPoint(lon + 0.003, lat - 0.001, 12000L)));
	}
}
