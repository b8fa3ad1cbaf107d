/*
 * Touch handler for the cloud word text that tells a tap from a horizontal drag by comparing the
 * finger's movement with the system touch slop. It keeps its tracking state (downX, currentX,
 * scrolling, tapped) in the owning ComposingCloudView rather than in itself. On a release with no
 * drag it reports the tap. If a non-empty word is held, it then passes that word to the word
 * listener and hides the cloud.
 */
package app.composing;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util.TextUtil;
import app.util3.ImeLog;
import app.util3.LaunchTimer;

import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class CloudTouchListener implements View.OnTouchListener {

    public final ComposingCloudView owner;

    public CloudTouchListener(ComposingCloudView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears both flags and records the starting x, so state from the
                // previous gesture never leaks in.
                owner.tapped = false;
                owner.scrolling = false;
                owner.downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A move beyond the slop at any point during the gesture turns the release into a
                // non-tap.
                if (owner.scrolling) {
                    owner.tapped = false;
                } else {
                    owner.tapped = true;
                }
                owner.scrolling = false;
                if (owner.tapped) {
                    int source = -1;
                    // The source stays -1 when there is no word or it is not a ElvoVelInfo.
                    if (owner.wordInfo != null && owner.wordInfo instanceof ElvoVelInfo) {
                        source = ((ElvoVelInfo)owner.wordInfo).cloudSource;
                    }
                    PluginAgent.aop(null, "10010", null, owner, new Object[]{source});
                    // Selection needs a non-empty word, and the listener runs before hideCloud,
                    // which nulls wordInfo, so the local wi keeps the reference.
                    if (owner.wordInfo != null && !TextUtils.isEmpty(owner.wordInfo.getWord())) {
                        WordInfo wi = owner.wordInfo;
                        PluginAgent.aop("collection",
                                "10089", "append", owner, new Object[]{wi});
                        LaunchTimer.getInstance().start("commit_elvovel");
                        if (owner.wordListener != null) {
                            owner.wordListener.onWordSelected(wi);
                        }
                        owner.hideCloud();
                    }
                } else {
                    if (ImeLog.isLogEnabled()) {
                        // The logged distance uses the x from the last move event, not the release
                        // position.
                        ImeLog.debug("ComposingCloudView", TextUtil.newBuilder("unclickable for scroll too long distance:")
                                .append(owner.currentX - owner.downX)
                                .append(" and min scrolling distance:")
                                .append(ViewConfiguration.get(owner.context).getScaledTouchSlop())
                                .toString());
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                owner.currentX = event.getX();
                float distance = owner.currentX - owner.downX;

                if (!owner.scrolling) {
                    // Once set, scrolling stays true until release or the next down; for example,
                    // with a slop of 8 px a 10 px drag marks the gesture as scrolling.
                    if (Math.abs(distance) > ViewConfiguration.get(owner.context).getScaledTouchSlop()) {
                        owner.scrolling = true;
                    }
                }

                break;

        }
        // Returning false leaves the event unconsumed, so the text view still handles it itself.
        return false;
    }
}
