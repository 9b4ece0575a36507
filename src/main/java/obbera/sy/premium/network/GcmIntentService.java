/*
 * Turns GCM pushes into system notifications. onHandleIntent runs on the IntentService worker
 * thread. For non-empty extras of the regular message type, it builds a NotificationMessage with
 * createNotificationMessage and hands it to sendNotification. sendNotification reads the user's
 * toggles from shared preferences, picks a branch by the message code, builds a PendingIntent into
 * MainActivity or AboutActivity, and posts the result under the message id. On Android O and later
 * each branch first registers the single channel named by notificationID and notificationName, and
 * onHandleIntent ends by releasing the wake lock through GcmBroadcastReceiver.
 */
package obbera.sy.premium.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.NotificationIds;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.NotificationMessage;
import obbera.sy.premium.ui.activities.AboutActivity;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.NavDrawerActivity;

public class GcmIntentService extends IntentService {

    /**
     * Channel id for NotificationChannel and for the O-and-later Notification.Builder. Every
     * branch and createnotification share it, so on Android O and later all notifications from
     * this service land in one channel whose settings the user controls as a whole.
     */
    public String notificationID = "NotificationID";
    /**
     * User-visible channel name, shown in the system's notification settings for the channel
     * above.
     */
    public String notificationName = "NotificatioName";
    PremiumApplication application = PremiumApplication.getInstance();
    /**
     * Assigned only in the NEWS branch below Android O. The other posting paths fetch
     * NotificationManager into a local each time.
     */
    private NotificationManager mNotificationManager;

    /**
     * The system creates the service through this no-argument constructor. The name passed to
     * super labels the IntentService worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Each extra is read in its own try, so a missing or malformed one leaves only that field at
     * its default. Bundle.getString returns null for an absent key, so Code, Title and Body become
     * null rather than "" in that case; they stay "" only if the read itself throws, as when
     * extras is null. The method returns null only if the NotificationMessage constructor throws.
     */
    public static NotificationMessage createNotificationMessage(Bundle extras) {

        NotificationMessage notificationMessage = null;
        // -1 marks a missing or non-numeric NotificationId, because Integer.parseInt throws on
        // null or bad text. For example, {"NotificationId":"7","id":"x"} yields notificationId 7
        // and id 0.
        int notificationId = -1;
        try {
            notificationId = Integer.parseInt(extras.getString("NotificationId"));
        } catch (Exception ignored) {
        }

        try {
            String Code = "";
            try {
                Code = extras.getString("NotificationCode");
            } catch (Exception ignored) {
            }
            String Title = "";
            try {
                Title = extras.getString("Title");
            } catch (Exception ignored) {
            }
            String Body = "";
            try {
                Body = extras.getString("Body");
            } catch (Exception ignored) {
            }
            int id = 0;
            try {
                id = Integer.parseInt(extras.getString("id"));
            } catch (Exception ignored) {
            }
            notificationMessage = new NotificationMessage(notificationId, Code,
                    Title, Body, id);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return notificationMessage;
    }

    /**
     * Builds a Content from push extras field by field. Each field gets its own try that prints
     * the stack trace and keeps the default on failure. Absent string keys come back null rather
     * than keeping the "" defaults, since getString returns null for them instead of throwing.
     */
    public static Content extra2Content(Bundle extras) {
        String contentId = "";
        int contentType = 0;
        String date = "";
        int serviceId = 0;
        String text = "";
        String orginator = "";
        String lastUpdate = "";
        String image = "";
        String billingCode = "";
        // These four have no initial value. Each catch below assigns "", which meets Java's
        // definite-assignment rule before they reach the setters.
        String serviceNameEn, serviceNameAr;
        String serviceDescEn, serviceDescAr;
        try {
            contentId = extras.getString("contentId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Unlike the other numbers, contentType is read with getInt, which returns 0 when the
            // key is missing or holds a value that is not an Integer, such as a string.
            contentType = extras.getInt("contentType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            date = extras.getString("date");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // serviceId arrives as text and is parsed: "12" gives 12, while "x" or a missing key
            // prints a trace and leaves 0.
            serviceId = Integer.parseInt(extras.getString("serviceId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            text = extras.getString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            orginator = extras.getString("orginator");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lastUpdate = extras.getString("lastUpdate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            image = extras.getString("image");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The billing code is read from the key serviceBillCode.
            billingCode = extras.getString("serviceBillCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            serviceNameAr = extras.getString("serviceNameAr");
        } catch (Exception e) {
            e.printStackTrace();
            serviceNameAr = "";
        }
        try {
            serviceNameEn = extras.getString("serviceNameEn");
        } catch (Exception e) {
            e.printStackTrace();
            serviceNameEn = "";
        }
        try {
            serviceDescEn = extras.getString("serviceDescEn");
        } catch (Exception e) {
            e.printStackTrace();
            serviceDescEn = "";
        }
        try {
            serviceDescAr = extras.getString("serviceDescAr");
        } catch (Exception e) {
            e.printStackTrace();
            serviceDescAr = "";
        }
        // contentId is not a constructor argument; it is stored with setServerId below.
        // billingCode comes before image in this argument order, and the last two arguments are
        // always empty strings.
        Content content = new Content(contentType, date, serviceId, text,
                orginator, lastUpdate, billingCode, image, "", "");
        // Names and descriptions in both languages are set after construction, since the
        // constructor takes none of them.
        content.setServiceNameEn(serviceNameEn);
        content.setServiceNameAr(serviceNameAr);
        content.setServiceDescEn(serviceDescEn);
        content.setServiceDescAr(serviceDescAr);
        content.setServerId(contentId);
        return content;
    }

    /**
     * Put the message into a notification and post it.
     */
    private void sendNotification(NotificationMessage notificationMessage, Bundle bundle) {
        // id is both the notify id and the PendingIntent request code in every branch. A later
        // push with the same id therefore replaces the shown notification and its tap action. If
        // getId throws, id stays 0.
        int id = 0;
        try {
            id = notificationMessage.getId();
        } catch (Exception ignored) {
        }

        // Each toggle is stored as a string and parsed with Boolean.parseBoolean. The default
        // "true" keeps it on until the user changes it, and any stored value other than "true" in
        // any letter case turns it off.
        boolean contentNotification = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences(getApplicationContext(),
                "obbera.sy.premium.KEY_NOTIFICATION_CONTENT", "true"));

        // KEY_NOTIFICATION_NEWS feeds updateNotification, which gates NEWS and OFFER.
        // KEY_NOTIFICATION_UPDATE feeds newNotification, which gates APP_UPDATE.
        boolean updateNotification = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences(getApplicationContext(),
                "obbera.sy.premium.KEY_NOTIFICATION_NEWS", "true"));
        boolean newNotification = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences(getApplicationContext(),
                "obbera.sy.premium.KEY_NOTIFICATION_UPDATE", "true"));
        // Checked in every branch; when it is false, no sound URI is set on the builder.
        boolean soundNotification = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences(getApplicationContext(),
                "obbera.sy.premium.KEY_NOTIFICATION_SOUNDS", "true"));

        // Gates only the SERVICE branch.
        boolean serviceNotification = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences(getApplicationContext(),
                "obbera.sy.premium.KEY_NOTIFICATION_SERVICE", "true"));
        // getCode() is null when the push had no "NotificationCode". Codes other than 1 to 5, or a
        // disabled toggle, post nothing.
        if (NotificationIds.CONTENT.equals(notificationMessage.getCode()) && contentNotification) {
            // Tapping opens MainActivity on its home section.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(ExtrasConstants.MAIN_PAGE_SECTION_ID, NavDrawerActivity.NAVDRAWER_ITEM_HOME);
            // Intent equality compares actions, so giving each id its own action keeps the
            // PendingIntents of different notifications apart instead of treating them as one.
            intent.setAction(String.valueOf(id));
            // FLAG_CANCEL_CURRENT drops any PendingIntent already matching this request code and
            // intent, then makes a new one, so the extras always come from this push.
            PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Calling createNotificationChannel with an id that already exists keeps the
                // user's chosen settings, so repeating it on every push does not reset them. The
                // light, vibration and visibility settings below take effect only when the channel
                // is first created.
                NotificationChannel mChannel = new NotificationChannel(notificationID, notificationName, NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.enableVibration(false);
                mChannel.setLightColor(Color.GREEN);
                // VISIBILITY_PRIVATE hides the notification's text on a secure lock screen.
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            }

            PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            Notification myNotification;

            Notification.Builder myNotificationBuilder = null;


            // The Notification.Builder form that takes a channel id exists only from Android O;
            // older releases use the context-only form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                myNotificationBuilder = new Notification.Builder(this, notificationID);

            } else {
                myNotificationBuilder = new Notification.Builder(this);

            }
            myNotificationBuilder.setContentTitle(notificationMessage.getTitle());
            myNotificationBuilder.setContentText(notificationMessage.getBody());
            // In this path the status-bar icon is sgnotificationbar and the ticker shows the app
            // name.
            myNotificationBuilder.setSmallIcon(R.mipmap.sgnotificationbar).setTicker(getString(R.string.app_name));
            myNotificationBuilder.setContentIntent(pIntent);

            if (soundNotification) {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                myNotificationBuilder.setSound(notificationSound);
            }
            // build() arrived in Jelly Bean, so earlier releases use getNotification() instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                myNotification = myNotificationBuilder.getNotification();
            else
                myNotification = myNotificationBuilder.build();

            // Set on the built notification's flags, so tapping removes this content notification.
            myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(id, myNotification);


        } else if (NotificationIds.NEWS.equals(notificationMessage.getCode()) && updateNotification) {
            // Opens the news-and-offers section, marked as NEWS, with the message id passed as
            // NEWSID.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(ExtrasConstants.MAIN_PAGE_SECTION_ID, NavDrawerActivity.NAVDRAWER_ITEM_NEWS_OFFERS);
            intent.putExtra(ExtrasConstants.OFFEROROFFER, ExtrasConstants.NEWS);
            intent.putExtra(ExtrasConstants.NEWSID, notificationMessage.getId());
            intent.setAction(String.valueOf(id));
            PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder notificationCompatBuilder;
            // On O and later the compat builder stays null, and only the Notification.Builder path
            // below posts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(notificationID, notificationName, NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.

                mChannel.enableLights(true);
                mChannel.enableVibration(false);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
                notificationCompatBuilder = null;
            } else {
                // BigTextStyle lets the expanded view show the whole body. This compat
                // notification uses the logo icon and is removed on tap.
                notificationCompatBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.logo)
                        .setContentTitle(notificationMessage.getTitle())
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notificationMessage.getBody()))
                        .setContentText(notificationMessage.getBody())
                        .setContentIntent(pIntent)
                        .setAutoCancel(true);
            }
            // The compat builder only exists below Android O
            if (notificationCompatBuilder != null) {
                if (soundNotification) {
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    notificationCompatBuilder.setSound(notificationSound);
                }
                mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                // Uses the same id as the notify at the end of this branch. Below O, the later
                // post therefore replaces this one, and the version that stays has no auto-cancel.
                mNotificationManager.notify(id, notificationCompatBuilder.build());
            }


            PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            Notification myNotification;

            Notification.Builder myNotificationBuilder = null;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                myNotificationBuilder = new Notification.Builder(this, notificationID);

            } else {
                myNotificationBuilder = new Notification.Builder(this);

            }
            myNotificationBuilder.setContentTitle(notificationMessage.getTitle());
            myNotificationBuilder.setContentText(notificationMessage.getBody());
            myNotificationBuilder.setSmallIcon(R.mipmap.sgnotificationbar).setTicker(getString(R.string.app_name));
            myNotificationBuilder.setContentIntent(pIntent);

            if (soundNotification) {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                myNotificationBuilder.setSound(notificationSound);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                myNotification = myNotificationBuilder.getNotification();
            else
                myNotification = myNotificationBuilder.build();
            // Unlike CONTENT, no FLAG_AUTO_CANCEL is added here, so this notification stays after
            // being tapped.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(id, myNotification);


        } else if (NotificationIds.OFFER.equals(notificationMessage.getCode()) && updateNotification) {
            // Mirrors NEWS, but with the OFFER marker, the OFFERID extra and no compat-builder
            // step.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(ExtrasConstants.MAIN_PAGE_SECTION_ID, NavDrawerActivity.NAVDRAWER_ITEM_NEWS_OFFERS);
            intent.putExtra(ExtrasConstants.OFFEROROFFER, ExtrasConstants.OFFER);
            intent.putExtra(ExtrasConstants.OFFERID, notificationMessage.getId());
            intent.setAction(String.valueOf(id));
            PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(notificationID, notificationName, NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.enableVibration(false);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            }

            PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            Notification myNotification;

            Notification.Builder myNotificationBuilder = null;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                myNotificationBuilder = new Notification.Builder(this, notificationID);

            } else {
                myNotificationBuilder = new Notification.Builder(this);

            }
            myNotificationBuilder.setContentTitle(notificationMessage.getTitle());
            myNotificationBuilder.setContentText(notificationMessage.getBody());
            myNotificationBuilder.setSmallIcon(R.mipmap.sgnotificationbar).setTicker(getString(R.string.app_name));
            myNotificationBuilder.setContentIntent(pIntent);

            if (soundNotification) {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                myNotificationBuilder.setSound(notificationSound);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                myNotification = myNotificationBuilder.getNotification();
            else
                myNotification = myNotificationBuilder.build();
            // As in NEWS, no FLAG_AUTO_CANCEL is set, so the offer notification stays after a tap.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(id, myNotification);


        } else if (NotificationIds.APP_UPDATE.equals(notificationMessage.getCode()) && newNotification) {
            // APP_UPDATE opens AboutActivity with no extras, and only the action carries the id.
            Intent intent = new Intent(this, AboutActivity.class);
            intent.setAction(String.valueOf(id));
            PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(notificationID, notificationName, NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.enableVibration(false);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            }
            PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            Notification myNotification;

            Notification.Builder myNotificationBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                myNotificationBuilder = new Notification.Builder(this, notificationID);
            } else {
                myNotificationBuilder = new Notification.Builder(this);
            }
            myNotificationBuilder.setContentTitle(notificationMessage.getTitle());
            myNotificationBuilder.setContentText(notificationMessage.getBody());
            myNotificationBuilder.setSmallIcon(R.mipmap.sgnotificationbar).setTicker(getString(R.string.app_name));
            myNotificationBuilder.setContentIntent(pIntent);

            if (soundNotification) {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                myNotificationBuilder.setSound(notificationSound);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                myNotification = myNotificationBuilder.getNotification();
            else
                myNotification = myNotificationBuilder.build();
            // Posted without FLAG_AUTO_CANCEL, like NEWS and OFFER; CONTENT is the only branch
            // that adds it.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(id, myNotification);
        } else if (NotificationIds.SERVICE.equals(notificationMessage.getCode()) && serviceNotification) {
            Intent intent = new Intent(this, MainActivity.class);
            // The all-services section of MainActivity is opened for service notifications.
            intent.putExtra(ExtrasConstants.MAIN_PAGE_SECTION_ID, NavDrawerActivity.NAVDRAWER_ITEM_ALL_SERVICES);
            intent.setAction(String.valueOf(id));
            PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(notificationID, notificationName, NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.enableVibration(false);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            }
            PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            Notification myNotification;

            Notification.Builder myNotificationBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                myNotificationBuilder = new Notification.Builder(this, notificationID);
            } else {
                myNotificationBuilder = new Notification.Builder(this);
            }
            myNotificationBuilder.setContentTitle(notificationMessage.getTitle());
            myNotificationBuilder.setContentText(notificationMessage.getBody());
            myNotificationBuilder.setSmallIcon(R.mipmap.sgnotificationbar).setTicker(getString(R.string.app_name));
            myNotificationBuilder.setContentIntent(pIntent);

            if (soundNotification) {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                myNotificationBuilder.setSound(notificationSound);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                myNotification = myNotificationBuilder.getNotification();
            else
                myNotification = myNotificationBuilder.build();
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // Tapping opens MainActivity on the all-services section, under the same per-id
            // request code and action scheme as the other branches.
            notificationManager.notify(id, myNotification);
        }
    }

    /**
     * Posts title and body under the fixed id 0, with no content intent, sound or auto-cancel, and
     * without checking any toggle. Each call therefore replaces the previous one, and also any
     * sendNotification post whose id was 0.
     */
    public void createnotification(String title, String body) {
        Notification myNotification;

        Notification.Builder myNotificationBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(notificationID, notificationName, NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.

            mChannel.enableLights(true);
            mChannel.enableVibration(false);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
        }
        PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myNotificationBuilder = new Notification.Builder(this, notificationID);
        } else {
            myNotificationBuilder = new Notification.Builder(this);
        }
        myNotificationBuilder.setContentTitle(title);
        myNotificationBuilder.setContentText(body);
        myNotificationBuilder.setSmallIcon(R.mipmap.sgnotificationbar).setTicker(getString(R.string.app_name));


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            myNotification = myNotificationBuilder.getNotification();
        else
            myNotification = myNotificationBuilder.build();

        ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(0, myNotification);
    }

    /**
     * IntentService delivers intents here one at a time on its worker thread, so notifications are
     * built and posted in arrival order.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; only regular messages
             * are turned into notifications, everything else is ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {


                // Logs the whole extras bundle at debug level under the tag "ePedia".
                Log.d("ePedia", extras.toString());

                // Only regular messages reach this call. What gets posted depends on the code and
                // toggles checked inside sendNotification.
                sendNotification(createNotificationMessage(extras), extras);

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
