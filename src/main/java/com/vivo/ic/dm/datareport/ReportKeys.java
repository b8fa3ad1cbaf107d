/*
 * Defines public constants only: three integer mode codes, two integer flag codes, and the string
 * field names used in report entries.
 */
package com.vivo.ic.dm.datareport;

public class ReportKeys {
	/**
	 * Mode codes run from 0 to 2. The flag codes below are 0 for no and 1 for yes.
	 */
	public final static int modeNone = 0;
	public final static int modeOne = 1;
	public final static int modeTwo = 2;

	public final static int flagNo = 0;
	public final static int flagYes = 1;
	
    /**
     * Several values are short forms of the constant name. For example, appName is "an" and
     * elapsedTime is "etime", so a report must be read using these strings, not the field names.
     */
    public static final String networkType = "nt";
    public static final String downSdkVersion = "downSdkversion";
    public static final String appName = "an";
    public static final String appVersion = "av";
    public static final String status = "status";
    public static final String data = "data";
    public static final String mimeType = "mimetype";
    public static final String totalBytes = "totalbytes";
    public static final String currentBytes = "curbytes";
    public static final String failed = "failed";
    public static final String error = "error";
    public static final String reasonCode = "reason";
    public static final String reasonText = "reasontext";
    public static final String speed = "speed";
    public static final String url = "url";
    public static final String zone = "zone";
    public static final String time = "time";
    public static final String territory = "territory";
    public static final String elapsedTime = "etime";
    public static final String deleteCount = "delcount";
}
