package net.dorlevik.driverlanzou.vo;

/**
 * Android has no java.awt.geom; GPSFilter needs only the double point.
 */
public class Point2D {

	/**
	 * Inside this class, the name Double shadows java.lang.Double.
	 */
	public static class Double {

		public double x;
		public double y;

		public Double(double x, double y) {
			this.x = x;
			this.y = y;
		}

	}

}
