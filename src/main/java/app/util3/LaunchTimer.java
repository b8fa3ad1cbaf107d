/*
 * Collects named launch and input timings when a system property turns timing on. start records a
 * start time and marks the key running. stop adds the elapsed time to a per-key total and count
 * and logs the latest, average and total. attachLayoutListener hooks a LaunchLayoutListener that
 * stops known keys on layout. State lives in static collections shared by every caller, and
 * enabled is set only when the singleton is constructed, so it stays false until getInstance has
 * run.
 */
package app.util3;

import android.util.ArrayMap;
import android.view.View;

import java.util.ArrayList;

import app.util.TextUtil;
import sysprop.SystemPropertyReader;

public class LaunchTimer {
    public static volatile LaunchTimer instance;
    public static boolean enabled = false;
    public static ArrayList<String> runningKeys = new ArrayList();
    public static ArrayMap<String, TimingRecord> records = new ArrayMap();

    public LaunchTimer() {
        // Any value other than "true", ignoring case, leaves timing off; start,
        // attachLayoutListener and reset then do nothing.
        enabled = "true".equalsIgnoreCase(SystemPropertyReader.getProperty("com.vivo.ai.ime.opt.account", "false"));
    }

    public static synchronized LaunchTimer getInstance() {
        LaunchTimer launchTimer;
        synchronized (LaunchTimer.class) {
            if (instance == null) {
                synchronized (LaunchTimer.class) {
                    if (instance == null) {
                        instance = new LaunchTimer();
                    }
                }
            }
            launchTimer = instance;
        }
        return launchTimer;
    }

    public void start(String key) {
        if (enabled) {
            // Restarting an existing key only resets its start time and keeps its total and count.
            // runningKeys is a list, so a key started twice appears twice and one stop removes a
            // single entry.
            if (records.containsKey(key)) {
                TimingRecord record = records.get(key);
                record.startTime = System.currentTimeMillis();
                runningKeys.add(key);
                records.put(key, record);
                return;
            }
            TimingRecord timingRecord = new TimingRecord();
            timingRecord.startTime = System.currentTimeMillis();
            runningKeys.add(key);
            records.put(key, timingRecord);
        }
    }

    public void stop(String key) {
        // Ignores keys that are not running, whatever enabled is, so extra stop calls from the
        // layout listener do nothing.
        if (runningKeys.contains(key) && records.containsKey(key)) {
            TimingRecord record = records.get(key);
            long startTime = record.startTime;
            // Example: runs of 120 ms and then 80 ms leave totalCost 200 and count 2, and the
            // second stop logs "80 avg:100.0 counts:2 totalCost:200".
            long costTime = System.currentTimeMillis() - startTime;
            record.totalCost += costTime;
            record.count++;
            float f = 0.0f;
            // count has just been incremented, so this division never has a zero divisor.
            if (record.count > 0) {
                f = ((float) record.totalCost) / ((float) record.count);
            }
            records.put(key, record);
            runningKeys.remove(key);
            ImeLog.info("IME_OPT", key + ": " + costTime + " avg:" + f + " counts:" + record.count + " totalCost:" + record.totalCost);
        }
    }

    public void attachLayoutListener(View divView) {
        if (enabled) {
            // Each call registers one more listener on the view's tree observer.
            divView.getViewTreeObserver().addOnGlobalLayoutListener(new LaunchLayoutListener(this));
        }
    }

    public String boardName(int id) {
        // Ids 7, 15, 20, 21 and 23 break out of the switch and, like any id without a case, reach
        // TextUtil.concatInt with the "board_other_" prefix. Only 1000001 and 1000002 have names
        // outside the range 0 to 30.
        switch (id) {
            case 0:
                return "board_select";
            case 1:
                return "board_pinyin_26";
            case 2:
                return "board_pinyin_9";
            case 3:
                return "board_voice_main";
            case 4:
                return "board_bihua";
            case 5:
                return "board_hw_full";
            case 6:
                return "board_hw_half";
            case 7:
                break;
            case 8:
                return "board_num";
            case 9:
                return "board_face";
            case 10:
                return "board_symbol";
            case 11:
                return "board_eng_26";
            case 12:
                return "board_eng_9";
            case 13:
                return "board_voice_temp";
            case 14:
                return "board_email";
            case 15:
                break;
            case 16:
                return "board_password";
            case 17:
                return "board_phone";
            case 18:
                return "board_mms";
            case 19:
                return "board_yanwenzi";
            case 20:
                break;
            case 21:
                break;
            case 22:
                return "board_full_candidate";
            case 23:
                break;
            case 24:
                return "board_quick_setting";
            case 25:
                return "board_candidate";
            case 26:
                return "board_skin";
            case 27:
                return "board_sticker";
            case 28:
                return "board_mini_game";
            case 29:
                return "board_quick_phrases";
            case 30:
                return "board_external";
            default:
                switch (id) {
                    case 1000001:
                        return "board_launch";
                    case 1000002:
                        return "board_hw_guide";
                }
        }
        return TextUtil.concatInt("board_other_", id);
    }

    public void reset() {
        if (enabled) {
            // Clears both collections together, so no key stays running without a record.
            runningKeys.clear();
            records.clear();
        }
    }

    /**
     * Per-key accumulator: startTime in epoch milliseconds from System.currentTimeMillis,
     * totalCost as summed elapsed milliseconds, and count as completed stops.
     */
    private class TimingRecord {
        long count;
        long startTime;
        long totalCost;

        private TimingRecord() {
            this.startTime = 0;
            this.totalCost = 0;
            this.count = 0;
        }
    }
}
