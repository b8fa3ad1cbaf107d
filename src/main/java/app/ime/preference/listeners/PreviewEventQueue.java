package app.ime.preference.listeners;

import app.handwriting.pen.EventData;

import com.google.gson.reflect.TypeToken;

import com.vivo.ai.ime.setting.preference.HandwritingPreviewPreference;

import java.util.ArrayList;

/**
 * Passes the ArrayList<EventData> type argument to TypeToken; the preference argument is not stored.
 */
public class PreviewEventQueue extends TypeToken<ArrayList<EventData>> {
    public PreviewEventQueue(HandwritingPreviewPreference preference) {
    }
}
