package com.dornelio.documentscanner.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The 18:00 reminder: a notification whose tap opens the home screen. */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.Notify(context, 2, "Good evening! Keep today's papers as PDF in a tap.");
    }
}
