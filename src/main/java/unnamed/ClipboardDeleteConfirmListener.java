/*
 * Handles the confirm and dismiss buttons of the clipboard delete dialog. On confirm it reads the
 * DeleteCallback held by the dialog and deletes either the one clip it names or every unlocked
 * row. It then refills the adapter from the database, updates the title and dismisses the dialog.
 */
package unnamed;

import android.view.View;

import app.clipboard.ui.ClipboardAdapter;
import app.clipboard.ui.ClipboardDatabase;
import app.clipboard.ui.DeleteCallback;

import com.vivo.ai.ime.setting.view.clipboard.ClipboardDeleteDialog;
import com.vivo.ai.ime.setting.view.clipboard.ClipboardView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Selector 0 confirms the deletion and selector 1 only dismisses. dialog must be a
 * ClipboardDeleteDialog whose callback is a DeleteCallback.
 */
public final class ClipboardDeleteConfirmListener implements View.OnClickListener {
    public final int selector;
    public final Object dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (selector != 0) {
            if (selector == 1) {
                PluginAgent.onClick(view);
                ClipboardDeleteDialog.dismissDialog((ClipboardDeleteDialog) this.dialog);
                return;
            }
            throw null;
        }
        PluginAgent.onClick(view);
        DeleteCallback callback = (DeleteCallback) ((ClipboardDeleteDialog) this.dialog).getCallback();
        // A null content marks the bulk case, set when no detail was open as the dialog was
        // requested.
        if (callback.content == null) {
            // no single clip given: remove every unlocked clip
            ClipboardDatabase.getInstance().db.delete("clipboard", "lock = 0", null);
        } else {
            ClipboardDatabase.getInstance().deleteClip(callback.content);
            // The deleted clip's detail would otherwise stay on screen, so the view goes back to
            // the list.
            if (ClipboardView.isDetailVisible(callback.view)) {
                callback.view.showList(true);
            }
        }
        // The adapter is rebuilt from a fresh database read, so it holds exactly the rows that
        // survived either kind of delete.
        ClipboardAdapter adapter = callback.view.getAdapter();
        adapter.getItems().clear();
        adapter.getItems().addAll(ClipboardDatabase.getInstance().getAllClips());
        adapter.notifyDataSetChanged();
        // Only the bulk case scrolls to the top; a single delete keeps the list position.
        if (callback.content == null) {
            callback.view.getLayoutManager().scrollToPosition(0);
        }
        callback.view.updateTitle();
        // The dialog is dismissed last, after the list and title already reflect the delete.
        ClipboardDeleteDialog.dismissDialog((ClipboardDeleteDialog) this.dialog);
    }

    public ClipboardDeleteConfirmListener(int selector, Object dialog) {
        this.selector = selector;
        this.dialog = dialog;
    }
}
