/*
 * Builds the route table for the settings pages. initMap fills the inherited routerBeanMap with
 * eight entries, and getHost returns "Settings" as the label for this table. Each entry is keyed
 * by a path string and holds a RouterBean that names the Activity class to open. Every entry sits
 * in its own brace block, so the local routerBean name can be reused, and each block takes the
 * same four steps.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.vivo.ai.ime.setting.activity.KeyboardSettingActivity;
import com.vivo.ai.ime.setting.activity.PadSettingsActivity;
import com.vivo.ai.ime.setting.activity.PrivacyPolicyActivity;
import com.vivo.ai.ime.setting.activity.SettingsActivity;
import com.vivo.ai.ime.setting.activity.SynchronousSettingActivity;
import com.vivo.ai.ime.setting.activity.UserPolicyActivity;
import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;
import com.vivo.ai.ime.setting.badcase.HtmlBadCaseActivity;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;

/**
 * The androidx Keep annotation tells code shrinkers to retain this class and its members even when
 * no code refers to them directly.
 */
@Keep
@ComponentGeneratedAnno
public final class SettingsRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        // The flag is set before any entry is added, so it is already true if one of the puts
        // below throws partway through.
        hasInitMap = true;

        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("");
            routerBean.setTargetClass(KeyboardSettingActivity.class);
            // Every route gets its own empty list with capacity 0, so no page interceptor is
            // attached here and no two entries share a list.
            routerBean.setPageInterceptors(new ArrayList<>(0));
            // A put with a key that is already present would replace the earlier bean; the eight
            // keys here all differ, so the map gains eight entries.
            routerBeanMap.put("Setting/KeyboardSettingActivity", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("");
            routerBean.setTargetClass(PrivacyPolicyActivity.class);
            routerBean.setPageInterceptors(new ArrayList<>(0));
            routerBeanMap.put("Setting/PrivacyPolicyActivity", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("");
            routerBean.setTargetClass(UserPolicyActivity.class);
            routerBean.setPageInterceptors(new ArrayList<>(0));
            routerBeanMap.put("Setting/UserPolicyActivity", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("");
            routerBean.setTargetClass(SynchronousSettingActivity.class);
            routerBean.setPageInterceptors(new ArrayList<>(0));
            routerBeanMap.put("Setting/SynchronousSettingActivity", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("");
            routerBean.setTargetClass(HtmlBadCaseActivity.class);
            routerBean.setPageInterceptors(new ArrayList<>(0));
            // Only this key starts with "html/" and gives the page name a lowercase first letter,
            // so a lookup must use this exact string rather than one built from the class name.
            routerBeanMap.put("html/htmlBadCaseActivity", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("");
            routerBean.setTargetClass(VoiceSettingActivity.class);
            routerBean.setPageInterceptors(new ArrayList<>(0));
            routerBeanMap.put("Setting/VoiceSettingActivity", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("");
            routerBean.setTargetClass(SettingsActivity.class);
            routerBean.setPageInterceptors(new ArrayList<>(0));
            routerBeanMap.put("Setting/SettingsActivity", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("");
            routerBean.setTargetClass(PadSettingsActivity.class);
            routerBean.setPageInterceptors(new ArrayList<>(0));
            routerBeanMap.put("Setting/PadSettingsActivity", routerBean);
        }
        
    }

    @Override
    public String getHost() {
        // The host is "Settings" while seven route keys start with "Setting/"; this class derives
        // neither string from the other.
        return "Settings";
    }


}
