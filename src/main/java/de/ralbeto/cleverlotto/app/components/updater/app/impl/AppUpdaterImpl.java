/*
 * Fetches a JSON description of the newest build and, when its version code is above the installed
 * one, either posts a notification (app in background) or shows a dialog in the current activity
 * that offers to download and install it. checkForUpdate runs the request on an AsyncTask. A found
 * update passes through haveToUpdate and doUpdate to showUpdateDialog. That dialog's install
 * button runs download on a separate thread, which reports progress back to this object on the UI
 * thread and ends in install after a package and signature check. Preferences hold the shared
 * state: the recheck-on-next-resume flag, the last accepted version code, per-version notification
 * flags and the next alarm time. The dialog's views are fields filled by showUpdateDialog, so the
 * progress callbacks and animations need that dialog to have been built first.
 */
package de.ralbeto.cleverlotto.app.components.updater.app.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import de.ralbeto.cleverlotto.app.components.config.CLConfig;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;

import eu.ralbeto.appkit.FKApplication;
import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventRegistration;
import eu.ralbeto.appkit.components.events.activity.listener.FKActivityEventListener;
import eu.ralbeto.appkit.components.lifecycle.FKLifeCycle;
import eu.ralbeto.appkit.components.notification.FKNotificationManager;
import eu.ralbeto.appkit.components.preferences.FKPreferences;
import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.interfaces.FKProgressListener;
import eu.ralbeto.cleverlotto.de.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static de.ralbeto.cleverlotto.app.helper.CLHelper.addSpringAnimation;
import static de.ralbeto.cleverlotto.app.helper.CLHelper.getColor;
import static de.ralbeto.cleverlotto.app.helper.CLHelper.getDimensionInPixel;
import static de.ralbeto.lottokitng.generated.CleverLottoHelper.tracking;
import static de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen.UPDATEDIALOG;

/**
 * Registered as an activity event listener, so each resumed activity can trigger a check while the
 * recheck flag is set. It also acts as its own progress listener for downloads started from the
 * dialog.
 */
public class AppUpdaterImpl implements AppUpdater, FKActivityEventListener, FKProgressListener {
    private static final String LOG_TAG = "CleverLotto-AppUpdater";
    private static final String URL_RELEASE = "https://www.updates.example/android/download/update.json";
    private static final String URL_DEBUG = "https://www.updates.example/android/download/update-test.json";
    private static final String URL_PROPERTY = "updater.url";
    /**
     * Three days in milliseconds. setAlarm adds this to the current time and then replaces the
     * hour and minute.
     */
    private static final long CHECK_INTERVAL = FKDateHelper.dayToMs(3L);
    /**
     * Upper bound for the read buffer. A smaller download gets a buffer of exactly its content
     * length.
     */
    private static final int MAX_BUFFER_SIZE = 4096;
    /**
     * Read with a default of true, so an install that has never stored this flag checks at its
     * first resumed activity.
     */
    private static final String DO_UPDATE_ON_NEXT_START = "check_for_update_on_next_start";
    private static final String NEXT_UPDATE_ALARM = "next_update_check";
    /**
     * The version code is appended, e.g. version 42 gives "notification_shown_42", so the
     * background notification is posted at most once per version.
     */
    private static final String NOTIFICATION_SHOWN = "notification_shown_";
    /**
     * Holds the version code last accepted from the server, or -1 when none was ever stored.
     * updateAvailable compares it to the installed version without any network access.
     */
    private static final String DOWNLOADED_VERSION = "downloaded_version";

    /**
     * Request code of the alarm PendingIntent. Because every alarm reuses it, FLAG_CANCEL_CURRENT
     * replaces the previous alarm intent.
     */
    private static final int BROADCAST_ID = 7846769;
    private static final int UPDATE_NOTIFICATION_ID = 7846791;

    private final FKNotificationManager mNotificationManager;
    private final FKPreferences mPreferences;
    private final FKLifeCycle mLifeCycle;
    /**
     * Told on the UI thread whenever the stored version code changes.
     */
    private final List<UpdateVersionListener> listeners;
    private final CLConfig mConfig;
    private final Context mContext;
    /**
     * A non-null, showing dialog stops doUpdate from opening a second one when the check repeats.
     */
    private Dialog mDialog;
    /**
     * Kept so the dialog text can be restored after a failed or cancelled download replaced it.
     */
    private String mUpdateDescription;

    private TextView progressValueText;
    private TextView cancelText;
    private TextView laterText;
    private LinearLayout installButtonLayout;
    private LinearLayout installLayout;
    private LinearLayout progressLayout;
    private TextView downloadInformationText;
    private ProgressBar mProgress;
    private TextView updateVersionText;
    /**
     * animatorSet1 fades the install layout back in and animatorSet2 fades the progress layout in.
     * Each method cancels the other set before starting its own.
     */
    private AnimatorSet animatorSet1;
    private AnimatorSet animatorSet2;
    /**
     * Volatile because the cancel tap writes it on the UI thread while the download thread reads
     * it once per chunk.
     */
    private volatile boolean isUpdateCancelled;
    /**
     * Set on the UI thread just before onProgressFailed on the exception path and reset when a
     * connection succeeds, so onProgressFailed can tell a failed transfer (retry text) from a user
     * cancel (normal text).
     */
    private volatile boolean isConnectionInterrupted;
    private TextView buttonText;

    public AppUpdaterImpl(Context context, FKPreferences preferences, FKLifeCycle lifeCycle, FKNotificationManager notificationManager,
                          FKActivityEventRegistration activityEventRegistration, CLConfig config) {
        mPreferences = preferences;
        mLifeCycle = lifeCycle;
        mNotificationManager = notificationManager;
        mContext = context;
        mConfig = config;
        listeners = new ArrayList<>();
        // From here on, onActivityResumed receives events, so a pending recheck can start as soon
        // as an activity resumes.
        activityEventRegistration.addListener(this);
    }

    @Override
    public void checkForUpdate(final Context context, final AppUpdaterListener listener) {
        // The network request runs on the thread pool. onPostExecute hands the result to the
        // caller on the main thread.
        new AsyncTask<Void, Void, AppUpdateCheckResult>() {
            @Override
            protected AppUpdateCheckResult doInBackground(Void... params) {
                try {
                    // Any exception here, including the RuntimeException for a non-200 status, a
                    // parse error or a missing package, is reported as CONNECTION_FAILED.
                    AppUpdateInformation info = new AppUpdateInformation(requestUpdateJsonFromServer());
                    if (haveToUpdate(info)) {
                        FKLog.v("Update found! Starting update process...");
                        // Runs on the background thread. The dialog work itself is posted to the
                        // UI thread by showUpdateDialog.
                        doUpdate(context, info);
                        return AppUpdateCheckResult.UPDATE_AVAILABLE;
                    } else {
                        FKLog.v("Current version is up to date");
                        // With no newer version, clearing the flag stops resumed activities from
                        // repeating the check until something sets it again.
                        checkForUpdateOnNextStart(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return AppUpdateCheckResult.CONNECTION_FAILED;
                }

                return AppUpdateCheckResult.UPDATE_NOT_AVAILABLE;
            }

            @Override
            protected void onPostExecute(AppUpdateCheckResult result) {
                super.onPostExecute(result);
                // May be null, as onActivityResumed passes null.
                if (listener != null) {
                    listener.onTaskCompleted(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * True only if the server allows web updates, the device SDK meets the stated minimum, and the
     * version code is above the installed one. The code is stored before the last comparison, e.g.
     * server 120 and installed 118 on a supported SDK stores 120 and returns true. A too-low SDK
     * returns before anything is stored.
     */
    private boolean haveToUpdate(AppUpdateInformation info) throws PackageManager.NameNotFoundException {
        if (!info.updateViaWeb()) {
            return false;
        }

        int versionCode = info.getVersionCode();
        int minVersion = info.getAndroidMinVersionCode();

        // Was wenn das Update die minSdkVersion für die App ändert?
        if (Build.VERSION.SDK_INT < minVersion) {
            return false;
        }

        setDownloadedVersionCode(versionCode);
        return versionCodeHigherThanCurrent(versionCode);
    }

    private boolean versionCodeHigherThanCurrent(int versionCode) throws PackageManager.NameNotFoundException {
        // Strictly greater, so a server version equal to the installed one is not an update.
        return versionCode > FKHelper.getPackageManager(mContext).getPackageInfo(mContext.getPackageName(), 0).versionCode;
    }

    /**
     * Accepts only status 200, unlike download, which accepts any 2xx. The body is read line by
     * line and rejoined with '\n', so every line, including the last, ends with a newline.
     */
    private String requestUpdateJsonFromServer() throws IOException {
        FKLog.v("Getting update json from server...");
        URL url = new URL(getURL());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException(String.format(Locale.getDefault(), "Received %d from server", responseCode));
            }
            InputStream in = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            br.close();
            return sb.toString();
        } finally {
            // Runs on every path, including the non-200 throw, so the connection is always
            // released.
            connection.disconnect();
        }
    }

    private String getURL() {
        // Debug configurations read the test JSON instead of the release one; the system property
        // updater.url replaces either.
        return System.getProperty(URL_PROPERTY, FKM.getConfig().isDebug() ? URL_DEBUG : URL_RELEASE);
    }

    /**
     * In the background, a notification is posted once per version and the recheck flag is set, so
     * the dialog appears when an activity next resumes. In the foreground, an activity is resolved
     * from the context for the dialog.
     */
    private void doUpdate(Context context, AppUpdateInformation info) {
        if (mLifeCycle.isInBackground()) {
            FKLog.v("Couldn't ask user for update because the application is in background. Creating notification if never done before for this update...");
            if (!hasNotificationShown(info.getVersionCode())) {
                Intent intent = new Intent(context, HomeActivity.class);
                mNotificationManager.showNotification(UPDATE_NOTIFICATION_ID, R.drawable.push_icon, R.string.updater_notification_title,
                        R.string.updater_notification_text, intent, false, 0);
                setNotificationShown(info.getVersionCode());
            }

            // Set even when the notification was already shown earlier, so returning to the app
            // repeats the check and reaches the dialog branch.
            checkForUpdateOnNextStart(true);
        } else {
            FKLog.v("Asking user for update...");
            Activity activity = null;

            // Resolution order: the context itself if it is an activity, then the current activity
            // of an FKApplication context, then that of the application context.
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof FKApplication) {
                activity = ((FKApplication) context).getCurrentActivity();
            } else {
                Context applicationContext = context.getApplicationContext();
                if (applicationContext instanceof FKApplication) {
                    activity = ((FKApplication) applicationContext).getCurrentActivity();
                }
            }

            if (activity == null) {
                FKLog.w(LOG_TAG, "Couldn't notify user about available update! No activity found even though the app is in the foreground. User will be notified on next activity start...");
                checkForUpdateOnNextStart(true);
                return;
            }

            // Skips a new dialog while one is visible, e.g. when several resumed activities each
            // trigger a check.
            if (mDialog == null || !mDialog.isShowing()) {
                showUpdateDialog(activity, info);
            }
        }
    }

    private void showUpdateDialog(final Activity currentActivity, final AppUpdateInformation updateCheckInformation) {
        // All view work is posted to the UI thread because doUpdate is called from the AsyncTask
        // worker.
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mDialog = new Dialog(currentActivity);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        tracking().trackScreen(UPDATEDIALOG());
                    }
                });

                final View dialogLayout = CLHelper.inflate(currentActivity, R.layout.update_dialog_new);
                Rect displayRectangle = new Rect();
                Window window = currentActivity.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

                // Width is 90% of the activity's visible frame, capped by the dialog_width
                // dimension, e.g. a 1080 px frame gives 972 px unless the dimension is smaller.
                dialogLayout.setMinimumWidth((int) Math.min(displayRectangle.width() * 0.9f, getDimensionInPixel(R.dimen.dialog_width)));
                mDialog.setContentView(dialogLayout);
                // Returning true consumes every key. Back closes the dialog and sets the recheck
                // flag, so the dialog returns at the next resumed activity.
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mDialog.dismiss();
                            checkForUpdateOnNextStart(true);
                        }
                        return true;
                    }
                });

                mUpdateDescription = updateCheckInformation.getUpdateDescription();
                // Reset for each new dialog so a failure from an earlier dialog does not select
                // the retry texts.
                isConnectionInterrupted = false;
                animatorSet1 = new AnimatorSet();
                animatorSet2 = new AnimatorSet();
                installLayout = dialogLayout.findViewById(R.id.install_layout);
                progressLayout = dialogLayout.findViewById(R.id.progress_layout);
                installButtonLayout = dialogLayout.findViewById(R.id.install_now_layout);
                mProgress = dialogLayout.findViewById(R.id.progress_bar);
                progressValueText = dialogLayout.findViewById(R.id.progress_value);
                laterText = dialogLayout.findViewById(R.id.install_later_text);
                cancelText = dialogLayout.findViewById(R.id.cancel_text);
                downloadInformationText = dialogLayout.findViewById(R.id.download_information_text);
                updateVersionText = dialogLayout.findViewById(R.id.update_version_text);
                buttonText = dialogLayout.findViewById(R.id.install_text);
                buttonText.setText(R.string.updater_notification_text);
                // The layout's own text serves as the format string, with the version name filled
                // into its placeholder.
                updateVersionText.setText(String.format(updateVersionText.getText().toString(), updateCheckInformation.getVersionName()));
                downloadInformationText.setText(mUpdateDescription);

                mProgress.setMax(100);
                mProgress.setProgress(0);
                // The progress layout stays hidden until install is tapped.
                // animProgressInInstallOut then makes it visible.
                progressLayout.setVisibility(View.INVISIBLE);

                // After a failure this button shows the retry text, so one tap handler both starts
                // and restarts the download: it restores the description, clears the cancel flag,
                // swaps the layouts and starts a new download thread.
                addSpringAnimation(installButtonLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadInformationText.setText(mUpdateDescription);
                        downloadInformationText.setTextColor(getColor(R.color.text_regular));
                        isUpdateCancelled = false;

                        laterText = dialogLayout.findViewById(R.id.install_later_text);

                        animProgressInInstallOut();

                        Thread downloadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    download(updateCheckInformation, AppUpdaterImpl.this);
                                } catch (Exception e) {
                                    FKLog.e("Error downloading update!", e);
                                }
                            }
                        });
                        downloadThread.start();
                    }
                });

                // Later schedules the next periodic check by alarm and clears the recheck flag, so
                // resumed activities stop asking again.
                addSpringAnimation(laterText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAlarm(mContext);
                        checkForUpdateOnNextStart(false);

                        mDialog.cancel();
                    }
                });

                // Only sets the flag. The download loop sees it at its next chunk and reports
                // failure, which brings back the install layout while the dialog stays open.
                addSpringAnimation(cancelText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isUpdateCancelled = true;
                        checkForUpdateOnNextStart(true);
                    }
                });

                // A dialog is not shown over an activity that is already finishing.
                if (!currentActivity.isFinishing()) {
                    mDialog.show();
                }
            }
        });
    }

    /**
     * Deletes any previous file, then requires a 2xx status and a positive length and streams the
     * body in chunks, posting progress to the UI thread after each chunk. Cancel ends the loop
     * with a failure report. Any exception resets the progress UI and marks the connection as
     * interrupted.
     */
    private void download(AppUpdateInformation info, final FKProgressListener progressListener) {
        try {
            File downloadFile = getDownloadFile();
            // A failed delete is only logged, because FileOutputStream truncates the existing file
            // when it opens it.
            if (downloadFile.exists()) {
                if (!downloadFile.delete()) {
                    FKLog.w("Couldn't delete existing update file!");
                }
            }

            FKLog.v("Start downloading from '" + info.getUpdateURL() + "'...");
            URL url = new URL(info.getUpdateURL());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            try {
                connection.connect();
                isConnectionInterrupted = false;

                int responseCode = connection.getResponseCode();
                // Integer division accepts the whole 200–299 range, e.g. 206 / 100 = 2 passes and
                // 304 / 100 = 3 throws.
                if (responseCode / 100 != 2) {
                    throw new RuntimeException(String.format(Locale.getDefault(), "Received %d from server", responseCode));
                }

                final int contentLength = connection.getContentLength();
                // Rejects an unknown length (-1) or an empty body, because progress divides by
                // this value.
                if (contentLength < 1) {
                    throw new RuntimeException("Invalid content length! Received content length: " + contentLength);
                }

                InputStream is = connection.getInputStream();
                OutputStream os = null;
                try {
                os = new FileOutputStream(downloadFile);
                int bytesRead;
                // e.g. a 1000-byte file gets a 1000-byte buffer, while a 5 MB file reads in
                // 4096-byte chunks.
                byte[] buffer = new byte[contentLength > MAX_BUFFER_SIZE ? MAX_BUFFER_SIZE : contentLength];
                int totalSize = 0;

                // The cancel flag was reset when install was tapped. From then on, a tap on
                // cancel is noticed at the next chunk, which ends the loop without writing that
                // chunk.

                while ((bytesRead = is.read(buffer)) > 0) {
                    if (!isUpdateCancelled) {
                        os.write(buffer, 0, bytesRead);
                        totalSize += bytesRead;
                        if (progressListener != null) {
                            // Cumulative fraction, e.g. 2048 of 8192 bytes gives 0.25, shown as
                            // "25 %".
                            final float progress = (float) totalSize / contentLength;
                            FKHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressListener.onProgressChanged(progress);
                                    // Truncated, so 0.999 shows 99. The success branch and install
                                    // run only when the written total reaches the announced
                                    // content length.
                                    int percentProgress = (int) (progress * 100);
                                    progressValueText.setText(percentProgress + " %");

                                    if (percentProgress == 100) {
                                        cancelText.setText(R.string.updater_download_succeed);
                                        cancelText.setTextColor(getColor(R.color.green_win));
                                        cancelText.setTypeface(null, Typeface.BOLD);

                                        // Created inside the UI-thread runnable, so the handler
                                        // uses the main looper. The one-second delay leaves the
                                        // success text visible before the installer starts, the
                                        // dialog closes and the next periodic alarm is set.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                install();
                                                mDialog.cancel();
                                                setAlarm(mContext);
                                            }
                                        }, 1000);

                                        // Runs immediately, before the delayed install fires.
                                        checkForUpdateOnNextStart(false);
                                    }
                                }
                            });
                        }
                    } else {
                        // Cancel path. isConnectionInterrupted stays false here, so
                        // onProgressFailed shows the normal texts rather than the retry ones.
                        if (progressListener != null) {
                            FKHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressValueText.setText("0 %");
                                    progressListener.onProgressFailed();
                                    mProgress.setProgress(0);
                                    mProgress.invalidate();
                                }
                            });
                        }
                        // After the break, the streams are closed and onProgressFinished is still
                        // posted.
                        break;
                    }
                }

                } finally {
                    // Nested finally blocks close the output first and still close the input if
                    // closing the output throws.
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } finally {
                        is.close();
                    }
                }

                if (progressListener != null) {
                    FKHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onProgressFinished();
                        }
                    });
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every failure above, including a bad status or length, ends here. The flag is set
            // inside the same runnable before onProgressFailed, so that call shows the retry
            // state.
            if (progressListener != null) {
                FKHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        isConnectionInterrupted = true;
                        progressValueText.setText("0 %");
                        progressListener.onProgressFailed();
                        mProgress.setProgress(0);
                        mProgress.invalidate();
                    }
                });
            }
        }
    }

    private void install() {
        // Nothing is installed unless the file's package name and signatures match the running
        // app.
        if (!matchesInstalledPackage(getDownloadFile())) {
            FKLog.w("Downloaded update does not match the installed package and signature!");
            return;
        }

        Uri downloadUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a file URI handed to another app throws, so a FileProvider
            // content URI is used. Its authority must match a provider declared with the package
            // name plus ".provider".
            downloadUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", getDownloadFile());
        } else {
            downloadUri = Uri.fromFile(getDownloadFile());
        }

        final Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        install.setDataAndType(downloadUri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed because
        // mContext need not be an activity.
        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(install);
    }

    @SuppressWarnings("deprecation")
    private boolean matchesInstalledPackage(File apk) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null
                    && mContext.getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private File getDownloadFile() {
        // The directory lives under the app's external files directory and is named by
        // mConfig.getFileExtension(). mkdirs also returns false when the directory already exists,
        // which logs the warning.
        File updateDir = new File(mContext.getExternalFilesDir(null), mConfig.getFileExtension());
        if (!updateDir.mkdirs()) {
            FKLog.w("Couldn't create download directory!");
        }

        return new File(updateDir, "update.apk");
    }

    private boolean hasNotificationShown(int versionCode) {
        return mPreferences.getBoolean(NOTIFICATION_SHOWN + versionCode, false);
    }

    private void setNotificationShown(int versionCode) {
        mPreferences.putBoolean(NOTIFICATION_SHOWN + versionCode, true);
    }

    private boolean shouldCheckForUpdateOnNextStart() {
        // Defaults to true when nothing has been stored.
        return mPreferences.getBoolean(DO_UPDATE_ON_NEXT_START, true);
    }

    @Override
    public void checkForUpdateOnNextStart(boolean check) {
        mPreferences.putBoolean(DO_UPDATE_ON_NEXT_START, check);
    }

    @Override
    public boolean updateAvailable() {
        try {
            // Uses the stored code. The default of -1 is never above an installed version, so it
            // gives false.
            return versionCodeHigherThanCurrent(getDownloadedVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            FKLog.e("Couldn't check if there is a new update available!", e);
            return false;
        }
    }

    @Override
    public void addListener(UpdateVersionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(UpdateVersionListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // Posted to the UI thread because setDownloadedVersionCode runs on the AsyncTask worker.
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (UpdateVersionListener listener : listeners) {
                    listener.onNewUpdateVersion();
                }
            }
        });
    }

    @Override
    public void onStartNewActivity(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    /**
     * Each resume starts a check while the flag is set. Passing a null listener discards the
     * result.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (shouldCheckForUpdateOnNextStart()) {
            checkForUpdate(activity, null);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {

    }

    @Override
    public void setAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, BROADCAST_ID, new Intent(context, AppUpdateAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);

        long alarmTime = System.currentTimeMillis() + CHECK_INTERVAL;
        Calendar calendar = FKDateHelper.getCalendar();
        calendar.setTimeInMillis(alarmTime);
        // Rounding makes minutes 0 and 59 half as likely as the others.
        int randomMinute = (int) Math.round(Math.random() * 59);
        int randomHour = (int) Math.round((Math.random() * 2)) + 1;

        switch (randomHour) {
            case 1:
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                break;
            case 2:
                calendar.set(Calendar.HOUR_OF_DAY, 19);
                break;
            default:
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                break;
        }

        calendar.set(Calendar.MINUTE, randomMinute);

        FKLog.v("Next Alarm on " + calendar.getTime().toString());
        // Cancelling first ensures only one pending alarm for this intent before the new time is
        // set.
        am.cancel(pendingIntent);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        saveNextAlarmTimestamp(calendar.getTimeInMillis());
    }

    @Override
    public boolean isNoAlarmSet() {
        // True when the stored time has passed or none was ever stored (default 0).
        return mPreferences.getLong(NEXT_UPDATE_ALARM, 0) < System.currentTimeMillis();
    }

    private void saveNextAlarmTimestamp(long timestamp) {
        mPreferences.putLong(NEXT_UPDATE_ALARM, timestamp);
    }

    private int getDownloadedVersionCode() {
        return mPreferences.getInteger(DOWNLOADED_VERSION, -1);
    }

    private void setDownloadedVersionCode(int downloadedVersion) {
        // Unchanged codes return early, so repeated checks for the same version do not notify
        // listeners again.
        if (downloadedVersion == getDownloadedVersionCode()) {
            return;
        }

        mPreferences.putInteger(DOWNLOADED_VERSION, downloadedVersion);
        notifyListeners();
    }

    @Override
    public void onProgressChanged(float progress) {
        // Converts the 0–1 fraction to the bar's 0–100 range set in showUpdateDialog.
        mProgress.setProgress((int) (progress * 100));
    }

    @Override
    public void onProgressFinished() {

    }

    @Override
    public void onProgressFailed() {
        // Interrupted transfers get error text, retry and cancel labels, and keep the recheck flag
        // true. A user cancel restores the description with install and later labels.
        if (isConnectionInterrupted) {
            downloadInformationText.setText(R.string.updater_error_download_failed);
            downloadInformationText.setTextColor(getColor(R.color.lottery_l6));
            checkForUpdateOnNextStart(true);

            buttonText.setText(R.string.updater_try_again);
            laterText.setText(R.string.cancel);

            // Replaces the later handler from showUpdateDialog. This cancel leaves the recheck
            // flag true and sets no alarm.
            addSpringAnimation(laterText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkForUpdateOnNextStart(true);
                    mDialog.cancel();
                }
            });

        } else {
            downloadInformationText.setText(mUpdateDescription);
            downloadInformationText.setTextColor(getColor(R.color.text_regular));

            buttonText.setText(R.string.updater_notification_text);
            laterText.setText(R.string.later);

            // Restores the original later behaviour: an alarm for the next check and a cleared
            // recheck flag.
            addSpringAnimation(laterText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAlarm(mContext);
                    checkForUpdateOnNextStart(false);

                    mDialog.cancel();
                }
            });
        }

        // Both outcomes return the dialog to the install layout so the button can be tapped again.
        animInstallInProgressOut();
    }

    private void animInstallInProgressOut() {
        // Install fades in over 300 ms while progress fades out over 100 ms. At the end the
        // progress layout is hidden, so it no longer covers the buttons.
        ObjectAnimator animContentInstallIn = ObjectAnimator.ofFloat(installLayout, "alpha", 0f, 1f).setDuration(300);
        ObjectAnimator animContentProgressOut = ObjectAnimator.ofFloat(progressLayout, "alpha", 1f, 0f).setDuration(100);
        animatorSet1.playTogether(animContentInstallIn, animContentProgressOut);
        animatorSet1.setInterpolator(new LinearInterpolator());

        animatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                installLayout.setAlpha(0);
                progressLayout.setAlpha(1);
                installLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progressLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The start state is applied at once as well, so the layout is right before the first
        // animation frame.
        installLayout.setAlpha(0);
        progressLayout.setAlpha(1);
        installLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        // Stops the opposite transition so the two sets do not animate the same alpha values at
        // once.
        if (animatorSet2.isRunning()) {
            animatorSet2.cancel();
        }
        animatorSet1.start();
    }

    private void animProgressInInstallOut() {
        // Mirror of animInstallInProgressOut: progress fades in over 300 ms, install fades out
        // over 100 ms and is hidden at the end.
        ObjectAnimator animContentProgressIn = ObjectAnimator.ofFloat(progressLayout, "alpha", 0f, 1f).setDuration(300);
        ObjectAnimator animContentInstallOut = ObjectAnimator.ofFloat(installLayout, "alpha", 1f, 0f).setDuration(100);
        animatorSet2.playTogether(animContentProgressIn, animContentInstallOut);
        animatorSet2.setInterpolator(new LinearInterpolator());

        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                progressLayout.setVisibility(View.VISIBLE);
                progressLayout.setAlpha(0);
                installLayout.setAlpha(1);
                installLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                installLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.setAlpha(0);
        installLayout.setVisibility(View.VISIBLE);
        installLayout.setAlpha(1);
        // Cancels a running install fade-in, e.g. when retry is tapped right after a failure.
        if (animatorSet1.isRunning()) {
            animatorSet1.cancel();
        }

        animatorSet2.start();
    }
}
