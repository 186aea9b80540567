package eu.ralbeto.appkit.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers of the app kit: the application context, unit conversion, fonts from the assets
 * and running code on the UI thread. init must run first; FKM.init does it.
 */
public class FKHelper {

    /**
     * Fonts are read from this asset folder, e.g. "fonts/SourceSansPro-Bold.otf".
     */
    private static final String FONT_FOLDER = "fonts/";

    private static final String FONT_FUTURA_CONDENSED_LIGHT = "Futura-CondensedLight.otf";

    /**
     * The context given to init. FKM.init runs in the Application's constructor, before the base
     * context is attached, so this is kept as given and not asked for its application context.
     */
    private static Context sContext;

    /**
     * Loaded fonts by asset name; Typeface.createFromAsset reads the file on every call otherwise.
     */
    private static final Map<String, Typeface> sFonts = new HashMap<>();

    private static Handler sUIHandler;

    private FKHelper() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    public static int DPtoPixels(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static float PixelsToDP(float px, Resources resources) {
        return px / resources.getDisplayMetrics().density;
    }

    /**
     * A font that can't be read gives the default typeface, so a view still shows its text.
     * @param fontName File name of the font in the fonts asset folder, e.g. "SourceSansPro-Bold.otf".
     */
    public static Typeface getFont(Context context, String fontName) {
        synchronized (sFonts) {
            Typeface font = sFonts.get(fontName);
            if (font == null) {
                try {
                    font = Typeface.createFromAsset(context.getAssets(), FONT_FOLDER + fontName);
                } catch (RuntimeException e) {
                    FKLog.w("FKHelper", "Couldn't load font " + fontName, e);
                    return Typeface.DEFAULT;
                }
                sFonts.put(fontName, font);
            }
            return font;
        }
    }

    public static Typeface getTypefaceFuturaCondensedLight(Context context) {
        return getFont(context, FONT_FUTURA_CONDENSED_LIGHT);
    }

    /**
     * @return count distinct random numbers between min and max, both included.
     */
    public static Collection<Integer> getRandomNumbers(int min, int max, int count) {
        return FKRandomHelper.getRandomNumbersSet(min, max, count);
    }

    /**
     * Runs the runnable at once when called on the UI thread, otherwise posts it to the UI thread.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }

        synchronized (FKHelper.class) {
            if (sUIHandler == null) {
                sUIHandler = new Handler(Looper.getMainLooper());
            }
        }
        sUIHandler.post(runnable);
    }
}
