package app.ime.preference.listeners;

import app.handwriting.pen.EventData;

import c.f.b.c.a_2;

import com.vivo.ai.ime.setting.preference.HandwritingPreviewPreference;

import java.util.ArrayList;

/**
 * Passes the ArrayList<EventData> type argument to a_2; the preference argument is not stored.
 */
public class PreviewEventQueue extends a_2<ArrayList<EventData>> {
    public PreviewEventQueue(HandwritingPreviewPreference preference) {
    }
}
