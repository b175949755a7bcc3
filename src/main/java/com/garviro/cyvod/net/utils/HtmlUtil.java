/*
 * Turns an HTML fragment into plain text. A null input gives an empty string. Script and style
 * blocks, comments and tags are removed by regular expressions. Entities are then decoded by a
 * single scan, and whitespace is tidied.
 */
package com.garviro.cyvod.net.utils;

/**
 * 从HTML中提取纯文本（去掉脚本、样式、标签和实体），用作分享描述
 */
public class HtmlUtil {

    public static String getTextFromHtml(String html) {
        if (html == null) {
            return "";
        }
        // Order matters. Script and style blocks lose their contents first (\1 makes the closing
        // tag match the opening one); a plain tag strip alone would leave their code as text. br,
        // closing p and closing div become line breaks before all other tags are dropped.
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?is)<!--.*?-->", "")
                .replaceAll("(?i)<br\\s*/?>|</p>|</div>", "\n")
                .replaceAll("<[^>]*>", "");
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            // Only an & whose ; lies at most 10 characters ahead counts as an entity: "&amp;"
            // spans 4. Unknown names keep the & as literal text.
            if (end > i && end - i <= 10) {
                String ent = text.substring(i + 1, end);
                String rep = decodeEntity(ent);
                if (rep != null) {
                    sb.append(rep);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        // Non-breaking spaces become plain spaces, and runs of spaces or tabs shrink to one.
        // Whitespace around each line break is removed, and the result is trimmed.
        return sb.toString().replace('\u00a0', ' ').replaceAll("[ \\t]+", " ")
                .replaceAll("\\s*\\n\\s*", "\n").trim();
    }

    private static String decodeEntity(String ent) {
        switch (ent) {
            case "nbsp": return " ";
            case "amp": return "&";
            case "lt": return "<";
            case "gt": return ">";
            case "quot": return "\"";
            case "apos": return "'";
            case "ldquo": return "\u201c";
            case "rdquo": return "\u201d";
            case "mdash": return "\u2014";
            case "hellip": return "\u2026";
        }
        // A bad number (NumberFormatException) and an invalid code point (from Character.toChars)
        // are both IllegalArgumentException, so either gives null. "&#38;" yields "&".
        try {
            if (ent.startsWith("#x") || ent.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(ent.substring(2), 16)));
            } else if (ent.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(ent.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
