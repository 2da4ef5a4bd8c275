/*
 * Turns bracketed smiley codes in text into inline images and supplies the ordered entries for the
 * smiley panel. The static initializer fills mapAllSmile (bracketed code to Smile) and
 * listPanelSmile (panel order with delete entries mixed in) through addToSmileMap. addSmiles finds
 * candidate codes with patternSmile, confirms each against the map and covers it with an
 * ImageSpan. The getSmiledText overloads first wrap the text in a new Spannable, and endIsSmile
 * checks whether the text ends with a known code.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileUtils {

    /**
     * Panel entries in display order. It holds only codes registered with isPanel true, plus a
     * [del] entry added whenever the size is one short of a multiple of 28. The list is public,
     * mutable and shared by every caller.
     */
    public static final List<Smile> listPanelSmile = new ArrayList<>();

    /**
     * Matches a bracket, then one to four characters other than a closing bracket, then a closing
     * bracket: "[:D]" matches and "[abcde]" does not. Every registered code has at most four
     * characters inside its brackets, so each one can be found. A match still has to equal a map
     * key before an image is set.
     */
    public static final Pattern patternSmile = Pattern.compile("\\[[^\\]]{1,4}\\]");

    /**
     * Factory shared by both getSmiledText overloads.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * A LinkedHashMap, so the scans in addSmiles and endIsSmile walk the codes in registration
     * order. Delete entries are never put here, so "[del]" in text stays plain.
     */
    private static final LinkedHashMap<String, Smile> mapAllSmile = new LinkedHashMap<String, Smile>();

    static {
        initSmileCache();
    }

    private static void addPattern(Map<String, Integer> map, String smile, int resource) {
        map.put(smile, resource);
    }

    /**
     * Works in place. Each patternSmile match that exactly equals a map key gets that smile's
     * ImageSpan, and unknown bracketed text such as "[xyz]" is left alone. For example, in
     * "hi[:D]" the match spans 2 to 6 and that range gets the image.
     */
    public static void addSmiles(Context context, Spannable spannable) {

        for (Matcher m = patternSmile.matcher(spannable); m.find();) {
            String code = m.group();

            for (Map.Entry<String, Smile> entry : mapAllSmile.entrySet()) {

                if (code.equals(entry.getKey())) {
                    int start = m.start();
                    int end = m.end();

                    // Image spans already overlapping the range are removed if they lie wholly
                    // inside it, so a second pass replaces the image instead of stacking another.
                    // If any span reaches outside the range, the code is left as it is.
                    boolean replace = true;
                    ImageSpan[] existingSpans = spannable.getSpans(start, end, ImageSpan.class);
                    for (ImageSpan span : existingSpans) {
                        if (spannable.getSpanStart(span) >= start
                                && spannable.getSpanEnd(span) <= end) {
                            spannable.removeSpan(span);
                        } else {
                            replace = false;
                            break;
                        }
                    }
                    if (replace) {
                        Smile smile = entry.getValue();
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted right before or after the
                        // code outside the image.
                        spannable.setSpan(new ImageSpan(context, smile.resourceId), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Stops the key scan once the matching key is handled, whether or not a span
                    // was set. The outer loop then moves to the next match.
                    break;
                }
            }
        }
    }

    /**
     * Wraps any text in a new Spannable, adds images for the known codes in it and returns it.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Puts the smile's image over its whole bracketed text without consulting the map. This means
     * panel-only entries such as the delete key also work.
     */
    public static Spannable getSmiledText(Context context, Smile smile) {
        Spannable spannable = spannableFactory.newSpannable(smile.text);
        spannable
                .setSpan(new ImageSpan(context, smile.resourceId), 0, smile.text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Gives true when the text ends with any registered code, for example "ok[:D]". Text ending in
     * "[del]", or empty text, gives false.
     */
    public static boolean endIsSmile(CharSequence text) {
        // Every bracketed code known to the map is checked.
        for (String smilekey : mapAllSmile.keySet()) {
            if (text.toString().endsWith(smilekey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The isEmpty guard makes any repeat call do nothing. A second pass would otherwise append
     * every panel entry again.
     */
    private static void initSmileCache() {
        if (!mapAllSmile.isEmpty()) {
            return;
        }

        // Codes from here to the blank line have isPanel false, so they are recognised in text but
        // never appear in listPanelSmile.
        addToSmileMap("):", R.drawable.ee_1, true, false);
        addToSmileMap(":D", R.drawable.ee_2, true, false);
        addToSmileMap(";)", R.drawable.ee_3, true, false);
        addToSmileMap(":-o", R.drawable.ee_4, true, false);
        addToSmileMap(":p", R.drawable.ee_5, true, false);
        addToSmileMap("(H)", R.drawable.ee_6, true, false);
        addToSmileMap(":@", R.drawable.ee_7, true, false);
        addToSmileMap(":s", R.drawable.ee_8, true, false);
        addToSmileMap(":$", R.drawable.ee_9, true, false);
        addToSmileMap(":(", R.drawable.ee_10, true, false);
        addToSmileMap(":'(", R.drawable.ee_11, true, false);
        addToSmileMap(":|", R.drawable.ee_12, true, false);
        addToSmileMap("(a)", R.drawable.ee_13, true, false);
        addToSmileMap("8o|", R.drawable.ee_14, true, false);
        addToSmileMap("8-|", R.drawable.ee_15, true, false);
        addToSmileMap("+o(", R.drawable.ee_16, true, false);
        addToSmileMap("<o)", R.drawable.ee_17, true, false);
        addToSmileMap("|-)", R.drawable.ee_18, true, false);
        addToSmileMap("*-)", R.drawable.ee_19, true, false);
        addToSmileMap(":-#", R.drawable.ee_20, true, false);
        addToSmileMap(":-*", R.drawable.ee_21, true, false);
        addToSmileMap("^o)", R.drawable.ee_22, true, false);
        addToSmileMap("8-)", R.drawable.ee_23, true, false);
        addToSmileMap("(|)", R.drawable.ee_24, true, false);
        addToSmileMap("(u)", R.drawable.ee_25, true, false);
        addToSmileMap("(S)", R.drawable.ee_26, true, false);
        addToSmileMap("(*)", R.drawable.ee_27, true, false);
        addToSmileMap("(#)", R.drawable.ee_28, true, false);
        addToSmileMap("(R)", R.drawable.ee_29, true, false);
        addToSmileMap("({)", R.drawable.ee_30, true, false);
        addToSmileMap("(})", R.drawable.ee_31, true, false);
        addToSmileMap("(k)", R.drawable.ee_32, true, false);
        addToSmileMap("(F)", R.drawable.ee_33, true, false);
        addToSmileMap("(W)", R.drawable.ee_34, true, false);
        addToSmileMap("(D)", R.drawable.ee_35, true, false);

        // From here on, codes go into both collections and fill the panel in this order.
        addToSmileMap("微笑", R.drawable.expression_001, true, true);
        addToSmileMap("撇嘴", R.drawable.expression_002, true, true);
        addToSmileMap("色", R.drawable.expression_003, true, true);
        addToSmileMap("发呆", R.drawable.expression_004, true, true);
        addToSmileMap("得意", R.drawable.expression_005, true, true);
        addToSmileMap("流泪", R.drawable.expression_006, true, true);
        addToSmileMap("害羞", R.drawable.expression_007, true, true);
        addToSmileMap("闭嘴", R.drawable.expression_008, true, true);
        addToSmileMap("睡觉", R.drawable.expression_009, true, true);
        addToSmileMap("大哭", R.drawable.expression_010, true, true);
        addToSmileMap("尴尬", R.drawable.expression_011, true, true);
        addToSmileMap("发怒", R.drawable.expression_012, true, true);
        addToSmileMap("调皮", R.drawable.expression_013, true, true);
        addToSmileMap("呲牙", R.drawable.expression_014, true, true);
        addToSmileMap("惊讶", R.drawable.expression_015, true, true);
        addToSmileMap("难过", R.drawable.expression_016, true, true);
        addToSmileMap("酷", R.drawable.expression_017, true, true);
        addToSmileMap("冷汗", R.drawable.expression_018, true, true);
        addToSmileMap("抓狂", R.drawable.expression_019, true, true);
        addToSmileMap("吐", R.drawable.expression_020, true, true);
        addToSmileMap("偷笑", R.drawable.expression_021, true, true);
        addToSmileMap("可爱", R.drawable.expression_022, true, true);
        addToSmileMap("白眼", R.drawable.expression_023, true, true);
        addToSmileMap("傲慢", R.drawable.expression_024, true, true);
        addToSmileMap("饥饿", R.drawable.expression_025, true, true);
        addToSmileMap("困", R.drawable.expression_026, true, true);
        addToSmileMap("惊恐", R.drawable.expression_027, true, true);
        addToSmileMap("流汗", R.drawable.expression_028, true, true);
        addToSmileMap("憨笑", R.drawable.expression_029, true, true);
        addToSmileMap("大兵", R.drawable.expression_030, true, true);
        addToSmileMap("奋斗", R.drawable.expression_031, true, true);
        addToSmileMap("咒骂", R.drawable.expression_032, true, true);
        addToSmileMap("疑问", R.drawable.expression_033, true, true);
        addToSmileMap("嘘...", R.drawable.expression_034, true, true);
        addToSmileMap("晕", R.drawable.expression_035, true, true);
        addToSmileMap("折磨", R.drawable.expression_036, true, true);
        addToSmileMap("衰", R.drawable.expression_037, true, true);
        addToSmileMap("骷髅", R.drawable.expression_038, true, true);
        addToSmileMap("敲打", R.drawable.expression_039, true, true);
        addToSmileMap("再见", R.drawable.expression_040, true, true);
        addToSmileMap("擦汗", R.drawable.expression_041, true, true);
        addToSmileMap("抠鼻", R.drawable.expression_042, true, true);
        addToSmileMap("鼓掌", R.drawable.expression_043, true, true);
        addToSmileMap("糗大了", R.drawable.expression_044, true, true);
        addToSmileMap("坏笑", R.drawable.expression_045, true, true);
        addToSmileMap("左哼哼", R.drawable.expression_046, true, true);
        addToSmileMap("右哼哼", R.drawable.expression_047, true, true);
        addToSmileMap("哈欠", R.drawable.expression_048, true, true);
        addToSmileMap("鄙视", R.drawable.expression_049, true, true);
        addToSmileMap("委屈", R.drawable.expression_050, true, true);
        addToSmileMap("快哭了", R.drawable.expression_051, true, true);
        addToSmileMap("阴险", R.drawable.expression_052, true, true);
        addToSmileMap("亲亲", R.drawable.expression_053, true, true);
        addToSmileMap("吓", R.drawable.expression_054, true, true);
        addToSmileMap("可怜", R.drawable.expression_055, true, true);
        addToSmileMap("菜刀", R.drawable.expression_056, true, true);
        addToSmileMap("西瓜", R.drawable.expression_057, true, true);
        addToSmileMap("啤酒", R.drawable.expression_058, true, true);
        addToSmileMap("篮球", R.drawable.expression_059, true, true);
        addToSmileMap("乒乓", R.drawable.expression_060, true, true);
        addToSmileMap("咖啡", R.drawable.expression_061, true, true);
        addToSmileMap("饭", R.drawable.expression_062, true, true);
        addToSmileMap("猪头", R.drawable.expression_063, true, true);
        addToSmileMap("玫瑰", R.drawable.expression_064, true, true);
        addToSmileMap("凋谢", R.drawable.expression_065, true, true);
        addToSmileMap("示爱", R.drawable.expression_066, true, true);
        addToSmileMap("爱心", R.drawable.expression_067, true, true);
        addToSmileMap("心碎", R.drawable.expression_068, true, true);
        addToSmileMap("蛋糕", R.drawable.expression_069, true, true);
        addToSmileMap("闪电", R.drawable.expression_070, true, true);
        addToSmileMap("炸弹", R.drawable.expression_071, true, true);
        addToSmileMap("刀", R.drawable.expression_072, true, true);
        addToSmileMap("足球", R.drawable.expression_073, true, true);
        addToSmileMap("瓢虫", R.drawable.expression_074, true, true);
        addToSmileMap("便便", R.drawable.expression_075, true, true);
        addToSmileMap("月亮", R.drawable.expression_076, true, true);
        addToSmileMap("太阳", R.drawable.expression_077, true, true);
        addToSmileMap("礼物", R.drawable.expression_078, true, true);
        addToSmileMap("拥抱", R.drawable.expression_079, true, true);
        addToSmileMap("强", R.drawable.expression_080, true, true);
        addToSmileMap("弱", R.drawable.expression_081, true, true);
        addToSmileMap("握手", R.drawable.expression_082, true, true);
        addToSmileMap("胜利", R.drawable.expression_083, true, true);
        addToSmileMap("抱拳", R.drawable.expression_084, true, true);
        addToSmileMap("勾引", R.drawable.expression_085, true, true);
        addToSmileMap("拳头", R.drawable.expression_086, true, true);
        addToSmileMap("差劲", R.drawable.expression_087, true, true);
        addToSmileMap("爱你", R.drawable.expression_088, true, true);
        addToSmileMap("NO", R.drawable.expression_089, true, true);
        addToSmileMap("OK", R.drawable.expression_090, true, true);
    }

    /**
     * Builds a Smile for the bracketed code, adds it to mapAllSmile if isMap is set and appends it
     * to listPanelSmile if isPanel is set. A duplicate code replaces the map entry but adds a
     * second panel entry.
     */
    private static void addToSmileMap(String textStr, int drawable, boolean isMap, boolean isPanel) {
        Smile smile = new Smile();
        // Callers pass bare codes, and the brackets are added here: "OK" becomes "[OK]".
        String fullTextStr = "[" + textStr + "]";
        smile.text = fullTextStr;
        // Quoting makes characters such as ( ) * | + match literally instead of acting as regex
        // operators.
        smile.pattern = Pattern.compile(Pattern.quote(fullTextStr));
        smile.resourceId = drawable;
        if (isMap) {
            mapAllSmile.put(fullTextStr, smile);
        }
        if (isPanel) {
            listPanelSmile.add(smile);
            // every panel page ends with a delete key
            if ((listPanelSmile.size() + 1) % 28 == 0) {
                // Adds a panel-only entry, which brings the size to a multiple of 28. The nested
                // call then sees (size + 1) % 28 equal to 1 and does not recurse again. With 90
                // panel smiles, delete entries land at indexes 27, 55 and 83, giving 93 entries.
                addToSmileMap("del", R.drawable.delete_expression, false, true);
            }
        }
    }

    /**
     * One smiley: its bracketed text, a literal pattern for that text and the drawable shown for
     * it.
     */
    public static class Smile {
        /**
         * Bracketed code such as "[:D]", used both as the map key and as the text under the span.
         */
        public String text;
        public Pattern pattern;
        /**
         * Drawable resource id passed to ImageSpan.
         */
        public int resourceId;
    }
}
