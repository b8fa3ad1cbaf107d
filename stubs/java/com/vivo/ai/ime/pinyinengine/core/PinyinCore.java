/*
 * Stand-in for the native pinyin engine (its library cannot be had). It splits the typed letters
 * (or 9-key digits) into syllables, matches them against a small word list and the words the
 * program loaded into CommonCore, and answers whole matches first, then words covering the first
 * syllables; a phrase picked in parts is learned as a self-made word. A word's pinyin comes from
 * pinyin4j. Chosen segments and typed codes live in CommonCore, so clearing the common engine clears the pinyin input too.
 */
package com.vivo.ai.ime.pinyinengine.core;

import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.module.api.core.model.StatusInfo;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.pinyinengine.databean.FuzzyItem;
import com.vivo.ai.ime.pinyinengine.databean.HanziCandidate;
import com.vivo.ai.ime.pinyinengine.databean.PinyinCandidate;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PinyinCore {
    /** The word list, most frequent first; single characters after the words. */
    private static final String WORDS = "你好 你们 我们 他们 谢谢 今天 明天 昨天 天气 时间 中国 北京 上海 "
            + "输入法 输入 手机 朋友 工作 学习 喜欢 知道 现在 没有 什么 可以 时候 一起 电话 早上 晚上 "
            + "下午 上午 吃饭 睡觉 回家 老师 学生 名字 你好吗 再见 开心 快乐 生日 问题 东西 地方 "
            + "的 是 不 了 人 我 在 有 他 这 中 大 来 上 国 个 到 说 们 为 子 和 你 地 出 道 也 时 年 "
            + "得 就 那 要 下 以 生 会 自 着 去 之 过 家 学 对 可 她 里 后 小 么 心 多 天 而 能 好 都 "
            + "然 没 日 于 起 还 发 成 事 只 作 当 想 看 文 无 开 手 十 用 主 行 方 又 如 前 所 本 见 "
            + "经 头 面 公 同 三 已 老 从 动 两 长 尼 泥 妮 拟 逆 号 浩 毫 豪 吗 马 嘛 码 妈 米 迷 密 "
            + "谢 写 些 今 金 明 名 气 起 期 北 被 京 经 输 书 入 如 法 发";
    private static final String[][] EMOJI = {{"开心", "😄"}, {"快乐", "😊"}, {"喜欢", "❤️"}, {"好", "👌"}};
    private static final PinyinCore INSTANCE = new PinyinCore();

    public int mPtr = 1;
    private final Map<String, List<String[]>> readings = new HashMap<>();
    private final List<String> words = new ArrayList<>();
    private final Set<String> syllables = new TreeSet<>();
    private final List<String[]> fuzzyPairs = new ArrayList<>();
    private boolean findName;
    private String extraParameter = "";
    private List<String> segments = new ArrayList<>();
    private final List<WordInfo> candidates = new ArrayList<>();
    /** How many codes each candidate covers, by identity. */
    private final Map<WordInfo, Integer> covers = new HashMap<>();

    public static PinyinCore getInstance() {
        return INSTANCE;
    }

    private PinyinCore() {
        HanyuPinyinOutputFormat format = format();
        for (String w : WORDS.split(" ")) {
            if (!words.contains(w)) {
                words.add(w);
            }
        }
        // Every syllable the language has, from pinyin4j's table.
        for (char c = 0x4E00; c <= 0x9FA5; c++) {
            try {
                String[] pys = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (pys != null) {
                    Collections.addAll(syllables, pys);
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static HanyuPinyinOutputFormat format() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        return format;
    }

    /** Each way to read the word, as its syllables (also asked from the handwriting thread). */
    public synchronized List<String[]> readingsOf(String word) {
        List<String[]> cached = readings.get(word);
        if (cached != null) {
            return cached;
        }
        List<String[]> out = new ArrayList<>();
        out.add(new String[0]);
        for (char c : word.toCharArray()) {
            Set<String> pys = new LinkedHashSet<>();
            try {
                String[] arr = PinyinHelper.toHanyuPinyinStringArray(c, format());
                if (arr != null) {
                    Collections.addAll(pys, arr);
                }
            } catch (Exception ignored) {
            }
            if (pys.isEmpty()) {
                return new ArrayList<>();
            }
            List<String[]> next = new ArrayList<>();
            for (String[] prefix : out) {
                for (String py : pys) {
                    String[] r = new String[prefix.length + 1];
                    System.arraycopy(prefix, 0, r, 0, prefix.length);
                    r[prefix.length] = py;
                    next.add(r);
                }
            }
            out = next.size() > 16 ? next.subList(0, 16) : next;
        }
        readings.put(word, out);
        return out;
    }

    static String digits(String letters) {
        StringBuilder sb = new StringBuilder();
        for (char ch : letters.toCharArray()) {
            sb.append(ch == '\'' ? '\'' : "22233344455566677778889999".charAt(Math.max(0, Math.min(25, ch - 'a'))));
        }
        return sb.toString();
    }

    private boolean nineKey() {
        return CommonCore.getInstance().engineKeyboardType == 1;
    }

    /** The typed codes not yet covered by chosen segments. */
    public String remainingCode() {
        CommonCore core = CommonCore.getInstance();
        StringBuilder sb = new StringBuilder();
        List<Point> points = core.points;
        for (int i = Math.min(core.consumedCodes(), points.size()); i < points.size(); i++) {
            sb.append(points.get(i).code);
        }
        return sb.toString();
    }

    /** Splits the remaining code into syllables, longest first; a trailing part may be a prefix. */
    public List<String> split(String code) {
        List<String> out = new ArrayList<>();
        List<String> fixed = CommonCore.getInstance().fixedPinyin;
        int i = 0;
        for (String f : fixed) {
            String key = nineKey() ? digits(f) : f;
            if (code.startsWith(key, i)) {
                out.add(f);
                i += key.length();
            }
        }
        while (i < code.length()) {
            if (code.charAt(i) == '\'') {
                i++;
                continue;
            }
            int end = i + 1;
            for (int j = Math.min(code.length(), i + 6); j > i; j--) {
                String part = code.substring(i, j);
                if (part.indexOf('\'') < 0 && isSyllable(part)) {
                    end = j;
                    break;
                }
            }
            if (end == i + 1) {
                // No whole syllable: take the longest prefix of one.
                for (int j = Math.min(code.length(), i + 6); j > i; j--) {
                    String part = code.substring(i, j);
                    if (part.indexOf('\'') < 0 && isSyllablePrefix(part)) {
                        end = j;
                        break;
                    }
                }
            }
            out.add(code.substring(i, end));
            i = end;
        }
        return out;
    }

    private boolean isSyllable(String part) {
        for (String s : syllables) {
            if ((nineKey() ? digits(s) : s).equals(part)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSyllablePrefix(String part) {
        for (String s : syllables) {
            if ((nineKey() ? digits(s) : s).startsWith(part)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(String reading, String typed, int index) {
        List<String> fixed = CommonCore.getInstance().fixedPinyin;
        if (index < fixed.size()) {
            return reading.equals(fixed.get(index));
        }
        // A whole syllable with a vowel must match exactly; initials and 9-key digits match the
        // syllables they start.
        boolean whole = !nineKey() && typed.matches(".*[aeiouv].*") && isSyllable(typed);
        String key = nineKey() ? digits(reading) : reading;
        if (whole ? key.equals(typed) : key.startsWith(typed)) {
            return true;
        }
        if (nineKey()) {
            return false;
        }
        for (String[] pair : fuzzyPairs) {
            for (int k = 0; k < 2; k++) {
                String a = pair[k], b = pair[1 - k];
                if (typed.startsWith(a) && reading.startsWith(b + typed.substring(a.length()))
                        || typed.endsWith(a) && reading.equals(typed.substring(0, typed.length() - a.length()) + b)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Number of leading segments the reading covers, or 0 when it does not fit. */
    private int cover(String[] reading, List<String> segs) {
        if (reading.length == 0 || reading.length > segs.size()) {
            return 0;
        }
        for (int i = 0; i < reading.length; i++) {
            if (!matches(reading[i], segs.get(i), i)) {
                return 0;
            }
        }
        return reading.length;
    }

    /**
     * Adds the point (a rollback point removes the last code; null only re-queries) and answers
     * the candidates for the remaining code. Page 0 is the first page of 30.
     */
    public Result<WordInfo> query(Point point, Object queryContext, int page) {
        CommonCore core = CommonCore.getInstance();
        if (point != null) {
            if (point.isRollBack && (point.code == null || point.code.isEmpty())) {
                CommonCore.engine_delete(core.mPtr);
            } else if (point.code != null && !point.code.isEmpty()) {
                Point copy = new Point();
                copy.code = point.code.toLowerCase();
                copy.isMixture = point.isMixture;
                core.points.add(copy);
            }
        }
        if (page == 0) {
            search();
        }
        int from = Math.min(candidates.size(), page * 30);
        List<WordInfo> out = candidates.subList(from, Math.min(candidates.size(), from + 30));
        return new Result<>(out.toArray(new WordInfo[0]));
    }

    private void search() {
        CommonCore core = CommonCore.getInstance();
        candidates.clear();
        covers.clear();
        String code = remainingCode();
        segments = split(code);
        core.maxPinyinCount = segments.size();
        // Punctuation pressed into the input (mixture points) stands for itself wherever it is:
        // the words for the syllables before it are offered followed by it, and what comes after
        // it is left for the next pick.
        int typed = 0;
        while (typed < segments.size() && segments.get(typed).matches(".*[A-Za-z0-9].*")) {
            typed++;
        }
        int stop = typed;
        String tail = "";
        while (stop < segments.size() && !segments.get(stop).matches(".*[A-Za-z0-9].*")) {
            tail += segments.get(stop++);
        }
        if (typed == 0) {
            return;
        }
        List<WordInfo> whole = new ArrayList<>();
        List<List<WordInfo>> partial = new ArrayList<>();
        for (int i = 0; i <= segments.size(); i++) {
            partial.add(new ArrayList<>());
        }
        List<WordInfo> all = new ArrayList<>();
        for (WordInfo loaded : core.loadedWords.values()) {
            if (!core.closedSources.contains(loaded.source)) {
                all.add(loaded);
            }
        }
        for (String w : words) {
            all.add(core.newWord(w, WordInfo.WordSource.TRIE.ordinal()));
        }
        Set<String> seen = new LinkedHashSet<>();
        for (WordInfo entry : all) {
            if (core.deletedWords.contains(entry.word) || seen.contains(entry.word)) {
                continue;
            }
            for (String[] reading : readingsOf(entry.word)) {
                int n = cover(reading, segments.subList(0, typed));
                if (n > 0) {
                    seen.add(entry.word);
                    int spans = n == typed ? stop : n;
                    WordInfo info = core.newWord(n == typed ? entry.word + tail : entry.word, entry.source);
                    info.pinyin = String.join(" ", reading);
                    info.alignInfo = String.join("'", spelled(reading, n));
                    covers.put(info, codeLength(code, spans));
                    (spans == segments.size() ? whole : partial.get(spans)).add(info);
                    break;
                }
            }
        }
        List<WordInfo> ordered = new ArrayList<>(whole);
        for (int n = segments.size() - 1; n > 0; n--) {
            ordered.addAll(partial.get(n));
        }
        for (WordInfo info : ordered) {
            candidates.add(info);
            if (core.emojiSwitch) {
                for (String[] e : EMOJI) {
                    if (e[0].equals(info.word)) {
                        WordInfo emoji = core.newWord(e[1], WordInfo.WordSource.EMOJI.ordinal());
                        emoji.alignInfo = info.alignInfo;
                        covers.put(emoji, covers.get(info));
                        candidates.add(emoji);
                    }
                }
            }
        }
        for (int i = 0; i < candidates.size(); i++) {
            candidates.get(i).engineIndex = i;
        }
    }

    /** The first n segments as typed; 9-key digits spelled with the reading's letters. */
    private List<String> spelled(String[] reading, int n) {
        List<String> out = new ArrayList<>(segments.subList(0, n));
        if (nineKey()) {
            for (int i = 0; i < n; i++) {
                out.set(i, reading[i].substring(0, Math.min(reading[i].length(), out.get(i).length())));
            }
        }
        return out;
    }

    /** Codes (with separators) spanned by the first n segments of the code. */
    private int codeLength(String code, int n) {
        int i = 0;
        List<String> fixed = CommonCore.getInstance().fixedPinyin;
        for (int s = 0; s < n && s < segments.size(); s++) {
            while (i < code.length() && code.charAt(i) == '\'') {
                i++;
            }
            String seg = segments.get(s);
            i += (s < fixed.size() && nineKey() ? digits(seg) : seg).length();
        }
        while (i < code.length() && code.charAt(i) == '\'') {
            i++;
        }
        return i;
    }

    /**
     * Picks a candidate. One covering only the front of the input becomes a chosen segment and
     * null is answered; one covering the rest answers the whole text and clears the input.
     */
    public WordInfo select(WordInfo info) {
        CommonCore core = CommonCore.getInstance();
        Integer codes = covers.get(info);
        if (codes == null) {
            return null;
        }
        int rest = core.points.size() - core.consumedCodes();
        if (codes < rest) {
            core.chosen.add(info);
            core.chosenCodes.add(codes);
            core.fixedPinyin.clear();
            search();
            return null;
        }
        StringBuilder text = new StringBuilder();
        StringBuilder align = new StringBuilder();
        for (WordInfo w : core.chosen) {
            text.append(w.word);
            align.append(w.alignInfo).append('\'');
        }
        WordInfo out = core.newWord(text + info.word, info.source);
        // A phrase put together from several picks is learned as a self-made word.
        if (!core.chosen.isEmpty() && !words.contains(out.word) && !core.loadedWords.containsKey(out.word)) {
            core.loadedWords.put(out.word, core.newWord(out.word, WordInfo.WordSource.SELFMADE.ordinal()));
            core.deletedWords.remove(out.word);
        }
        out.alignInfo = align + info.alignInfo;
        out.pinyin = info.pinyin;
        core.clearStatus();
        candidates.clear();
        segments = new ArrayList<>();
        return out;
    }

    /** The remaining input as syllables joined by ', spelled by the top candidate where it covers them. */
    public String currentAlign() {
        List<String> shown = new ArrayList<>(segments);
        if (nineKey() && !candidates.isEmpty() && candidates.get(0).pinyin != null) {
            String[] py = candidates.get(0).pinyin.split(" ");
            for (int i = 0; i < py.length && i < shown.size(); i++) {
                shown.set(i, py[i].substring(0, Math.min(py[i].length(), shown.get(i).length())));
            }
        }
        return String.join("'", shown);
    }

    public Result<HanziCandidate> getHanziCandidates() {
        List<HanziCandidate> out = new ArrayList<>();
        for (WordInfo w : CommonCore.getInstance().chosen) {
            out.add(new HanziCandidate(w.word, w.alignInfo, w.pinyin));
        }
        return new Result<>(out.toArray(new HanziCandidate[0]));
    }

    /** 9-key: the syllables fixed so far. */
    public Result<PinyinCandidate> getPinyinCandidates() {
        List<PinyinCandidate> out = new ArrayList<>();
        for (String py : CommonCore.getInstance().fixedPinyin) {
            out.add(new PinyinCandidate(py));
        }
        return new Result<>(out.toArray(new PinyinCandidate[0]));
    }

    /** 9-key left column: the syllables the first open segment's digits spell, then its first digit's letters. */
    public List<String> getPinyinChoices() {
        List<String> out = new ArrayList<>();
        int open = CommonCore.getInstance().fixedPinyin.size();
        if (nineKey() && open < segments.size()) {
            String seg = segments.get(open);
            for (String s : syllables) {
                if (digits(s).equals(seg)) {
                    out.add(s);
                }
            }
            int key = seg.charAt(0) - '2';
            if (key >= 0 && key < 8) {
                for (char c : "abc def ghi jkl mno pqrs tuv wxyz".split(" ")[key].toCharArray()) {
                    out.add(String.valueOf(c));
                }
            }
        }
        return out;
    }

    /** Fixes the first open 9-key segment to the given syllable. */
    public void selectPinyin(String pinyin) {
        CommonCore.getInstance().fixedPinyin.add(pinyin);
        search();
    }

    /**
     * One entry a character of the composing text: chosen Hanzi (1), the shown syllables' letters
     * (2) and dividers (4), then the end (3). isEdit marks what was typed; a divider the engine put
     * between syllables is not.
     */
    public StatusInfo[] getStatusInfo() {
        List<StatusInfo> out = new ArrayList<>();
        for (WordInfo w : CommonCore.getInstance().chosen) {
            for (char c : w.word.toCharArray()) {
                out.add(status(1, c, true));
            }
        }
        String shown = currentAlign();
        int[] codes = codesBefore(shown, remainingCode());
        for (int i = 0; i < shown.length(); i++) {
            out.add(status(shown.charAt(i) == '\'' ? 4 : 2, shown.charAt(i), codes[i + 1] > codes[i]));
        }
        out.add(new StatusInfo(3, ""));
        return out.toArray(new StatusInfo[0]);
    }

    private static StatusInfo status(int type, char c, boolean typed) {
        StatusInfo info = new StatusInfo(type, String.valueOf(c));
        info.isEdit = typed;
        return info;
    }

    /** For each place in the shown syllables, the remaining codes before it; a divider the engine put in covers none. */
    private static int[] codesBefore(String shown, String code) {
        int[] out = new int[shown.length() + 1];
        int k = 0;
        for (int i = 0; i < shown.length(); i++) {
            if (shown.charAt(i) != '\'') {
                while (k < code.length() && code.charAt(k) == '\'') {
                    k++;
                }
                k++;
            } else if (k < code.length() && code.charAt(k) == '\'') {
                k++;
            }
            out[i + 1] = Math.min(k, code.length());
        }
        out[shown.length()] = code.length();
        return out;
    }

    private int chosenLength() {
        int n = 0;
        for (WordInfo w : CommonCore.getInstance().chosen) {
            n += w.word.length();
        }
        return n;
    }

    /** How many typed codes stand before this place in the composing text (the chosen Hanzi, then the shown syllables). */
    public int codesBefore(int place) {
        String shown = currentAlign();
        int at = Math.max(0, Math.min(shown.length(), place - chosenLength()));
        return CommonCore.getInstance().consumedCodes() + codesBefore(shown, remainingCode())[at];
    }

    /** The place in the composing text right after this many typed codes. */
    public int placeAfter(int codes) {
        String shown = currentAlign();
        int[] before = codesBefore(shown, remainingCode());
        int at = 0;
        while (at < shown.length() && before[at] < codes - CommonCore.getInstance().consumedCodes()) {
            at++;
        }
        return chosenLength() + at;
    }

    public String engineQueryAlign(WordInfo word) {
        if (word == null) {
            return "";
        }
        if (word.alignInfo != null && !word.alignInfo.isEmpty()) {
            return word.alignInfo;
        }
        List<String[]> r = readingsOf(word.word);
        return r.isEmpty() ? "" : String.join("'", r.get(0));
    }

    /** Contacts whose name fits the remaining input. */
    public Result<WordInfo> querySingleName() {
        List<WordInfo> out = new ArrayList<>();
        for (WordInfo w : candidates) {
            if (w.source == WordInfo.WordSource.CONTACT.ordinal()) {
                out.add(w);
            }
        }
        return new Result<>(out.toArray(new WordInfo[0]));
    }

    public void engine_set_find_name_model(int ptr, boolean on) {
        findName = on;
    }

    public boolean isFindName() {
        return findName;
    }

    /** Takes the fuzzy switches; with "all_on" off no pair applies. */
    public void engine_open_fuzzy(int ptr, Object[] items) {
        fuzzyPairs.clear();
        boolean all = false;
        for (Object o : items) {
            FuzzyItem item = (FuzzyItem) o;
            if ("all_on".equals(item.key)) {
                all = item.isOn;
            } else if (all && item.isOn && item.key.contains("_")) {
                fuzzyPairs.add(item.key.split("_", 2));
            }
        }
    }

    public boolean del_lbs_city(String key, int locationSource) {
        return CommonCore.getInstance().loadedWords.values().removeIf(
                w -> w.source == WordInfo.WordSource.LBS.ordinal() && key != null && key.equals(w.word));
    }

    public boolean set_extra_parameter(String json) {
        extraParameter = json == null ? "" : json;
        return json != null;
    }
}
