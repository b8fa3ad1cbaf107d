/*
 * Mutable holder for device, app and engine settings, filled by its single constructor and read
 * field by field by HttpConfig.getCommonParams when request parameters are built. The constructor
 * assigns all nineteen fields, so the initial values given in the field declarations are always
 * replaced by the arguments, including any nulls passed in. toString prints a fixed key=value form
 * of the settings for logs. vaid does not appear in that output.
 */
package ime.net.http;

import app.util.TextUtil;

public final class SdkParams {

    /**
     * Sent as both the vaid and the user_id request parameter.
     */
    public String vaid;

    public String emmcId;

    public String imei;

    /**
     * Passed through URL encoding before it is sent, unlike the other string fields.
     */
    public String model;

    public String sysVersion;

    /**
     * Feeds both the sdk_version and the android_version request parameters.
     */
    public String androidVersion;

    public String appVersion;

    public String product;

    /**
     * This empty default never survives construction, because the constructor always assigns
     * packageName from its argument.
     */
    public String packageName = "";

    public String inner = "";

    public int engineMode = 0;

    public String appId;

    public String userId;

    public String apiKey;

    public long connPoolKeepTime;

    public int logLevel;

    public boolean debugMode;

    public boolean asrVadEnable = true;

    public boolean asrOpusEnable = true;

    /**
     * The argument order differs from the field order: androidVersion comes after product, and
     * apiKey comes before userId. Callers must match this order, because most of these arguments
     * share the String type and a swap would still compile.
     */
    public SdkParams(String vaid,
                     String emmcId,
                     String imei,
                     String model,
                     String sysVersion,
                     String appVersion,
                     String product,
                     String androidVersion,
                     String packageName,
                     int engineMode,
                     String appId,
                     String apiKey,
                     String userId,
                     long connPoolKeepTime,
                     int logLevel,
                     boolean debugMode,
                     boolean asrVadEnable,
                     boolean asrOpusEnable,
                     String inner,
                     ExtraParams extraParam) {
        this.vaid = vaid;
        this.emmcId = emmcId;
        this.imei = imei;
        this.model = model;
        this.sysVersion = sysVersion;
        this.appVersion = appVersion;
        this.product = product;
        this.androidVersion = androidVersion;
        this.packageName = packageName;
        this.engineMode = engineMode;
        this.appId = appId;
        this.apiKey = apiKey;
        this.userId = userId;
        this.connPoolKeepTime = connPoolKeepTime;
        this.logLevel = logLevel;
        this.debugMode = debugMode;
        this.asrVadEnable = asrVadEnable;
        this.asrOpusEnable = asrOpusEnable;
        this.inner = inner;

    }

    @Override
    public String toString() {
        // Uses short keys (sysVer, appVer, anVer, pkg) that differ from the field names and from
        // the HTTP parameter names.
        StringBuilder sb = TextUtil.newBuilder("SdkParams{");
        sb.append("emmcid='").append(emmcId).append('\'');
        sb.append(", imei='").append(imei).append('\'');
        sb.append(", model='").append(model).append('\'');
        sb.append(", sysVer='").append(sysVersion).append('\'');
        sb.append(", appVer='").append(appVersion).append('\'');
        sb.append(", product='").append(product).append('\'');
        sb.append(", anVer='").append(androidVersion).append('\'');
        sb.append(", pkg='").append(packageName).append('\'');
        sb.append(", engineMode=").append(engineMode);
        sb.append(", appId='").append(appId).append('\'');
        sb.append(", apiKey='").append(apiKey).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", connPoolKeepTime=").append(connPoolKeepTime);
        sb.append(", logLevel=").append(logLevel);
        sb.append(", debugMode=").append(debugMode);
        sb.append(", asrVadEnable=").append(asrVadEnable);
        sb.append(", asrOpusEnable=").append(asrOpusEnable);
        // inner is appended without quotes, unlike the other string values.
        sb.append(", inner=").append(inner);
        sb.append('}');
        return sb.toString();
    }
}
