/*
 * Routes clicks on the My Phrases screen to closing it, adding a phrase or opening the list
 * editor. Adding first enforces a cap of 20 phrases. It then uses either an in-place
 * AddPhrasesDialog or a separate editor activity, chosen by the static AppConfig.useEditActivity
 * flag at click time.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.quicksetting.items.AddPhrasesDialog;
import app.util3.AppConfig;
import app.util3.ToastUtils;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity;
import com.vivo.ai.ime.setting.activity.EditPhrasesListActivity;
import com.vivo.ai.ime.setting.activity.MyPhrasesActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.util.List;

/**
 * Selector 0 finishes the activity, 1 adds a phrase and 2 opens the edit list. activity must be a
 * MyPhrasesActivity.
 */
public final class MyPhrasesClickListener implements View.OnClickListener {
    public final int selector;
    public final Object activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (selector == 0) {
            PluginAgent.onClick(view);
            ((MyPhrasesActivity) this.activity).finish();
        } else if (selector != 1) {
            if (selector == 2) {
                PluginAgent.onClick(view);
                MyPhrasesActivity myPhrasesActivity = (MyPhrasesActivity) this.activity;
                // The edit list is started with no extras.
                Intent intent = new Intent(myPhrasesActivity, EditPhrasesListActivity.class);
                myPhrasesActivity.startActivity(intent);
                return;
            }
            throw null;
        } else {
            PluginAgent.onClick(view);
            MyPhrasesActivity myPhrasesActivity = (MyPhrasesActivity) this.activity;
            List list = myPhrasesActivity.getPhrases();
            // A null list counts as zero phrases. With 20 phrases, 20 >= 20 shows the toast and
            // nothing opens; with 19 the add goes ahead.
            if ((list != null ? list.size() : 0) >= 20) {
                ToastUtils.showTextToast(myPhrasesActivity, myPhrasesActivity.getString(R.string.phrases_count_toast_tip), 0);
                return;
            }
            if (!AppConfig.useEditActivity) {
                AddPhrasesDialog addPhrasesDialog = new AddPhrasesDialog();
                // PhraseSaveClickListener casts this listener to MyPhrasesDialogListener to reload
                // the list after a save, so the controller must be of that type.
                addPhrasesDialog.setDialogListener(myPhrasesActivity.getController());
                addPhrasesDialog.show(myPhrasesActivity.getSupportFragmentManager(), "AddPhrasesDialog");
            } else {
                Intent intent = new Intent(myPhrasesActivity, AddAndEditPhrasesActivity.class);
                // The only extra passed is edit_type set to add_phrases.
                intent.putExtra("edit_type", "add_phrases");
                myPhrasesActivity.startActivity(intent);
            }
        }
    }

    public MyPhrasesClickListener(int selector, Object activity) {
        this.selector = selector;
        this.activity = activity;
    }
}
