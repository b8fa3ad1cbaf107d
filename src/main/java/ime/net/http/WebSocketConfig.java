/*
 * Picks the WebSocket server address once, when the class loads, and builds a connection URL by
 * appending the common HTTP parameters as a query string. Because ENABLE_WSS is a constant true,
 * only the first branch of the static block applies. Without an operation module it uses the
 * formal secure host. Otherwise the formal, pre and test environments map to their own hosts, and
 * any other environment falls back to the formal host.
 */
package ime.net.http;

import app.cloud.service.NetworkEnvServiceImpl;
import app.util.TextUtil;
import module.api.OperationModule;

import java.util.Map;

public class WebSocketConfig {

    /** 是否使用wss协议 */
    public static final Boolean ENABLE_WSS = true;

    public static String serverUrl;

    static {

        if (ENABLE_WSS) {
            // When no operation module is registered, the environment cannot be read, so the
            // formal secure host is used.
            if (OperationModule.OperationConfig.getModule() != null) {
                if (OperationModule.OperationConfig.getFormal().equalsIgnoreCase(((NetworkEnvServiceImpl)OperationModule.
                        OperationConfig.getModule()).getOperationEnv())) {
                    serverUrl = "wss://ime-service.example/ai_ime_server/v2";
                } else if (OperationModule.OperationConfig.getPre().equalsIgnoreCase(((NetworkEnvServiceImpl)OperationModule.
                        OperationConfig.getModule()).getOperationEnv())) {
                    serverUrl = "wss://ime-service-test.example/ai_ime_server/v2";
                } else if (OperationModule.OperationConfig.getTest().equalsIgnoreCase(((NetworkEnvServiceImpl)OperationModule.
                        OperationConfig.getModule()).getOperationEnv())) {
                    // Of the environment choices, only the test host uses plain ws instead of wss.
                    serverUrl = "ws://ime-cloud-test.example/ai_ime_server/v2";
                } else {
                    serverUrl = "wss://ime-service.example/ai_ime_server/v2";
                }
            } else {
                serverUrl = "wss://ime-service.example/ai_ime_server/v2";
            }
        } else {
            if (OperationModule.OperationConfig.getModule() != null && ((NetworkEnvServiceImpl)OperationModule.OperationConfig.getModule())
                    .isNetworkEnabled()) {
                serverUrl = "ws://ime-service-test.example/ai-ime-server";
            } else {
                serverUrl = "ws://10.222.8.72:31150/ai-ime-server";
            }
        }
    }

    /**
     * 组装建立WebSocket的参数
     *
     * @return 带请求参数的完整url
     */
    public static String buildRequestUrl(SdkParams params) {
        String url = TextUtil.concat(serverUrl, "?");
        Map<String, String> commonParams = HttpConfig.getCommonParams(params);

        int index = 0;
        // Values go in exactly as HttpConfig produced them, with only the model already encoded.
        // The order follows HashMap iteration, so it is not fixed.
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            url += entry.getKey() + "=" + entry.getValue();
            // Pre-incrementing puts "&" between entries but not after the last one; three entries
            // give k1=v1&k2=v2&k3=v3.
            if (++index < commonParams.size()) {
                url += "&";
            }
        }

        return url;
    }
}
