package net.dorlevik.driverlanzou.service;

import java.util.LinkedList;

import net.dorlevik.driverlanzou.vo.Point2D;
import net.dorlevik.driverlanzou.vo.PosPoint;

public class GPSFilter {
    private static GPSFilter filter;
    private int filterLength = 10;
    LinkedList<PosPoint> filteredData = new LinkedList<PosPoint>();
    Point2D.Double origin;
    
    public static GPSFilter getInstance() {
    	if(filter == null) {
    		filter = new GPSFilter();
    	}
    	return filter;
    }

    public double getAngularSpeed(PosPoint prePre, PosPoint preData, PosPoint curData) {
        //calculate angular by inner product
        Point2D.Double preVector = new Point2D.Double(preData.x - prePre.x, preData.y - prePre.y);
        Point2D.Double curVector = new Point2D.Double(curData.x - preData.x, curData.y - preData.y);
        double len1 = Math.sqrt(preVector.x * preVector.x + preVector.y * preVector.y);
        double len2 = Math.sqrt(curVector.x * curVector.x + curVector.y * curVector.y);
        double dot = preVector.x * curVector.x + preVector.y * curVector.y;
        // If the kept pair coincides there is no heading yet, and the point counts as going straight.
        // If the new point coincides with the last one, len2 is zero and this gives NaN; NaN < 1 is
        // false, so that point is rejected. Rounding can put a straight line's cosine just above
        // 1, where acos gives NaN too: it is held to [-1, 1] so such a point is kept.
        double cosine = len1 == 0 ? 1 : Math.max(-1, Math.min(1, dot / (len1 * len2)));
        // Heading change in radians divided by elapsed time; the factor 1000 gives radians per
        // second if time is in milliseconds. Equal times divide by zero.
        double angularSpeed = Math.acos(cosine) * 1000 / (curData.time - preData.time);
        return angularSpeed;
    }

    public PosPoint gpsFilter(PosPoint pt) {
        PosPoint p = new PosPoint(pt.lon, pt.lat, pt.time);
        int size = filteredData.size();
        if (size == 0) {
            origin = new Point2D.Double(p.lon, p.lat);
            p.x = 0;
            p.y = 0;
        } else {
            double x0 = origin.x;
            double y0 = origin.y;
            // x and y are signed offsets from the first point, in raw degree units, not metres; the
            // origin stays when the head is removed, so kept points and new ones share it.
            p.x = p.lon - x0;
            p.y = p.lat - y0;
        }
        // The first two points have no previous direction and are always accepted.
        if (size < 2) {
            p.angularSpeed = 0;
            filteredData.add(p);
        } else {
            // Points are kept only if the turn rate is below 1; a sharp change of heading is
            // treated as a GPS jump and dropped.
            p.angularSpeed = getAngularSpeed(filteredData.get(size - 2), filteredData.get(size - 1), p);
            if (p.angularSpeed < 1) {
                filteredData.add(p);
                // The window holds at most filterLength (10) accepted points.
                if (filteredData.size() > filterLength) {
                    filteredData.removeFirst();
                }
            } else {
                // Rejected points are not stored, so the next point is compared against the last
                // accepted pair.
                p = null;
            }
        }

        return p;
    }
}
