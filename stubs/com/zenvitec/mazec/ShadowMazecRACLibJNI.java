/*
 * Stand-in for the native handwriting recognizer and kana-kanji converter libraries
 * (MazecRecognizer, mazecRACLibJa) that MazecRACLibJNI declares. It is a Robolectric shadow,
 * registered in robolectric.properties: the libraries are not loaded, and these methods do the
 * natives' work in plain Java. Ink is split into blocks by horizontal extent and gaps; a block is
 * read by a few shape rules (dot, vertical, horizontal, slanted, curved, closed loop, stroke
 * count) and by the shapes learned for the recognizer; conversion offers the key itself, its
 * letter forms and the words of the converter's dictionary file (SQLite table dic: user words
 * type 0, committed words type 1); recognition learning is kept in the learning dictionary files.
 */
package com.zenvitec.mazec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenvitec.mazec.converter.ConverterConstants;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwCandidate;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;
import com.zenvitec.mazec.recognizer.HwRecognizerConstants;
import com.zenvitec.mazec.stroke.StrokeBlock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(MazecRACLibJNI.class)
public class ShadowMazecRACLibJNI {

    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, Object> sHandles = new ConcurrentHashMap<Long, Object>();
    private static final Map<String, Integer> sLearningLimits = new ConcurrentHashMap<String, Integer>();

    private static final int LEARN_ERR_FAILED = -1;
    private static final int RESAMPLED_POINTS = 8;
    private static final float LEARNED_SHAPE_MATCH = 0.15f;
    private static final float SAME_SHAPE = 0.03f;

    /**
     * Under Robolectric this replaces MazecRACLibJNI's static initializer, so the class's own
     * static initialization never runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
        // nothing to load
    }

    private static long newHandle(Object o) {
        long h = sNextHandle.getAndIncrement();
        sHandles.put(h, o);
        return h;
    }

    private static <T> T handle(long h, Class<T> type) {
        Object o = sHandles.get(h);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    // ---------------------------------------------------------------- strokes and blocks

    private static class Stroke {
        int index;
        long order;
        float[] xs;
        float[] ys;
        float l, t, r, b;

        float centerX() { return (l + r) / 2; }
    }

    /** A run of strokes read as one character (or one space when it has none). */
    private static class Block {
        final List<Stroke> strokes;
        float l, t, r, b;
        String[] texts = new String[0];
        float[] scores = new float[0];
        int selected;

        Block(List<Stroke> strokes) {
            this.strokes = strokes;
            Collections.sort(strokes, BY_INDEX);
            l = t = Float.MAX_VALUE;
            r = b = -Float.MAX_VALUE;
            for (Stroke s : strokes) {
                l = Math.min(l, s.l); t = Math.min(t, s.t);
                r = Math.max(r, s.r); b = Math.max(b, s.b);
            }
        }

        float centerX() { return (l + r) / 2; }

        int first() { return strokes.get(0).index; }
        int last() { return strokes.get(strokes.size() - 1).index; }

        long[] orders() {
            long[] o = new long[strokes.size()];
            for (int i = 0; i < o.length; i++) o[i] = strokes.get(i).order;
            return o;
        }

        String selectedText() { return texts.length == 0 ? "" : texts[selected]; }
    }

    private static final Comparator<Stroke> BY_INDEX = new Comparator<Stroke>() {
        public int compare(Stroke a, Stroke b) { return a.index - b.index; }
    };
    private static final Comparator<Stroke> BY_LEFT = new Comparator<Stroke>() {
        public int compare(Stroke a, Stroke b) { return Float.compare(a.l, b.l); }
    };
    private static final Comparator<Block> BLOCK_BY_LEFT = new Comparator<Block>() {
        public int compare(Block a, Block b) { return Float.compare(a.l, b.l); }
    };

    private static List<Stroke> strokes(float[] xs, float[] ys, int[] pointCounts, long[] strokeOrders, int count) {
        List<Stroke> list = new ArrayList<Stroke>(count);
        int p = 0;
        for (int i = 0; i < count; i++) {
            Stroke s = new Stroke();
            s.index = i;
            s.order = strokeOrders != null ? strokeOrders[i] : i;
            int n = pointCounts[i];
            s.xs = Arrays.copyOfRange(xs, p, p + n);
            s.ys = Arrays.copyOfRange(ys, p, p + n);
            p += n;
            if (n > 0) {
                s.l = s.t = Float.MAX_VALUE;
                s.r = s.b = -Float.MAX_VALUE;
            }
            for (int j = 0; j < n; j++) {
                s.l = Math.min(s.l, s.xs[j]); s.r = Math.max(s.r, s.xs[j]);
                s.t = Math.min(s.t, s.ys[j]); s.b = Math.max(s.b, s.ys[j]);
            }
            list.add(s);
        }
        return list;
    }

    private static float lineHeight(List<Stroke> strokes, float topLine, float baseLine) {
        if (baseLine - topLine > 0) return baseLine - topLine;
        float h = 0;
        for (Stroke s : strokes) h = Math.max(h, Math.max(s.r - s.l, s.b - s.t));
        return h > 0 ? h : 1;
    }

    /**
     * Groups strokes by horizontal extent, left to right. Characters: a stroke joins the block
     * when it mostly lies over it, or when the gap is under a fifth of the line height and the
     * block stays under 1.3 line heights wide. Words (wordGap >= 0): when the gap is at most
     * wordGap line heights.
     */
    private static List<Block> divide(List<Stroke> strokes, float h, float wordGap) {
        List<Stroke> sorted = new ArrayList<Stroke>(strokes);
        Collections.sort(sorted, BY_LEFT);
        List<List<Stroke>> groups = new ArrayList<List<Stroke>>();
        List<Stroke> cur = null;
        float left = 0, right = 0;
        for (Stroke s : sorted) {
            boolean join = false;
            if (cur != null) {
                float gap = s.l - right;
                if (wordGap >= 0) {
                    join = gap <= wordGap * h;
                } else {
                    float overlap = Math.min(right, s.r) - s.l;
                    join = overlap >= 0.5f * (s.r - s.l)
                            || (gap <= 0.2f * h && Math.max(right, s.r) - left <= 1.3f * h);
                }
            }
            if (!join) {
                cur = new ArrayList<Stroke>();
                groups.add(cur);
                left = s.l;
                right = s.r;
            }
            cur.add(s);
            right = Math.max(right, s.r);
        }
        List<Block> blocks = new ArrayList<Block>(groups.size());
        for (List<Stroke> g : groups) blocks.add(new Block(g));
        return blocks;
    }

    /**
     * Blocks in order, as StrokeBlocks: inner bounds enclose the ink, outer bounds reach from top
     * to base line and halfway into the neighbouring gaps, so they tile the line. A block without
     * strokes is a space from the previous block's right edge to the next one's left.
     */
    private static StrokeBlock[] strokeBlocks(List<Block> blocks, float topLine, float baseLine) {
        int n = blocks.size();
        float[][] inner = new float[n][];
        for (int i = 0; i < n; i++) {
            Block k = blocks.get(i);
            inner[i] = k.strokes.isEmpty()
                    ? new float[] { blocks.get(i - 1).r, topLine, blocks.get(i + 1).l, baseLine }
                    : new float[] { k.l, k.t, k.r, k.b };
        }
        StrokeBlock[] result = new StrokeBlock[n];
        for (int i = 0; i < n; i++) {
            float[] in = inner[i];
            float left = i == 0 ? in[0] : (inner[i - 1][2] + in[0]) / 2;
            float right = i == n - 1 ? in[2] : (in[2] + inner[i + 1][0]) / 2;
            result[i] = new StrokeBlock(in[0], in[1], in[2], in[3],
                    left, Math.min(in[1], topLine), right, Math.max(in[3], baseLine), blocks.get(i).orders());
        }
        return result;
    }

    @Implementation
    protected static StrokeBlock[] getCharStrokeBlocks(float[] xs, float[] ys, int[] pointCounts, long[] strokeOrders,
            float[] sizes, int count, float topLine, float baseLine) {
        List<Stroke> strokes = strokes(xs, ys, pointCounts, strokeOrders, count);
        return strokeBlocks(divide(strokes, lineHeight(strokes, topLine, baseLine), -1), topLine, baseLine);
    }

    @Implementation
    protected static StrokeBlock[] getWordStrokeBlocks(float[] xs, float[] ys, int[] pointCounts, long[] strokeOrders,
            float[] sizes, int count, float topLine, float baseLine, float wordspacingCoef) {
        List<Stroke> strokes = strokes(xs, ys, pointCounts, strokeOrders, count);
        return strokeBlocks(divide(strokes, lineHeight(strokes, topLine, baseLine), wordspacingCoef), topLine, baseLine);
    }

    // ---------------------------------------------------------------- shapes

    private static final int DOT = 0, VERTICAL = 1, HORIZONTAL = 2, LOOP = 3, RISING = 4, FALLING = 5, CURVE = 6;

    private static int kind(Stroke s, float h) {
        float w = s.r - s.l, ht = s.b - s.t, size = Math.max(w, ht);
        int n = s.xs.length;
        if (n == 0 || size < 0.12f * h) return DOT;
        float len = 0;
        for (int i = 1; i < n; i++) len += (float) Math.hypot(s.xs[i] - s.xs[i - 1], s.ys[i] - s.ys[i - 1]);
        float dx = s.xs[n - 1] - s.xs[0], dy = s.ys[n - 1] - s.ys[0];
        float chord = (float) Math.hypot(dx, dy);
        if (n >= 4 && chord < 0.25f * size && len > 2.2f * size) return LOOP;
        if (len > 1.25f * chord) return CURVE;
        if (ht >= 2 * w) return VERTICAL;
        if (w >= 2 * ht) return HORIZONTAL;
        return dx * dy < 0 ? RISING : FALLING;
    }

    /** Whether the lines from first to last point of two strokes cross inside both. */
    private static boolean crossing(Stroke a, Stroke b) {
        int na = a.xs.length - 1, nb = b.xs.length - 1;
        if (na < 1 || nb < 1) return false;
        float ax = a.xs[na] - a.xs[0], ay = a.ys[na] - a.ys[0], bx = b.xs[nb] - b.xs[0], by = b.ys[nb] - b.ys[0];
        float den = ax * by - ay * bx;
        if (den == 0) return false;
        float cx = b.xs[0] - a.xs[0], cy = b.ys[0] - a.ys[0];
        float t = (cx * by - cy * bx) / den, u = (cx * ay - cy * ax) / den;
        return t > 0.1f && t < 0.9f && u > 0.1f && u < 0.9f;
    }

    /** Ranked readings of a block by the shape of its strokes; the stroke count decides the rest. */
    private static List<String> shapeCandidates(List<Stroke> strokes, float h, boolean latin) {
        List<String> c = new ArrayList<String>();
        int n = strokes.size();
        int[] count = new int[7];
        Stroke[] byKind = new Stroke[7];
        for (Stroke s : strokes) {
            int k = kind(s, h);
            count[k]++;
            byKind[k] = s;
        }
        Stroke first = strokes.get(0);
        if (n == 1) {
            switch (kind(first, h)) {
            case DOT: add(c, latin, "., ' ·", "。 、 ・ ."); break;
            case VERTICAL: add(c, latin, "l 1 I |", "1 | l 丨"); break;
            case HORIZONTAL: add(c, latin, "- _ — ~", "ー 一 - _"); break;
            case RISING: add(c, latin, "/ l 1", "ノ / 丿"); break;
            case FALLING: add(c, latin, "\\ ` l", "\\ ヽ 丶"); break;
            case LOOP:
                add(c, latin, first.b - first.t < 0.6f * h ? "o 0 O °" : "O 0 o D", "〇 o 0 O");
                break;
            default: {
                int last = first.xs.length - 1;
                float cx = first.centerX();
                if (first.xs[0] > cx && first.xs[last] > cx) add(c, latin, "c C (", "く ( c");
                else if (first.xs[0] < cx && first.xs[last] < cx) add(c, latin, ") ɔ >", "つ ) う");
                else add(c, latin, "s z 2", "し L レ");
            }
            }
        } else if (n == 2) {
            Stroke a = strokes.get(0), b = strokes.get(1);
            if (count[VERTICAL] == 1 && count[HORIZONTAL] == 1) {
                Stroke v = byKind[VERTICAL], hz = byKind[HORIZONTAL];
                if (crossing(v, hz)) add(c, latin, "+ t x", "十 + t");
                else if ((hz.t + hz.b) / 2 < (v.t + v.b) / 2) add(c, latin, "T 7 J", "丁 T 7");
                else add(c, latin, "L 1 Z", "L レ 乚");
            } else if (count[HORIZONTAL] == 2) {
                add(c, latin, "= z 2", "二 ニ =");
            } else if (count[VERTICAL] == 2) {
                add(c, latin, "ll 11 ||", "リ || 11");
            } else if (count[RISING] == 1 && count[FALLING] == 1) {
                if (crossing(a, b)) add(c, latin, "x X +", "× メ X");
                else add(c, latin, "^ A v", "八 ハ 人");
            } else if (count[LOOP] == 1 && count[VERTICAL] == 1) {
                boolean loopLeft = byKind[LOOP].centerX() < byKind[VERTICAL].centerX();
                add(c, latin, loopLeft ? "d a q" : "b p 6", loopLeft ? "d a q" : "b p 6");
            } else if (count[DOT] == 1 && count[VERTICAL] == 1) {
                boolean dotAbove = byKind[DOT].b < byKind[VERTICAL].t + (byKind[VERTICAL].b - byKind[VERTICAL].t) / 2;
                add(c, latin, dotAbove ? "i j !" : "! i j", dotAbove ? "i ! j" : "! i j");
            }
        } else if (n == 3) {
            if (count[HORIZONTAL] == 3) {
                add(c, latin, "≡ E 三", "三 ≡ ミ");
            } else if (count[VERTICAL] == 3) {
                add(c, latin, "lll ||| m", "川 ||| 小");
            } else if (count[HORIZONTAL] == 2 && count[VERTICAL] == 1) {
                Stroke top = null, bottom = null;
                for (Stroke s : strokes) {
                    if (kind(s, h) != HORIZONTAL) continue;
                    if (top == null || s.t < top.t) top = s;
                    if (bottom == null || s.b > bottom.b) bottom = s;
                }
                boolean bottomLonger = bottom.r - bottom.l > top.r - top.l;
                add(c, latin, "H F ±", bottomLonger ? "土 士 干" : "士 土 干");
            }
        }
        String[] byCount = latin
                ? new String[] { "c o s", "t x f", "A H F", "E M W", "# & @" }
                : new String[] { "乙 し く", "人 入 八", "口 山 川", "木 中 水", "田 目 正", "字 気 年", "花 見 言", "金 明 学", "漢 語 書" };
        add(c, true, byCount[Math.min(n, byCount.length) - 1], null);
        return c;
    }

    private static void add(List<String> list, boolean latin, String forLatin, String forCjk) {
        for (String t : (latin ? forLatin : forCjk).split(" ")) {
            if (!list.contains(t)) list.add(t);
        }
    }

    /** Strokes scaled to the box that holds them all, each cut into evenly spaced points. */
    private static float[] shape(List<float[]> xss, List<float[]> yss) {
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
        for (int i = 0; i < xss.size(); i++) {
            for (float x : xss.get(i)) { l = Math.min(l, x); r = Math.max(r, x); }
            for (float y : yss.get(i)) { t = Math.min(t, y); b = Math.max(b, y); }
        }
        float scale = Math.max(Math.max(r - l, b - t), 1e-3f);
        float cx = (l + r) / 2, cy = (t + b) / 2;
        float[] out = new float[xss.size() * RESAMPLED_POINTS * 2];
        int o = 0;
        for (int i = 0; i < xss.size(); i++) {
            float[] xs = xss.get(i), ys = yss.get(i);
            int n = xs.length;
            float[] at = new float[n];
            for (int j = 1; j < n; j++) at[j] = at[j - 1] + (float) Math.hypot(xs[j] - xs[j - 1], ys[j] - ys[j - 1]);
            int j = 0;
            for (int k = 0; k < RESAMPLED_POINTS; k++) {
                float x = 0, y = 0;
                if (n > 0) {
                    float d = at[n - 1] * k / (RESAMPLED_POINTS - 1);
                    while (j < n - 1 && at[j + 1] < d) j++;
                    float seg = j < n - 1 ? at[j + 1] - at[j] : 0;
                    float f = seg > 0 ? (d - at[j]) / seg : 0;
                    int j2 = Math.min(j + 1, n - 1);
                    x = xs[j] + (xs[j2] - xs[j]) * f;
                    y = ys[j] + (ys[j2] - ys[j]) * f;
                }
                out[o++] = (x - cx) / scale;
                out[o++] = (y - cy) / scale;
            }
        }
        return out;
    }

    private static float[] shape(List<Stroke> strokes) {
        List<float[]> xss = new ArrayList<float[]>(), yss = new ArrayList<float[]>();
        for (Stroke s : strokes) { xss.add(s.xs); yss.add(s.ys); }
        return shape(xss, yss);
    }

    /** Mean distance of corresponding points, or infinity for another stroke count. */
    private static float distance(float[] a, float[] b) {
        if (a.length != b.length) return Float.POSITIVE_INFINITY;
        float sum = 0;
        for (int i = 0; i < a.length; i += 2) sum += (float) Math.hypot(a[i] - b[i], a[i + 1] - b[i + 1]);
        return sum / (a.length / 2);
    }

    // ---------------------------------------------------------------- character categories

    private static int category(int c) {
        if (c >= 0x3041 && c <= 0x309F) return HwRecognizerConstants.RC_HIRAGANA;
        if ((c >= 0x30A0 && c <= 0x30FF) || (c >= 0xFF66 && c <= 0xFF9F)) return HwRecognizerConstants.RC_KATAKANA;
        if (Character.isDigit(c)) return HwRecognizerConstants.RC_NUMBER;
        if (Character.isIdeographic(c)) return HwRecognizerConstants.RC_KANJI;
        if ((c >= 0xAC00 && c <= 0xD7A3) || (c >= 0x1100 && c <= 0x11FF) || (c >= 0x3130 && c <= 0x318F)) return HwRecognizerConstants.RC_HANGUL;
        if (Character.isLetter(c)) return HwRecognizerConstants.RC_ALPHABET;
        return HwRecognizerConstants.RC_SYMBOL;
    }

    /** Whether a recognition filter (RF_*) admits a character category (RC_*). */
    private static boolean admits(int filter, int cat) {
        switch (filter) {
        case HwRecognizerConstants.RF_HIRAGANA: return cat == HwRecognizerConstants.RC_HIRAGANA;
        case HwRecognizerConstants.RF_KATAKANA: return cat == HwRecognizerConstants.RC_KATAKANA;
        case HwRecognizerConstants.RF_ALPHABET:
        case HwRecognizerConstants.RF_UPPERCASE:
        case HwRecognizerConstants.RF_LOWERCASE: return cat == HwRecognizerConstants.RC_ALPHABET;
        case HwRecognizerConstants.RF_NUMBER: return cat == HwRecognizerConstants.RC_NUMBER;
        case HwRecognizerConstants.RF_SYMBOL: return cat == HwRecognizerConstants.RC_SYMBOL;
        case HwRecognizerConstants.RF_KANJI: return cat == HwRecognizerConstants.RC_KANJI;
        case HwRecognizerConstants.RF_ALNUM: return cat == HwRecognizerConstants.RC_ALPHABET || cat == HwRecognizerConstants.RC_NUMBER;
        case HwRecognizerConstants.RF_HANGUL: return cat == HwRecognizerConstants.RC_HANGUL;
        default: return true;
        }
    }

    /** The categories (RC_*) of a character; the long vowel mark is written in both kana. */
    private static int[] categories(int c) {
        return c == 'ー' ? new int[] { HwRecognizerConstants.RC_KATAKANA, HwRecognizerConstants.RC_HIRAGANA } : new int[] { category(c) };
    }

    /** Whether every character of text lies in the range of a recognition filter. */
    private static boolean inFilter(String text, int filter) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            boolean ok = false;
            for (int cat : categories(c)) ok |= admits(filter, cat);
            if (filter == HwRecognizerConstants.RF_UPPERCASE) ok &= Character.isUpperCase(c);
            if (filter == HwRecognizerConstants.RF_LOWERCASE) ok &= Character.isLowerCase(c);
            if (!ok) return false;
        }
        return true;
    }

    /** The categories (RC_*) the characters of text belong to; one the filter admits comes first. */
    @Implementation
    protected static int[] categoryForText(String text, String lang, int filter) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; text != null && i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            for (int cat : categories(c)) if (!list.contains(cat)) list.add(cat);
        }
        if (list.isEmpty()) return new int[] { HwRecognizerConstants.RC_UNDEFINED };
        for (int i = 0; filter != HwRecognizerConstants.RF_ALL && i < list.size(); i++) {
            if (admits(filter, list.get(i))) {
                list.add(0, list.remove(i));
                break;
            }
        }
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }

    // ---------------------------------------------------------------- recognizer, learning

    private static class LearnedEntry {
        int id;
        String character;
        float[] points;
        int[] counts;
        float topLine, baseLine;
        String date;
        float[] shape;

        void makeShape() {
            List<float[]> xss = new ArrayList<float[]>(), yss = new ArrayList<float[]>();
            int p = 0;
            for (int n : counts) {
                float[] xs = new float[n], ys = new float[n];
                for (int j = 0; j < n; j++, p++) { xs[j] = points[p * 2]; ys[j] = points[p * 2 + 1]; }
                xss.add(xs);
                yss.add(ys);
            }
            shape = shape(xss, yss);
        }

        HwRecognitionLearningInfo info(int type) {
            return new HwRecognitionLearningInfo(character, points, counts, topLine, baseLine, date, type, id, HwRecognizerConstants.LEARN_ERR_NONE);
        }
    }

    /**
     * One learning dictionary file: its first line holds the next entry id, then one line per
     * entry: id, character, top line, base line, date, point counts, points (x,y pairs).
     */
    private static class LearningDictionary {
        final File file;
        final List<LearnedEntry> entries = new ArrayList<LearnedEntry>();
        int nextId = 1;

        LearningDictionary(String path) {
            file = new File(path);
            if (!file.exists()) return;
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    String line = in.readLine();
                    nextId = line != null ? Integer.parseInt(line.trim()) : 1;
                    while ((line = in.readLine()) != null) {
                        String[] f = line.split("\t");
                        LearnedEntry e = new LearnedEntry();
                        e.id = Integer.parseInt(f[0]);
                        e.character = f[1];
                        e.topLine = Float.parseFloat(f[2]);
                        e.baseLine = Float.parseFloat(f[3]);
                        e.date = f[4];
                        String[] counts = f[5].split(",");
                        e.counts = new int[counts.length];
                        for (int i = 0; i < counts.length; i++) e.counts[i] = Integer.parseInt(counts[i]);
                        String[] points = f[6].split(",");
                        e.points = new float[points.length];
                        for (int i = 0; i < points.length; i++) e.points[i] = Float.parseFloat(points[i]);
                        e.makeShape();
                        entries.add(e);
                    }
                } finally {
                    in.close();
                }
            } catch (IOException | RuntimeException ex) {
                // an unreadable file counts as empty; the next change rewrites it
                entries.clear();
            }
        }

        boolean save() {
            try {
                File dir = file.getParentFile();
                if (dir != null) dir.mkdirs();
                Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                try {
                    out.write(nextId + "\n");
                    for (LearnedEntry e : entries) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(e.id).append('\t').append(e.character).append('\t').append(e.topLine).append('\t')
                                .append(e.baseLine).append('\t').append(e.date).append('\t');
                        for (int i = 0; i < e.counts.length; i++) sb.append(i > 0 ? "," : "").append(e.counts[i]);
                        sb.append('\t');
                        for (int i = 0; i < e.points.length; i++) sb.append(i > 0 ? "," : "").append(e.points[i]);
                        out.write(sb.append('\n').toString());
                    }
                } finally {
                    out.close();
                }
                return true;
            } catch (IOException ex) {
                return false;
            }
        }
    }

    private static class Recognizer {
        final String lang;
        final boolean latin;
        /** by learning type (LT_IMPLICIT, LT_EXPLICIT); null until its path is set */
        final LearningDictionary[] dictionaries = new LearningDictionary[3];

        Recognizer(String lang) {
            this.lang = lang;
            latin = !(lang.startsWith("ja") || lang.startsWith("zh") || lang.startsWith("ko"));
        }

        LearningDictionary dictionary(int type) {
            return type > 0 && type < dictionaries.length ? dictionaries[type] : null;
        }
    }

    @Implementation
    protected static synchronized long createRecognizer(int type, String lang) {
        return lang == null ? 0 : newHandle(new Recognizer(lang));
    }

    @Implementation
    protected static synchronized void destroyRecognizer(long recognizer) {
        sHandles.remove(recognizer);
    }

    @Implementation
    protected static void setIMResourceDirectory(String imResourceDirectory) {
        // the rules here need no language resources
    }

    @Implementation
    protected static void setRecognitionLearningLimit(String lang, int type, int count) {
        sLearningLimits.put(lang + ":" + type, count);
    }

    @Implementation
    protected static synchronized void recognizer_setLearningDictinaryPath(long recognizer, int type, String path) {
        Recognizer rec = handle(recognizer, Recognizer.class);
        if (rec != null && type > 0 && type < rec.dictionaries.length && path != null) {
            rec.dictionaries[type] = new LearningDictionary(path);
        }
    }

    private static HwRecognitionLearningInfo learn(Recognizer rec, String character, List<float[]> xss, List<float[]> yss,
            float topLine, float baseLine, int type) {
        LearningDictionary dic = rec.dictionary(type);
        if (dic == null) return new HwRecognitionLearningInfo(LEARN_ERR_FAILED);
        if (character == null || character.codePointCount(0, character.length()) != 1
                || Character.isWhitespace(character.codePointAt(0))) {
            return new HwRecognitionLearningInfo(HwRecognizerConstants.LEARN_ERR_INVALID_CHARACTER);
        }
        if (xss.isEmpty()) return new HwRecognitionLearningInfo(LEARN_ERR_FAILED);
        Integer limit = sLearningLimits.get(rec.lang + ":" + type);
        if (limit != null && limit <= 0) return new HwRecognitionLearningInfo(LEARN_ERR_FAILED);
        LearnedEntry e = new LearnedEntry();
        e.character = character;
        e.counts = new int[xss.size()];
        int total = 0;
        for (int i = 0; i < e.counts.length; i++) total += e.counts[i] = xss.get(i).length;
        e.points = new float[total * 2];
        int p = 0;
        for (int i = 0; i < xss.size(); i++) {
            for (int j = 0; j < xss.get(i).length; j++) {
                e.points[p++] = xss.get(i)[j];
                e.points[p++] = yss.get(i)[j];
            }
        }
        e.topLine = topLine;
        e.baseLine = baseLine;
        e.date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
        e.makeShape();
        for (LearnedEntry o : dic.entries) {
            if (o.character.equals(character) && distance(o.shape, e.shape) < SAME_SHAPE) {
                return new HwRecognitionLearningInfo(HwRecognizerConstants.LEARN_ERR_ALREADY_EXIST);
            }
        }
        if (limit != null && dic.entries.size() >= limit) {
            // registered shapes stop at the limit; learned corrections push out the oldest
            if (type == HwRecognizerConstants.LT_EXPLICIT) return new HwRecognitionLearningInfo(LEARN_ERR_FAILED);
            while (dic.entries.size() >= limit) dic.entries.remove(0);
        }
        e.id = dic.nextId++;
        dic.entries.add(e);
        if (!dic.save()) {
            dic.entries.remove(e);
            return new HwRecognitionLearningInfo(LEARN_ERR_FAILED);
        }
        return e.info(type);
    }

    @Implementation
    protected static synchronized HwRecognitionLearningInfo recognizer_learnCharacter(long recognizer, String character,
            float[] xs, float[] ys, int[] pointCounts, float topLine, float baseLine, String deviceTag, int learningType) {
        Recognizer rec = handle(recognizer, Recognizer.class);
        if (rec == null) return null;
        List<float[]> xss = new ArrayList<float[]>(), yss = new ArrayList<float[]>();
        int p = 0;
        for (int n : pointCounts) {
            xss.add(Arrays.copyOfRange(xs, p, p + n));
            yss.add(Arrays.copyOfRange(ys, p, p + n));
            p += n;
        }
        return learn(rec, character, xss, yss, topLine, baseLine, learningType);
    }

    /** Learns, as implicit entries, the blocks of the context's last result whose reading was changed. */
    @Implementation
    protected static synchronized HwRecognitionLearningInfo[] recognizer_learnSelectedRecogCand(long recognizer, long context, String deviceTag) {
        Recognizer rec = handle(recognizer, Recognizer.class);
        RecognitionContext ctx = handle(context, RecognitionContext.class);
        List<HwRecognitionLearningInfo> infos = new ArrayList<HwRecognitionLearningInfo>();
        if (rec != null && ctx != null && ctx.last != null) {
            for (Block b : ctx.last.blocks) {
                if (b.selected == 0) continue;
                List<float[]> xss = new ArrayList<float[]>(), yss = new ArrayList<float[]>();
                for (Stroke s : b.strokes) { xss.add(s.xs); yss.add(s.ys); }
                infos.add(learn(rec, b.selectedText(), xss, yss, ctx.last.topLine, ctx.last.baseLine, HwRecognizerConstants.LT_IMPLICIT));
            }
        }
        return infos.toArray(new HwRecognitionLearningInfo[infos.size()]);
    }

    @Implementation
    protected static synchronized int recognizer_getLearingCount(long recognizer, int type) {
        Recognizer rec = handle(recognizer, Recognizer.class);
        LearningDictionary dic = rec != null ? rec.dictionary(type) : null;
        return dic != null ? dic.entries.size() : 0;
    }

    /** The n-th entry; its index is the entry's id, which stays valid while others are deleted. */
    @Implementation
    protected static synchronized HwRecognitionLearningInfo recognizer_getLearnedEntry(long recognizer, int type, int n) {
        Recognizer rec = handle(recognizer, Recognizer.class);
        LearningDictionary dic = rec != null ? rec.dictionary(type) : null;
        return dic != null && n >= 0 && n < dic.entries.size() ? dic.entries.get(n).info(type) : null;
    }

    @Implementation
    protected static synchronized int recognizer_deleteLearnedEntry(long recognizer, HwRecognitionLearningInfo info) {
        Recognizer rec = handle(recognizer, Recognizer.class);
        LearningDictionary dic = rec != null && info != null ? rec.dictionary(info.getLearningType()) : null;
        if (dic == null) return LEARN_ERR_FAILED;
        for (LearnedEntry e : dic.entries) {
            if (e.id == info.getIndex()) {
                dic.entries.remove(e);
                return dic.save() ? 0 : LEARN_ERR_FAILED;
            }
        }
        return LEARN_ERR_FAILED;
    }

    @Implementation
    protected static synchronized int recognizer_resetLearning(long recognizer, int type) {
        Recognizer rec = handle(recognizer, Recognizer.class);
        LearningDictionary dic = rec != null ? rec.dictionary(type) : null;
        if (dic == null) return LEARN_ERR_FAILED;
        dic.entries.clear();
        return dic.save() ? 0 : LEARN_ERR_FAILED;
    }

    // ---------------------------------------------------------------- recognition

    private static class RecognitionContext {
        final Recognizer recognizer;
        float[] guidelines;
        int filter;
        float wordspacingCoef = 0.4f;
        Result last;
        /** readings chosen for a set of strokes (key: their sorted stroke orders) */
        final Map<String, String> chosenTexts = new HashMap<String, String>();
        /** blocks chosen as stroke order groups */
        final List<long[]> chosenBlocks = new ArrayList<long[]>();

        RecognitionContext(Recognizer recognizer) {
            this.recognizer = recognizer;
        }
    }

    private static class Result {
        RecognitionContext context;
        List<Stroke> strokes;
        float topLine, baseLine, lineHeight, wordGap;
        int filter;
        List<Block> blocks;
        List<List<Block>> alternates = new ArrayList<List<Block>>();

        /** The blocks with, in Latin script, an empty block for each gap wider than a word space. */
        List<Block> withSpaces() {
            List<Block> list = new ArrayList<Block>();
            for (Block b : blocks) {
                if (context.recognizer.latin && !list.isEmpty() && b.l - list.get(list.size() - 1).r > wordGap) {
                    list.add(new Block(new ArrayList<Stroke>()));
                }
                list.add(b);
            }
            return list;
        }

        String text(Block replaced, String replacement) {
            StringBuilder sb = new StringBuilder();
            for (Block b : withSpaces()) sb.append(b.strokes.isEmpty() ? " " : b == replaced ? replacement : b.selectedText());
            return sb.toString();
        }
    }

    private static String key(long[] orders) {
        long[] sorted = orders.clone();
        Arrays.sort(sorted);
        return Arrays.toString(sorted);
    }

    /** Reads one block: learned shapes that match come first, then the shape rules, within the filter. */
    private static void read(Block b, Result r) {
        List<String> texts = new ArrayList<String>();
        List<Float> scores = new ArrayList<Float>();
        float[] shape = shape(b.strokes);
        for (int type : new int[] { HwRecognizerConstants.LT_EXPLICIT, HwRecognizerConstants.LT_IMPLICIT }) {
            LearningDictionary dic = r.context.recognizer.dictionary(type);
            if (dic == null) continue;
            for (LearnedEntry e : dic.entries) {
                float d = distance(shape, e.shape);
                int at = texts.indexOf(e.character);
                if (d < LEARNED_SHAPE_MATCH && (at < 0 || scores.get(at) < 1 - d)) {
                    if (at >= 0) { texts.remove(at); scores.remove(at); }
                    int i = 0;
                    while (i < scores.size() && scores.get(i) >= 1 - d) i++;
                    texts.add(i, e.character);
                    scores.add(i, 1 - d);
                }
            }
        }
        int rank = 0;
        for (String t : shapeCandidates(b.strokes, r.lineHeight, r.context.recognizer.latin)) {
            if (texts.contains(t)) continue;
            texts.add(t);
            scores.add(Math.max(0.1f, 0.8f - 0.1f * rank++));
        }
        if (r.filter != HwRecognizerConstants.RF_ALL) {
            List<String> kept = new ArrayList<String>();
            List<Float> keptScores = new ArrayList<Float>();
            for (int i = 0; i < texts.size(); i++) {
                if (inFilter(texts.get(i), r.filter)) { kept.add(texts.get(i)); keptScores.add(scores.get(i)); }
            }
            if (!kept.isEmpty()) { texts = kept; scores = keptScores; }
        }
        b.texts = texts.toArray(new String[texts.size()]);
        b.scores = new float[scores.size()];
        for (int i = 0; i < b.scores.length; i++) b.scores[i] = scores.get(i);
        b.selected = 0;
        String chosen = r.context.chosenTexts.get(key(b.orders()));
        if (chosen != null) select(b, chosen);
    }

    private static void select(Block b, String text) {
        int i = Arrays.asList(b.texts).indexOf(text);
        if (i < 0) {
            b.texts = Arrays.copyOf(b.texts, b.texts.length + 1);
            b.scores = Arrays.copyOf(b.scores, b.scores.length + 1);
            i = b.texts.length - 1;
            b.texts[i] = text;
        }
        b.selected = i;
    }

    /** Replaces the strokes of the given groups by one block per group; false if a stroke is unknown. */
    private static boolean regroup(Result r, List<List<Stroke>> blocks, long[] orders, int[] counts, int count) {
        Map<Long, Stroke> byOrder = new HashMap<Long, Stroke>();
        for (Stroke s : r.strokes) byOrder.put(s.order, s);
        List<List<Stroke>> groups = new ArrayList<List<Stroke>>();
        Set<Stroke> taken = new LinkedHashSet<Stroke>();
        int p = 0;
        for (int i = 0; i < count; i++) {
            List<Stroke> g = new ArrayList<Stroke>();
            for (int j = 0; j < counts[i]; j++, p++) {
                Stroke s = p < orders.length ? byOrder.get(orders[p]) : null;
                if (s == null) return false;
                g.add(s);
                taken.add(s);
            }
            if (!g.isEmpty()) groups.add(g);
        }
        for (List<Stroke> b : blocks) b.removeAll(taken);
        blocks.addAll(groups);
        return true;
    }

    /** Blocks from groups: merged where their stroke index ranges interleave, then left to right. */
    private static List<Block> blocks(List<List<Stroke>> groups) {
        List<Block> sorted = new ArrayList<Block>();
        for (List<Stroke> g : groups) if (!g.isEmpty()) sorted.add(new Block(new ArrayList<Stroke>(g)));
        Collections.sort(sorted, new Comparator<Block>() {
            public int compare(Block a, Block b) { return a.first() - b.first(); }
        });
        List<Block> merged = new ArrayList<Block>();
        for (Block b : sorted) {
            Block prev = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (prev != null && b.first() < prev.last()) {
                List<Stroke> all = new ArrayList<Stroke>(prev.strokes);
                all.addAll(b.strokes);
                merged.set(merged.size() - 1, new Block(all));
            } else {
                merged.add(b);
            }
        }
        Collections.sort(merged, BLOCK_BY_LEFT);
        return merged;
    }

    private static List<List<Stroke>> groups(List<Block> blocks) {
        List<List<Stroke>> groups = new ArrayList<List<Stroke>>();
        for (Block b : blocks) groups.add(new ArrayList<Stroke>(b.strokes));
        return groups;
    }

    private static boolean cancelled(long execContext) {
        ExecContext exec = handle(execContext, ExecContext.class);
        if (exec == null || !exec.cancelled) return false;
        exec.cancelled = false;
        return true;
    }

    @Implementation
    protected static synchronized long createContext(long recognizer) {
        Recognizer rec = handle(recognizer, Recognizer.class);
        return rec == null ? 0 : newHandle(new RecognitionContext(rec));
    }

    @Implementation
    protected static synchronized void destroyContext(long recognizer, long context) {
        sHandles.remove(context);
    }

    @Implementation
    protected static synchronized void setGuidelines(long context, float guideTop, float topLine, float baseLine, float guideBottom) {
        RecognitionContext ctx = handle(context, RecognitionContext.class);
        if (ctx != null) ctx.guidelines = new float[] { guideTop, topLine, baseLine, guideBottom };
    }

    @Implementation
    protected static synchronized void setFilter(long context, int filter) {
        RecognitionContext ctx = handle(context, RecognitionContext.class);
        if (ctx != null) ctx.filter = filter;
    }

    @Implementation
    protected static synchronized void setWordspacingCoef(long context, float coef) {
        RecognitionContext ctx = handle(context, RecognitionContext.class);
        if (ctx != null) ctx.wordspacingCoef = coef;
    }

    /**
     * Splits the strokes into character blocks, then applies the join and split positions and the
     * chosen blocks, and reads each block. Returns 0 when the exec context was cancelled.
     */
    @Implementation
    protected static synchronized long recognize(long context, float[] xs, float[] ys, int[] pointCounts, long[] strokeOrders,
            float[] sizes, int count, float guideTop, float topLine, float baseLine, float guideBottom, int filter,
            float[] splitPositions, float[] joinPositions, long execContext) {
        RecognitionContext ctx = handle(context, RecognitionContext.class);
        if (ctx == null || cancelled(execContext)) return 0;
        Result r = new Result();
        r.context = ctx;
        r.strokes = strokes(xs, ys, pointCounts, strokeOrders, count);
        r.topLine = topLine;
        r.baseLine = baseLine;
        r.lineHeight = lineHeight(r.strokes, topLine, baseLine);
        r.wordGap = ctx.wordspacingCoef * r.lineHeight;
        r.filter = filter;
        List<Block> blocks = divide(r.strokes, r.lineHeight, -1);
        for (int i = 0; joinPositions != null && i < joinPositions.length; i++) {
            for (int j = 1; j < blocks.size(); j++) {
                Block a = blocks.get(j - 1), b = blocks.get(j);
                if (a.centerX() <= joinPositions[i] && joinPositions[i] <= b.centerX()) {
                    List<Stroke> all = new ArrayList<Stroke>(a.strokes);
                    all.addAll(b.strokes);
                    blocks.set(j - 1, new Block(all));
                    blocks.remove(j);
                    break;
                }
            }
        }
        for (int i = 0; splitPositions != null && i < splitPositions.length; i++) {
            float x = splitPositions[i];
            for (int j = 0; j < blocks.size(); j++) {
                Block b = blocks.get(j);
                List<Stroke> left = new ArrayList<Stroke>(), right = new ArrayList<Stroke>();
                for (Stroke s : b.strokes) (s.centerX() < x ? left : right).add(s);
                if (b.l < x && x < b.r && !left.isEmpty() && !right.isEmpty()) {
                    blocks.set(j, new Block(left));
                    blocks.add(j + 1, new Block(right));
                    break;
                }
            }
        }
        List<List<Stroke>> groups = groups(blocks);
        for (long[] chosen : ctx.chosenBlocks) {
            regroup(r, groups, chosen, new int[] { chosen.length }, 1);
        }
        r.blocks = blocks(groups);
        for (Block b : r.blocks) {
            if (cancelled(execContext)) return 0;
            read(b, r);
        }
        ctx.last = r;
        return newHandle(r);
    }

    @Implementation
    protected static synchronized void clearStrokes(long context) {
        RecognitionContext ctx = handle(context, RecognitionContext.class);
        if (ctx != null) {
            ctx.last = null;
            ctx.chosenTexts.clear();
            ctx.chosenBlocks.clear();
        }
    }

    @Implementation
    protected static synchronized void setHwCandidateSelection(long context, long[] strokeOrders, int count, String text) {
        RecognitionContext ctx = handle(context, RecognitionContext.class);
        if (ctx != null && text != null) ctx.chosenTexts.put(key(Arrays.copyOf(strokeOrders, count)), text);
    }

    @Implementation
    protected static synchronized void setHwBlockSelection(long context, long[] strokeOrders, int[] counts, int count) {
        RecognitionContext ctx = handle(context, RecognitionContext.class);
        if (ctx == null) return;
        int p = 0;
        for (int i = 0; i < count; i++) {
            long[] group = Arrays.copyOfRange(strokeOrders, p, p + counts[i]);
            p += counts[i];
            long[] sorted = group.clone();
            Arrays.sort(sorted);
            // a chosen group replaces earlier choices that share its strokes
            for (int j = ctx.chosenBlocks.size() - 1; j >= 0; j--) {
                for (long o : ctx.chosenBlocks.get(j)) {
                    if (Arrays.binarySearch(sorted, o) >= 0) { ctx.chosenBlocks.remove(j); break; }
                }
            }
            ctx.chosenBlocks.add(group);
        }
    }

    @Implementation
    protected static synchronized void clearHwSelection(long context) {
        RecognitionContext ctx = handle(context, RecognitionContext.class);
        if (ctx != null) {
            ctx.chosenTexts.clear();
            ctx.chosenBlocks.clear();
        }
    }

    // ---------------------------------------------------------------- recognition results

    private static HwCandidates candidates(Block b) {
        HwCandidate[] cands = new HwCandidate[b.texts.length];
        for (int i = 0; i < cands.length; i++) cands[i] = new HwCandidate(b.texts[i], b.scores[i]);
        return new HwCandidates(b.first(), b.last(), cands, b.orders(), b.selected);
    }

    @Implementation
    protected static synchronized void HwRecognitionResult_destroy(long recogResult) {
        sHandles.remove(recogResult);
    }

    @Implementation
    protected static synchronized int HwRecognitionResult_getCandidatesCount(long recogResult) {
        Result r = handle(recogResult, Result.class);
        return r != null ? r.blocks.size() : 0;
    }

    @Implementation
    protected static synchronized HwCandidates HwRecognitionResult_getCandidatesAt(long recogResult, int index) {
        Result r = handle(recogResult, Result.class);
        return r != null && index >= 0 && index < r.blocks.size() ? candidates(r.blocks.get(index)) : null;
    }

    @Implementation
    protected static synchronized StrokeBlock[] HwRecognitionResult_getStrokeBlocks(long recogResult) {
        Result r = handle(recogResult, Result.class);
        return r != null ? strokeBlocks(r.withSpaces(), r.topLine, r.baseLine) : null;
    }

    @Implementation
    protected static synchronized String HwRecognitionResult_getTopCandidateString(long recogResult) {
        Result r = handle(recogResult, Result.class);
        return r != null ? r.text(null, null) : null;
    }

    @Implementation
    protected static synchronized boolean HwRecognitionResult_selectCandidate(long recogResult, int index, String word) {
        Result r = handle(recogResult, Result.class);
        if (r == null || word == null || index < 0 || index >= r.blocks.size()) return false;
        select(r.blocks.get(index), word);
        return true;
    }

    /**
     * Other ways to split the block that starts at stroke index first: at its widest gap, joined
     * with the next block, joined with the previous one. getAltBlocks then reads them by number.
     */
    @Implementation
    protected static synchronized int HwRecognitionResult_getAltBlocksCount(long recogResult, int first, int last) {
        Result r = handle(recogResult, Result.class);
        if (r == null) return 0;
        r.alternates = new ArrayList<List<Block>>();
        int at = -1;
        for (int i = 0; i < r.blocks.size(); i++) {
            if (r.blocks.get(i).first() == first) at = i;
        }
        if (at < 0) return 0;
        Block b = r.blocks.get(at);
        if (b.strokes.size() > 1) {
            List<Stroke> byX = new ArrayList<Stroke>(b.strokes);
            Collections.sort(byX, BY_LEFT);
            int cut = 1;
            float widest = -Float.MAX_VALUE;
            for (int i = 1; i < byX.size(); i++) {
                float gap = byX.get(i).l - byX.get(i - 1).r;
                if (gap > widest) { widest = gap; cut = i; }
            }
            r.alternates.add(alternate(r, byX.subList(0, cut), byX.subList(cut, byX.size())));
        }
        if (at + 1 < r.blocks.size()) r.alternates.add(alternate(r, join(b, r.blocks.get(at + 1))));
        if (at > 0) r.alternates.add(alternate(r, join(r.blocks.get(at - 1), b)));
        return r.alternates.size();
    }

    private static List<Stroke> join(Block a, Block b) {
        List<Stroke> all = new ArrayList<Stroke>(a.strokes);
        all.addAll(b.strokes);
        return all;
    }

    private static List<Block> alternate(Result r, List<Stroke>... groups) {
        List<Block> list = new ArrayList<Block>();
        for (List<Stroke> g : groups) {
            Block b = new Block(new ArrayList<Stroke>(g));
            read(b, r);
            list.add(b);
        }
        return list;
    }

    @Implementation
    protected static synchronized HwCandidates[] HwRecognitionResult_getAltBlocks(long recogResult, int index) {
        Result r = handle(recogResult, Result.class);
        if (r == null || index < 0 || index >= r.alternates.size()) return null;
        List<Block> alt = r.alternates.get(index);
        HwCandidates[] out = new HwCandidates[alt.size()];
        for (int i = 0; i < out.length; i++) out[i] = candidates(alt.get(i));
        return out;
    }

    /** Makes the given stroke groups blocks of the result (an alternate split) and reads them. */
    @Implementation
    protected static synchronized boolean HwRecognitionResult_setActive(long recogResult, long[] strokeOrders, int[] counts, int count) {
        Result r = handle(recogResult, Result.class);
        if (r == null) return false;
        List<List<Stroke>> groups = groups(r.blocks);
        if (!regroup(r, groups, strokeOrders, counts, count)) return false;
        Map<String, Block> old = new HashMap<String, Block>();
        for (Block b : r.blocks) old.put(key(b.orders()), b);
        r.blocks = blocks(groups);
        for (int i = 0; i < r.blocks.size(); i++) {
            Block kept = old.get(key(r.blocks.get(i).orders()));
            if (kept != null) r.blocks.set(i, kept);
            else read(r.blocks.get(i), r);
        }
        r.alternates = new ArrayList<List<Block>>();
        return true;
    }

    // ---------------------------------------------------------------- exec contexts

    private static class ExecContext {
        volatile boolean cancelled;
    }

    @Implementation
    protected static long createExecContext() {
        return newHandle(new ExecContext());
    }

    @Implementation
    protected static void destroyExecContext(long execCtx) {
        sHandles.remove(execCtx);
    }

    /** The next run on this context (or the one under way) stops and gives no result. */
    @Implementation
    protected static void cancelExec(long execCtx) {
        ExecContext exec = handle(execCtx, ExecContext.class);
        if (exec != null) exec.cancelled = true;
    }

    // ---------------------------------------------------------------- converter

    private static class Converter {
        final SQLiteDatabase db;
        boolean learning = true;
        boolean conversion = true;
        /** the word committed before, while the sequence lasts: candidate, stroke, posLeft, posRight */
        Object[] previous;

        Converter(SQLiteDatabase db) {
            this.db = db;
        }
    }

    private static class Conversion {
        Converter converter;
        String key;
        List<String> corrections = new ArrayList<String>();
    }

    @Implementation
    protected static synchronized long createConverter(String lang, String dictPath) {
        try {
            SQLiteDatabase db = dictPath == null ? SQLiteDatabase.create(null) : SQLiteDatabase.openOrCreateDatabase(dictPath, null);
            db.execSQL("create table if not exists dic (candidate text, stroke text, type integer, posLeft integer, posRight integer,"
                    + " prevCandidate text, prevStroke text, prevPosLeft integer, prevPosRight integer)");
            return newHandle(new Converter(db));
        } catch (SQLiteException e) {
            return 0;
        }
    }

    @Implementation
    protected static synchronized void destroyConverter(long cnv) {
        Converter c = handle(cnv, Converter.class);
        if (c != null) {
            sHandles.remove(cnv);
            c.db.close();
        }
    }

    @Implementation
    protected static synchronized void enableLearning(long cnv, boolean enabled) {
        Converter c = handle(cnv, Converter.class);
        if (c != null) c.learning = enabled;
    }

    @Implementation
    protected static synchronized void enableConversion(long cnv, boolean enabled) {
        Converter c = handle(cnv, Converter.class);
        if (c != null) c.conversion = enabled;
    }

    /** Words of one type: learned words newest first, user words in the order they were added. */
    private static List<MmjiWord> words(Converter c, int type) {
        List<MmjiWord> list = new ArrayList<MmjiWord>();
        Cursor cur = c.db.rawQuery("select rowid, candidate, stroke, posLeft, posRight from dic where type = ? order by rowid "
                + (type == 1 ? "desc" : "asc"), new String[] { Integer.toString(type) });
        try {
            while (cur.moveToNext()) {
                list.add(new MmjiWord(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getInt(4), 0, 0));
            }
        } finally {
            cur.close();
        }
        return list;
    }

    @Implementation
    protected static synchronized MmjiWord[] userWords(long cnv) {
        Converter c = handle(cnv, Converter.class);
        if (c == null) return null;
        List<MmjiWord> list = new ArrayList<MmjiWord>();
        for (MmjiWord w : words(c, 0)) list.add(new MmjiWord(w.candidate, w.stroke));
        return list.toArray(new MmjiWord[list.size()]);
    }

    private static boolean hasUserWord(Converter c, String candidate, String stroke) {
        Cursor cur = c.db.rawQuery("select count(*) from dic where type = 0 and candidate = ? and stroke = ?", new String[] { candidate, stroke });
        try {
            return cur.moveToFirst() && cur.getInt(0) > 0;
        } finally {
            cur.close();
        }
    }

    /** Adds one word; false when it is empty, too long, already there or the dictionary is full. */
    private static boolean add(Converter c, String candidate, String stroke) {
        if (candidate == null || stroke == null || candidate.isEmpty() || stroke.isEmpty()
                || candidate.length() > ConverterConstants.MAX_CANDIDATE_LENGTH || stroke.length() > ConverterConstants.MAX_STROKE_LENGTH
                || hasUserWord(c, candidate, stroke)
                || words(c, 0).size() >= ConverterConstants.MAX_WORDS_IN_USER_DICTIONARY) {
            return false;
        }
        c.db.execSQL("insert into dic (candidate, stroke, type, posLeft, posRight) values (?, ?, 0, 0, 0)", new Object[] { candidate, stroke });
        return true;
    }

    @Implementation
    protected static synchronized boolean addUserWord(long cnv, String candidate, String stroke) {
        Converter c = handle(cnv, Converter.class);
        return c != null && add(c, candidate, stroke);
    }

    /** text holds count pairs "candidate\tstroke\t"; words already there are skipped. */
    @Implementation
    protected static synchronized boolean addUserWords(long cnv, String text, int count) {
        Converter c = handle(cnv, Converter.class);
        if (c == null || text == null) return false;
        String[] f = text.split("\t", -1);
        if (f.length < count * 2) return false;
        boolean ok = true;
        for (int i = 0; i < count; i++) {
            if (!hasUserWord(c, f[i * 2], f[i * 2 + 1])) ok &= add(c, f[i * 2], f[i * 2 + 1]);
        }
        return ok;
    }

    @Implementation
    protected static synchronized boolean removeUserWord(long cnv, String candidate, String stroke) {
        Converter c = handle(cnv, Converter.class);
        if (c == null || candidate == null || stroke == null || !hasUserWord(c, candidate, stroke)) return false;
        c.db.execSQL("delete from dic where type = 0 and candidate = ? and stroke = ?", new Object[] { candidate, stroke });
        return true;
    }

    @Implementation
    protected static synchronized boolean clearUserWords(long cnv) {
        Converter c = handle(cnv, Converter.class);
        if (c == null) return false;
        c.db.execSQL("delete from dic where type = 0");
        return true;
    }

    @Implementation
    protected static synchronized boolean clearLearnWords(long cnv) {
        Converter c = handle(cnv, Converter.class);
        if (c == null) return false;
        c.db.execSQL("delete from dic where type = 1");
        c.previous = null;
        return true;
    }

    private static long conversion(long cnv, String key, Result recognized, long execContext) {
        Converter c = handle(cnv, Converter.class);
        if (c == null || key == null || cancelled(execContext)) return 0;
        Conversion v = new Conversion();
        v.converter = c;
        v.key = key;
        if (recognized != null) {
            // the recognized text with one block read another way
            for (Block b : recognized.blocks) {
                for (int i = 0; i < b.texts.length && i < 3; i++) {
                    if (i != b.selected) v.corrections.add(recognized.text(b, b.texts[i]));
                }
            }
        }
        return newHandle(v);
    }

    @Implementation
    protected static synchronized long predict(long cnv, String text, long recogResult, long execContext) {
        return conversion(cnv, text, handle(recogResult, Result.class), execContext);
    }

    @Implementation
    protected static synchronized long convert(long cnv, String key, long unused) {
        return conversion(cnv, key, null, 0);
    }

    @Implementation
    protected static synchronized void ConvertResult_destroy(long convertResult) {
        sHandles.remove(convertResult);
    }

    /** The key in katakana for hiragana and the other way round; capitalised and upper case for letters. */
    private static List<String> letterForms(String key) {
        List<String> forms = new ArrayList<String>();
        StringBuilder kana = new StringBuilder(key.length());
        for (char ch : key.toCharArray()) {
            if (ch >= 0x3041 && ch <= 0x3096) kana.append((char) (ch + 0x60));
            else if (ch >= 0x30A1 && ch <= 0x30F6) kana.append((char) (ch - 0x60));
            else kana.append(ch);
        }
        forms.add(kana.toString());
        if (!key.isEmpty()) forms.add(key.substring(0, 1).toUpperCase(Locale.ROOT) + key.substring(1));
        forms.add(key.toUpperCase(Locale.ROOT));
        forms.add(key.toLowerCase(Locale.ROOT));
        return forms;
    }

    /**
     * Candidates in the order the flag's decimal digits give: 1 the key itself and the corrections
     * from recognition, 2 predictions (dictionary words whose reading starts with the key), 3
     * conversions (dictionary words read as the key), 4 the key's letter forms. Committed words
     * come before user words, the latest first.
     */
    @Implementation
    protected static synchronized MmjiWord[] ConvertResult_getCnvCandidates(long convertResult, int flag) {
        Conversion v = handle(convertResult, Conversion.class);
        if (v == null || v.converter.db == null || !v.converter.db.isOpen()) return null;
        List<MmjiWord> dictionary = new ArrayList<MmjiWord>();
        if (v.converter.conversion) {
            dictionary.addAll(words(v.converter, 1));
            dictionary.addAll(words(v.converter, 0));
        }
        Map<String, MmjiWord> out = new LinkedHashMap<String, MmjiWord>();
        for (char digit : Integer.toString(flag).toCharArray()) {
            switch (digit) {
            case '1':
                put(out, new MmjiWord(0, v.key, v.key, 0, 0, 0, 0, MmjiWord.WORD_TYPE_INPUT));
                for (String t : v.corrections) put(out, new MmjiWord(0, t, t, 0, 0, 0, 0, MmjiWord.WORD_TYPE_CORRECTION));
                break;
            case '2':
            case '3':
                for (MmjiWord w : dictionary) {
                    boolean match = digit == '3' ? w.stroke.equals(v.key) : w.stroke.startsWith(v.key) && w.stroke.length() > v.key.length();
                    if (match) {
                        put(out, new MmjiWord(w.id, w.candidate, w.stroke, w.partOfSpeech.left, w.partOfSpeech.right, 0, 0,
                                digit == '3' ? MmjiWord.WORD_TYPE_CONVERSION : MmjiWord.WORD_TYPE_PREDICTION));
                    }
                }
                break;
            case '4':
                for (String t : letterForms(v.key)) put(out, new MmjiWord(0, t, v.key, 0, 0, 0, 0, MmjiWord.WORD_TYPE_CHARACTER));
                break;
            default:
            }
        }
        return out.values().toArray(new MmjiWord[out.size()]);
    }

    private static void put(Map<String, MmjiWord> out, MmjiWord w) {
        if (!out.containsKey(w.candidate)) out.put(w.candidate, w);
    }

    /** Records a committed word (and the one before it in the sequence) as the newest learned word. */
    private static void learnWord(Converter c, String candidate, String stroke, int posLeft, int posRight, boolean learn) {
        if (learn && c.learning && candidate != null && stroke != null && !candidate.isEmpty()) {
            Object[] p = c.previous != null ? c.previous : new Object[4];
            c.db.execSQL("delete from dic where type = 1 and candidate = ? and stroke = ? and prevCandidate is ? and prevStroke is ?",
                    new Object[] { candidate, stroke, p[0], p[1] });
            c.db.execSQL("insert into dic (candidate, stroke, type, posLeft, posRight, prevCandidate, prevStroke, prevPosLeft, prevPosRight)"
                    + " values (?, ?, 1, ?, ?, ?, ?, ?, ?)", new Object[] { candidate, stroke, posLeft, posRight, p[0], p[1], p[2], p[3] });
            c.db.execSQL("delete from dic where type = 1 and rowid not in (select rowid from dic where type = 1 order by rowid desc limit ?)",
                    new Object[] { ConverterConstants.MAX_WORDS_IN_LEARN_DICTIONARY });
        }
        c.previous = new Object[] { candidate, stroke, posLeft, posRight };
    }

    @Implementation
    protected static synchronized void commit(long converter, int id, String candidate, String stroke, int posLeft, int posRight,
            int frequency, int attribute, boolean performLearning) {
        Converter c = handle(converter, Converter.class);
        if (c != null) learnWord(c, candidate, stroke, posLeft, posRight, performLearning);
    }

    /** A sentence: text holds "candidate\tstroke\t" for the sentence and then each element, values 5 ints each. */
    @Implementation
    protected static synchronized void commit(long converter, String text, int[] values, int count, boolean performLearning) {
        Converter c = handle(converter, Converter.class);
        if (c == null || text == null) return;
        String[] f = text.split("\t", -1);
        for (int i = count > 1 ? 1 : 0; i < count && i * 2 + 1 < f.length; i++) {
            learnWord(c, f[i * 2], f[i * 2 + 1], values[i * 5 + 1], values[i * 5 + 2], performLearning);
        }
    }

    @Implementation
    protected static synchronized void breakSequence(long converter) {
        Converter c = handle(converter, Converter.class);
        if (c != null) c.previous = null;
    }

    @Implementation
    protected static synchronized void resetConverter(long converter) {
        breakSequence(converter);
    }
}
