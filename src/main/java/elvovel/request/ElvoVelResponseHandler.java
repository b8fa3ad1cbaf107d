/*
 * Decodes cloud candidate responses that arrive as byte chunks. Each chunk is decrypted with the
 * key the controller holds in pendingData, parsed as a protobuf CloudResponse, and turned into
 * ElvoVelInfo candidates and context-keyed recommendations for the callback. Cached words in the
 * same response are added to the pinyin engine as cloud-cache entries. Parsed responses also yield
 * a string map of stats for the controller's andFrameHandler, unless the result lists disagree in
 * size. onSuccess only logs, and onError forwards failures with the original request's query code.
 */
package elvovel.request;

import app.calendar.lunar.ImeUtils;
import app.core.loader.VivoCoreEngine;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import app.net.weakref.ByteChunkListener;
import app.util3.AppLog;
import ime.cloud.request.RequestElvoVelInfo;
import module.api.ElvoVelModule;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.InvalidProtocolBufferException;

import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.operation.pb.PbCloudWordResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ElvoVelResponseHandler implements ByteChunkListener {

    public final ElvoVelController manager;
    public final ElvoVelModule.ElvoVelCallback listener;
    /**
     * Supplies only the query code reported from onError.
     */
    public final RequestElvoVelInfo cacheRequest;

    public ElvoVelResponseHandler(ElvoVelController elvoVelManager, ElvoVelModule.ElvoVelCallback elvoVelCallback, RequestElvoVelInfo cacheRequest) {
        this.manager = elvoVelManager;
        this.listener = elvoVelCallback;
        this.cacheRequest = cacheRequest;
    }

    @Override
    public void onChunk(int code, byte[] body) {
        // Queues message what 1, which ElvoVelTimeoutHandler treats as a timeout, 100 * 1000 ms =
        // 100 s ahead. It runs before any check, so even an empty chunk queues one, and earlier
        // queued messages are not removed here.
        manager.handler.sendEmptyMessageDelayed(1, 100 * 1000);
        if (body == null || body.length <= 0) {
            return;
        }
        long start = System.currentTimeMillis();
        // The key bytes come from pendingData, which ElvoVelSocketListener sets on a "started"
        // message. A null or empty result ends handling silently, with no callback and no stats.
        byte[] responseData = ImeUtils.aesEcbDecrypt(body, manager.pendingData);
        if (responseData == null || responseData.length <= 0) {
            return;
        }
        PbCloudWordResponse.CloudResponse clientReceive = null;
        long t1 = System.currentTimeMillis();
        try {
            clientReceive = PbCloudWordResponse.CloudResponse.parseFrom(responseData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // A malformed protobuf leaves clientReceive null, so the chunk is dropped after a warning,
        // again without stats.
        if (clientReceive == null) {
            AppLog.warn(TAG, "云词响应，clientReceive is null");
            return;
        }
        Map<String, String> map = new HashMap<>();

        if (AppLog.isLogEnabled()) {
            AppLog.debug(TAG, "requestElvoVel action=" + clientReceive.getAction()
                    + " error_code=" + clientReceive.getErrorCode()
                    + " code=" + clientReceive.getCode()
                    + " query=" + clientReceive.getQuery());
            AppLog.debug(TAG, "requestElvoVel, clientReceive text"
                    + "Count=" + clientReceive.getTextCount()
                    + " CorrectQuery"
                    + "Count=" + clientReceive.getCorrectQueryCount());
        }

        // There are three outcomes by action. "result" with error_code and code both 0 builds
        // candidates. "result" with any nonzero code, or an "error" action, reports through
        // onResult. Any other action is only logged. All three still send stats.
        if ("result".equals(clientReceive.getAction())) {
            if (clientReceive.getErrorCode() == 0 && clientReceive.getCode() == 0) {
                if (listener != null) {
                    // text and correct_query are parallel lists, so they must be non-empty and
                    // equal in length; for example, 3 texts and 2 corrected queries end here. The
                    // return also skips the stats sent at the end.
                    if (clientReceive.getTextCount() == 0 || clientReceive.getCorrectQueryCount() == 0 || clientReceive.getTextCount() != clientReceive.getCorrectQueryCount()) {
                        listener.onResult(code, "text size not met correct_query size", clientReceive.getQuery());
                        return;
                    }
                    String query = clientReceive.getQuery();
                    AppLog.debug(TAG, "requestElvoVel decrypted queryWord=" + query + " response.getText().size()=" + clientReceive.getTextCount());
                    List<ElvoVelInfo> cloudWords = new ArrayList<ElvoVelInfo>();
                    int recWordList;
                    // Candidate i pairs text i with correct_query i and source i; the response
                    // query is kept on each as cloudQueryCode.
                    for (int i = 0; i < clientReceive.getTextCount(); i++) {
                        ElvoVelInfo info = new ElvoVelInfo();
                        info.setWord(clientReceive.getText(i));
                        info.pinyin = clientReceive.getCorrectQuery(i);
                        info.cloudQueryCode = query;
                        info.source = WordInfo.WordSource.CLOUD.ordinal();
                        info.cloudSource = (int) clientReceive.getSource(i);
                        // Weights are read only when the response carries any; otherwise weight
                        // keeps the ElvoVelInfo default.
                        if (clientReceive.getWeightCount() > 0) {
                            info.weight = clientReceive.getWeight(i);
                        }
                        cloudWords.add(info);
                    }
                    // Maps a context word to the words recommended after it; source 1001 marks the
                    // context word and 1002 its recommendations.
                    Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>> cloudRecWord = new Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>>();
                    recWordList = clientReceive.getRecWordListCount();
                    if (recWordList > 0) {
                        for (int i = 0; i < recWordList; i++) {
                            PbCloudWordResponse.ImeRecWord imeRecWord = clientReceive.getRecWordList(i);
                            ElvoVelInfo elvoVelInfo = new ElvoVelInfo();
                            elvoVelInfo.setWord(imeRecWord.getContextWord());
                            elvoVelInfo.pinyin = imeRecWord.getContextPinyin();
                            elvoVelInfo.weight = imeRecWord.getContextWeight();
                            elvoVelInfo.cloudSource = (int) imeRecWord.getContextSource();
                            elvoVelInfo.source = 1001;
                            elvoVelInfo.alignInfo = "";
                            elvoVelInfo.pathInfo = new String[]{elvoVelInfo.getWord()};
                            ArrayList<ElvoVelInfo> cloudRecomWords = new ArrayList<ElvoVelInfo>();
                            // The recommendation fields are underscore-joined parallel lists. Word
                            // "a_b", pinyin "x_y", weight "0.5_0.3" and punct "p_q" give a with x,
                            // 0.5 and p, then b with y, 0.3 and q. Any count mismatch skips the
                            // whole context word.
                            String[] word = imeRecWord.getRecommendWord().split("_");
                            String[] pinYin = imeRecWord.getRecommendPinyin().split("_");
                            String[] weight = imeRecWord.getRecommendWeight().split("_");
                            String[] recomPunct = imeRecWord.getRecommendPunct().split("_");
                            //推荐词，推荐拼音，推荐weight，推荐标点数目应该是一致的
                            if (word.length > 0 && word.length == pinYin.length && word.length == weight.length && word.length == recomPunct.length) {
                                for (int k = 0; k < word.length; k++) {
                                    ElvoVelInfo recomWordInfo = new ElvoVelInfo();
                                    recomWordInfo.setWord(word[k]);
                                    recomWordInfo.pinyin = pinYin[k];
                                    try {
                                        // A weight that is not a float stops the loop, and the
                                        // entries built before it are kept; with weights "0.5_z"
                                        // only the first word survives.
                                        recomWordInfo.weight = Float.valueOf(weight[k]);
                                    } catch (Exception e) {
                                        break;
                                    }
                                    recomWordInfo.cloudSource = (int) imeRecWord.getContextSource();
                                    recomWordInfo.source = 1002;
                                    recomWordInfo.cloudRecomPunct = recomPunct[k];
                                    recomWordInfo.alignInfo = "";
                                    recomWordInfo.pathInfo = new String[]{recomWordInfo.getWord()};
                                    cloudRecomWords.add(recomWordInfo);
                                }
                                // A context word with no surviving recommendation is left out of
                                // the table.
                                if (cloudRecomWords.size() > 0) {
                                    cloudRecWord.put(elvoVelInfo, cloudRecomWords);
                                }
                            }
                        }
                    }

                    // Candidates and recommendations are delivered before the cache words reach
                    // the engine.
                    listener.onWords(cloudWords, cloudRecWord, clientReceive.getQuery());

                    int recomCount = clientReceive.getCacheTextCount();
                    // Cache words are used only when the four cache lists are non-empty and equal
                    // in length; otherwise they are ignored without any report.
                    if (recomCount > 0 && recomCount == clientReceive.getCacheCorrectQueryCount() &&
                            recomCount == clientReceive.getCacheSourceCount() &&
                            recomCount == clientReceive.getCacheWeightCount()) {

                        List<ElvoVelInfo> cacheCloudWords = new ArrayList<ElvoVelInfo>();
                        List<WordInfo> list = new ArrayList<WordInfo>();
                        for (int i = 0; i < clientReceive.getCacheTextCount(); i++) {
                            ElvoVelInfo info = new ElvoVelInfo();
                            info.setWord(clientReceive.getCacheText(i));
                            info.pinyin = clientReceive.getCacheCorrectQuery(i);
                            info.cloudQueryCode = query;
                            info.source = WordInfo.WordSource.CLOUD_CACHE.ordinal();
                            info.cloudSource = (int) clientReceive.getCacheSource(i);
                            info.weight = clientReceive.getCacheWeight(i);
                            cacheCloudWords.add(info);
                            list.add(info);
                        }
                        // The cast requires the controller's action engine to be the core engine
                        // class. The words are added under the CLOUD_CACHE source with the ADD
                        // operation.
                        ResultListener engine = PinyinController.getInstance().getAction();
                        ((VivoCoreEngine) engine).operateWordInfoList(list, WordInfo.WordSource.CLOUD_CACHE.ordinal(),
                                WordInfo.WordOperation.ADD.ordinal());
                    }
                    // The stats arrays follow candidate order, so entry i of text, correct_query
                    // and source line up. A null word or pinyin becomes JSON null.
                    JsonArray textArray = new JsonArray();
                    JsonArray pinyinArray = new JsonArray();
                    JsonArray sourceArray = new JsonArray();
                    for (int i = 0; i < cloudWords.size(); i++) {
                        ElvoVelInfo info = cloudWords.get(i);
                        textArray.add(info.getWord() == null ? JsonNull.INSTANCE : new JsonPrimitive(info.getWord()));
                        pinyinArray.add(info.pinyin == null ? JsonNull.INSTANCE : new JsonPrimitive(info.pinyin));
                        sourceArray.add(new JsonPrimitive(info.cloudSource));
                    }
                    map.put("query", query);
                    map.put("correct_query", pinyinArray.toString());
                    map.put("text", textArray.toString());
                    map.put("source", sourceArray.toString());
                }
            } else {
                if (listener != null) {
                    listener.onResult(code, "ret or code in response error", clientReceive.getQuery());
                }
            }
        } else if ("error".equals(clientReceive.getAction())) {
            if (listener != null) {
                listener.onResult(code, "response.action error", clientReceive.getQuery());
            }
        } else {
            AppLog.debug(TAG, "requestElvoVel, unsupported action=" + clientReceive.getAction());
        }
        // These fields are recorded for every response that reaches this point, so query and the
        // arrays appear only on the success path.
        map.put("sid", clientReceive.getSid());
        map.put("action", clientReceive.getAction());
        map.put("code", String.valueOf(clientReceive.getCode()));
        map.put("desc", clientReceive.getDesc());
        map.put("error_msg", clientReceive.getErrorMsg());
        // dur is the milliseconds from the controller's requestTime to the start of this chunk's
        // decoding, measured before decryption.
        map.put("dur", String.valueOf(start - manager.requestTime));
        manager.andFrameHandler(map);
    }

    @Override
    public void onSuccess(int code, String body) {
        // Text replies are only logged; candidates come only through onChunk.
        AppLog.debug(TAG, "Do nothing: requestElvoVel onSuccess, code=" + code + " content=" + body);
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            // No response query exists on a transport failure, so the request's own query code is
            // reported.
            listener.onResult(code, message, cacheRequest.getQueryQcode());
        }
    }

    private static final String TAG = "ElvoVelManager";
}
