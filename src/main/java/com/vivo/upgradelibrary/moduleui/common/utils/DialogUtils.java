/*
 * Static helpers for the upgrade dialogs: sizing and resource lookup, theme color and night-mode
 * choice, HTML text, panel background and a reflective activity count. Several read the shared
 * context from ModuleBridgeManager and return neutral values (0, false, empty text, a built-in
 * color) when it or another input is null or a lookup fails.
 */
package com.vivo.upgradelibrary.moduleui.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.lang.reflect.Field;
import java.util.Map;

import support.log.exception.helper.ExceptionLogger;

public final class DialogUtils {
    /**
     * Acts only while the upgrade activity exists and the dialog has an AlertDialog with a window;
     * show false clears the custom panel background, show true leaves it as is.
     */
    public static void setPanelBackground(boolean show, CompatDialog dialog) {
        if (VivoUpgradeActivityDialog.getActivity() != null && dialog != null) {
            AlertDialog alertDialog = dialog.getDialog();
            if (alertDialog == null) {
                return;
            }
            
            Window window = alertDialog.getWindow();
            if (window != null) {
                ViewGroup customPanel = (ViewGroup) window.findViewById(
                        getIdByName(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), "id", "android:id/customPanel"));
                if (customPanel != null) {
                    customPanel.getPaddingLeft();
                    customPanel.getPaddingTop();
                    customPanel.getPaddingRight();
                    customPanel.getPaddingBottom();
                    
                    if (!show) {
                        customPanel.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }
        
        // Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.0, cast to 28.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int getIdByName(Context context, String type, String name) {
        if (context != null) {
            try {
                if (context.getResources() != null) {
                    // getIdentifier returns 0 when nothing matches, the same value as the
                    // null-context and exception paths below.
                    return context.getResources().getIdentifier(name, type, context.getPackageName());
                }
            } catch (Exception e) {
                ExceptionLogger.logMessage(e, "getIdByName Exception:", "DialogUtils");
            }
        }
        return 0;
    }

    public static boolean isSystemNightSupported() {
        boolean differentStyleWeRequired;
        // True only when vivo-style dialogs are on, the system is in night mode, night mode
        // support is enabled and no custom dialog layout is set; any failing condition gives
        // false.
        if (!UpgradeModleBuilder.vivoStyleDialog) {
            differentStyleWeRequired = false;
        } else if (!SystemUtils.isNightMode(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext())) {
            differentStyleWeRequired = false;
        } else if (!UpgradeModleBuilder.supportNightMode) {
            differentStyleWeRequired = false;
        } else if (TextUtils.isEmpty(UpgradeModleBuilder.dialogLayoutXml)) {
            differentStyleWeRequired = true;
        } else {
            differentStyleWeRequired = false;
        }
        
        Logger.info("DialogUtils", "isSupportSystemNight " + differentStyleWeRequired);
        return differentStyleWeRequired;
    }

    public static int getThemeColor() {
        Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
        // Without a context the color comes from built-in literals, picked by the same Monster UI
        // check as the resource branch.
        if (context == null) {
            return DeviceUtils.isMonsterUiSupported() ?
                    Color.parseColor("#FF2A72FF") : Color.parseColor("#FF456FFF");
        }
        
        int resId;
        if (DeviceUtils.isMonsterUiSupported()) {
            resId = R.color.vivo_upgrade_blue_monsterui;
        } else {
            resId = R.color.vivo_upgrade_blue;
        }
        
        // Context.getColor exists from API 23; older releases use the Resources overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    // Counts the activities held in the hidden mActivities map of ActivityThread.
    public static int getActivityCount() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Field activities = activityThread.getDeclaredField("mActivities");
            activities.setAccessible(true);
            // Any failure in the reflection, such as the field missing on a given Android release,
            // is logged and counted as 0.
            return ((Map) activities.get(thread)).size();
        } catch (Exception e) {
            ExceptionLogger.logWithTrace(e, "Exception:", "getApplicationActivityNum", e);
            return 0;
        }
    }

    /**
     * Does nothing for a null or empty string or a null view. The string is inserted unescaped, so
     * any markup in it is parsed as well. The underlined text is followed by the &#062 character
     * reference.
     */
    public static void setHtmlText(String text, TextView textView) {
        if (!TextUtils.isEmpty(text) && textView != null) {
            Spanned spanned;
            // From Android N the flagged overload is used with legacy mode; earlier releases use
            // the single-argument one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml("<u>" + text + "</u> &#062", Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml("<u>" + text + "</u> &#062");
            }
            
            textView.setText(spanned);
        }
    }

    public static CharSequence fromHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        
        Spanned spanned = null;
        // A parse exception is logged and leaves spanned null, which the emptiness check below
        // turns into "".
        try {
            spanned = Html.fromHtml(html);
        } catch (Exception e) {
            ExceptionLogger.logWithTrace(e, "Exception:", "DialogUtils", e);
        }
        
        // Callers thus never get null: empty input, a parse failure and an empty parse result all
        // yield "".
        if (TextUtils.isEmpty(spanned)) {
            return "";
        }
        
        return spanned;
    }
}
