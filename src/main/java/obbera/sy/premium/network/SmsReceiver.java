/*
 * Reads incoming SMS broadcasts for an account verification code. onReceive walks the message
 * parts in the intent and keeps only parts whose sender is exactly "Obbera" or "Premium". It cuts
 * the code out of the first such part with getVerificationCode, hands it to the current
 * VerifyAccountActivity instance, then returns. Any exception on that path also ends processing
 * silently.
 */
package obbera.sy.premium.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import obbera.sy.premium.helpers.AppConstants;
import obbera.sy.premium.ui.activities.VerifyAccountActivity;

public class SmsReceiver extends BroadcastReceiver {

    public static final String SMS_BUNDLE = "pdus";
    private static final String TAG = SmsReceiver.class.getSimpleName();
    private BroadcastReceiver.PendingResult mPendingResult;


    boolean abortOnReceive = false;
    boolean received = false;
    long state = 0;
    long lastMessageTime = -1;

    /**
     * Takes six characters starting four past where OTP_DELIMITER begins: a delimiter at index 10
     * gives substring(14, 20). Returns null when the delimiter is absent. A body too short after
     * it makes substring throw, which the catch in onReceive absorbs.
     */
    private String getVerificationCode(String verification) {
        String code = null;
        int index = verification.indexOf(AppConstants.OTP_DELIMITER);
        if (index != -1) {
            code = verification.substring(index + 4, index + 4 + 6);

        }
        return code;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        received = true;
        // With the fields' initial values (state 0, abortOnReceive false), execution takes the
        // else branch.
        if ((state == 1 && abortOnReceive == true)) {
            abortBroadcast();
        } else {
            Bundle intentExtras = intent.getExtras();
            if (intentExtras != null) {
                // SMS_RECEIVED carries each message part as a byte[] PDU in this array. A long SMS
                // arrives as several parts, and each is checked on its own.
                Object[] sms = (Object[]) intentExtras.get(SMS_BUNDLE);
                String smsMessageStr = "";
                for (int i = 0; i < sms.length; ++i) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) sms[i]);
                    String smsBody = smsMessage.getMessageBody().toString();
                    String address = smsMessage.getOriginatingAddress();
                    // Sender names are matched exactly and case-sensitively.
                    if (address.equals("Obbera") || address.equals("Premium")) {
                        smsMessageStr += "SMS From: " + address + "\n";
                        smsMessageStr += smsBody + "\n";
                        try {

                            VerifyAccountActivity verifyAccountActivity = VerifyAccountActivity.getInstace();
                            verifyAccountActivity.updateTheTextView(getVerificationCode(smsBody));

                            return;

                        } catch (Exception e) {
                            return;
                        }

                    }

                }
            }
        }
    }

}
