/*
 * Collects one report about input results: the pinyin typed, the expected and actual words,
 * reporter details, the editor input type and the current process name.
 */
package app.report.model;

import android.content.Context;

import app.util3.SystemUtils;

import java.util.ArrayList;

public class ReportEntry {
    /**
     * Boxed, so an unset code stays null and toString prints "null".
     */
    public Integer caseTypeCode;
    public Integer keyboardTypeCode;
    public Integer errorTypeCode;

    //本次输入的拼音
    public String inputPinyin;

    //用户期望出现的词语
    public String expectedWords;

    //实际出现的词语
    public ArrayList<String> realWords;

    //报告人名称
    public String reporterName;

    //报告人说明
    public String reporterNotes;

    //editor       inputType
    public Integer editorInputType;

    //包名
    public String packageName;

    /**
     * Only packageName is filled here, from SystemUtils.getCurrentProcessName; every other field
     * stays null until set.
     */
    public ReportEntry(Context context) {
        packageName = SystemUtils.getCurrentProcessName(context);
    }

    /**
     * Returns the list itself, so changes made through it affect this entry.
     */
    public ArrayList<String> getRealWords() {
        return realWords;
    }

    @Override
    public String toString() {
        return "ReportEntry{" +
                "caseTypeCode=" + caseTypeCode +
                ", keyboardTypeCode=" + keyboardTypeCode +
                ", errorTypeCode=" + errorTypeCode +
                ", inputPinyin='" + inputPinyin + '\'' +
                ", expectedWords='" + expectedWords + '\'' +
                ", realWords='" + realWords + '\'' +
                ", reporterName='" + reporterName + '\'' +
                ", reporterNotes='" + reporterNotes + '\'' +
                ", editorInputType='" + editorInputType + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
