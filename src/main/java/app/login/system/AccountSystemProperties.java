/*
 * Works out the device's country code and overseas flag once, in the constructor of a lazily
 * created single instance, from Android system properties read by reflection.
 */
package app.login.system;

import app.util.TextUtil;
import meltaza.util.AccountLog;

import java.lang.reflect.Method;

public class AccountSystemProperties {
    public static volatile AccountSystemProperties instance;
    public String countryCode;
    public boolean overseas;

    public static synchronized AccountSystemProperties getInstance() {
        if (instance == null) {
            synchronized (AccountSystemProperties.class) {
                if (instance == null) {
                    instance = new AccountSystemProperties();
                }
            }
        }
        return instance;
    }

    public AccountSystemProperties() {
        // Fallback chain: the region property, then the customize property, then SG when both are
        // missing or empty. For example, neither property set gives SG.
        this.countryCode = getSystemProperty("ro.product.country.region", "N");
        if ("N".equals(this.countryCode)) {
            this.countryCode = getSystemProperty("ro.product.customize.bbk", "N");
        }

        if ("N".equals(this.countryCode)) {
            this.countryCode = "SG";
        }
        // Only the exact value yes marks the device overseas. Otherwise the code is forced to CN
        // whatever was read, so a device with region FR but no overseas flag reports CN.
        boolean overseas = "yes".equals(getSystemProperty("ro.vivo.product.overseas", "no"));
        this.overseas = overseas;
        if(!overseas){
            this.countryCode = "CN";
        }
    }

    public String getCountryCode() {
        AccountLog.debug("AccountSystemProperties", TextUtil.newBuilder("countryCode : ") .append(this.countryCode).toString());
        return this.countryCode;
    }

    // Reads a system property via reflection, falling back to defValue when missing or empty
    public static String getSystemProperty(String property, String defValue) {
        String propertyValue = defValue;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            String value = (String) method.invoke(null, property);
            if (value != null && value.length() != 0) {
                propertyValue = value;
            }
        } catch (Exception e) {
            AccountLog.errorWithThrowable("AccountSystemProperties", "", e);
        }
        return propertyValue;
    }

}
