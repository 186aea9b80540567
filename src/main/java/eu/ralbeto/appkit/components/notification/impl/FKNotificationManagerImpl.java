/*
 * Shows an app notification either as a toast or as a system notification, depending on whether
 * the lifecycle object reports the app in the foreground. The createNotification overloads build
 * notification objects, resolving string resource IDs on the way, and showNotification routes
 * them; the resource-based showNotification overload chains both. On the system path,
 * showAsNotification turns the tap intent and each button into pending intents keyed by the
 * notification ID. It sets sound and vibration on the builder before Android O, or on a shared
 * high-importance channel from O on, then posts through the system notification manager.
 */
package eu.ralbeto.appkit.components.notification.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import eu.ralbeto.appkit.components.lifecycle.FKLifeCycle;
import eu.ralbeto.appkit.components.notification.FKNotification;
import eu.ralbeto.appkit.components.notification.FKNotificationAction;
import eu.ralbeto.appkit.components.notification.FKNotificationManager;

public class FKNotificationManagerImpl implements FKNotificationManager {

    private Context mContext;
    private FKLifeCycle mLifeCycle;

    /**
     * Serves both as the channel ID and as its visible name.
     */
    private static final String DEFAULT_CHANNEL_NAME = "Default";

    /**
     * Default ctor.
     * @param context - applications context
     * @param lifeCycle - lifecycle state if foreground or background
     */
    public FKNotificationManagerImpl(Context context, FKLifeCycle lifeCycle) {
        mContext = context;
        mLifeCycle = lifeCycle;
    }

    @Override
    public void showNotification(FKNotification notification) {
        // In the foreground a toast is shown instead, with no tap target and no buttons.
        if (mLifeCycle.isInForeground()) {
            showAsToast(notification);
        } else {
            showAsNotification(notification);
        }
    }

    private void showAsNotification(final FKNotification notification) {

        Intent intent = notification.getIntent();
        // This changes the notification's own intent object, so anything else holding that intent
        // also sees the extra.
        intent.putExtra("PUSH_START", true);
        Intent backgroundIntent = notification.getBackgroundIntent();

        PendingIntent contentIntent;

        if (backgroundIntent == null) {
            // The notification ID is the request code, so notifications with different IDs get
            // separate pending intents; a new one under the same ID takes the new extras.
            // FLAG_ONE_SHOT lets each one fire only once.
            contentIntent = PendingIntent.getActivity(mContext, notification.getNotificationID(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // The stack starts outside any activity, so its root needs a new task. In the array
            // the back intent is the lower activity and the tapped intent opens on top, so
            // pressing back from it lands on the back intent.
            backgroundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent[] contentIntents = {backgroundIntent, intent};
            contentIntent = PendingIntent.getActivities(mContext, notification.getNotificationID(), contentIntents, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final NotificationCompat.Builder builder;

        // Before Android O the builder takes no channel; from O on it must name the channel
        // registered below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(mContext );
        } else {
            builder = new NotificationCompat.Builder(mContext, DEFAULT_CHANNEL_NAME);
        }

        // Auto-cancel removes the notification once tapped, and the big-text style shows the full
        // text when expanded rather than one truncated line.
        builder.setSmallIcon(notification.getPushIconID())
                .setContentTitle(notification.getContentTitle())
                .setTicker(notification.getContentTitle())
                .setContentText(notification.getContentText())
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getContentText()));

        if (notification.getAccentColor() != null) {
            builder.setColor(notification.getAccentColor());
        }

        // From Android O the channel's settings govern sound and vibration, so these builder calls
        // run only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            if (notification.isPlaySound()) {

                if (notification.getPlaySoundID() != 0) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + notification.getPlaySoundID()));
                } else {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }

                // The pattern waits 0 ms, vibrates 350 ms, pauses 100 ms and vibrates 350 ms
                // again. The toast and the channel use the same pattern.
                long[] pattern = {0, 350, 100, 350};

                builder.setVibrate(pattern);
            }
        }

        for (FKNotificationAction action : notification.getActions()) {

            Intent actionIntent = new Intent(mContext, action.getActionClass());
            // All buttons share one request code, so their pending intents are told apart by
            // action string and class. Two buttons with the same ID and class can resolve to one
            // pending intent that carries the later button's extras.
            actionIntent.setAction(action.getActionID());
            actionIntent.putExtra("PUSH_START", true);
            actionIntent.putExtra("PUSH_ACTION", true);

            // A parameter named PUSH_START or PUSH_ACTION replaces the boolean extra set above,
            // since putExtra overwrites by key.
            if (action.getIntentParams() != null) {
                for (String key : action.getIntentParams().keySet()) {
                    actionIntent.putExtra(key, action.getIntentParams().get(key));
                }
            }

            PendingIntent pendingAction = null;

            // As for the tap, the notification ID is the request code and a new notification under
            // it gives its buttons the new extras.
            switch (action.getActionClassType()) {
                // Only SERVICE has its own case, so ACTIVITY targets take this default branch.
                // Here the button's back intent, if any, is stacked beneath the target in the same
                // way as for the tap intent.
                default:
                    Intent[] contentIntentsAction;
                    Intent backIntent = action.getBackgroundIntent();
                    if (backIntent == null) {
                        pendingAction = PendingIntent.getActivity(mContext,notification.getNotificationID(),actionIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntentsAction = new Intent[]{backIntent, actionIntent};
                        pendingAction = PendingIntent.getActivities(mContext,notification.getNotificationID(), contentIntentsAction, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    break;

                case SERVICE:
                    pendingAction = PendingIntent.getService(mContext,notification.getNotificationID(),actionIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
            }

            builder.addAction(action.getActionIconID(),mContext.getString(action.getActionTextID()),pendingAction);
        }

        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is rebuilt and registered on every post. Registering an existing ID does not
        // reset its importance or vibration, so changes to those settings only take effect where
        // the channel does not exist yet.
        NotificationChannel channel = createNotificationChannel(DEFAULT_CHANNEL_NAME);

        if (notificationManager == null) return;

        // Below O the channel is null and the notification is posted without one. Posting again
        // under an ID that is already shown replaces that notification.
        if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
            notificationManager.notify(notification.getNotificationID(), builder.build());
        } else {
            notificationManager.notify(notification.getNotificationID(), builder.build());
        }
    }

    private void showAsToast(final FKNotification notification) {

        // Posting to the main looper lets this be called from any thread, because a toast needs a
        // looper thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // Vibrate mode counts as sound on here, so only silent mode suppresses the
                // vibration. The notification's own sound settings play no part on this path.
                boolean soundOn = audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_SILENT;

                Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                boolean hasVibrator = v != null && v.hasVibrator();

                if (soundOn && hasVibrator) {
                    long[] pattern = {0, 350, 100, 350};
                    // Passing -1 plays the pattern once, with no repeat.
                    v.vibrate(pattern, -1);
                }

                Toast.makeText(mContext, notification.getContentTitle() + "\n" + notification.getContentText(), Toast.LENGTH_LONG).show();
            }
        };
        mainHandler.post(myRunnable);
    }

    private NotificationChannel createNotificationChannel(String channelId) {

        // Channels exist only from Android O, so older versions get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;

        CharSequence name = DEFAULT_CHANNEL_NAME;

        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.enableLights(true);
        channel.enableVibration(true);
        long[] pattern = {0, 350, 100, 350};
        channel.setVibrationPattern(pattern);
        return channel;
    }

    @Override
    public void showNotification(int id, int pushIconID, int contentTitleID, int contentTextID,
                                 Intent intent,
                                 boolean playSound, int soundID) {

        showNotification( createNotification( id, pushIconID, contentTitleID, contentTextID,
                                intent,
                                playSound, soundID ));
    }

    @Override
    public FKNotification createNotification( int id, int pushIconID, int contentTitleID, int contentTextID,
                                              Intent intent,
                                              boolean playSound, int soundID) {

        // Titles are resolved to strings now, so the notification keeps the text of the locale in
        // effect at creation. Neither this overload nor the next one sets a background intent or
        // an accent color.
        return new FKNotificationImpl(id, pushIconID, mContext.getString(contentTitleID), mContext.getString(contentTextID),
                                            intent,
                                            playSound, soundID);
    }

    @Override
    public FKNotification createNotification(int id, int pushIconID, String contentTitle,
                                             String contentText, Intent intent, boolean playSound,
                                             int soundID) {

        return new FKNotificationImpl(id,pushIconID, contentTitle, contentText,
                                            intent,
                                            playSound, soundID);

    }

    @Override
    public FKNotification createNotification(int id, int pushIconID, String contentTitle,
                                             String contentText, Intent intent,
                                             Intent backgroundIntent,
                                             boolean playSound,
                                             int soundID, Integer accentColor) {
        return new FKNotificationImpl(id,pushIconID, contentTitle, contentText,
                                            intent, backgroundIntent,
                                            playSound, soundID,
                                            accentColor);
    }
}
