// Stand-in for the koudai StyleTextView style for "#topic#" runs.
package com.koudai.styletextview.styledata.imp;

import com.koudai.styletextview.BaseRichTextStyle;

import java.util.regex.Pattern;

public class TownTalkPovideStyleData extends BaseRichTextStyle {
    public static final int STYLE = 2;
    private static final Pattern PATTERN = Pattern.compile("#[^#\\n]+#");

    @Override
    public int getStyleType() {
        return STYLE;
    }

    @Override
    public Pattern getPattern() {
        return PATTERN;
    }
}
