/*
 * Stand-in for the native handwriting recogniser (its library is not available). It renders the
 * strokes it is given into an image and reads it with Debian's tesseract-ocr and its chi-sim data
 * (apt packages tesseract-ocr, tesseract-ocr-chi-sim); without them nothing is recognised. It lives
 * beside the project's classes, not under stubs/, because its candidates are the app's WordInfo.
 */
package com.vivo.ai.ime.hwengine.core;

import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.pinyinengine.core.PinyinCore;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class HwCore {
    private static final int SIZE = 300;
    /** Strokes smaller than this many pixels (a tap) keep their size: only larger ones are scaled up. */
    private static final int MIN_EXTENT = 24;
    private final ArrayList<String> candidates = new ArrayList<>();
    /** Words learned from picks: the first candidate maps to the word chosen instead. */
    private final Map<String, String> memory = new HashMap<>();
    private int mode = 0;

    /**
     * points holds (x, y, t) triples; (-1, 0, t) ends a stroke and (-1, -1, t) follows each pen-up.
     * Returns the number of candidates, or -2 when there are no strokes or the image can't be read.
     */
    public int engine_hw_find(int[] points) {
        candidates.clear();
        List<int[]> strokes = strokesOf(points);
        if (strokes.isEmpty()) {
            return -2;
        }
        // Page mode 13, one raw line: the layout analysis of modes 10 and 7 read a lone bar (一, 二) as letters.
        String text = recognise(render(strokes), "13");
        if (text.isEmpty()) {
            return -2;
        }
        String learned = memory.get(text);
        if (learned != null) {
            candidates.add(learned);
        }
        if (!candidates.contains(text)) {
            candidates.add(text);
        }
        for (int i = 0; text.length() > 1 && i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            if (!candidates.contains(c)) {
                candidates.add(c);
            }
        }
        return candidates.size();
    }

    public int engine_hw_get_count(int type) {
        return candidates.size();
    }

    public Result<WordInfo> engine_hw_get_candidate(int type, String context) {
        WordInfo[] words = new WordInfo[candidates.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = new WordInfo();
            words[i].setWord(candidates.get(i));
            words[i].alignInfo = "";
            // Its reading from the pinyin engine the recogniser is bound to (engine_hw_set_pinyin_engine),
            // which the engines show in the composing strip.
            List<String[]> readings = PinyinCore.getInstance().readingsOf(candidates.get(i));
            words[i].pinyin = readings.isEmpty() ? null : String.join(" ", readings.get(0));
        }
        return new Result<>(words);
    }

    public int engine_hw_get_actual_mode() {
        return mode;
    }

    public int engine_hw_set_pinyin_engine(int ptr) {
        return 0;
    }

    /** config[0] is the writing mode: 0 single character, 1 fold, 2 ligatures, 3 free. */
    public int engine_hw_set_config(int[] config, String cacheDir) {
        mode = config[0];
        return 0;
    }

    public void engine_hw_set_Traditional_Switch(int ptr, boolean traditional) {
    }

    public void engine_hw_memory_update(String first, String chosen, int type) {
        memory.put(first, chosen);
    }

    public void engine_hw_memory_backspace() {
    }

    public void engine_hw_release() {
        candidates.clear();
    }

    private static List<int[]> strokesOf(int[] points) {
        List<int[]> strokes = new ArrayList<>();
        ArrayList<Integer> stroke = new ArrayList<>();
        for (int i = 0; points != null && i + 1 < points.length; i += 3) {
            if (points[i] == -1) {
                if (stroke.size() >= 2) {
                    strokes.add(stroke.stream().mapToInt(Integer::intValue).toArray());
                }
                stroke.clear();
            } else {
                stroke.add(points[i]);
                stroke.add(points[i + 1]);
            }
        }
        return strokes;
    }

    /** Scales the strokes' bounding box into a square image with a margin, keeping its aspect. */
    private static BufferedImage render(List<int[]> strokes) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int[] s : strokes) {
            for (int i = 0; i < s.length; i += 2) {
                minX = Math.min(minX, s[i]);
                maxX = Math.max(maxX, s[i]);
                minY = Math.min(minY, s[i + 1]);
                maxY = Math.max(maxY, s[i + 1]);
            }
        }
        float scale = (SIZE - 100f) / Math.max(MIN_EXTENT, Math.max(maxX - minX, maxY - minY));
        float offX = (SIZE - (maxX - minX) * scale) / 2;
        float offY = (SIZE - (maxY - minY) * scale) / 2;
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, SIZE, SIZE);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(14, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int[] s : strokes) {
            for (int i = 2; i < s.length; i += 2) {
                g.drawLine(Math.round((s[i - 2] - minX) * scale + offX), Math.round((s[i - 1] - minY) * scale + offY),
                        Math.round((s[i] - minX) * scale + offX), Math.round((s[i + 1] - minY) * scale + offY));
            }
        }
        g.dispose();
        return image;
    }

    /** tesseract's reading of the image, letters and CJK characters only; "" when it can't run. */
    private static String recognise(BufferedImage image, String pageMode) {
        File png = null;
        try {
            png = File.createTempFile("hw_strokes", ".png");
            ImageIO.write(image, "png", png);
            Process p = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "chi_sim", "--psm", pageMode)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            p.waitFor(30, TimeUnit.SECONDS);
            return out.toString(StandardCharsets.UTF_8.name()).replaceAll("[^\\p{L}\\p{N}]", "");
        } catch (Exception e) {
            return "";
        } finally {
            if (png != null) {
                png.delete();
            }
        }
    }
}
