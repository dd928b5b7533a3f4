/*
 * Plain latitude and longitude holder; both default to 0.
 */
package tv.fenvavex.xdtv.library.location;

public class LocationData {
    public double latitude = 0;
    public double longitude = 0;
}
