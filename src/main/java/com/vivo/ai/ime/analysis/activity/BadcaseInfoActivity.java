package com.vivo.ai.ime.analysis.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;

import app.analysis.badcase.BadcaseCloseListener;
import app.analysis.badcase.BadcaseDialogClickListener;
import app.analysis.badcase.BadcaseSubmitListener;
import app.analysis.badcase.BadcaseUploadCallback;
import app.report.model.ReportEntry;
import module.api.BadcaseModule;

import com.vivo.ai.ime.data.analysis.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bad-case report screen: the case, keyboard and error type, the typed input, the expected and
 * the shown words and the reporter, sent through the BadcaseModule service. Close and submit are
 * the badcase helpers; the error types offered follow the case type.
 */
public class BadcaseInfoActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    public long mLastClickTime;
    public ListPreference caseTypeLp;
    public ListPreference keyboardTypeLp;
    public ListPreference errorTypeLp;
    public EditTextPreference inputPreference;
    public EditTextPreference expectedWordsPreference;
    public EditTextPreference realWordsPreference;
    public EditTextPreference reporterNamePreference;
    public EditTextPreference reporterNotesPreference;
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.badcase_title);
        setContentView(R.layout.activity_badcase_info);
        addPreferencesFromResource(R.xml.badcase_info);
        caseTypeLp = (ListPreference) findPreference("case_type");
        keyboardTypeLp = (ListPreference) findPreference("keyboard_type");
        errorTypeLp = (ListPreference) findPreference("error_type");
        inputPreference = (EditTextPreference) findPreference("input");
        expectedWordsPreference = (EditTextPreference) findPreference("expected_words");
        realWordsPreference = (EditTextPreference) findPreference("real_words");
        reporterNamePreference = (EditTextPreference) findPreference("reporter_name");
        reporterNotesPreference = (EditTextPreference) findPreference("reporter_notes");
        caseTypeLp.setOnPreferenceChangeListener(this);
        findViewById(R.id.badcase_close).setOnClickListener(new BadcaseCloseListener(this));
        findViewById(R.id.badcase_submit).setOnClickListener(new BadcaseSubmitListener(this));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Case type 1 (associated words) has its own error types; the old choice no longer applies.
        errorTypeLp.setEntries("1".equals(newValue) ? R.array.badcase_error_type_associate_keys
                : R.array.badcase_error_type_candidate_keys);
        errorTypeLp.setValue(null);
        return true;
    }

    /**
     * The first of the seven required fields that is empty, in screen order (0 case type ... 6
     * reporter name), or -1 when all are filled.
     */
    public int findEmptyField() {
        String[] values = {caseTypeLp.getValue(), keyboardTypeLp.getValue(), errorTypeLp.getValue(),
                inputPreference.getText(), expectedWordsPreference.getText(),
                realWordsPreference.getText(), reporterNamePreference.getText()};
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i] == null ? null : values[i].trim())) {
                return i;
            }
        }
        return -1;
    }

    /** Sends the filled form; BadcaseUploadCallback closes the progress dialog with the result. */
    public void reportBadcase() {
        ReportEntry entry = new ReportEntry(this);
        entry.caseTypeCode = Integer.valueOf(caseTypeLp.getValue());
        entry.keyboardTypeCode = Integer.valueOf(keyboardTypeLp.getValue());
        entry.errorTypeCode = Integer.valueOf(errorTypeLp.getValue());
        entry.inputPinyin = inputPreference.getText().trim();
        entry.expectedWords = expectedWordsPreference.getText().trim();
        entry.realWords = new ArrayList<>(Arrays.asList(realWordsPreference.getText().trim().split("\\s+")));
        entry.reporterName = reporterNamePreference.getText().trim();
        entry.reporterNotes = reporterNotesPreference.getText();
        dialog = ProgressDialog.show(this, null, getString(R.string.badcase_uploading), true);
        BadcaseModule.Companion.getProvider().uploadBadcase(entry, new BadcaseUploadCallback(this));
    }

    public void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new BadcaseDialogClickListener(this))
                .show();
    }
}
