package ime.input.aie;

import android.content.ContentValues;
import android.util.Log;

import app.util3.ImeLog;

import java.util.TimeZone;

public final class DataInserter implements Runnable {
    public DataInserter() {
    }

    @Override
    public void run() {
        ContentValues values;
        try {
            for (int index = 0; index < AieDataDealer.pendingRecords.size(); index++) {
                values = new ContentValues();
                InputRecord record = AieDataDealer.pendingRecords.get(index);
                Log.d(AieDataDealer.TAG, "" + record.toString());
                values.put("eventTime", record.typeTime);
                values.put("timezone", TimeZone.getDefault().getID());
                values.put("pkg", record.keyPkg);
                values.put("page", "");
                values.put("inputType", record.inputType);
                values.put("typeInfo", record.toJson());
                AieDataDealer.context.getContentResolver().insert(AieDataDealer.eventUri, values);
            }
        } catch (Exception exception) {
            ImeLog.error(AieDataDealer.TAG, String.format("synctoaie catch exception..."), exception);
        } finally {
            AieDataDealer.pendingRecords.clear();
        }
    }
}
