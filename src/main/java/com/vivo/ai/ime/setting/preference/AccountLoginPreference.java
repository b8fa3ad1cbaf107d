/*
 * Shows the account row in settings. onBindView looks up the icon, title and subtitle views,
 * fetches the account singleton and calls refreshLoginState. refreshLoginState shows either a
 * login prompt or the phone number with a cached user name. In the logged-in case it then asks the
 * cloud service for account details through an AccountInfoListener that holds this preference and
 * the name it showed. The static getters give outside code access to the context, views and
 * storage key.
 */
package com.vivo.ai.ime.setting.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import account.client.VivoMeltaZa;
import app.storage.KeyValueStore;
import app.util3.NightModeUtils;
import app.ime.permission.PermissionManager;
import module.api.AccountModule;
import app.cloud.service.CloudRequestService;
import app.ime.preference.listeners.AccountInfoListener;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * 账号登陆
 */
public class AccountLoginPreference extends Preference implements View.OnClickListener {
    public Context context;
    public VivoMeltaZa accountInfo;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * Key in the default KeyValueStore where the user name is cached. It is removed whenever the
     * row falls back to the logged-out state.
     */
    public String usernameKey = "key_username";

    public AccountLoginPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public AccountLoginPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public AccountLoginPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AccountLoginPreference(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Static getters read fields of the given preference for code that holds a reference to it.
     * The view fields are null until onBindView has run.
     */
    public static Context getPreferenceContext(AccountLoginPreference preference) {
        return preference.context;
    }

    public static ImageView getIconView(AccountLoginPreference preference) {
        return preference.iconView;
    }

    public static TextView getTitleView(AccountLoginPreference preference) {
        return preference.titleView;
    }

    public static String getUsernameKey(AccountLoginPreference preference) {
        return preference.usernameKey;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        iconView = (ImageView) view.findViewById(R.id.icon_view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        subtitleView = (TextView) view.findViewById(R.id.tv_title_sub);

        // Clips the avatar to the view's outline, so an image drawn into it takes the outline's
        // shape.
        iconView.setClipToOutline(true);

        // accountInfo is assigned here with the views. Until the first bind it is null, so
        // refreshLoginState does nothing rather than touch null views.
        accountInfo = VivoMeltaZa.getInstance(context);

        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(iconView, View.VISIBLE);
        }
        refreshLoginState();
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
    }
    /**
     * 刷新登陆态
     */
    public void refreshLoginState() {
        if (accountInfo == null) {
            return;
        }
        // Both conditions must hold to show account data. If the user is logged out or location
        // isn't ready, the prompt strings and default avatar are shown. The cached name is dropped
        // so a later login doesn't show a stale one.
        if (!accountInfo.isLogin() || !PermissionManager.Holder
                .INSTANCE.isLocationReady()) {
            titleView.setText(context.getResources().getString(R.string.synchronous_login));
            subtitleView.setText(context.getResources().getString(R.string.synchronous_login_tip));
            iconView.setImageResource(R.drawable.user_avatar);
            KeyValueStore.defaultStore.storage.remove(usernameKey);
        } else {
            subtitleView.setText(accountInfo.getPhoneNumber(true));
            // Shows the cached name at once, or the loading placeholder when none is stored. That
            // same shown value is passed to the listener along with this preference when account
            // info is requested.
            String memory = KeyValueStore.defaultStore.getString(usernameKey,
                    context.getString(R.string.user_name_loading));
            titleView.setText(memory);
            ((CloudRequestService) AccountModule.Companion.getProvider())
                    .requestAccountInfo(new AccountInfoListener(this, memory));
        }
    }
}
