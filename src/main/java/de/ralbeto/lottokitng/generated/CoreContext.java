/*
 * Keeps the process-wide parts of the core in static fields that init fills once from the config.
 * It also gives those parts shared helpers: JSON files in the working directory, backend requests
 * whose answers arrive on the main thread, and day arithmetic in Berlin time. Parts built later
 * depend on earlier ones, so init sets the config, directory and main handler before constructing
 * any part, and starts the syncs only after all parts exist. Accessors can pass a field through
 * checked to fail clearly when init has not run.
 */
package de.ralbeto.lottokitng.generated;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Java core: the process-wide state that CleverLottoHelper.init builds from the app's
 * CleverLottoConfig. Data lives as JSON files in the config's working directory; the backend is
 * reached through the config's HttpService.
 */
final class CoreContext {
    /**
     * All calendar and day-string work uses this zone, so a day means a Berlin day whatever the
     * device's zone is.
     */
    static final TimeZone BERLIN = TimeZone.getTimeZone("Europe/Berlin");
    /** System property with the backend's base URL; without it the service's own host is used. */
    static final String BASE_URL_PROPERTY = "lottokit.baseUrl";
    static final String DEFAULT_BASE_URL = "https://api.service.example/";

    static CleverLottoConfig sConfig;
    static File sDirectory;
    static Handler sMain;
    static AppImpl sApp;
    static DeviceImpl sDevice;
    static TrackersImpl sTrackers;
    static TrackingImpl sTracking;
    static LotteryCoreImpl sCore;
    static UserImpl sUser;
    static UserManagerImpl sUserManager;
    static TabHomeImpl sTabHome;
    static TabDrawingsImpl sTabDrawings;
    static WinningsPopupImpl sWinningsPopup;
    static TabTicketsImpl sTabTickets;
    static TabStatisticsImpl sTabStatistics;
    static SubmissionsImpl sSubmissions;
    static NewscenterImpl sNewscenter;
    static PushImpl sPush;

    private CoreContext() {
    }

    /**
     * Order matters here: DeviceImpl reads device.json and the UUID generator while being
     * constructed, so sConfig and sDirectory must be set first. Likewise sUser must exist before
     * UserManagerImpl receives it.
     */
    static void init(CleverLottoConfig config) {
        sConfig = config;
        sDirectory = new File(config.workingDirectory());
        // Runs before any part reads or writes its file; the result is ignored, as an existing
        // directory is fine.
        sDirectory.mkdirs();
        sMain = new Handler(Looper.getMainLooper());
        sApp = new AppImpl(config);
        sDevice = new DeviceImpl();
        sTrackers = new TrackersImpl(config.trackingConfig());
        sTracking = new TrackingImpl(config.trackingConfig());
        sCore = new LotteryCoreImpl();
        sUser = new UserImpl();
        sUserManager = new UserManagerImpl(sUser);
        sTabHome = new TabHomeImpl();
        sTabDrawings = new TabDrawingsImpl();
        sWinningsPopup = new WinningsPopupImpl();
        sTabTickets = new TabTicketsImpl();
        sTabStatistics = new TabStatisticsImpl();
        sSubmissions = new SubmissionsImpl();
        sNewscenter = new NewscenterImpl();
        sPush = new PushImpl();
        // The syncs run last, so each one starts with every part already in place.
        sCore.syncDrawings();
        StatisticsImpl.INSTANCE.sync();
        sNewscenter.sync();
    }

    /**
     * Returns part unchanged, or throws IllegalStateException while it is still null because init
     * never ran.
     */
    static <T> T checked(T part) {
        if (part == null) throw new IllegalStateException("CleverLottoHelper.init has not been called");
        return part;
    }

    /** Runs r on the main thread: at once when already there, else posted. */
    static void onMain(Runnable r) {
        // On the main thread the runnable runs at once, so the call stays synchronous there. From
        // any other thread it is queued on the handler that init created, so sMain must be set.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else sMain.post(r);
    }

    static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // A base without a trailing slash gets one, so appending a path such as "device" yields
        // base + "/device" instead of fused segments.
        return url.endsWith("/") ? url : url + "/";
    }

    /** A JSON request to the backend; the handler gets the HTTP status and body on the main thread. */
    static void request(String method, String path, String body, HttpResponseHandler handler) {
        HttpRequestImpl request = new HttpRequestImpl(baseUrl() + path);
        request.setMethod(method);
        if (body != null) {
            request.setBody(body);
            request.setHeader("Content-Type", "application/json");
        }
        // Whatever thread the service answers on, onMain moves the handler call to the main
        // thread.
        sConfig.httpService().executeRequest(request, (status, response) -> onMain(() -> handler.handleResponse(status, response)));
    }

    /** A new id for a ticket bundle or ticket, from the config's UUID generator. */
    static String newId() {
        // Before init there is no config, so a random UUID from the JDK is used instead.
        return sConfig != null ? sConfig.uuidGenerator().generateUUID() : java.util.UUID.randomUUID().toString();
    }

    static void log(String message) {
        // The message is silently dropped when there is no config or no log.
        if (sConfig != null && sConfig.log() != null) sConfig.log().d(message);
    }

    static JSONObject read(String name) {
        File f = new File(sDirectory, name);
        try {
            // A missing file reads as an empty object. An unreadable or malformed one is logged
            // and also yields an empty object, so callers always get an object to work with.
            return f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        } catch (IOException | JSONException e) {
            log("Can't read " + f + ": " + e);
            return new JSONObject();
        }
    }

    static void write(String name, JSONObject json) {
        File f = new File(sDirectory, name), tmp = new File(sDirectory, name + ".tmp");
        try {
            // The whole JSON goes to name.tmp first and is then renamed onto the real name, so a
            // failed write leaves the previous file untouched; any failure becomes
            // IllegalStateException.
            Files.write(tmp.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            if (!tmp.renameTo(f)) throw new IOException("rename failed");
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + f, e);
        }
    }

    static Calendar calendar(Date date) {
        // The German locale also sets the calendar's week rules, such as Monday as the first day
        // of the week.
        Calendar c = Calendar.getInstance(BERLIN, Locale.GERMANY);
        c.setTime(date);
        return c;
    }

    /**
     * Midnight in Berlin of the day that contains date.
     */
    static Calendar startOfDay(Date date) {
        Calendar c = calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static SimpleDateFormat dayFormat() {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state between
        // uses; Locale.US keeps the digits ASCII.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(BERLIN);
        return f;
    }

    static String formatDay(Date date) {
        return dayFormat().format(date);
    }

    /**
     * The returned Date is midnight, Berlin time, of that day; a string that does not parse
     * becomes IllegalArgumentException.
     */
    static Date parseDay(String day) {
        try {
            return dayFormat().parse(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date (yyyy-MM-dd): " + day);
        }
    }
}
