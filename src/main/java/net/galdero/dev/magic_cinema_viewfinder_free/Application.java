package net.galdero.dev.magic_cinema_viewfinder_free;

public class Application extends android.app.Application {

    /** what Overlay's last update computed, for debugging */
    public static StringBuffer overlayDebugString = new StringBuffer();

    /** the distance to the object that Overlay's limited-view sum assumes */
    private static float distanceToObjecInMeters = 3;

    public static float getDistanceToObjecInMeters() {
        return distanceToObjecInMeters;
    }
}
