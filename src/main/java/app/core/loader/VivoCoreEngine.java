/*
 * Wraps several input models (26-key and 9-key pinyin, English, strokes, handwriting, number)
 * behind one object that the keyboard calls. setEngineType builds or reuses a model for the chosen
 * engine type. Most other methods then branch on model.getCoreType() and cast to the concrete
 * model: core types 0 and 1 go to the pinyin classes, 2 to strokes, 5 to English and 6 to
 * handwriting. canInput and hasPendingInput enforce a limit of 63 code entries and show the limit
 * toast once per added key. The static sharedModel is a handwriting model that handwriting and
 * recommend calls prefer whenever the handwriting switch is on; the cursor-record, memory and
 * word-list methods call the CommonCore or PinyinCore singletons directly and skip the call when
 * the engine pointer is invalid.
 */
package app.core.loader;

import android.content.Context;
import android.widget.Toast;

import app.ime.core.api.ResultListener;
import app.ime.core.api.model.ComposingInfo;
import app.ime.core.api.model.KeyInfo;
import app.ime.holder.PresentType;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.storage.KeyValueStore;
import app.util3.ImeLog;
import app.util3.ToastUtils;
import app.util3.TraceUtil;

import com.vivo.ai.ime.common_engine.BaseModel;
import com.vivo.ai.ime.common_engine.NumberModel;
import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.core.R;
import com.vivo.ai.ime.englishengine.English26ModelImpl;
import com.vivo.ai.ime.englishengine.enginelnterface.English26Model;
import com.vivo.ai.ime.hwengine.HandWriteModelImpl;
import com.vivo.ai.ime.module.api.core.model.StatusInfo;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.pinyinengine.Pinyin26ModelImpl;
import com.vivo.ai.ime.pinyinengine.Pinyin9ModelImpl;
import com.vivo.ai.ime.pinyinengine.PinyinBaseModelImpl;
import com.vivo.ai.ime.pinyinengine.core.PinyinCore;
import com.vivo.ai.ime.pinyinengine.databean.CsListCache;
import com.vivo.ai.ime.pinyinengine.databean.CursorProperty;
import com.vivo.ai.ime.pinyinengine.databean.FuzzyItem;
import com.vivo.ai.ime.pinyinengine.databean.HanziCandidate;
import com.vivo.ai.ime.pinyinengine.databean.PinyinCandidate;
import com.vivo.ai.ime.pinyinengine.enginelnterface.PinyinBaseModel;
import com.vivo.ai.ime.strokesengine.StrokesModelImpl;
import com.vivo.ai.ime.strokesengine.enginelnterface.StrokesModel;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.util.ArrayList;
import java.util.List;

public class VivoCoreEngine implements ResultListener {
    /**
     * Static list returned by getPinyinList when no pinyin model is active, so those callers get
     * the same list object on every call.
     */
    public static final ArrayList<String> emptyList = new ArrayList<>();
    /**
     * Current input model; it stays null until setEngineType receives a supported type. Every
     * method that uses it checks for null first and returns an empty or default value.
     */
    public BaseModel model;
    /**
     * -1 means no type has been chosen yet. Because setEngineType returns early on an unchanged
     * value, the first call with any other value builds a model.
     */
    public int engineType = -1;
    /**
     * 共享的手写输入核心
     */
    public static BaseModel sharedModel;

    /**
     * Set by addChar whenever a key is accepted; cleared by checkInputLength after it shows the
     * limit toast, and by setEngineType.
     */
    public boolean hasPendingInput = false;

    /**
     * False once the active code list holds 63 or more entries, which makes addChar drop keys.
     * checkInputLength and deleteChar recompute it, clearAll resets it, and a non-null
     * selectCandidate result sets it back to true.
     */
    public boolean canInput = true;

    public ArrayList<FuzzyItem> fuzzyItems = new ArrayList<FuzzyItem>();
    public Context context;
    /**
     * Starts at 5 and is reset to 5 when an English type is chosen; only setKeyboardType forwards
     * it to the native core.
     */
    public int keyboardType = 5;

    public VivoCoreEngine(Context context) {
        this.context = context;
    }

    /**
     * The preference is written before the pointer check, so the flag is stored even when the
     * native engine is not ready and the open/close call is skipped.
     */
    public void setWordSwitch(int wordType, boolean isSwitch) {
        KeyValueStore.instance.preferences.setBoolean("v_message_setting", isSwitch);
        ImeLog.debug("wordManager", "openOrCloseWord  " + isSwitch);
        CommonCore mCore = CommonCore.getInstance();
        if (mCore.isEnginePtrValid()) {
            mCore.engine_open_or_close_word(mCore.mPtr, wordType, isSwitch);
        }
    }

    /**
     * get current cs list.
     */
    public ArrayList<WordInfo> getCsList() {
        // Reads only the current model; getCurrentCsList differs in that it prefers the shared
        // handwriting model.
        if (model != null) {
            return model.getCSList();
        }
        return new ArrayList<>();
    }

    /**
     * Returns early for an unchanged type, which keeps the current model and its input state.
     * Otherwise it drops the model and the pending flag and builds a model for the new type. A
     * type that matches no branch leaves model null, but the type is still sent to CommonCore.
     */
    public void setEngineType(int engineType) {
        if (this.engineType == engineType) return;
        model = null;
        hasPendingInput = false;
        this.engineType = engineType;
        if (engineType == PresentType.getPinyin26Type()) {
            model = new Pinyin26ModelImpl(context);
        } else if (engineType == PresentType.getPinyin9Type()) {
            model = new Pinyin9ModelImpl(context);
        } else if (engineType == PresentType.getEnglishType11()
                || engineType == PresentType.getEnglishType14()
                || engineType == PresentType.getEnglishType16()) {
            model = new English26ModelImpl();
            keyboardType = 5;
        } else if (engineType == PresentType.getStrokesType()) {
            model = new StrokesModelImpl(context);
        } else if (engineType == PresentType.getHandwriteType5() || engineType == PresentType.getHandwriteType6() || engineType ==
                PresentType.getHandwriteType1000002()) {
            // With the handwriting switch on, every handwriting type reuses the static sharedModel
            // across switches. With it off, each switch builds a fresh model and leaves
            // sharedModel as it is.
            if (((KeyboardModeSettingImpl) KeyboardSettingLocator.KeyboardSettingHolder.getService()).isHandwritingSwitchOn()) {
                if (sharedModel == null || sharedModel == null) {
                    sharedModel = new HandWriteModelImpl(context);
                }
                model = sharedModel;
            } else {
                model = new HandWriteModelImpl(context);
            }
        } else if (engineType == PresentType.getNumberType()) {
            model = new NumberModel();
        }
        if (model != null) {
            // prepare runs on both newly built and reused models, so the shared handwriting model
            // is prepared again on each switch to it.
            model.prepare();
        }
        // Sent even when model is null, so the native core always follows the last requested type.
        CommonCore.getInstance().setClientKeyboardType(engineType);
    }

    /**
     * Handles one delete for the pinyin and strokes cores; other core types do nothing. Pinyin
     * reuses the model's single mDeletePoint, reset to an empty rollback code, and either edits at
     * cursorIndex (edit mode) or re-queries with it.
     */
    public void deleteCode(int cursorIndex) {
        if (model == null) {
            return;
        }
        int coreType = model.getCoreType();
        switch (coreType) {
            case 0:
            case 1:
                PinyinBaseModelImpl pinyinModel = (PinyinBaseModelImpl) model;
                Point deletePoint = pinyinModel.mDeletePoint;
                deletePoint.code = "";
                deletePoint.isMixture = false;
                deletePoint.isRollBack = true;
                if (pinyinModel.mIsEditModel) {
                    pinyinModel.editInputCode(deletePoint, cursorIndex, true);
                } else {
                    pinyinModel.queryCandidate(deletePoint);
                    // 编码已全部删除且不在联想状态时，恢复上一次的结果
                    if (pinyinModel.getOriginCodeList().size() == 0 && !pinyinModel.isAssociate) {
                        if (pinyinModel.mLastResult != null) {
                            pinyinModel.mQueryResult = pinyinModel.mLastResult;
                        }
                        pinyinModel.isAssociate = pinyinModel.isLastAssociate;
                        pinyinModel.mPinyinList.clear();
                        pinyinModel.info.reset();
                        CsListCache csListCache = pinyinModel.mCSListCache;
                        csListCache.mCSList.clear();
                        if (csListCache.cacheList.size() > 0) {
                            csListCache.mCSList.addAll(csListCache.cacheList);
                        }
                    }
                }
                break;
            case 2:
                StrokesModelImpl stkModel = ((StrokesModelImpl) model);
                // Outside association the strokes model removes its own last stroke; while
                // associating, the delete goes straight to the native engine instead.
                if (!stkModel.isAssociate) {
                    ((StrokesModelImpl) model).deleteChar();
                } else {
                    CommonCore.engine_delete(CommonCore.getInstance().mPtr);
                }
                break;
        }
    }

    /**
     * A non-null selection sets canInput back to true; a null result leaves it unchanged.
     */
    public WordInfo selectCandidate(int index) {
        if (model == null)
            return null;
        TraceUtil.beginTrace("VivoCoreEngine.selectCs");
        WordInfo cs = model.selectCs(index);
        if (cs != null)
            canInput = true;
        TraceUtil.endTrace("VivoCoreEngine.selectCs", 20, null);
        return cs;
    }
    /**
     * True only when the handwriting switch is on and the shared model exists. In that state the
     * handwriting, recommend and current-cs calls use sharedModel, even if model holds a different
     * type.
     */
    public final boolean isHandwriteCoreActive() {
        return ((KeyboardModeSettingImpl) KeyboardSettingLocator.KeyboardSettingHolder.getService()).isHandwritingSwitchOn()
                && sharedModel != null;
    }
    /**
     * Prefers the shared handwriting model when it is active, then the current model, and returns
     * a new empty list when neither is available.
     */
    public ArrayList<WordInfo> getCurrentCsList() {
        if (isHandwriteCoreActive()) {
            return sharedModel.getCSList();
        }
        if (model != null) {
            return model.getCSList();
        }
        return new ArrayList<WordInfo>();
    }
    /**
     * Stores the type and forwards it to the native core through the CommonCore pointer.
     */
    public void setKeyboardType(int type) {
        keyboardType = type;
        CommonCore cCore = CommonCore.getInstance();
        CommonCore.engine_set_engine_keyboard_type(cCore.mPtr, keyboardType);
    }

    /**
     * Joins the code of every Point for the English, pinyin and strokes cores; for example, points
     * "n", "i" give "ni". Handwriting, number and other types return "". Unlike getOriginCodeText,
     * mixture points are kept.
     */
    @Override
    public String getOriginCode() {
        String queryString = "";
        if (model == null)
            return queryString;

        List<Point> codeList;
        int coreType = model.getCoreType();
        switch (coreType) {
            case 5:
                codeList = ((English26Model) model).getOriginCodeList();
                break;
            case 0:
            case 1:
                codeList = ((PinyinBaseModel) model).getOriginCodeList();
                break;
            case 2:
                codeList = ((StrokesModel) model).getOriginCodeList();
                break;
            default:
                return queryString;
        }

        if (codeList.size() > 0) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < codeList.size(); i++) {
                code.append(codeList.get(i).code);
            }
            queryString = code.toString();
        }

        return queryString;
    }
    @Override
    public ArrayList<String> getRecommendList() {
        if (model != null)
            return model.getRecommends();
        else
            return new ArrayList<String>();
    }


    /**
     * Only the pinyin cores keep remaining input; every other case returns "".
     */
    public String getRemainingInput() {
        if (model != null) {
            int coreType = model.getCoreType();
            switch (coreType) {
                case 0:
                case 1:
                    return ((PinyinBaseModel) model).getRemainingInput();
            }
        }
        return "";
    }
    /**
     * 当前是否处于人名模式
     */
    public boolean isFindNameMode() {
        if (model == null)
            return false;

        int coreType = model.getCoreType();
        switch (coreType) {
            case 0:
            case 1:
                return ((PinyinBaseModelImpl) model).isFindNameModel;
            default:
                return false;
        }

    }


    /**
     * 当前输入引擎是否处于输入完成状态
     */
    @Override
    public boolean isInputComplete() {
        // With no model the engine counts as complete, so there is nothing to commit.
        if (model == null)
            return true;

        return model.isInputComplete();
    }
    /**
     * 判定当前输入是否处于联想模式
     */
    @Override
    public boolean isAssociating() {
        // Only the pinyin cores and handwriting (type 6) report association; every other type, and
        // a null model, gives false.
        if (model != null) {
            int coreType = model.getCoreType();
            switch (coreType) {
                case 1:
                case 0:
                    return ((PinyinBaseModelImpl) model).isAssociate;
                case 6:
                    return ((HandWriteModelImpl) model).isAssociate;
            }
        }
        return false;
    }
    /**
     * queryCandidate(null) re-queries the current code without adding input, and disposeResult
     * applies the result; non-pinyin cores are left untouched.
     */
    public void refreshCandidates() {
        if (model != null) {
            switch (model.getCoreType()) {
                case 0:
                case 1:
                    PinyinBaseModelImpl pinyinBaseModel = (PinyinBaseModelImpl) model;
                    pinyinBaseModel.disposeResult(pinyinBaseModel.queryCandidate(null));
                    break;
            }
        }
    }
    /**
     * Rebuilds the pinyin model's shared info object from the native core's current Hanzi and
     * pinyin candidates and align string. In edit mode it also works out the cursor offset from
     * the native status entries. Other core types are ignored.
     */
    public void updateComposingInfo() {
        if (model != null) {
            switch (model.getCoreType()) {
                case 0:
                case 1:
                    PinyinBaseModelImpl pinyinModel = (PinyinBaseModelImpl) model;
                    // The old pinyin info is saved before it is cleared, because the cursorModel-0
                    // branch below measures the new length against it.
                    pinyinModel.lastAlignInfo = pinyinModel.mPinyinInfo.toString();
                    pinyinModel.composeBuilder.delete(0, pinyinModel.composeBuilder.length());
                    int cursorIndex = 0;
                    pinyinModel.mPinyinInfo.delete(0, pinyinModel.mPinyinInfo.length());
                    pinyinModel.info.reset();

                    Result hanziResult = PinyinCore.getInstance().getHanziCandidates();
                    // On a failed query mCandidates keeps its previous value and is still used for
                    // composeBuilder below; null or empty data sets it to null.
                    if (hanziResult.isSuccess) {
                        Object[] hanziData = hanziResult.dataList;
                        if (hanziData != null) {
                            HanziCandidate[] hanziCandidates = (HanziCandidate[]) hanziData;
                            if (hanziCandidates.length > 0) {
                                pinyinModel.mCandidates = hanziCandidates;
                                for (HanziCandidate candidate : pinyinModel.mCandidates) {
                                    pinyinModel.info.selectedList.add(candidate.getHanzi());
                                }
                            } else {
                                pinyinModel.mCandidates = null;
                            }
                        } else {
                            pinyinModel.mCandidates = null;
                        }
                    }

                    // Pinyin candidates are added only for core type 1, after the Hanzi entries,
                    // so selectedList always lists Hanzi first.
                    if (pinyinModel.getCoreType() == 1) {
                        Result pinyinResult = PinyinCore.getInstance().getPinyinCandidates();
                        if (pinyinResult.isSuccess) {
                            Object[] pinyinData = pinyinResult.dataList;
                            PinyinCandidate[] pinyinCandidates;
                            // Null or empty data sets mPyCandidates to null, so no pinyin entries
                            // are added to selectedList.
                            if (pinyinData != null && (pinyinCandidates = (PinyinCandidate[]) pinyinData).length > 0) {
                                pinyinModel.mPyCandidates = pinyinCandidates;
                            } else {
                                pinyinModel.mPyCandidates = null;
                            }
                            if (pinyinModel.mPyCandidates != null && pinyinModel.mPyCandidates.length > 0) {
                                for (PinyinCandidate candidate : pinyinModel.mPyCandidates) {
                                    pinyinModel.info.selectedList.add(candidate.mPinyin);
                                }
                            }
                        }
                    }

                    // composeBuilder becomes all candidate Hanzi joined together, for example "你"
                    // + "好" gives "你好"; its length (2) is passed with the align string to
                    // getComposingInfo.
                    if (pinyinModel.mCandidates != null && pinyinModel.mCandidates.length > 0) {
                        for (int j = 0; j < pinyinModel.mCandidates.length; j++) {
                            pinyinModel.composeBuilder.append(pinyinModel.mCandidates[j].getHanzi());
                        }
                    }

                    String alignInfo;
                    // The align string comes from the first name candidate in name mode, otherwise
                    // from the first cached cs entry; an empty list gives "".
                    if (pinyinModel.isFindNameModel) {
                        if (pinyinModel.mNameCSList.size() > 0) {
                            alignInfo = pinyinModel.mNameCSList.get(0).alignInfo;
                        } else {
                            alignInfo = "";
                        }
                    } else if (pinyinModel.mCSListCache.size() > 0) {
                        alignInfo = pinyinModel.mCSListCache.mCSList.get(0).alignInfo;
                    } else {
                        alignInfo = "";
                    }
                    int composeLength = pinyinModel.composeBuilder.length();
                    // A null align string on that entry skips getComposingInfo, so info keeps only
                    // what was filled above.
                    if (alignInfo != null) {
                        pinyinModel.getComposingInfo(alignInfo, composeLength);
                    }

                    // The cursor is recomputed only in edit mode with a nonzero move model.
                    // setInsertIndex still runs in edit mode either way.
                    if (pinyinModel.mIsEditModel) {
                        if (pinyinModel.mCursorMoveModel != 0) {
                            if (pinyinModel.mCursor != null) {
                                // 根据引擎状态计算编辑模式下的光标位置
                                StatusInfo[] statusInfo = PinyinCore.getInstance().getStatusInfo();
                                CursorProperty cursor = pinyinModel.mCursor;
                                if (cursor.mCursorModel != 0) {
                                    // Scans status entries from the end, counting letters (query
                                    // types 2 and 3, or edited type 4) until
                                    // mAfterCursorLetterCount is reached; skipCount counts every
                                    // entry passed. Example: types [2,2,2] with an after-cursor
                                    // count of 1 stop at index 1 with skipCount 1.
                                    int letterCount = 0;
                                    int skipCount = 0;
                                    int index = statusInfo.length - 1;
                                    while (index >= 0) {
                                        if (letterCount == pinyinModel.mCursor.mAfterCursorLetterCount) {
                                            // A non-edited type-4 entry at the stop point is also
                                            // skipped, moving the cursor end one further left.
                                            if (statusInfo[index].queryType == 4 && !statusInfo[index].isEdit) {
                                                skipCount++;
                                            }
                                            break;
                                        }
                                        if (statusInfo[index].queryType == 2 || statusInfo[index].queryType == 3
                                                || statusInfo[index].queryType == 4 && statusInfo[index].isEdit) {
                                            letterCount++;
                                        }
                                        skipCount++;
                                        index--;
                                    }
                                    int cursorEnd;
                                    // Move model 1 subtracts only the skipped entries from the
                                    // pinyin info length; any other model also subtracts
                                    // mPyCandidatesLength.
                                    if (pinyinModel.mCursor.mCursorModel == 1) {
                                        cursorEnd = pinyinModel.mPinyinInfo.length() - skipCount;
                                    } else {
                                        cursorEnd = pinyinModel.mPinyinInfo.length() - pinyinModel.mPyCandidatesLength
                                                - skipCount;
                                    }
                                    // Example: pinyin info length 6, skipCount 1, model 1 and a
                                    // before-cursor length of 2 give cursorEnd 5 and cursorIndex
                                    // 3.
                                    cursorIndex = cursorEnd - pinyinModel.mCursor.getBeforCursorLength();
                                } else {
                                    // Move model 0 maps a real cursor offset, counted over the
                                    // previous candidates, into the new pinyin info. A zero offset
                                    // or no previous candidates leaves cursorIndex at 0.
                                    int realCursorOffset = cursor.getRealCursorOffset();
                                    if (pinyinModel.mLastCandidates != null && realCursorOffset != 0) {
                                        int index = 0;
                                        int hanziLength = 0;
                                        // Subtracts the lengths of the whole candidates before the
                                        // cursor, leaving the offset inside the candidate it falls
                                        // in. Example: candidates "你好" and "世界" with offset 3 stop
                                        // at index 1 with realCursorOffset 1.
                                        while (index < pinyinModel.mLastCandidates.length) {
                                            hanziLength += pinyinModel.mLastCandidates[index].getHanzi().length();
                                            if (hanziLength >= pinyinModel.mCursor.getRealCursorOffset()) {
                                                break;
                                            }
                                            realCursorOffset -= pinyinModel.mLastCandidates[index].getHanzi().length();
                                            index++;
                                        }
                                        // pinyinLength is how much longer the new pinyin info is
                                        // than the saved one.
                                        int pinyinLength = pinyinModel.mPinyinInfo.length()
                                                - pinyinModel.lastAlignInfo.length();
                                        int selectedCount = 0;
                                        // Leading entries with query type 1 are counted so that
                                        // the status check below starts after them.
                                        while (selectedCount < statusInfo.length
                                                && statusInfo[selectedCount].queryType == 1) {
                                            selectedCount++;
                                        }
                                        // When the last new pinyin entry is not edited, one
                                        // position is dropped before subtracting the offset.
                                        // Example: pinyinLength 3, non-edited and offset 1 give 3
                                        // - 1 - 1 = 1.
                                        cursorIndex = (pinyinLength >= 1
                                                && !statusInfo[selectedCount + pinyinLength - 1].isEdit
                                                ? pinyinLength - 1 : pinyinLength) - realCursorOffset;
                                    }
                                }
                            }
                            // Written even when mCursor is null, in which case the offset is 0.
                            pinyinModel.info.cursorOffset = cursorIndex;
                        }
                        pinyinModel.info.setInsertIndex(pinyinModel.mCursorMoveModel);
                    }
                    break;
            }
        }
    }

    /**
     * 检测是否能输入
     */
    public void checkInputLength() {
        // Recomputes canInput from the active code list: 62 entries still allow input, 63 block
        // it, and a null list counts as room. Handwriting and number cores return without changing
        // the flag.
        if (model == null)
            return;

        List<Point> codeList;
        int coreType = model.getCoreType();
        switch (coreType) {
            case 0:
            case 1:
                codeList = ((PinyinBaseModel) model).getOriginCodeList();
                break;
            case 2:
                codeList = ((StrokesModel) model).getOriginCodeList();
                break;
            case 5:
                codeList = ((English26ModelImpl) model).mPathData.queryCodeList;
                break;
            default:
                return;
        }

        canInput = codeList == null || codeList.size() < 63;

        // hasPendingInput is set by addChar and cleared here. The limit toast shows once per
        // added key, not on every check.
        if (!canInput && hasPendingInput) {
            ToastUtils.showResToast(context, R.string.text_max_input_pinyin_number, Toast.LENGTH_SHORT);
            hasPendingInput = false;
        }
    }
    /** 查询recommend
     */
    public void doRecommend(boolean keyEvent) {
        // Prefers the shared handwriting model when it is active; doRecommendLocal skips that
        // check.
        TraceUtil.beginTrace("VivoCoreEngine.doRecommend");
        if (isHandwriteCoreActive()) {
            sharedModel.doRecommend(keyEvent);
        } else {
            if (model != null)
                model.doRecommend(keyEvent);
        }
        TraceUtil.endTrace("VivoCoreEngine.doRecommend", 60, null);
    }

    /**
     * 获取拼音列表
     */
    public ArrayList<String> getPinyinList() {
        // Returns the pinyin model's live list, or a new empty list (not stored back) when that
        // field is null; other cores get the static emptyList.
        if (model == null)
            return emptyList;

        int coreType = model.getCoreType();
        switch (coreType) {
            case 0:
            case 1:
                ArrayList<String> pinyinList = ((PinyinBaseModelImpl) model).mPinyinList;
                if (pinyinList == null) {
                    pinyinList = new ArrayList<String>();
                }
                return pinyinList;
            default:
                return emptyList;
        }
    }

    /**
     * Only pinyin cores have an edit mode; for any other type the value is dropped.
     */
    public void setEditMode(boolean editMode) {
        if (model != null) {
            int coreType = model.getCoreType();
            switch (coreType) {
                case 0:
                case 1:
                    ((PinyinBaseModelImpl) model).mIsEditModel = editMode;
                    break;
            }
        }
    }

    /**
     * Sets both the Java flag and the native find-name mode, so isFindNameMode and the native
     * query agree.
     */
    public void setFindNameMode(boolean isFindNameModel) {
        if (model == null)
            return;

        int coreType = model.getCoreType();
        switch (coreType) {
            case 1:
            case 0:
                ((PinyinBaseModelImpl) model).isFindNameModel = isFindNameModel;
                PinyinCore pinyinCore = PinyinCore.getInstance();
                pinyinCore.engine_set_find_name_model(pinyinCore.mPtr, isFindNameModel);
                break;
        }
    }



    /**
     * 添加按键
     */
    public void addChar(KeyInfo keyInfo, int cursorIndex) {
        // When canInput is true, hasPendingInput is set before dispatch for every core type,
        // including those with no add branch here. When input is blocked, no key is added and a
        // pinyin model's cursor move mode is reset to 0.
        if (model == null) {
            return;
        }
        try {
            TraceUtil.beginTrace("VivoCoreEngine.addChar");
            int coreType = model.getCoreType();
            if (canInput) {
                hasPendingInput = true;
                switch (coreType) {
                    case 0:
                    case 1:
                        ((PinyinBaseModel) model).addChar(keyInfo, cursorIndex);
                        break;
                    case 2:
                        ((StrokesModel) model).addChar(keyInfo);
                        break;
                    case 5:
                        ((English26Model) model).addChar(keyInfo, cursorIndex);
                        break;
                }
            } else {
                if (coreType == 0 || coreType == 1) {
                    ((PinyinBaseModelImpl) model).mCursorMoveModel = 0;
                }
            }
        } finally {
            // Runs in finally, so the trace is ended even if the model throws.
            TraceUtil.endTrace("VivoCoreEngine.addChar", 80, null);
        }
    }

    /**
     * 把多笔画手写的核心和键盘的核心隔离开
     */
    public boolean setHandwriteConfig(int[] keyFields, String configString) {
        // The shared handwriting core takes priority; otherwise the current model is used only
        // when it is a handwriting core, and any other case returns false.
        if (isHandwriteCoreActive()) {
            return ((HandWriteModelImpl) sharedModel).setHandwriteConfig(keyFields, configString);
        } else {
            if ((null != model) && (6 == model.getCoreType())) {
                return ((HandWriteModelImpl) model).setHandwriteConfig(keyFields, configString);
            }
        }
        return false;
    }

    /**
     * Same priority as setHandwriteConfig; 0 means no handwriting model is available.
     */
    public int getHwActualMode() {
        if (isHandwriteCoreActive()) {
            return ((HandWriteModelImpl) sharedModel).getHwActualMode();
        } else if ((null != model) && (6 == model.getCoreType())) {
            return ((HandWriteModelImpl) model).getHwActualMode();
        }
        return 0;
    }


    /**
     * 简繁转换
     */
    public void setTraditionalSwitch(boolean isTraditional) {
        // Pinyin models first drop their query context and recommend cache, and CommonCore status
        // is cleared. Then every model receives the switch.
        if (model == null)
            return;

        if (model instanceof PinyinBaseModelImpl) {
            PinyinBaseModelImpl pinyinModel = (PinyinBaseModelImpl) model;
            if (pinyinModel.mQueryContext != null) {
                pinyinModel.mQueryContext.clear();
            }
            pinyinModel.clearRecommendCache();
            CommonCore.getInstance().clearStatus();
        }
        model.setTraditionalSwitch(isTraditional);
    }

    /**
     * The selection is reported through PluginAgent only for an index inside the pinyin list. The
     * pinyin model receives selectPinyin whatever the index.
     */
    public void selectPinyin(int pinyinIndex) {
        ImeLog.debug("VivoCoreEngine", "selectPinyinIndex");
        if (null != getPinyinList() && getPinyinList().size() > pinyinIndex) {
            String selectedPy = getPinyinList().get(pinyinIndex);
            PluginAgent.aop( "collection", "10089", "selectedpy", this, new Object[]{new Integer(pinyinIndex),
                    selectedPy});
        }
        int coreType = (null != model) ? model.getCoreType() : -1;
        switch (coreType) {
            case 1:
            case 0:
                ((PinyinBaseModel) model).selectPinyin(pinyinIndex);
                break;
        }
    }

    /*
     * 更新游标记录
     */
    public void updateCursorRecord(int cursorIndex) {
        // No-op while the native engine pointer is invalid.
        CommonCore cc = CommonCore.getInstance();
        if (cc.isEnginePtrValid()) {
            TraceUtil.beginTrace("imecore.cursorWordsRecordUpdateCursor");
            cc.engine_cursor_words_record_update_cursor(cc.mPtr, cursorIndex);
            TraceUtil.endTrace("imecore.cursorWordsRecordUpdateCursor", 20, null);
        }

    }

    /*
     * 初始化游标记录
     */
    public void initCursorRecord(int cursorIndex) {
        // No-op while the native engine pointer is invalid.
        CommonCore cc = CommonCore.getInstance();
        if (cc.isEnginePtrValid()) {
            TraceUtil.beginTrace("imecore.cursorWordsRecordInit");
            cc.engine_cursor_words_record_init(cc.mPtr, cursorIndex);
            TraceUtil.endTrace("imecore.cursorWordsRecordInit", 20, null);
        }
    }

    /**
     * Removes one code for the pinyin, strokes or English core, then applies the same 63-entry
     * limit as checkInputLength, without the toast. In pinyin edit mode cursorModel is passed to
     * editInputCode; otherwise the native engine deletes, and the three caches are marked stale
     * before re-querying.
     */
    public void deleteChar(int cursorModel) {
        TraceUtil.beginTrace("VivoCoreEngine.deleteChar");
        if (model != null) {
            int coreType = model.getCoreType();
            List<Point> codeList;
            switch (coreType) {
                case 1:
                case 0:
                    PinyinBaseModelImpl pinyinModel = (PinyinBaseModelImpl) model;
                    // Deleting reopens input, so the complete flag is cleared first.
                    pinyinModel.isComplete = false;
                    if (pinyinModel.mIsEditModel) {
                        pinyinModel.editInputCode(null, cursorModel, false);
                    } else {
                        CommonCore commCore = CommonCore.getInstance();
                        CommonCore.engine_delete(commCore.mPtr);
                        //输入字母和字符发生变化，导致所有的数据不准确。需要清理缓存
                        pinyinModel.mHanziCandidatesCache.mNeedUpdate = true;
                        pinyinModel.mPinyinCandidatesCache.mNeedUpdate = true;
                        pinyinModel.mRemainingInputCache.mNeedUpdate = true;
                        //获取查询结果
                        pinyinModel.disposeResult(pinyinModel.queryCandidate(null));
                    }
                    codeList = ((PinyinBaseModel) model).getOriginCodeList();
                    break;
                case 2:
                    ((StrokesModel) model).deleteChar();
                    codeList = ((StrokesModel) model).getOriginCodeList();
                    break;
                case 5:
                    English26ModelImpl model = (English26ModelImpl) this.model;
                    // The English core removes the last path code on the Java side; with an empty
                    // list it only re-queries.
                    if (model.mPathData.queryCodeList.size() > 0) {
                        model.mPathData.queryCodeList.remove(model.mPathData.queryCodeList.size() - 1);
                    }
                    model.disposeResult(model.queryCandidate(model.mPathData.queryCodeList));
                    codeList = ((English26ModelImpl) (this.model)).mPathData.queryCodeList;
                    break;
                default:
                    // The trace is closed before this early return, so every begin has a matching
                    // end.
                    TraceUtil.endTrace("VivoCoreEngine.deleteChar", 70, null);
                    return;
            }

            canInput = codeList == null || codeList.size() < 63;
        }

        TraceUtil.endTrace("VivoCoreEngine.deleteChar", 70, null);
    }

    /*
     * 插入粘贴记录
     */
    public void insertPasteRecord(int start, int end) {
        // No-op while the native engine pointer is invalid.
        CommonCore cc = CommonCore.getInstance();
        if (cc.isEnginePtrValid()) {
            cc.engine_cursor_words_record_insert_paste(cc.mPtr, start, end);
        }
    }

    /**
     * 获取编码信息
     */
    public ComposingInfo getComposingInfo() {
        // Pinyin returns the model's live info object, the same one that updateComposingInfo and
        // getComposingForWord overwrite; strokes builds its own, and other types give null.
        if (model != null) {
            int coreType = model.getCoreType();
            switch (coreType) {
                case 0:
                case 1:
                    return ((PinyinBaseModelImpl) model).info;
                case 2:
                    return ((StrokesModel) model).getComposing();
            }
        }

        return null;
    }

    /** 只用当前输入核心查询recommend
     */
    public void doRecommendLocal(boolean keyEvent) {
        // Uses the same trace name as doRecommend but always asks the current model, even when the
        // shared handwriting core is active.
        TraceUtil.beginTrace("VivoCoreEngine.doRecommend");
        if (model != null)
            model.doRecommend(keyEvent);
        TraceUtil.endTrace("VivoCoreEngine.doRecommend", 60, null);
    }

    /**
     * 人名模式查询
     */
    public boolean queryPersonName(boolean backQuery) {
        // Only pinyin cores support name queries; other types and a null model return false.
        if (model != null) {
            int coreType = model.getCoreType();
            switch (coreType) {
                case 1:
                case 0:
                    return ((PinyinBaseModelImpl) model).queryPersonName(backQuery);
                default:
                    return false;
            }

        }
        return false;
    }

    @Override
    public String getOriginCodeText() {
        if (model == null)
            return "";

        List<Point> codeList;
        int coreType = model.getCoreType();
        switch (coreType) {
            case 0:
            case 1:
                codeList = ((PinyinBaseModel) model).getOriginCodeList();
                break;
            case 2:
                codeList = ((StrokesModel) model).getOriginCodeList();
                break;
            case 5:
                codeList = ((English26Model) this.model).getOriginCodeList();
                break;
            default:
                return "";
        }

        if (codeList.size() > 0) {
            for (Point point : codeList) {
                if (point.isMixture)
                    return "";
            }

            StringBuilder code = new StringBuilder();
            for (int i = 0; i < codeList.size(); i++) {
                code.append(codeList.get(i).code);
            }
            return code.toString();
        }
        return "";
    }
    /**
     * Passing useShared false sends the item to the current model even when the shared handwriting
     * core is active.
     */
    public void addRecommendItem(String item, boolean isNotify, boolean useShared) {
        if (isHandwriteCoreActive() && useShared) {
            sharedModel.addItemToRecommends(item, isNotify);
        } else {
            if (model != null) {
                model.addItemToRecommends(item, isNotify);
            }
        }
    }
    /**
     * 获取指定词组的整体编码信息
     */
    public ComposingInfo getComposingForWord(WordInfo word) {
        // Rebuilds composeBuilder from the current candidates, asks the native core for the word's
        // align string, and fills the model's shared info with the insert index at 0. Non-pinyin
        // cores return null.
        if (model == null)
            return null;

        int coreType = model.getCoreType();
        switch (coreType) {
            case 0:
            case 1:
                PinyinBaseModelImpl pinyinBaseModel = (PinyinBaseModelImpl) model;
                pinyinBaseModel.composeBuilder.delete(0, pinyinBaseModel.composeBuilder.length());
                if (pinyinBaseModel.mCandidates != null && pinyinBaseModel.mCandidates.length > 0) {
                    for (int j = 0; j < pinyinBaseModel.mCandidates.length; j++) {
                        pinyinBaseModel.composeBuilder.append(pinyinBaseModel.mCandidates[j].getHanzi());
                    }
                }
                String align = PinyinCore.getInstance().engineQueryAlign(word);
                pinyinBaseModel.getComposingInfo(align, pinyinBaseModel.composeBuilder.length());
                pinyinBaseModel.info.setInsertIndex(0);
                return pinyinBaseModel.info;
            default:
                return null;
        }
    }


    /**
     * Trims the pinyin memory list from its newest end until currentCount - maxMemoryCount
     * characters are gone, then asks the native core to decrease the affected words. Example: 10
     * characters against a maximum of 7 gives 3; a last word of 3 characters is removed whole,
     * while one of 5 is marked deleted with length 3.
     */
    public void trimMemoryList(int currentCount, int maxMemoryCount, boolean clearAllMemory) {
        if (model != null) {
            int coreType = model.getCoreType();
            switch (coreType) {
                case 0:
                case 1:
                    PinyinBaseModelImpl pinyinBaseModel = (PinyinBaseModelImpl) model;
                    // The delete list is emptied on each call. Clearing all memory only clears the
                    // Java list and sends nothing to the native core.
                    pinyinBaseModel.mMemoryDelList.clear();
                    if (clearAllMemory) {
                        pinyinBaseModel.mMemoryList.clear();
                    } else {
                        if (currentCount > maxMemoryCount && pinyinBaseModel.mMemoryList.size() > 0) {
                            int toDelCount = currentCount - maxMemoryCount;
                            for (int i = pinyinBaseModel.mMemoryList.size() - 1; i >= 0 && toDelCount > 0; i--) {
                                // 扫描到已被删除部分记忆词的词条，修改字数
                                if (pinyinBaseModel.mMemoryList.get(i).isDelete()) {

                                    int remainWordLen = pinyinBaseModel.mMemoryList.get(i).getWord().length()
                                            - pinyinBaseModel.mMemoryList.get(i).getDeleteLength();
                                    if (toDelCount >= remainWordLen) {
                                        toDelCount = toDelCount - remainWordLen;

                                        pinyinBaseModel.mMemoryList.remove(i);
                                    }
                                } else {
                                    if (toDelCount < pinyinBaseModel.mMemoryList.get(i).getWord().length()) {
                                        pinyinBaseModel.mMemoryList.get(i).setDelete(true);
                                        pinyinBaseModel.mMemoryList.get(i).setDeleteLength(toDelCount);
                                        pinyinBaseModel.mMemoryDelList.add(pinyinBaseModel.mMemoryList.get(i));
                                        break;
                                    } else {//删除整个
                                        toDelCount = toDelCount - pinyinBaseModel.mMemoryList.get(i).getWord().length();

                                        pinyinBaseModel.mMemoryDelList.add(pinyinBaseModel.mMemoryList.get(i));
                                        pinyinBaseModel.mMemoryList.remove(i);
                                    }
                                }
                            }

                            // The native decrease runs only when at least one word was collected.
                            if (pinyinBaseModel.mMemoryDelList != null && !pinyinBaseModel.mMemoryDelList.isEmpty()) {
                                CommonCore cc = CommonCore.getInstance();
                                Object[] objDel = pinyinBaseModel.mMemoryDelList.toArray();
                                cc.operate_wordinfo_list(objDel, WordInfo.WordSource.MEMORY.ordinal(),
                                        WordInfo.WordOperation.DECREASE.ordinal());
                            }
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Resets canInput before delegating; hasPendingInput is left as is.
     */
    public void clearAll(boolean isKeyboardReset) {
        ImeLog.info("VivoCoreEngine", " clearAll");
        canInput = true;

        if (model != null) {
            model.clearAll(isKeyboardReset);
        }
    }

    /**
     * Same priority as setHandwriteConfig: shared core, then a type-6 current model, otherwise
     * false.
     */
    public boolean hwCoreInit(int[] keyFields) {
        if (isHandwriteCoreActive()) {
            return ((HandWriteModelImpl) sharedModel).hwCoreInit(keyFields);
        } else {
            if ((null != model) && (6 == model.getCoreType())) {
                return ((HandWriteModelImpl) model).hwCoreInit(keyFields);
            }
        }
        return false;
    }

    /**
     * The shared core is given an empty recognize string; a handwriting current model receives the
     * caller's recoginzeString.
     */
    public boolean decodeHandwriting(int[] traceData, String recoginzeString) {
        if (isHandwriteCoreActive()) {
            ImeLog.debug("VivoCoreEngine", "mHwCoreModel decodeHandwriting");
            return ((HandWriteModelImpl) sharedModel).decodeHandwriting(traceData, "");
        } else {
            if ((null != model) && (6 == model.getCoreType())) {
                ImeLog.debug("VivoCoreEngine", "mCoreModel decodeHandwriting");
                return ((HandWriteModelImpl) model).decodeHandwriting(traceData, recoginzeString);
            }
        }
        return false;
    }

    /**
     * A null pathList passes a null array, and an invalid pointer returns false without the native
     * call.
     */
    public boolean loadOperationWordsByPath(ArrayList<String> pathList, int mAudit, int policy, int wordType) {
        CommonCore cc = CommonCore.getInstance();
        Object[] objs = null;
        if (pathList != null) {
            objs = pathList.toArray();
        }
        return cc.isEnginePtrValid() && cc.engine_load_operation_words_by_path(cc.mPtr, objs, mAudit, policy, wordType);
    }
    /**
     * 清空拼音核心的查询上下文和推荐缓存
     */
    public void clearQueryContext() {
        // Clears the same pinyin query context, recommend cache and CommonCore status as
        // setTraditionalSwitch, without changing the script.
        if (model != null && model instanceof PinyinBaseModel) {
            PinyinBaseModelImpl pinyinModel = (PinyinBaseModelImpl) model;
            if (pinyinModel.mQueryContext != null) {
                pinyinModel.mQueryContext.clear();
            }
            pinyinModel.clearRecommendCache();
            CommonCore.getInstance().clearStatus();

        }
    }

    /**
     * Goes straight to PinyinCore, with no model or pointer check.
     */
    public boolean delLbsCity(String key, int locationSource) {
        return PinyinCore.getInstance().del_lbs_city(key, locationSource);
    }

    /**
     * A null or empty list returns false without calling the native core.
     */
    public boolean operateWordInfoList(List<WordInfo> wordList, int source, int operation) {
        if (wordList != null && wordList.size() > 0) {
            CommonCore cCore = CommonCore.getInstance();
            Object[] objs = wordList.toArray();
            return cCore.operate_wordinfo_list(objs, source, operation);
        }

        return false;
    }

    /**
     * Returns "" while the native engine pointer is invalid.
     */
    public String getMemoryJson(int type, int limit, String filter) {
        CommonCore cCore = CommonCore.getInstance();
        return cCore.isEnginePtrValid() ? cCore.engine_get_memory_json(cCore.mPtr, type, limit, filter) : "";
    }

    /*
     * 插入记录
     */
    public void insertCursorWord(WordInfo wordInfo, int cursorIndex) {
        // No-op while the native engine pointer is invalid.
        CommonCore cc = CommonCore.getInstance();
        if (cc.isEnginePtrValid()) {
            cc.engine_cursor_words_record_insert_word(cc.mPtr, wordInfo, cursorIndex);
        }
    }

    /*
     * 删除记录
     */
    public void deleteCursorWords(int start, int end) {
        // No-op while the native engine pointer is invalid.
        CommonCore cc = CommonCore.getInstance();
        if (cc.isEnginePtrValid()) {
            cc.engine_cursor_words_record_delete_words(cc.mPtr, start, end);
        }
    }


}
