package app.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.vivo.ai.ime.setting.badcase.CommonWebChromeClient;
import com.vivo.ai.ime.setting.badcase.HtmlBadCaseActivity;
import com.vivo.ic.webview.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.StartRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FAQ page's WebView bridge (jsbridge calls, cookies, outside schemes). */
@RunWith(StartRunner.class)
public class FaqWebBridgeJobTest {

    @Test
    public void faqPageRunsBridgeCallsSetsCookiesAndOpensOutsideApps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlBadCaseActivity.class)
                .putExtra("loadUrl", "https://faq.example/help").putExtra("needCookie", true)
                .putExtra("vvc_vaid", "v-1").putExtra("vvc_app_version", "7");
        HtmlBadCaseActivity activity = Robolectric.buildActivity(HtmlBadCaseActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(CookieManager.getInstance().getCookie("https://faq.example/help").contains("vvc_vaid=v-1"));
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();

        // An outside app's scheme opens that app's package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("weixin");
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher"), filter);
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, "weixin://dl/chat"));
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
        // Web pages load in place; a URI that does not parse is refused.
        assertFalse(client.shouldOverrideUrlLoading(activity.mWebView, "https://faq.example/next"));
        assertFalse(client.shouldOverrideUrlLoading(activity.mWebView, "intent:#Intent;launchFlags=zz;end"));

        // The page's exit call goes back, which closes the page.
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, "jsbridge://exit/cb?{}"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageGoingToAnotherHostGetsNoBaseCookies() {
        CommonWebView view = new CommonWebView(RuntimeEnvironment.getApplication());
        WebViewClient client = new StubUserInfo(view, RuntimeEnvironment.getApplication(), view, view);
        assertFalse(client.shouldOverrideUrlLoading(view, "https://elsewhere.test/page"));
        assertNull(CookieManager.getInstance().getCookie("https://elsewhere.test/page"));
    }

    /** The page's file request gets the picture only after the camera took it, and no file when it was cancelled. */
    @Test
    public void aPageAskingForAFileGetsThePictureOnlyOnceTheCameraTookIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlBadCaseActivity.class)
                .putExtra("loadUrl", "https://faq.example/help");
        HtmlBadCaseActivity activity = Robolectric.buildActivity(HtmlBadCaseActivity.class, intent).setup().get();
        // The picture's file Uri, as the device's file provider gives it.
        activity.mWebView.setWebChromeClient(new CommonWebChromeClient(activity) {
            @Override
            public Uri generateFileUri(File newFile) {
                return Uri.fromFile(newFile);
            }
        });
        BaseWebChromeClient chrome = (BaseWebChromeClient) shadowOf(activity.mWebView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        int[] results = {Activity.RESULT_CANCELED, Activity.RESULT_OK};
        for (int i = 0; i < results.length; i++) {
            chrome.onShowFileChooser(activity.mWebView, answers::add, null);
            Intent camera = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            assertEquals("nothing before the camera answers", i, answers.size());
            shadowOf(activity).receiveResult(camera, results[i], null);
        }
        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        assertEquals(1, answers.get(1).length);
    }
}
