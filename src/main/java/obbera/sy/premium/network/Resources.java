/*
 * Builds media URLs by appending a name or id to one of two fixed base paths. Inputs are
 * concatenated exactly as given, with no encoding.
 */
package obbera.sy.premium.network;

import android.net.Uri;

public class Resources {

    private static final String RBT_PATH = "http://media.example/mp3/";
   private static final String ARTIST_IMAGE_PATH = "http://media.example/photos/";


    public static String getArtistImageUrl(String artistUrl) {
        return ARTIST_IMAGE_PATH + artistUrl;
    }

    public static String getLargeArtistImageUrl(String artistUrl) {
        return ARTIST_IMAGE_PATH + "L_" + artistUrl;
    }
    public static Uri getRbtUri(String rbtId) {
        // ".mp3" is appended, so "42" becomes the mp3 base path plus "42.mp3".
        String uri = RBT_PATH + rbtId + ".mp3";
        return Uri.parse(uri);
    }
}
