/*
 * Builds the account server URLs once, when the class is first loaded, so later changes to region
 * or properties do not affect them.
 */
package app.account.config;

import app.login.system.AccountSystemProperties;
import app.login.system.RemoteConfigStore;
import app.util.TextUtil;

public class ServerUrls {

    public static final String baseUrl;
    public static final String validateLoginTokenUrl;
    public static final String validateSdkTokenUrl;
    public static final String openTokenUrl;

    static {
        String usrsysHost;
        // Overseas devices pick a default host by country (IN, RU or any other) and pass it as the
        // default to a remote config lookup. Other devices use a fixed host.
        if (AccountSystemProperties.getInstance().overseas) {
            String countryCode = AccountSystemProperties.getInstance().getCountryCode();
            String proiperUrl = "IN".equals(countryCode) ? "in-usrsys.example"
                    : "RU".equals(countryCode) ? "ru-usrsys.example" : "asia-usrsys.example";
            usrsysHost = RemoteConfigStore.getInstance().getString("BBKAccount_main_key", proiperUrl, "com.bbk.account");
        } else {
            usrsysHost = "usrsys.example";
        }
        // The setting ime.usrsys.url points the account server elsewhere (a test: this machine).
        String baseUrlEx = System.getProperty("ime.usrsys.url", TextUtil.newBuilder("https://")
                .append(usrsysHost)
                .toString());

        baseUrl = baseUrlEx;
        validateLoginTokenUrl = TextUtil.appendTwo(new StringBuilder(), baseUrlEx, "/login/validateAccountToken");
        validateSdkTokenUrl = TextUtil.appendTwo(new StringBuilder(), baseUrlEx, "/login/user/validateSDKToken");

        String urlEx = baseUrlEx + "/auth/user/validateToken";

        urlEx = baseUrlEx + "/v2/main/verifyPwd";

        urlEx = baseUrlEx + "/v2/main/user/show";

        urlEx = baseUrlEx + "/v2/main/getAvatar";

        openTokenUrl = TextUtil.appendTwo(new StringBuilder(), baseUrlEx, "/login/user/getOpenToken");//获取OpenTokenUrl
    }
}
