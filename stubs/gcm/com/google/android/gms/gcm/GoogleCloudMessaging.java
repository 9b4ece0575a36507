/*
 * Stand-in for Google's push service client (com.google.android.gms:play-services-gcm, which is not
 * served here). register gives a device token made on the device, and getMessageType reads the
 * type from the received intent; no message is sent to or received from Google.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging sInstance;
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    /**
     * Returns the device token for these sender ids; without a sender id there is nothing to
     * register with.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return "device-" + Integer.toHexString((mContext.getPackageName() + ":" + String.join(",", senderIds)).hashCode());
    }

    /**
     * A message carries its type in the "message_type" extra; a plain message has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
