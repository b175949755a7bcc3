/*
 * Converts names to pinyin one character at a time through toPinyin, which asks pinyin4j for
 * lowercase, toneless readings with ü written as v and keeps only the first reading of each
 * character. getPingYin joins those readings, getPinYinHeadChar joins their first letters, and
 * getAlpha reduces the full pinyin to the single index letter used by the side bar and the sort.
 */
package com.garviro.cyvod.net.sidebar;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names for the friend index (pinyin4j): full pinyin, initials and the index letter.
 * Characters other than Chinese ones are kept as they are.
 */
public class PinYinStringHelper {

    //全拼, 如 "张三" -> "zhangsan"
    public static String getPingYin(String inputString) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : toPinyin(inputString)) {
            sb.append(syllable);
        }
        return sb.toString();
    }

    //索引字母: 拼音首字母的大写 A-Z, 其他为 "#"
    public static String getAlpha(String chines) {
        String pinyin = getPingYin(chines);
        // Empty or whitespace-only names reach here as "", because toPinyin trims first, and go to
        // the "#" group.
        if (pinyin.length() == 0) {
            return "#";
        }
        // For example, "李" gives "li" and then 'L', and "bob" gives 'B'. A name starting with "3"
        // gives '3', which is outside A-Z, so it returns "#".
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    //简拼, 如 "张三" -> "zs"
    public static String getPinYinHeadChar(String str) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : toPinyin(str)) {
            // Entries for non-Chinese characters are those characters themselves, so "张a" gives
            // "za".
            sb.append(syllable.charAt(0));
        }
        return sb.toString();
    }

    //每个字一项: 汉字为其(第一个读音的)拼音, 其他字符原样
    private static String[] toPinyin(String str) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Only leading and trailing spaces are removed. Inner spaces stay as their own entries.
        char[] chars = str.trim().toCharArray();
        String[] result = new String[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Defaults to the character itself. It is overwritten only when pinyin4j returns a
            // reading, which it does not for non-Chinese characters.
            result[i] = String.valueOf(chars[i]);
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                if (readings != null && readings.length > 0) {
                    // For characters with several readings, only the first is used.
                    result[i] = readings[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On a format error the character is kept as it is.
                e.printStackTrace();
            }
        }
        return result;
    }
}
