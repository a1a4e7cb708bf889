// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): a route result type the
// stand-in never produces (it plans walks only).
package com.amap.api.services.route;

public class DriveRouteResult {
}
