package eu.ralbeto.appkit.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Builds links to social media profiles. A link opens the network's app when it is installed and
 * the web page otherwise.
 */
public class SocialMediaHelper {

    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private SocialMediaHelper() {
    }

    /**
     * @param id Screen name of the profile, e.g. "cleverlotto".
     */
    public static String createTwitterURL(String id, Context context) {
        if (isAppInstalled(context, TWITTER_PACKAGE)) {
            return "twitter://user?screen_name=" + id;
        }

        return "https://twitter.com/" + id;
    }

    /**
     * @param id Name or id of the page, e.g. "cleverlotto".
     */
    public static String createFacebookURL(String id, Context context) {
        String webURL = "https://www.facebook.com/" + id;
        if (isAppInstalled(context, FACEBOOK_PACKAGE)) {
            // The app opens any facebook web address handed to it this way.
            return "fb://facewebmodal/f?href=" + webURL;
        }

        return webURL;
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
