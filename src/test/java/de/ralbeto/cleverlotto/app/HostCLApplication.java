package de.ralbeto.cleverlotto.app;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import de.ralbeto.cleverlotto.app.ui.CLApplication;

/**
 * The host's side of the app start: Android creates the manifest's content providers before
 * Application.onCreate (the Facebook SDK initialises itself in its provider), Robolectric does not.
 * This runs CLApplication as it is, after creating the providers the way Android does.
 */
public class HostCLApplication extends CLApplication {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // A new process has no Firebase app yet: FirebaseInitProvider would otherwise find the one of
        // the start before (Robolectric keeps the library's static fields) and keep its context.
        FirebaseApp.clearInstancesForTest();
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(
                        (Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A new process starts without the SDK instances of the one before: Robolectric keeps a
        // library's static fields from test to test, so CleverTap's instance cache is emptied here.
        CleverTapAPI.setInstances(new HashMap<>());
        // The same for FileProvider's cache of the roots it read: each start has its own directories.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This host has no Google Play services, so binding to their advertising-id service fails, as
        // on a device without them. Robolectric would accept the binding and never connect, and the
        // Facebook SDK's deferred app link lookup would wait for it on an AsyncTask thread for good:
        // after some twenty starts no AsyncTask of the app (update check, scan) would run any more.
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
