// Stand-in for the koudai StyleTextView style for web links (http://, https://, www.).
package com.koudai.styletextview.styledata.imp;

import com.koudai.styletextview.BaseRichTextStyle;

import java.util.regex.Pattern;

public class WebUrlPovideStyleData extends BaseRichTextStyle {
    public static final int STYLE = 3;
    private static final Pattern PATTERN =
            Pattern.compile("(?:https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");

    @Override
    public int getStyleType() {
        return STYLE;
    }

    @Override
    public Pattern getPattern() {
        return PATTERN;
    }
}
