// Stand-in for the koudai StyleTextView style for "@name" mentions.
package com.koudai.styletextview.styledata.imp;

import com.koudai.styletextview.BaseRichTextStyle;

public class MentionUserPovideStyleData extends BaseRichTextStyle {
    public MentionUserPovideStyleData() {
        super(1, "@[^\\s@#:：,，。!！?？;；]+");
    }
}
