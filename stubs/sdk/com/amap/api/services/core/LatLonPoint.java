// Stand-in for the AMap Search SDK LatLonPoint: only named as a list element type by the app.
package com.amap.api.services.core;

/**
 * Holds no coordinates, unlike AMap's LatLonPoint.
 */
public class LatLonPoint {
}
