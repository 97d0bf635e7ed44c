package net.dorlevik.driverlanzou.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import net.dorlevik.driverlanzou.vo.PosPoint;

public class GPSFilterTest {

	@Test
	public void sidewaysJumpIsDroppedWhilePointsAlongTheLineAreKept() {
		GPSFilter f = new GPSFilter();
		double lon = 103.8, lat = 36.06;
		for (int k = 0; k < 3; k++) // due east, 0.001 degree per second
			assertNotNull("point " + k, f.gpsFilter(new PosPoint(lon + k * 0.001, lat, k * 1000L)));
		// 0.001 east and 0.01 north: heading turns acos(0.001 / sqrt(0.001^2 + 0.01^2)) = 1.47 rad in 1 s >= 1
		assertNull(f.gpsFilter(new PosPoint(lon + 0.003, lat + 0.01, 3000L)));
		// back on the line: compared with the last kept pair, no turn
		PosPoint p = f.gpsFilter(new PosPoint(lon + 0.004, lat, 4000L));
		assertNotNull(p);
		assertEquals(0, p.angularAcc, 1e-9);
		// a 45 degree bend in 1 s: pi/4 = 0.785 rad/s < 1, kept
		p = f.gpsFilter(new PosPoint(lon + 0.005, lat + 0.001, 5000L));
		assertNotNull(p);
		assertEquals(Math.PI / 4, p.angularAcc, 1e-6);
		// a diagonal straight line: rounding puts the cosine just above 1, which must not drop a point
		GPSFilter d = new GPSFilter();
		for (int k = 0; k < 6; k++)
			assertNotNull("diagonal " + k, d.gpsFilter(new PosPoint(lon + k * 0.0001, lat + k * 0.0001, k * 1000L)));
	}
}
