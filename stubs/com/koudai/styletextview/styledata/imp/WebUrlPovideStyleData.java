// Stand-in for the koudai StyleTextView style for web links (http://, https://, www.).
package com.koudai.styletextview.styledata.imp;

import com.koudai.styletextview.BaseRichTextStyle;

public class WebUrlPovideStyleData extends BaseRichTextStyle {
    public WebUrlPovideStyleData() {
        super(3, "(?:https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
    }
}
