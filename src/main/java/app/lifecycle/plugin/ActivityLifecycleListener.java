/*
 * Widens Application.ActivityLifecycleCallbacks with twelve UI event callbacks: view, dialog, list
 * item, radio, rating, checkbox, seek bar, preference and expandable list events. An implementer
 * must supply all of these as well as the activity lifecycle methods. Every event method except
 * onViewClick takes a leading Object next to the Android arguments. The Android arguments keep the
 * order used by the matching framework listener.
 */
package app.lifecycle.plugin;

import android.app.Application;
import android.content.DialogInterface;
import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;

/**
 * The standard activity lifecycle callbacks plus the view, dialog and preference events that
 * PluginAgent hands on.
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {

    void onViewClick(View view);

    /**
     * which is the clicked button or item index, as DialogInterface.OnClickListener reports it.
     */
    void onDialogClick(Object instance, DialogInterface dialog, int which);

    /**
     * position is the adapter index and id is the row id, as in AdapterView.OnItemClickListener;
     * onItemLongClick below uses the same pair.
     */
    void onItemClick(Object instance, AdapterView<?> adapterView, View view, int position, long id);

    void onItemLongClick(Object instance, AdapterView<?> adapterView, View view, int position, long id);

    void onRadioCheckedChanged(Object object, RadioGroup radioGroup, int checkedId);

    void onRatingChanged(Object instance, RatingBar ratingBar, float rating, boolean fromUser);

    /**
     * Despite its name, checkedId is a boolean holding the button's new checked state, not a view
     * id.
     */
    void onCheckedChanged(Object instance, CompoundButton button, boolean checkedId);

    void onSeekBarBound(Object thisObj, SeekBar seekBar);

    void onPreferenceChange(Object instance, Preference preference, Object newValue);

    void onPreferenceClick(Object instance, Preference preference);

    /**
     * groupPosition and childPosition locate the clicked child inside the expandable list, and id
     * is the child's row id.
     */
    void onChildClick(Object instance, ExpandableListView parent, View v, int groupPosition, int childPosition, long id);

    void onGroupClick(Object instance, ExpandableListView parent, View v, int groupPosition, long id);
}
