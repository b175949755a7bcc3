// Stand-in for the koudai StyleTextView library's com.koudai.styletextview.BaseRichTextStyle (not
// served): a kind of run in the text (pattern, style type, colour) and its click listener.
package com.koudai.styletextview;

import java.util.regex.Pattern;

public abstract class BaseRichTextStyle {
    public interface OnTagContentClickListenter {
        /** style: the style type of the clicked run; text: the run as written, e.g. "#topic#". */
        void onClick(int style, String text);
    }

    private final int styleType;
    private final Pattern pattern;

    protected BaseRichTextStyle(int styleType, String regex) {
        this.styleType = styleType;
        this.pattern = Pattern.compile(regex);
    }

    public int getStyleType() {
        return styleType;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public int getColor() {
        return 0xFF4A90E2;
    }
}
