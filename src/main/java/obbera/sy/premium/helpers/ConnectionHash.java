/*
 * Returns a hash string for a key array and a version, computed by the native hashing library that
 * loads when the class initializes.
 */
package obbera.sy.premium.helpers;

public class ConnectionHash {
    static {
        System.loadLibrary("hashing");
    }
    public static String getHashing(String[] key, int version)
    {
        return Hashing2(key, version);
    }


    private static native String Hashing2(String[] key, int version);

}
