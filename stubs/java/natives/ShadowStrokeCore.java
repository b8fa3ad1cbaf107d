/*
 * Stand-in for libstroke_wrapper behind com.vivo.ai.ime.strokesengine.core.StrokeCore: a
 * Robolectric shadow (listed in robolectric.properties). Typed strokes (1 横, 2 竖, 3 撇, 4 点,
 * 5 折) join the common engine's codes; the answer is the characters of a small table whose stroke
 * order starts with them, fewest strokes first.
 */
package natives;

import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.strokesengine.core.StrokeCore;
import com.vivo.ai.ime.strokesengine.databean.HanziCandidate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(StrokeCore.class)
public class ShadowStrokeCore {
    /** Character and its stroke order. */
    private static final String[] TABLE = {
            "一 1", "二 11", "三 111", "十 12", "七 15", "人 34", "八 34", "九 35", "了 52", "大 134",
            "上 211", "下 124", "小 234", "山 252", "口 251", "土 121", "工 121", "千 312", "万 153",
            "个 342", "女 531", "子 521", "天 1134", "太 1344", "木 1234", "不 1324", "王 1121",
            "中 2512", "日 2511", "月 3511", "五 1251", "文 4134", "六 4134", "方 4153", "火 4334",
            "心 4544", "手 3112", "水 2534", "本 12341", "目 25111", "田 25121", "白 32511",
            "生 31121", "只 25134", "四 25351", "他 32525", "们 32425", "东 15234", "北 21135",
            "出 52252", "在 132121", "有 132511", "西 125351", "年 311212", "好 531521",
            "来 1431234", "这 4134454", "我 3121534", "你 3235234", "的 32511354", "国 25112141",
            "是 251112134", "南 125243112", "家 4451353334"};
    private static final String GLYPHS = "一丨丿丶乛";

    @Implementation
    public static void __staticInitializer__() {
    }

    @Implementation
    protected Result<WordInfo> engine_stroke_query(int ptr, Point point, int page) {
        CommonCore core = CommonCore.getInstance();
        if (point != null && point.code != null && point.code.matches("[1-5]")) {
            Point copy = new Point();
            copy.code = point.code;
            core.points.add(copy);
        }
        StringBuilder typed = new StringBuilder();
        StringBuilder shown = new StringBuilder();
        for (Point p : core.points) {
            typed.append(p.code);
            shown.append(GLYPHS.charAt(p.code.charAt(0) - '1'));
        }
        List<WordInfo> out = new ArrayList<>();
        if (typed.length() > 0) {
            List<String> rows = new ArrayList<>();
            for (String row : TABLE) {
                if (row.substring(2).startsWith(typed.toString())) {
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> a.length() - b.length());
            for (String row : rows.subList(0, Math.min(page, rows.size()))) {
                WordInfo info = core.newWord(row.substring(0, 1), WordInfo.WordSource.TRIE.ordinal());
                info.alignInfo = shown.toString();
                out.add(info);
            }
        }
        return new Result<>(out.toArray(new WordInfo[0]));
    }

    /** Strokes pick whole characters, so no segment is ever half chosen. */
    @Implementation
    protected Result<HanziCandidate> engine_stroke_model_get_hanzi_candidate(int ptr) {
        return new Result<>(new HanziCandidate[0]);
    }
}
