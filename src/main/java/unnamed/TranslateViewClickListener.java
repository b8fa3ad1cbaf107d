package unnamed;

import android.view.View;

import app.storage.KeyValueStore;
import app.composing.ComposingController;
import ui.translate.presenter.TranslateViewListener;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.R$string;
import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import e.c.b.j_2;

/**
 * Selector 0 clears the editor and commits a null word, 1 closes the view, and 2 acts on the
 * confirm button. b must be a TranslateView.
 */
public final class TranslateViewClickListener implements View.OnClickListener {
    public final int a;
    public final Object b;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.a;
        if (i2 == 0) {
            PluginAgent.onClick(view);
            TranslateView translateView = (TranslateView) this.b;
            TranslateView.getEditor(translateView).setText("");
            ComposingController.INSTANCE.commitWord((WordInfo) null);
            translateView.onTrackClick();
        } else if (i2 == 1) {
            PluginAgent.onClick(view);
            ((TranslateViewListener) TranslateView.getViewListener((TranslateView) this.b)).onViewClose();
        } else if (i2 == 2) {
            PluginAgent.onClick(view);
            TranslateView translateView2 = (TranslateView) this.b;
            // The current label of the confirm button decides the action. The confirm string
            // requests the result, the cancel string cancels the translation, and any other label
            // does nothing.
            CharSequence text = TranslateView.getConfirmView(translateView2).getText();
            if (j_2.a((Object) text, (Object) ((TranslateView) this.b).getContext().getString(R$string.translate_confirm))) {
                ((TranslateViewListener) TranslateView.getViewListener((TranslateView) this.b)).onTranslateResult();
            } else if (j_2.a((Object) text, (Object) ((TranslateView) this.b).getContext().getString(R$string.translate_cancel))) {
                TranslateView translateView3 = (TranslateView) this.b;
                // On cancel, input is reactivated and refresh is disabled before the presenter
                // cancels. Flag 1 is then stored under "translate_is_form_close", and message 1002
                // is posted to the UI handler 300 ms later.
                TranslateView.setInputActive(translateView3, true);
                translateView3.setCanRefresh(false);
                ((TranslateViewListener) TranslateView.getViewListener(translateView3)).presenter.cancelTranslate();
                KeyValueStore.defaultStore.store.put("translate_is_form_close", 1);
                TranslateView.getUiHandler(translateView3).sendEmptyMessageDelayed(1002, 300L);
            }
        } else {
            throw null;
        }
    }

    public TranslateViewClickListener(int i2, Object obj) {
        this.a = i2;
        this.b = obj;
    }
}
