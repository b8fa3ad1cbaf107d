package android.util;

/**
 * Stand-in for the vendor ROM's hardware feature query. A plain device has none of the vendor
 * features.
 */
public class FtFeature {

    public static boolean isFeatureSupport(String feature) {
        return false;
    }

    public static boolean isFeatureSupport(int feature) {
        return false;
    }
}
