/*
 * Receives the kill alarm broadcast and posts a KillMyselfTask to the handler from
 * ImeUtils.getOperationHandler, so the check and the kill run there rather than in onReceive.
 */
package app.devicestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calendar.lunar.ImeUtils;

public class KillMyselfReceiver extends BroadcastReceiver {

    public KillMyselfReceiver(KillMyselfManager manager) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ImeUtils.getOperationHandler().post(new KillMyselfTask(this, context));
    }

}
