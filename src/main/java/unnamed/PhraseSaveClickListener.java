package unnamed;

import android.view.View;

import app.data.entity.WordEntry;
import app.data.helper.DaoHelper;
import app.ime.voicesetting.MyPhrasesDialogListener;
import app.quicksetting.items.AddPhrasesDialog;
import app.util3.PhraseLoader;

import com.vivo.ai.ime.vcodeless.PluginAgent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selector 0 only dismisses the dialog. Selector 1 saves a new phrase from the title and
 * content fields, then refreshes the host if a listener is set.
 */
public final class PhraseSaveClickListener implements View.OnClickListener {
    public final int a;
    public final Object b;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.a;
        if (i2 != 0) {
            if (i2 == 1) {
                PluginAgent.onClick(view);
                String obj = ((AddPhrasesDialog) this.b).getMPhrasesTitleEdit().getText().toString();
                String obj2 = ((AddPhrasesDialog) this.b).getMPhrasesContentEdit().getText().toString();
                WordEntry wordEntry = new WordEntry();
                wordEntry.setTitle(obj);
                wordEntry.setContent(obj2);
                // A user phrase is stored with type 0 and not built in, is marked modified, and
                // has its content copied into the built-in content field.
                Integer num = 0;
                wordEntry.setType(num);
                wordEntry.setIsBuiltIn(num);
                wordEntry.setIsModify(1);
                wordEntry.setBuildInContent(obj2);
                wordEntry.setTime(System.currentTimeMillis());
                Intrinsics.checkNotNullExpressionValue(wordEntry, "phrase");
                // The row is inserted before the dialog is tracked and dismissed, so the entry already exists
                // when the host refreshes.
                DaoHelper.getInstance(PhraseLoader.INSTANCE.getAppContext()).daoSession.phraseDao.insert(wordEntry);
                ((AddPhrasesDialog) this.b).trackSaveClick();
                ((AddPhrasesDialog) this.b).dismiss();
                AddPhrasesDialog addPhrasesDialog = (AddPhrasesDialog) this.b;
                AddPhrasesDialog.DialogListener dialogListener = addPhrasesDialog.getDialogListener();
                // With no dialog listener the phrase is still saved; only the refresh is skipped.
                if (dialogListener != null) {
                    ((MyPhrasesDialogListener) dialogListener).getActivity().loadPhrases();
                    return;
                }
                return;
            }
            throw null;
        }
        PluginAgent.onClick(view);
        ((AddPhrasesDialog) this.b).dismiss();
    }

    public PhraseSaveClickListener(int i2, Object obj) {
        this.a = i2;
        this.b = obj;
    }
}
