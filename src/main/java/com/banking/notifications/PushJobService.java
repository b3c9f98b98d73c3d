/*
 * Turns push intents into deferred jobs and shows a notification for each one. schedule copies the
 * message type and the "payload" string from the intent extras into a PersistableBundle and
 * submits a one-off job to JobScheduler. When the job starts, onStartJob posts its parameters to
 * messageHandler, using the job id as the message code, and returns. The handler's callback builds
 * and shows the notification and then calls jobFinished. onStopJob uses that same message code to
 * drop a job that is still waiting in the queue.
 */
package com.banking.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

import com.banking.R;
import com.banking.activities.PushNotificationLandingActivity;
import com.banking.controller.IFSActivityController;
import com.banking.utils.DeviceUtils;

public class PushJobService extends JobService {

    /**
     * Shared by all calls to schedule, so it keeps increasing for as long as the process lives.
     */
    private static final AtomicInteger jobCounter = new AtomicInteger();

    public static void schedule(Context context, Intent intent) {
        PersistableBundle extras = null;

        Bundle bundle = intent.getExtras();
        // Intents without a "payload" key are ignored, and no job is scheduled for them.
        if ((bundle != null) && !bundle.isEmpty() && bundle.containsKey("payload")) {
            com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context);
            // Stored as "type". The handler shows a notification only when this equals "gcm".
            String messageType = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context).getMessageType(intent);
            // getString returns null if the value is missing or is not a String. The handler then
            // falls back to a generic message.
            String payload = bundle.getString("payload");
            extras = new PersistableBundle();
            extras.putString("type", messageType);
            extras.putString("payload", payload);
        }

        if (extras != null) {
            // The id is the hash of the current millisecond written as a decimal string, plus a
            // running counter so jobs scheduled in the same millisecond get distinct ids.
            // Scheduling with an id that is already pending replaces that job.
            final int jobId = Long.toString(System.currentTimeMillis()).hashCode() + jobCounter.getAndIncrement();

            ComponentName component = new ComponentName(context, PushJobService.class);
            // A 1 ms minimum latency with a 300000 ms (5 × 60 × 1000) override deadline makes the
            // job eligible almost at once, and it must run within five minutes.
            JobInfo.Builder builder = new JobInfo.Builder(jobId, component)
                    .setMinimumLatency(1)
                    .setOverrideDeadline(5 * 60 * 1000)
                    .setExtras(new PersistableBundle(extras));
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                int result = scheduler.schedule(builder.build());
                // On failure the push is only logged and is not retried.
                if (result == JobScheduler.RESULT_FAILURE) {
                    DeviceUtils.checkLogEnabled();
                }
            }
        }
    }

    /**
     * The Handler binds to the Looper of the thread that creates the service, so this callback
     * runs on that thread.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            //Show a notification for the push payload
            JobParameters jobParameters = (JobParameters) message.obj;
            PersistableBundle props = jobParameters.getExtras();
            PushJobService self = PushJobService.this;
            // A job with empty extras skips the notification but still reaches jobFinished below.
            if (!props.isEmpty()) {
                String messageType = props.getString("type");
                if ("gcm".equals(messageType)) {
                    if (props.containsKey("payload")) {
                        IFSActivityController.incrementNotificationCount();
                        // The count is read after the increment and is used both as the plural
                        // quantity and as the format argument of the title.
                        int notificationCount = IFSActivityController.getNewNotificationCount();
                        String messageText = props.getString("payload");
                        if (TextUtils.isEmpty(messageText)) {
                            messageText = DeviceUtils.getStringResource(R.string.notification_generic_message);
                        }
                        NotificationManager notificationManager = (NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            String title;
                            NotificationCompat.BigTextStyle bigTextStyle;
                            Intent intent = new Intent("intent.pushnotification.action");
                            intent.setComponent(new ComponentName(self.getApplicationContext().getPackageName(), PushNotificationLandingActivity.class.getName()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Request code 0 with FLAG_UPDATE_CURRENT gives every notification the
                            // same PendingIntent, updated in place. The intent carries no payload,
                            // so the landing activity opens without one.
                            PendingIntent pendingIntent = PendingIntent.getActivity(self, 0 /* Request code */, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            title = DeviceUtils.getQuantityString(R.plurals.notifications_new_messages, notificationCount, notificationCount);
                            // Android O and later require a notification channel, so this branch
                            // uses NotificationHelper.accountsChannelId. The older branch sets
                            // PRIORITY_HIGH on the compat builder instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Notification.BigTextStyle textStyle = (new Notification.BigTextStyle()).bigText(messageText);
                                Notification.Builder notificationBuilder = (new Notification.Builder(self, NotificationHelper.accountsChannelId))
                                        .setSmallIcon(R.drawable.fi_icon_notification)
                                        .setContentTitle(title)
                                        .setContentText(messageText)
                                        .setStyle(textStyle);
                                notificationBuilder.setContentIntent(pendingIntent);
                                Notification notification = notificationBuilder.build();
                                // The fixed id 9999 makes each push replace the previous
                                // notification instead of stacking. The count in the title shows
                                // how many there have been.
                                notificationManager.notify(9999, notification);
                            } else {
                                bigTextStyle = (new NotificationCompat.BigTextStyle()).bigText(messageText);
                                NotificationCompat.Builder notificationBuilder = (new NotificationCompat.Builder(self))
                                        .setSmallIcon(R.drawable.fi_icon_notification)
                                        .setContentTitle(title)
                                        .setContentText(messageText)
                                        .setStyle(bigTextStyle)
                                        .setPriority(Notification.PRIORITY_HIGH);
                                notificationBuilder.setContentIntent(pendingIntent);
                                Notification notification = notificationBuilder.build();
                                notificationManager.notify(9999, notification);
                            }
                        }
                        new StringBuilder("Push data: ").append(props.toString());
                        DeviceUtils.checkLogEnabled();
                    } else {
                        new StringBuilder("Invalid Push data format: ").append(props.toString());
                        DeviceUtils.checkLogEnabled();
                    }
                } else {
                    new StringBuilder("Push error data: ").append(props.toString());
                    DeviceUtils.checkLogEnabled();
                }
            }

            // Reached on every path, including empty extras and non-"gcm" types. Passing false
            // means the job is not rescheduled.
            jobFinished(jobParameters, false);
            return true;
        }
    });

    /**
     * Returning true keeps the job active until jobFinished is called from the handler.
     */
    @Override
    public boolean onStartJob(JobParameters params) {

        //Put work in the message queue and return
        messageHandler.sendMessage(Message.obtain(messageHandler, params.getJobId(), params));

        //Work is not finished yet
        return true;
    }

    /**
     * Removing messages has no effect if the handler has already run this job's message.
     */
    @Override
    public boolean onStopJob(JobParameters params) {

        //Drop pending work
        messageHandler.removeMessages(params.getJobId());

        //Do not reschedule the job
        return false;
    }
}
