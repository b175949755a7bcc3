// Stand-in for the koudai StyleTextView style for "#topic#" runs.
package com.koudai.styletextview.styledata.imp;

import com.koudai.styletextview.BaseRichTextStyle;

public class TownTalkPovideStyleData extends BaseRichTextStyle {
    public TownTalkPovideStyleData() {
        super(2, "#[^#\\n]+#");
    }
}
