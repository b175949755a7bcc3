// Stand-in for the koudai StyleTextView style for "@name" mentions.
package com.koudai.styletextview.styledata.imp;

import com.koudai.styletextview.BaseRichTextStyle;

import java.util.regex.Pattern;

public class MentionUserPovideStyleData extends BaseRichTextStyle {
    public static final int STYLE = 1;
    private static final Pattern PATTERN = Pattern.compile("@[^\\s@#:：,，。!！?？;；]+");

    @Override
    public int getStyleType() {
        return STYLE;
    }

    @Override
    public Pattern getPattern() {
        return PATTERN;
    }
}
