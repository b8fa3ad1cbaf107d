package android.os;

/**
 * Stand-in for the vendor ROM's build information. A plain device reports its product name, and
 * no vendor OS or ROM version (0).
 */
public class FtBuild {

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static String getOsVersion() {
        return "0";
    }

    public static float getRomVersion() {
        return 0f;
    }
}
