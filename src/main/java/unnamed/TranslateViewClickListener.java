/*
 * Handles clicks in the translate panel on behalf of a TranslateView and its
 * TranslateViewListener. The panel can clear its input, close, or act on a confirm button whose
 * effect depends on the label it shows. The confirm path compares that label with two localised
 * strings to choose between fetching the result and cancelling a translation.
 */
package unnamed;

import android.view.View;

import app.storage.KeyValueStore;
import app.composing.ComposingController;
import ui.translate.presenter.TranslateViewListener;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selector 0 clears the editor and commits a null word, 1 closes the view, and 2 acts on the
 * confirm button. translateView must be a TranslateView.
 */
public final class TranslateViewClickListener implements View.OnClickListener {
    public final int selector;
    public final Object translateView;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (selector == 0) {
            PluginAgent.onClick(view);
            TranslateView translateView = (TranslateView) this.translateView;
            // The editor is emptied before the null word is committed, and the click is tracked
            // after both.
            translateView.getEditText().setText("");
            ComposingController.INSTANCE.commitWord((WordInfo) null);
            translateView.onTrackClick();
        } else if (selector == 1) {
            // Closing is passed to the listener; this class does no cleanup of its own.
            PluginAgent.onClick(view);
            ((TranslateViewListener) ((TranslateView) this.translateView).getMonViewListener()).onViewClose();
        } else if (selector == 2) {
            PluginAgent.onClick(view);
            TranslateView translateView2 = (TranslateView) this.translateView;
            CharSequence text = translateView2.getConfirmButton().getText();
            // The label is compared with the localised strings. If it matches neither, the click
            // has no effect beyond PluginAgent.
            if (Intrinsics.areEqual(text, ((TranslateView) this.translateView).getContext().getString(R.string.translate_confirm))) {
                ((TranslateViewListener) ((TranslateView) this.translateView).getMonViewListener()).onTranslateResult();
            } else if (Intrinsics.areEqual(text, ((TranslateView) this.translateView).getContext().getString(R.string.translate_cancel))) {
                TranslateView translateView3 = (TranslateView) this.translateView;
                // Cancelling turns input back on and refresh off before the presenter cancels the
                // translation.
                translateView3.setInputActive(true);
                translateView3.setCanRefresh(false);
                ((TranslateViewListener) translateView3.getMonViewListener()).getPresenter().cancelTranslate();
                // The value 1 under translate_is_form_close is written before the delayed message
                // is posted, so it is already stored when that message arrives.
                KeyValueStore.defaultStore.store.put("translate_is_form_close", 1);
                // Message 1002 reaches the view's UI handler about 300 ms after the click.
                translateView3.getUiHandler().sendEmptyMessageDelayed(1002, 300L);
            }
        } else {
            // Any selector other than 0, 1 or 2 throws NullPointerException through throw null.
            throw null;
        }
    }

    public TranslateViewClickListener(int selector, Object translateView) {
        this.selector = selector;
        this.translateView = translateView;
    }
}
