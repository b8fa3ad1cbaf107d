/*
 * Stand-in for the common native engine (its library cannot be had): a pure-Java engine context.
 * It keeps the codes being typed, the segments already chosen, the words the program loads into
 * it (contacts, downloaded and cloud words, memory) and a small list of word pairs for next-word
 * association. The pinyin, English and stroke stand-ins query it. While the traditional switch is
 * on, its words come in traditional characters (Android ICU's Simplified-Traditional transliterator).
 */
package com.vivo.ai.ime.common_engine.core;

import android.content.Context;
import android.icu.text.Transliterator;

import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.module.api.core.model.ContactInfo;
import com.vivo.ai.ime.module.api.core.model.WordInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonCore {
    /** Next words offered after a committed word. */
    private static final String[][] PAIRS = {
            {"你好", "吗", "啊", "呀"}, {"谢谢", "你", "大家", "啊"}, {"我们", "的", "是", "一起"},
            {"今天", "天气", "晚上", "下午"}, {"明天", "见", "早上", "上午"}, {"中国", "人", "的"},
            {"我", "们", "的", "是", "爱你"}, {"你", "们", "好", "的"}, {"好", "的", "吗", "啊"},
            {"天气", "很好", "怎么样"}, {"北京", "市", "大学"}, {"早上", "好"}, {"晚上", "好", "见"},
            {"hello", "world"}, {"good", "morning", "night"}, {"thank", "you"}};

    private static final CommonCore INSTANCE = new CommonCore();

    public int mPtr;
    public boolean mHadLoadPartsModels;
    public Context context;
    /** The codes typed so far, in order. */
    public final ArrayList<Point> points = new ArrayList<>();
    /** Words chosen for the front of the input, each with the number of codes it consumed. */
    public final ArrayList<WordInfo> chosen = new ArrayList<>();
    public final ArrayList<Integer> chosenCodes = new ArrayList<>();
    /** Syllables fixed for the front of 9-key input. */
    public final ArrayList<String> fixedPinyin = new ArrayList<>();
    /** Words loaded into the engine by the program, by word. */
    public final Map<String, WordInfo> loadedWords = new HashMap<>();
    public final Set<String> deletedWords = new HashSet<>();
    public final Set<Integer> closedSources = new HashSet<>();
    public final Map<Integer, String> operationVersions = new HashMap<>();
    public final ArrayList<WordInfo> cursorRecords = new ArrayList<>();
    public int cursor;
    public int engineKeyboardType;
    public int clientKeyboardType;
    public int maxPinyinCount;
    public boolean traditional;
    private Transliterator toTraditional;
    public boolean emojiSwitch;
    public boolean wordManagerLoaded;

    public static CommonCore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        mPtr = 1;
    }

    public boolean isEnginePtrValid() {
        return mPtr != 0;
    }

    /** Forgets the typed codes and chosen segments. */
    public void clearStatus() {
        points.clear();
        chosen.clear();
        chosenCodes.clear();
        fixedPinyin.clear();
        maxPinyinCount = 0;
    }

    public void setEngineKeyboardType(int type) {
        engine_set_engine_keyboard_type(mPtr, type);
    }

    public void setClientKeyboardType(int type) {
        clientKeyboardType = type;
    }

    public static int engine_load_parts_models(int ptr) {
        return ptr != 0 ? 0 : -1;
    }

    public static int engine_unload_parts_models(int ptr) {
        return ptr != 0 ? 0 : -1;
    }

    public static void engine_set_traditional_switch(int ptr, boolean isTraditional) {
        INSTANCE.traditional = isTraditional;
    }

    public static void engine_set_engine_keyboard_type(int ptr, int type) {
        if (INSTANCE.engineKeyboardType != type) {
            INSTANCE.clearStatus();
        }
        INSTANCE.engineKeyboardType = type;
    }

    /** Removes the last typed code; with none left, gives back the last chosen segment. */
    public static void engine_delete(int ptr) {
        CommonCore core = INSTANCE;
        if (!core.chosen.isEmpty() && core.points.size() <= core.consumedCodes()) {
            core.chosen.remove(core.chosen.size() - 1);
            core.chosenCodes.remove(core.chosenCodes.size() - 1);
        } else if (!core.points.isEmpty()) {
            core.points.remove(core.points.size() - 1);
        }
    }

    public static List<Point> engine_get_all_point(int ptr) {
        return new ArrayList<>(INSTANCE.points);
    }

    /** True when nothing is being typed, so the result is on screen. */
    public static boolean engine_display_on_screen(int ptr) {
        return INSTANCE.points.isEmpty();
    }

    public static void engine_load_word_manager(int ptr) {
        INSTANCE.wordManagerLoaded = true;
    }

    public static void engine_unload_word_manager(int ptr) {
        INSTANCE.wordManagerLoaded = false;
    }

    public int consumedCodes() {
        int n = 0;
        for (int c : chosenCodes) {
            n += c;
        }
        return n;
    }

    public int engine_get_max_py_num(int ptr) {
        return maxPinyinCount;
    }

    public void operate(int type, int index) {
    }

    /** Next words for the last of the recent words, from the pair list. */
    public Result<WordInfo> recommend(Object[] recentWords, int type, boolean flag) {
        ArrayList<WordInfo> out = new ArrayList<>();
        if (recentWords != null && recentWords.length > 0) {
            String last = String.valueOf(recentWords[recentWords.length - 1]);
            for (String[] pair : PAIRS) {
                if (last.endsWith(pair[0])) {
                    for (int i = 1; i < pair.length; i++) {
                        WordInfo info = newWord(pair[i], WordInfo.WordSource.RECOMMEND.ordinal());
                        info.acquiringType = WordInfo.AcquiringType.RECOMMEND.ordinal();
                        out.add(info);
                    }
                    break;
                }
            }
        }
        return new Result<>(out.toArray(new WordInfo[0]));
    }

    public Result<WordInfo> recommendWithWordRecord(Object[] recentWords, Object record, int type, boolean flag) {
        return recommend(recentWords, type, flag);
    }

    /** A word as the engine gives it: in traditional characters while the traditional switch is on. */
    public WordInfo newWord(String word, int source) {
        WordInfo info = new WordInfo();
        if (traditional && word != null) {
            if (toTraditional == null) {
                toTraditional = Transliterator.getInstance("Simplified-Traditional");
            }
            word = toTraditional.transliterate(word);
        }
        info.word = word;
        info.traditionalWord = word;
        info.source = source;
        info.alignInfo = "";
        return info;
    }

    /** Adds, deletes or lowers the given words in the engine's loaded words. */
    public boolean operate_wordinfo_list(Object[] words, int source, int operation) {
        if (words == null) {
            return false;
        }
        for (Object o : words) {
            WordInfo w = (WordInfo) o;
            if (w == null || w.word == null) {
                continue;
            }
            if (operation == WordInfo.WordOperation.ADD.ordinal() || operation == WordInfo.WordOperation.UPDATE.ordinal()) {
                loadedWords.put(w.word, newWord(w.word, source));
                deletedWords.remove(w.word);
            } else {
                loadedWords.remove(w.word);
            }
        }
        return true;
    }

    public boolean addContact(ArrayList<ContactInfo> contacts) {
        if (contacts == null) {
            return false;
        }
        for (ContactInfo c : contacts) {
            if (c != null && c.name != null && !c.name.isEmpty()) {
                loadedWords.put(c.name, newWord(c.name, WordInfo.WordSource.CONTACT.ordinal()));
            }
        }
        return true;
    }

    /** Loads words from plain-text files, one word at the start of each line. */
    public boolean engine_load_operation_words_by_path(int ptr, Object[] paths, int source, int amount, int version) {
        if (paths == null) {
            return false;
        }
        boolean loaded = false;
        for (Object path : paths) {
            try (BufferedReader reader = new BufferedReader(new FileReader(String.valueOf(path)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String word = line.trim().split("[\\s,\\t]")[0];
                    if (!word.isEmpty()) {
                        loadedWords.put(word, newWord(word, source));
                    }
                }
                loaded = true;
            } catch (Exception e) {
                return false;
            }
        }
        if (loaded) {
            operationVersions.put(source, String.valueOf(version));
        }
        return loaded;
    }

    public String engine_get_operation_words_version(int ptr, int source) {
        String version = operationVersions.get(source);
        return version != null ? version : "0";
    }

    /**
     * The user's words (remembered and self-made, WordInfo.isMemoryWord) as a JSON array of
     * {"word":..}, all of them when limit is 0, else at most limit; both uploads (type: account
     * sync, voice memory) take the same words. cloudJson, when given, is the dictionary downloaded
     * from the cloud in that form: the engine learns its words as remembered words and the answer
     * keeps them, so a sync loses no word on either side.
     */
    public String engine_get_memory_json(int ptr, int type, int limit, String cloudJson) {
        Set<String> words = new LinkedHashSet<>();
        try {
            JSONArray cloud = new JSONArray(cloudJson == null || cloudJson.isEmpty() ? "[]" : cloudJson);
            for (int i = 0; i < cloud.length(); i++) {
                JSONObject entry = cloud.optJSONObject(i);
                String word = entry != null ? entry.optString("word") : "";
                if (!word.isEmpty()) {
                    words.add(word);
                    if (!loadedWords.containsKey(word)) {
                        loadedWords.put(word, newWord(word, WordInfo.WordSource.MEMORY.ordinal()));
                    }
                }
            }
        } catch (JSONException e) {
            // Not a dictionary: the engine's own words still go up.
        }
        for (WordInfo w : loadedWords.values()) {
            if (w.isMemoryWord()) {
                words.add(w.word);
            }
        }
        JSONArray array = new JSONArray();
        for (String word : words) {
            if (limit == 0 || array.length() < limit) {
                try {
                    array.put(new JSONObject().put("word", word));
                } catch (JSONException ignored) {
                }
            }
        }
        return array.toString();
    }

    public void engine_open_or_close_word(int ptr, int wordType, boolean open) {
        if (open) {
            closedSources.remove(wordType);
        } else {
            closedSources.add(wordType);
        }
    }

    public void engine_set_emoji_switch(int ptr, boolean on) {
        emojiSwitch = on;
    }

    public void engine_clear_V_Contacts(int ptr) {
        loadedWords.values().removeIf(w -> w.source == WordInfo.WordSource.V_MESSAGE_CONTACT.ordinal());
    }

    public void deleteSelfMadeWord(WordInfo word, int index) {
        if (word != null && word.word != null) {
            loadedWords.remove(word.word);
            deletedWords.add(word.word);
        }
    }

    /** The engine keeps no remembered or dynamic words beyond loadedWords, so nothing to reload. */
    public void engine_refresh_remember_words(int ptr) {
    }

    public void engine_refresh_dynamic(int ptr) {
    }

    public void engine_notify_sync_status(int ptr, int type, boolean success) {
    }

    public void engine_cursor_words_record_init(int ptr, int cursorIndex) {
        cursorRecords.clear();
        cursor = cursorIndex;
    }

    public void engine_cursor_words_record_update_cursor(int ptr, int cursorIndex) {
        cursor = cursorIndex;
    }

    public void engine_cursor_words_record_insert_word(int ptr, WordInfo word, int cursorIndex) {
        cursorRecords.add(word);
        cursor = cursorIndex;
    }

    public void engine_cursor_words_record_insert_paste(int ptr, int start, int end) {
        cursor = end;
    }

    public void engine_cursor_words_record_delete_words(int ptr, int start, int end) {
        if (!cursorRecords.isEmpty() && end > start) {
            cursorRecords.remove(cursorRecords.size() - 1);
        }
        cursor = start;
    }
}
