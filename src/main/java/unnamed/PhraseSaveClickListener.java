package unnamed;

import android.view.View;

import app.data.entity.WordEntry;
import app.data.helper.DaoHelper;
import app.ime.voicesetting.MyPhrasesBinder;
import app.quicksetting.items.AddPhrasesDialog;
import app.ime.base.core.util.ContextHolder;

import com.vivo.ai.ime.vcodeless.PluginAgent;

import e.c.b.j_2;

/**
 * Selector 0 only calls a() on the dialog. Selector 1 saves a new phrase from the title and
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
                String obj = AddPhrasesDialog.getTitleEdit((AddPhrasesDialog) this.b).getText().toString();
                String obj2 = AddPhrasesDialog.getContentEdit((AddPhrasesDialog) this.b).getText().toString();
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
                j_2.d(wordEntry, "phrase");
                // The row is inserted before onSaveClick and a() run, so the entry already exists
                // when the host refreshes.
                DaoHelper.getInstance(ContextHolder.appContext).phraseDao.insert(wordEntry);
                AddPhrasesDialog.onSaveClick((AddPhrasesDialog) this.b);
                ((AddPhrasesDialog) this.b).a();
                AddPhrasesDialog addPhrasesDialog = (AddPhrasesDialog) this.b;
                AddPhrasesDialog.DialogListener2 dialogListener = AddPhrasesDialog.getDialogListener(addPhrasesDialog);
                // With no dialog listener the phrase is still saved; only the refresh is skipped.
                if (dialogListener != null) {
                    ((MyPhrasesBinder) dialogListener).host.refresh();
                    return;
                }
                return;
            }
            throw null;
        }
        PluginAgent.onClick(view);
        ((AddPhrasesDialog) this.b).a();
    }

    public PhraseSaveClickListener(int i2, Object obj) {
        this.a = i2;
        this.b = obj;
    }
}
