// Stand-in for the koudai StyleTextView library's com.koudai.styletextview.BaseRichTextStyle (not
// served): a kind of run in the text (pattern, style type, colour) and its click listener.
package com.koudai.styletextview;

import java.util.regex.Pattern;

public abstract class BaseRichTextStyle {
    public interface OnTagContentClickListenter {
        /** style: the style type of the clicked run; text: the run as written, e.g. "#topic#". */
        void onClick(int style, String text);
    }

    public abstract int getStyleType();

    public abstract Pattern getPattern();

    public int getColor() {
        return 0xFF4A90E2;
    }
}
