/*
 * Broadcast receiver that reads a player UUID from the PlayerPelvario extra of an incoming intent
 * and stores it in the SessionManager singleton for this context.
 */
package com.pelvario.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvario.android.sdk.common.DebugFlags;

public class ReceivePlayer extends BroadcastReceiver {


/**
 * Método usado para escuchar un intent con el UUID del personaje seleccionado (player).
 */

    @Override
    public void onReceive(Context context, Intent intent) {
            String playerUUID = intent.getStringExtra("PlayerPelvario");

            // Rejects null, empty and the text null in any letter case, so a stringified null is
            // never stored as a UUID; rejected values are only logged.
            if (playerUUID != null && !playerUUID.isEmpty() && !playerUUID.equalsIgnoreCase("null")) {
                SessionManager instance = SessionManager.getInstance(context);

                if (DebugFlags.enabled) Log.i("PelvarioReceiver", "PlayerUUID received from the App: " + playerUUID);

                instance.setPlayerUuid(playerUUID);
            }
            else{
                if (DebugFlags.enabled) Log.w("PelvarioReceiver", "Invalid playerUUID received from the App: " + playerUUID);
            }
    }
}
