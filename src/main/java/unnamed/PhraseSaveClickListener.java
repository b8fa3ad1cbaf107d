/*
 * Handles the cancel and save buttons of the add-phrase dialog. Save builds a WordEntry from the
 * dialog's two text fields and inserts it through the phrase DAO. It then records the click and
 * dismisses the dialog. Last, it asks the activity behind the dialog listener to reload its
 * phrases.
 */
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
    public final int selector;
    public final Object dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (selector != 0) {
            if (selector == 1) {
                PluginAgent.onClick(view);
                // Whatever the fields hold is saved as is, including empty text.
                String title = ((AddPhrasesDialog) this.dialog).getMPhrasesTitleEdit().getText().toString();
                String content = ((AddPhrasesDialog) this.dialog).getMPhrasesContentEdit().getText().toString();
                WordEntry wordEntry = new WordEntry();
                wordEntry.setTitle(title);
                wordEntry.setContent(content);
                // One Integer 0 serves as both the type and the built-in flag, while the modified
                // flag is set to 1.
                Integer num = 0;
                wordEntry.setType(num);
                wordEntry.setIsBuiltIn(num);
                wordEntry.setIsModify(1);
                // The content is stored a second time as the built-in content.
                wordEntry.setBuildInContent(content);
                // The time is in milliseconds since the epoch, taken at the click.
                wordEntry.setTime(System.currentTimeMillis());
                // This check cannot fail, since wordEntry was just constructed.
                Intrinsics.checkNotNullExpressionValue(wordEntry, "phrase");
                // The row is inserted before the dialog is tracked and dismissed, so the entry already exists
                // when the host refreshes.
                DaoHelper.getInstance(PhraseLoader.INSTANCE.getAppContext()).daoSession.phraseDao.insert(wordEntry);
                ((AddPhrasesDialog) this.dialog).trackSaveClick();
                ((AddPhrasesDialog) this.dialog).dismiss();
                AddPhrasesDialog addPhrasesDialog = (AddPhrasesDialog) this.dialog;
                AddPhrasesDialog.DialogListener dialogListener = addPhrasesDialog.getDialogListener();
                // With no listener the phrase is still saved and the dialog closed, but no list is
                // reloaded.
                if (dialogListener != null) {
                    ((MyPhrasesDialogListener) dialogListener).getActivity().loadPhrases();
                    return;
                }
                return;
            }
            throw null;
        }
        PluginAgent.onClick(view);
        ((AddPhrasesDialog) this.dialog).dismiss();
    }

    public PhraseSaveClickListener(int selector, Object dialog) {
        this.selector = selector;
        this.dialog = dialog;
    }
}
