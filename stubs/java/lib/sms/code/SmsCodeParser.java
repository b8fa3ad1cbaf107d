/*
 * Stand-in for the vendor's SMS verification-code library (lib.sms.code), which is not published.
 * parse() finds the codes in a message that names a verification code: each run of 4 to 8 letters
 * and digits holding at least one digit, mapped to the keyword that marked the message.
 */
package lib.sms.code;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeParser {
    private static final SmsCodeParser INSTANCE = new SmsCodeParser();
    private static final String[] KEYWORDS = {"验证码", "校验码", "动态码", "确认码", "激活码", "动态密码", "verification code", "code"};
    private static final Pattern CODE = Pattern.compile("(?<![A-Za-z0-9])(?=[A-Za-z0-9]*[0-9])[A-Za-z0-9]{4,8}(?![A-Za-z0-9])");

    public static SmsCodeParser getInstance() {
        return INSTANCE;
    }

    /** Code -> keyword, in the order the codes appear after the keyword; empty when none. */
    public Map<String, String> parse(String message) {
        Map<String, String> codes = new LinkedHashMap<>();
        if (message == null) {
            return codes;
        }
        String lower = message.toLowerCase();
        for (String keyword : KEYWORDS) {
            int at = lower.indexOf(keyword);
            if (at < 0) {
                continue;
            }
            Matcher after = CODE.matcher(message);
            while (after.find()) {
                if (after.start() >= at + keyword.length()) {
                    codes.put(after.group(), keyword);
                }
            }
            Matcher before = CODE.matcher(message.substring(0, at));
            while (before.find()) {
                codes.put(before.group(), keyword);
            }
            break;
        }
        return codes;
    }
}
