/*
 * Manages the cloud-suggestion row beside the composing text: an edit text holding a suggested
 * word, a cloud icon and a right-side hint icon. The constructor inflates the layout, hides the
 * row and sets the text's maximum width. updateComposing shows a word only when the present type
 * is not 22 and the engine's composing info has a non-empty alignInfo. Otherwise, as with a null
 * word, it calls hideCloud, which clears the text and wordInfo. CloudTouchListener writes the
 * gesture fields here and reads wordInfo when a tap ends.
 */
package app.composing;

import app.core.loader.VivoCoreEngine;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.config.InputPresentManager;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.holder.WordSelectListener;
import app.ime.layout.ImeViewManagerLocator;
import ime.view.manager.ImeViewManager;
import app.util.TextUtil;
import app.util3.DisplayUtils;
import app.ime.layout.ImeConfigHelper;
import app.util3.NightModeUtils;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.skin.view.SkinEditText;
import com.vivo.ai.ime.ui.skin.view.SkinImageView;
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class ComposingCloudView {
    public Context context;
    public SkinLinearLayout cloudLayout;
    public final SkinEditText cloudEditText;
    public final SkinImageView hintIcon;
    public SkinImageView cloudIcon;
    public View rootView;
    public ViewGroup cloudContainer;
    public int pendingIndex = -1;
    public int candidateIndex = -1;
    public int lastIndex = -1;
    public WordSelectListener wordListener;
    /**
     * Word currently shown; updateComposing sets it and hideCloud resets it to null.
     */
    public WordInfo wordInfo = null;
    /**
     * Gesture state written only by CloudTouchListener: scrolling and tapped flags plus the down
     * and latest x positions.
     */
    public boolean scrolling = false;
    public boolean tapped = false;
    public float downX, currentX;
    public View.OnTouchListener touchListener = new CloudTouchListener(this);

    public void updateComposing(WordInfo wordInfo) {
        PluginAgent.aop("ComposingCloudView", "updateComposing", null, this, new Object[]{wordInfo});
        // A null word simply hides the row, so callers can clear the suggestion by passing null.
        if (wordInfo == null) {
            hideCloud();
            return;
        }
        int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        PresentType.getInstance();
        // no cloud word is shown in present type 22
        if (presentType == 22) {
            hideCloud();
        } else {
            ResultListener rl = PinyinController.getInstance().getAction();
            // The word is stored only when an action exists and its composing info carries a
            // non-empty alignInfo.
            if (rl != null && ((VivoCoreEngine) rl).getComposingInfo() != null && !TextUtils.isEmpty(((VivoCoreEngine) rl).getComposingInfo().alignInfo)) {
                this.wordInfo = wordInfo;
                String word = this.wordInfo.getWord();
                // The word is recorded before any emptiness check, so even an empty word is
                // appended.
                PluginAgent.aop("collection",
                        "10089", "append", this, new Object[]{word});
                // An empty word keeps the stored wordInfo but leaves the row's visibility
                // unchanged.
                if (cloudLayout != null && cloudEditText != null && !TextUtils.isEmpty(word)) {
                    cloudLayout.setVisibility(View.VISIBLE);
                    // words from cloud source 1003 are shown underlined
                    if (this.wordInfo.cloudSource == 1003) {
                        // The word is HTML-escaped before being wrapped in u tags, so a character
                        // such as < in it stays literal text.
                        cloudEditText.setText(Html.fromHtml(TextUtil.newBuilder("<u>").append(TextUtils.htmlEncode(this.wordInfo.getWord())).append("</u>").toString()));
                    } else {
                        cloudEditText.setText(this.wordInfo.getWord());
                    }
                    if (cloudIcon != null) {
                        cloudIcon.setVisibility(View.VISIBLE);
                    }
                    // The hint icon marks text that is cut off; for example, with a max width of
                    // 500 px, a word measuring 520 px shows it.
                    if (cloudEditText != null
                            && cloudEditText.getPaint() != null
                            && getCurrentWord() != null
                            && cloudEditText.getPaint().measureText(getCurrentWord()) > cloudEditText.getMaxWidth()) {
                        hintIcon.setVisibility(View.VISIBLE);
                    } else {
                        hintIcon.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                hideCloud();
            }
        }
    }

    /**
     * Leaves the hint icon's visibility as it was; only the row, the cloud icon, the text and
     * wordInfo are reset.
     */
    public final void hideCloud() {
        if (cloudLayout != null) {
            cloudLayout.setVisibility(View.GONE);
        }
        if (cloudIcon != null) {
            cloudIcon.setVisibility(View.GONE);
        }
        if (cloudEditText != null) {
            cloudEditText.setText(null);
        }

        wordInfo = null;
    }


    public ComposingCloudView(Context context, ViewGroup container) {
        this.context = context;
        // With a non-null container the layout is attached to it and the container itself is
        // returned, so the views are found through it.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.composing_cloud_layout, container);
        this.cloudContainer = rootView.findViewById(R.id.composing_cloudview);
        this.cloudLayout = rootView.findViewById(R.id.composing_cloud_lin);
        this.cloudEditText = rootView.findViewById(R.id.composing_cloud_view);
        this.cloudIcon = rootView.findViewById(R.id.cloud_icon);
        this.hintIcon = rootView.findViewById(R.id.composing_hint_right);
        // Touches on the word text drive the tap and scroll detection that selects the word.
        cloudEditText.setOnTouchListener(touchListener);
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(rootView, View.VISIBLE);
        }
        cloudIcon.setVisibility(View.GONE);
        cloudLayout.setVisibility(View.GONE);
        // Called last, after the edit text has been found, since it returns early when the edit
        // text is null.
        updateMaxWidth();
    }

    public void updateMaxWidth() {
        if (cloudEditText == null) {
            return;
        }
        // Max width is half the screen width minus 16 dp; for example, at density 3 a 1080 px
        // screen gives 540 − 48 = 492 px.
        int ws = DisplayUtils.dpToPx(context, 16.0F);
        int maxWidth = ImeConfigHelper.screenWidth / 2;
        cloudEditText.setMaxWidth(maxWidth - ws);
    }

    /**
     * Returns null when no word is held, which updateComposing checks before measuring the text.
     */
    public String getCurrentWord() {
        String word = null;
        if (wordInfo != null) {
            word = wordInfo.getWord();
        }
        return word;
    }
}
