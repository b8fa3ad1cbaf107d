/*
 * Receives a user's name and avatar address as a pair, fills an account preference's title and
 * icon from them, and saves the shown name under the preference's username key; failures are
 * ignored.
 */
package app.ime.preference.listeners;

import com.bumptech.glide.Glide;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.preference.AccountLoginPreference;

import app.storage.KeyValueStore;
import ime.model.marker.AccountInfoReceiver;
import ime.model.text.TextPair;

public class AccountInfoListener implements AccountInfoReceiver {
    public final String accountKey;
    public final AccountLoginPreference preference;

    public AccountInfoListener(AccountLoginPreference preference, String accountKey) {
        this.preference = preference;
        this.accountKey = accountKey;
    }

    /**
     * The failure code is dropped, so the title and icon keep whatever they already show.
     */
    public void onFail(int i) {
    }

    // Shows the user's name (or the default one) and loads the avatar when one is given.
    public void onUserInfo(TextPair userInfo) {
        String userName = userInfo.getFirst();
        String avatarUrl = userInfo.getSecond();
        if (userName.isEmpty()) {
            userName = AccountLoginPreference.getPreferenceContext(this.preference).getResources().getString(R.string.user_name_default);
        }
        if (!avatarUrl.isEmpty()) {
            // Glide is bound to the application context, so the load follows the application's
            // lifecycle rather than the preference's; the placeholder shows until the image
            // arrives.
            Glide.with(AccountLoginPreference.getPreferenceContext(this.preference).getApplicationContext())
                    .load(avatarUrl)
                    .placeholder(R.drawable.user_avatar)
                    .into(AccountLoginPreference.getIconView(this.preference));
        }
        // A name equal to accountKey, including the default string when it matches, leaves both
        // the title and the stored name unchanged.
        if (!userName.equals(this.accountKey)) {
            AccountLoginPreference.getTitleView(this.preference).setText(userName);
            KeyValueStore.defaultStore.store.putString(AccountLoginPreference.getUsernameKey(this.preference), userName);
        }
    }
}
