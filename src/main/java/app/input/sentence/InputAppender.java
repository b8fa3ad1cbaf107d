package app.input.sentence;

import android.text.TextUtils;
import android.view.KeyEvent;

import app.input.mapping.CommonUtils;
import app.input.mapping.EditorInfoUtil;
import app.input.mapping.ShootLogger;
import app.http.service.ServiceLocators;
import app.input.mapping.ext.VoiceLocationProvider;
import app.ime.base.KeyboardApp;
import app.util.TextUtil;
import ime.sentence.base.SentenceNode;
import ime.sentence.node.candidate.CandidateNode;
import ime.sentence.node.candidate.CountNode;
import ime.sentence.node.candidate.EmptyNode;
import ime.sentence.node.candidate.KeyNode;
import ime.sentence.node.candidate.PlaceholderNode;
import ime.sentence.node.candidate.SegmentNode;
import ime.sentence.node.candidate.WordInfoNode;
import ime.sentence.node.state.CommitNode;
import ime.sentence.node.state.ContextNode;
import ime.sentence.stats.SentenceShoot;
import ime.sentence.stats.SentenceStats;

import org.json.JSONArray;
import org.json.JSONException;

public class InputAppender extends SentenceStats {

    public void appendInput(SentenceNode info) {
        if (info == null) {
            return;
        }
        info.appendTo(nodes);
        ShootLogger.shoot("appendInput info= " + info.toString());

        if (info instanceof ContextNode) {
            ContextNode contextInfo = (ContextNode) info;
            SentenceShoot sentenceShoot = new SentenceShoot();
            sentenceShoot.kbType = info.type;
            sentenceShoot.time = info.time;

            sentenceShoot.status = TextUtil.appendTwo(TextUtil.newBuilder("(1,")
                    .append(contextInfo.text).append(",")
                    .append(KeyboardApp.requireInstance().getResources().getConfiguration().orientation).append(","),
                    contextInfo.code, ")");
            sentenceShoot.lbs = ServiceLocators.SingletonHolder.INSTANCE.getService(VoiceLocationProvider.class).getLocationText();

            ShootLogger.shoot(TextUtil.newBuilder("c sentenceShoot= ").append(sentenceShoot.toString()).toString());
            addSentence(sentenceShoot);
        }

        {
            if (info instanceof KeyNode || info instanceof PlaceholderNode) {
                if (info instanceof KeyNode && info.index == KeyEvent.KEYCODE_DEL) {
                    // 连续删除时只累加最后一个片段的计数
                    SentenceNode temInfo = segments.get(segments.size() - 1);
                    info = temInfo;
                    if (temInfo.index == KeyEvent.KEYCODE_DEL) {
                        ((KeyNode) temInfo).flags++;
                    } else {
                        ((KeyNode) temInfo).flags = 1;
                        segments.add(temInfo);
                    }
                } else {
                    segments.add(info);
                }
            }
        }

        // 句子结束 或者 segments 中操作过多时 汇总输出
        boolean addetag = (info instanceof SegmentNode);
        if (addetag || segments.size() > 150) {
            SentenceShoot sentenceShoot = new SentenceShoot();
            sentenceShoot.kbType = info.type;

            for (int j = 0; j < nodes.size(); j++) {
                sentenceShoot.time = nodes.get(j).time;

                if (nodes.get(j) instanceof CountNode) {
                    sentenceShoot.cloud = 1;
                    CountNode countNode = ((CountNode) nodes.get(j));
                    sentenceShoot.candidate = countNode.label;
                    sentenceShoot.cloudContent = countNode.count + "|" + countNode.label;
                }


                if (nodes.get(j) instanceof CandidateNode) {
                    CandidateNode candidateInfo = ((CandidateNode) nodes.get(j));
                    sentenceShoot.candidate = sentenceShoot.candidate + candidateInfo.label;
                }

                if (nodes.get(j) instanceof WordInfoNode) {
                    WordInfoNode wordInfoInfo = ((WordInfoNode) nodes.get(j));
                    sentenceShoot.candidateTop5 = wordInfoInfo.wordsText;
                }

                if (nodes.get(j) instanceof SegmentNode) {
                    if (TextUtils.isEmpty(sentenceShoot.candidate)) {
                        sentenceShoot.candidate = ((SegmentNode) nodes.get(j)).description;
                    }
                    int temIndex = -1;
                    int deleteCount = 0;
                    /*combine the code segments*/
                    for (int i = 0; i < segments.size(); i++) {
                        SentenceNode segment = segments.get(i);
                        if (segment instanceof KeyNode) {
                            KeyNode ki = (KeyNode) segment;
                            if (temIndex != -1) {
                                ki.offset = (int) (ki.time - segments.get(temIndex).time);
                            }
                            ki.buildResult();
                            String value = ki.result;

                            if (!TextUtils.isEmpty(value)) {
                                sentenceShoot.keyCode = TextUtil.appendTwo(new StringBuilder(), sentenceShoot.keyCode, value);
                            }
                            String codeStr = ki.extraInfo;
                            if (ki.keyCode == KeyEvent.KEYCODE_DEL) {
                                /*统计连续删除次数*/
                                deleteCount++;
                            }

                            if (!TextUtils.isEmpty(codeStr)) {
                                if (deleteCount > 0 && !TextUtils.isEmpty(sentenceShoot.keyCode)) {
                                    sentenceShoot.pyCodeString += "(D,0," + deleteCount + ")";
                                }
                                sentenceShoot.pyCodeString += codeStr + "|";
                                deleteCount = 0;
                                temIndex = i;
                            } else {
                                temIndex = i;
                            }
                        }

                        if (segment instanceof PlaceholderNode) {
                            PlaceholderNode placeholderInfo = (PlaceholderNode) segment;

                            int position = placeholderInfo.position;
                            String value = placeholderInfo.value;

                            String codeStr = value;
                            if (!TextUtils.isEmpty(codeStr)) {
                                sentenceShoot.pyCodeString =
                                        TextUtil.appendTwo(
                                                new StringBuilder().append(sentenceShoot.pyCodeString)
                                                        .append("(S,").append(position).append(","),
                                                codeStr, ")|");

                            }
                        }
                    }
                    segments.clear();
                    lastKeyCode = -1;
                }
            }
            ShootLogger.shoot(TextUtil.newBuilder("appendInput sentenceShoot= ").append(sentenceShoot.toString()).toString());
            addSentence(sentenceShoot);
            nodes.clear();
            segments.clear();
            lastKeyCode = -1;
        }

        if (info instanceof EmptyNode) {
            SentenceShoot sentenceShoot = new SentenceShoot();
            sentenceShoot.sceneDesc = TextUtil.newBuilder("pkg:").append(EditorInfoUtil.getEditorPackageName()).toString();
            addSentence(sentenceShoot);
        }


        if (info instanceof CommitNode) {
            SentenceShoot sentenceShoot = new SentenceShoot();
            sentenceShoot.status = String.valueOf(2);
            sentenceShoot.kbType = info.type;
            sentenceShoot.time = System.currentTimeMillis();
            ShootLogger.shoot(TextUtil.newBuilder("appendInput sentenceShoot= ").append(sentenceShoot.toString()).toString());
            addSentence(sentenceShoot);
        }

        try {
            int size = estimateSize();
            isOverLimit(size);
            JSONArray jsonData = SentenceShoot.toJsonArray(sentences, codeBuffer.toString(), textBuffer.toString());
            ShootLogger.shoot("appendInput size  = " + jsonData.toString().length());
            ReportSender.reportData(jsonData);
            clearAll();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
