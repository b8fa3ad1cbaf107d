/*
 * Adapter for the expanded candidate grid. updateCandidates picks the word list, measures each
 * word into a column span and packs those spans into rows of maxColumns, storing one width per
 * word in segmentWidths for the grid's span lookup. getItemCount then adds one-column blank cells
 * so that the last row, or a grid shorter than four rows, is filled. Binding shows each word as
 * text or as an emoji image, shrinks long text toward a minimum size, and attaches per-position
 * click, long-press, touch and accessibility handlers.
 */
package app.ime.candidatebar.action;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.skin.view.SkinImageView;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;
import com.vivo.ai.ime.ui.skin.view.SkinView;

import java.util.ArrayList;
import java.util.List;

import app.ime.holder.CandidateBarModel;
import app.ime.holder.ImeWrapperService;
import app.ime.layout.ImeLayoutUtils;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.ViewStyleFactory;
import app.ime.state.ImeConfig;
import app.calendar.lunar.ImeUtils;
import app.component.attribute.StyleAttribute;
import app.skin.ComponentFactory;
import app.skin.bootstrap.SkinModuleImpl;
import app.skin.style.StyleRequest;
import app.util3.EmojiUtils;
import ime.view.manager.ImeViewManager;
import style.common.CommonStyleUtil;

/**
 * 全展模式候选词的Adapter
 */
public class CandidateFullAdapter extends RecyclerView.Adapter<CandidateFullAdapter.CandidateViewHolder> {
    public Context context;

    /**
     * Last model passed to updateCandidates; when it is null, the word list and widths keep their
     * previous content.
     */
    public CandidateBarModel candidateData;
    public List<WordInfo> wordInfos;
    public OnItemClickListener itemClickListener;
    /**
     * One column span per entry of wordInfos, in the same order; it is rebuilt on every update.
     */
    public List<Integer> segmentWidths;
    /**
     * Starts at -1, so getItemCount returns 0 until setCurrentPage stores a page of 1 or more.
     */
    public int currentPage;
    /**
     * Used as the running row width while packing, and as the sum of all segment widths
     * afterwards.
     */
    public int totalWidth;
    public int maxColumns;
    /**
     * Only measures word widths in getCandidateSpan; its text size is reset from the candidate
     * size setting on each update.
     */
    public Paint paint = new Paint();


    public CandidateFullAdapter(Context context) {
        this.context = context;
        wordInfos = new ArrayList<>();
        segmentWidths = new ArrayList<>();
        currentPage = -1;
        totalWidth = 0;
        maxColumns = 0;
    }

    /**
     * 更新候选词
     */
    public void updateCandidates(CandidateBarModel candidateBarModel, Boolean isfullOrOne, int columnMaxValue) {
        this.candidateData = candidateBarModel;
        this.maxColumns = columnMaxValue;
        if (candidateData != null) {
            wordInfos.clear();
            // A non-empty model supplies its full list or its single-row list according to
            // isfullOrOne; an empty model always falls back to the full list.
            if (!candidateData.isCandidateEmpty()) {
                if (isfullOrOne) {
                    wordInfos.addAll(candidateData.getCsList());
                } else {
                    wordInfos.addAll(candidateData.getSingleCsList());
                }
            } else {
                wordInfos.addAll(candidateData.getCsList());
            }
            List<WordInfo> list = wordInfos;

            // A throwaway TextView converts the candidateSize setting from sp to pixels for the
            // measuring paint, so spans must be computed after this step.
            TextView textView = new TextView(context);
            int size = ((SettingsServiceImpl) ImeSettingLocator.holder.get()).getIntSetting("candidateSize");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            paint.setTextSize(textView.getTextSize());


            totalWidth = 0;
            segmentWidths.clear();
            // An item is added to the running row width while the next item still fits after it;
            // otherwise it closes the row. With 4 columns and spans 2,1,2,1, the widths become 2,2
            // (the second closes the row and the first is set to half), then 2, then 2 under the
            // last-item rule, for a total of 8.
            for (int i = 0; i < list.size(); ) {
                int blocks = getCandidateSpan(list.get(i));
                if (i + 1 < list.size() && blocks < maxColumns) {
                    int nextBlocks = getCandidateSpan(list.get(i + 1));
                    if (totalWidth + blocks + nextBlocks > maxColumns) {
                        // Split case: when the closing item and the row so far each fit in half a
                        // row, and the previous item started the row, both become maxColumns/2.
                        // For example, 1 and 1 before a 4-wide word become 2 and 2.
                        if (i > 0 && blocks <= maxColumns / 2 && totalWidth <= maxColumns / 2) {
                            if (segmentWidths.get(i - 1) == totalWidth) {
                                segmentWidths.set(i - 1, maxColumns / 2);
                                blocks = maxColumns / 2;
                            } else {
                                // Otherwise the closing item takes the rest of the row; after 1+1,
                                // a 1-wide item becomes 2.
                                blocks = maxColumns - totalWidth;
                            }

                        } else {
                            blocks = maxColumns - totalWidth;
                        }
                        totalWidth = 0;
                    } else if (totalWidth + blocks > maxColumns) {
                        totalWidth = 0;
                    } else {
                        totalWidth += blocks;
                    }
                } else {
                    // Last item, or an item as wide as a row: in a 4-column grid, a final row of
                    // 2+1 becomes 2+2 by widening this item, and a final row of 1+2 becomes 2+2 by
                    // widening the previous one.
                    if (maxColumns == 4 && i > 1 && i == list.size() - 1) {
                        if (segmentWidths.get(i - 1) == 2 && blocks == 1 && totalWidth == 2) {
                            blocks = 2;
                        } else if (segmentWidths.get(i - 1) == 1 && blocks == 2 && totalWidth == 1) {
                            segmentWidths.set(i - 1, 2);
                        }
                    }
                    totalWidth = 0;
                }
                segmentWidths.add(blocks);
                i++;
            }

            // The plain sum lets getItemCount know how many columns the words fill, for example 8
            // in the example above.
            totalWidth = 0;
            for (Integer seg : segmentWidths) {
                totalWidth += seg;
            }
        }
        // The adapter is notified even when the model was null.
        notifyDataSetChanged();
    }

    /**
     * 获取候选词转为资源文件中的R.layout.common_candidate_item后需要占据的列数(maxColumns=4时共四列)
     */
    public final int getCandidateSpan(WordInfo word) {
        // Requires maxColumns above 0 and a paint size already set by updateCandidates; the usable
        // row is five sixths of the keyboard width minus one scaled padding.
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        int paddingStart = ImeLayoutUtils.scaleKeyboardWidth(context.getResources().getDimensionPixelSize(R.dimen.candidate_full_view_padding));
        int totalWidth = config.getKeyboardWidth()*5/6 - paddingStart;
        String candidateKey = word.getWord();
        int candidateWidth = (int) (paint.measureText(candidateKey) + paddingStart * 3);
        // Text width plus three paddings, divided by the integer column width, plus one, clamped
        // to 1..maxColumns. For example, a 1080 keyboard with padding 30 and 4 columns gives 870
        // and 217; a 150 px word measures 240, and 240/217=1, so the word spans 2.
        int blocks = Math.max(Math.min((candidateWidth / (int) (totalWidth / maxColumns)) + 1, maxColumns), 1);
        // In a 4-column grid a span of 3 becomes 4, so such a word always gets a row of its own.
        if (maxColumns == 4 && blocks == 3) {
            blocks = 4;
        }
        return blocks;
    }


    /**
     * Returns the live list, which changes on the next updateCandidates.
     */
    public List<Integer> getSegmentWidths() {
        return segmentWidths;
    }


    /**
     * Positions past the word list, including blank padding cells, get a new placeholder Object
     * instead of a WordInfo.
     */
    public Object getItem(int position) {
        if (wordInfos == null || position >= wordInfos.size()) {
            return new Object();
        }
        return wordInfos.get(position);
    }

//    实际占据列数小于maxColumns时，最后一页使用空格补齐
    @Override
    public int getItemCount() {
        // Shows nothing while currentPage is 0 or below, and four empty rows when there is no
        // list. Above four rows of content, blanks only finish the last row (4 columns and a total
        // of 18 add 2); otherwise blanks fill four full rows (a total of 8 adds 8).
        if (currentPage <= 0) {
            return 0;
        } else if (wordInfos == null) {
            return maxColumns*4;
        } else if (totalWidth > maxColumns*4) {
            if(totalWidth%maxColumns == 0 ) {
                return wordInfos.size();
            } else {
                return wordInfos.size() + (maxColumns-totalWidth%maxColumns);
            }
        } else {
            return wordInfos.size() + (maxColumns*4-totalWidth);
        }
    }

    /**
     * The page is position/4, so positions 8 to 11 give page 2 and positions 0 to 3 give page 0,
     * which shows nothing; the grid is rebound only when the page changes.
     */
    public void setCurrentPage(int position) {
        if (currentPage != position / 4) {
            currentPage = position / 4;
            notifyDataSetChanged();
        }
    }


    /**
     * 设置点击事件
     */
    public void setOnItemClickLitener(OnItemClickListener onItemClickLitener) {
        this.itemClickListener = onItemClickLitener;
    }

    @Override
    public CandidateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell, word or blank, uses the same item layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_candidate_item, parent, false);
        return new CandidateViewHolder(context, view);

    }

    @Override
    public void onBindViewHolder(final CandidateViewHolder holder, final int position) {

        // Without a word list or an IME wrapper, the holder is left exactly as it was.
        if (wordInfos == null) {
            return;
        }
        if (ImeWrapperService.ImeWrapperHolder.getImeWrapper() == null) {
            return;
        }

        if (currentPage > 0){
            ImeUtils.setViewHeight(holder.itemView, currentPage);
        }
        // A recycled holder may still show an emoji, so the text is made visible and the image
        // hidden first.
        holder.candidateText.setVisibility(View.VISIBLE);
        holder.candidateImage.setVisibility(View.GONE);
        if (position < wordInfos.size()) {
            WordInfo wordInfo = wordInfos.get(position);

            // An emoji word is drawn as an image when its drawable loads, and falls back to plain
            // text otherwise.
            if (wordInfo.source == WordInfo.WordSource.EMOJI.ordinal()) {

                Drawable emoji = EmojiUtils.INSTANCE.loadEmojiDrawable(context, EmojiUtils.INSTANCE.getEmojiUnicode(wordInfo.getWord()));

                if (emoji != null) {
                    holder.candidateText.setVisibility(View.GONE);
                    holder.candidateImage.setVisibility(View.VISIBLE);
                    holder.candidateImage.setImageDrawable(emoji);
                } else {
                    holder.candidateText.setText(wordInfo.getWord());
                }
            } else {


                // Other words use the font of the CandidateFull_MiddleItemView skin style, or a
                // null path when that style is missing.
                StyleAttribute candidateFulItemMiddle = ((SkinModuleImpl) SkinModuleLocator.holder.get()).loadStyle("CandidateFull_MiddleItemView");

                String fontFamilyPath = null;
                if(candidateFulItemMiddle != null){
                    fontFamilyPath = candidateFulItemMiddle.getFontFamilyPath();
                }
                CommonStyleUtil.applyFontPath(holder.candidateText,fontFamilyPath,true);

                holder.candidateText.setText(wordInfo.getWord());
            }
            AppCompatImageView imgView = holder.markImage;
            Drawable targetDraw = null;
            if (context != null && wordInfos != null) {
                // Only contact words get a mark drawable; every other source leaves the id at -1.
                int targetDrawId = -1;
                if (WordInfo.WordSource.CONTACT.ordinal() == wordInfo.source) {
                    targetDrawId = R.drawable.ic_contact_mark;
                } else if (WordInfo.WordSource.CLOUD.ordinal() == wordInfo.source) {
                    // do nothing
                } else if (WordInfo.WordSource.CLOUD_CACHE.ordinal() == wordInfo.source) {
                    // do nothing
                } else if (WordInfo.WordSource.CLOUD_CORNER.ordinal() == wordInfo.source) {

                }
                if (targetDrawId > 0) {
                    targetDraw = context.getDrawable(targetDrawId);
                }
            }
            // A null drawable clears any mark left on a recycled holder.
            imgView.setImageDrawable(targetDraw);

            int textSize = ((SettingsServiceImpl) ImeSettingLocator.holder.get()).getIntSetting("candidateSize");
            holder.candidateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ImeLayoutUtils.scaleKeyboardHeight(textSize));
            String text = holder.candidateText.getText().toString();
            if (!text.isEmpty()) {
                int _padd = context.getResources().getDimensionPixelSize(R.dimen.candidate_full_view_padding);
                int candidatePaddingStart = ImeLayoutUtils.scaleKeyboardWidth(_padd);
                // Allowed width is five sixths of the view manager's total width minus a scaled
                // padding on each side; when that is not positive, no resizing happens.
                int canvasWidth = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.totalWidth*5/6;
                int candidateWidth = canvasWidth - candidatePaddingStart*2;
                if (candidateWidth>0) {
                    //文字超出candidateWidth时逐步缩小字号，但不小于最小字号
                    float minSize = ImeLayoutUtils.scaleKeyboardHeight(context.getResources().getDimensionPixelSize(R.dimen.common_text_size));
                    TextPaint textPaint = new TextPaint(holder.candidateText.getPaint());
                    float textSize1 = textPaint.getTextSize();
                    float textWidth = textPaint.measureText(text);

                    if (textWidth<candidateWidth) {//添加小于宽度限制赋原样
                        //blank
                    } else if (minSize>=textSize1) {//添加小于最小文字赋原样
                        //blank
                    } else {
                        // The text shrinks one pixel per step until it fits or reaches the
                        // minimum, then is clamped to it. Starting from 45 px with a 40 px
                        // minimum, it stops at 40 even if still too wide.
                        while (textPaint.measureText(text) > candidateWidth && textSize1 > minSize) {
                            textSize1 -= 1;
                            textPaint.setTextSize(textSize1);
                        }
                        if (textSize1<minSize) {
                            textSize1 = minSize;
                        }
                        // Pixels here, because the paint's size is already in pixels.
                        holder.candidateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1);
                    }
                }
            }

            int emojiSize = ImeLayoutUtils.scaleCandidateHeight(context.getResources().getDimensionPixelSize(R.dimen.emoji_size));
            ImeUtils.setViewWidth(holder.candidateImage, emojiSize);
            holder.itemView.setEnabled(true);
            // New handlers are built on each bind with this position, so they act on the word the
            // recycled cell now shows.
            holder.itemView.setOnClickListener(new CandidateClickListener(this, position));

            ViewCompat.setAccessibilityDelegate(holder.itemView, new WordAccessibilityDelegate(this,holder,wordInfo));
            holder.itemView.setOnLongClickListener(new CandidateLongPressListener(this,position));
            holder.itemView.setOnTouchListener(new CandidateTouchListener(this,position));
        } else {
            // Blank padding cells are cleared and disabled, and their click and long-press
            // handlers are removed.
            holder.candidateText.setText("");
            holder.markImage.setImageDrawable(null);
            holder.itemView.setEnabled(false);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
    }

    /**
     * Looks up the item's text, emoji image, mark and two dividers, and styles each from the skin
     * factory on creation; both dividers share one divider style.
     */
    public static class CandidateViewHolder extends RecyclerView.ViewHolder {
        public SkinTextView candidateText;
        public SkinImageView candidateImage;
        public SkinImageView markImage;
        public SkinView bottomDivider;
        public SkinView rightDivider;

        public CandidateViewHolder(Context context, View itemView) {
            super(itemView);
            candidateText = itemView.findViewById(R.id.candidate_text);
            markImage = itemView.findViewById(R.id.image_mark);
            candidateImage = itemView.findViewById(R.id.candidate_view);
            this.bottomDivider = (SkinView)itemView.findViewById(R.id.divider_bottom);
            this.rightDivider = (SkinView) itemView.findViewById(R.id.divider_right);
            ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader("CandidateFull_MiddleItemView")).applyStyle(candidateText);
            ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader("CandidateFull_MiddleMarkView")).applyStyle(markImage);
            ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader("CandidateFull_MiddleDividerView")).applyStyle(bottomDivider);
            ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader("CandidateFull_MiddleDividerView")).applyStyle(rightDivider);
        }
    }


    /**
     * 全展模式中的点击事件接口
     */
    public interface OnItemClickListener {
    }

}
