/*
 * Dialog that inflates the account login layout in onCreate, wires its cancel text to dismiss the
 * dialog through DismissClickListener, and then sizes its window; the context passed in is kept
 * for inflation and resources.
 */
package app.quicksetting.items;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.ai.ime.setting.R;

public class AccountLoginDialog extends Dialog  {

    public Context context;

    public AccountLoginDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's own layout params are dropped and the window
        // params set below decide the size.
        View rootView = LayoutInflater.from(context).inflate(R.layout.account_login_dialog, null);
        setContentView(rootView);
        TextView dialogCancel = rootView.findViewById(R.id.dialog_cancel);
        dialogCancel.setOnClickListener(new DismissClickListener(this));
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width comes from a dimension resource in pixels; height is WRAP_CONTENT, so the
        // dialog grows to fit its content.
        int width = (int) context.getResources().getDimension(R.dimen.popup_window_width);
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The params object is edited in place, and only this call applies the new size to the
        // window.
        window.setAttributes(params);
    }

    @Override
    public void onDetachedFromWindow (){
        super.onDetachedFromWindow();
    }
}
