/*
 * Click listener that passes the view to PluginAgent.onClick and then dismisses the
 * AccountLoginDialog it was built with, serving as that dialog's cancel action.
 */
package app.quicksetting.items;

import android.view.View;

import com.vivo.ai.ime.vcodeless.PluginAgent;

public class DismissClickListener implements View.OnClickListener {
        public final AccountLoginDialog dialog;

        public DismissClickListener(AccountLoginDialog accountLoginDialog) {
            dialog = accountLoginDialog;
        }

        @Override
        public void onClick(View view) {
            PluginAgent.onClick(view);
            dialog.dismiss();
        }
    }
