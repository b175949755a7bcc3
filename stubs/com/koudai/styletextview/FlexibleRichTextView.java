// Stand-in for the koudai StyleTextView library's com.koudai.styletextview.FlexibleRichTextView (not
// served): a TextView that colours the runs matched by the added styles and makes them clickable,
// and folds text longer than MAX_LINES lines behind a "全文" / "收起" toggle that reports the new
// status (STATUS_SHRINK 1, STATUS_EXPAND 2) to the OnFlexibleClickListener. showText() shows it.
package com.koudai.styletextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

public class FlexibleRichTextView extends TextView {
    public static final int STATUS_SHRINK = 1;
    public static final int STATUS_EXPAND = 2;
    public static final int MAX_LINES = 5;

    public interface OnFlexibleClickListener {
        void onClick(int status);
    }

    private final List<BaseRichTextStyle> styles = new ArrayList<>();
    private String content = "";
    private boolean foldPending;
    private int status = STATUS_SHRINK;
    private BaseRichTextStyle.OnTagContentClickListenter tagListener;
    private OnFlexibleClickListener flexibleListener;

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHighlightColor(Color.TRANSPARENT);
    }

    /** The callers pass showAll false: the text folds. */
    public void setText(String content, boolean showAll, int status) {
        this.content = content == null ? "" : content;
        this.status = status;
    }

    /** Adds a style; one of the same class added before is replaced. */
    public void addRichTextStyle(BaseRichTextStyle style) {
        for (int i = 0; i < styles.size(); i++) {
            if (styles.get(i).getClass() == style.getClass()) {
                styles.set(i, style);
                return;
            }
        }
        styles.add(style);
    }

    public void setOnTagContentClickListenter(BaseRichTextStyle.OnTagContentClickListenter listener) {
        tagListener = listener;
    }

    public void setOnFlexibleClickListener(OnFlexibleClickListener listener) {
        flexibleListener = listener;
    }

    public void showText() {
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(styled());
        foldPending = true;
        if (getLayout() != null && getWidth() > 0) {
            foldPending = false;
            fold();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (foldPending) {
            foldPending = false;
            post(new Runnable() {
                @Override
                public void run() {
                    fold();
                }
            });
        }
    }

    private void fold() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() <= MAX_LINES) {
            return;
        }
        final boolean shrink = status != STATUS_EXPAND;
        SpannableStringBuilder sb = styled();
        if (shrink) {
            sb.delete(Math.max(0, Math.min(sb.length(), layout.getLineEnd(MAX_LINES - 1)) - 4), sb.length()).append("…");
        }
        int start = sb.length();
        sb.append(shrink ? "全文" : " 收起");
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                status = shrink ? STATUS_EXPAND : STATUS_SHRINK;
                flexibleListener.onClick(status);
                showText();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF4A90E2);
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(sb);
    }

    /** The content with every style's runs coloured and clickable; earlier runs win overlaps. */
    private SpannableStringBuilder styled() {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        List<int[]> runs = new ArrayList<>();
        for (int i = 0; i < styles.size(); i++) {
            Matcher m = styles.get(i).getPattern().matcher(content);
            while (m.find()) {
                runs.add(new int[]{m.start(), m.end(), i});
            }
        }
        Collections.sort(runs, (a, b) -> a[0] != b[0] ? a[0] - b[0] : b[1] - a[1]);
        int taken = 0;
        for (int[] run : runs) {
            if (run[0] < taken) {
                continue;
            }
            taken = run[1];
            final BaseRichTextStyle style = styles.get(run[2]);
            final String text = content.substring(run[0], run[1]);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (tagListener != null) {
                        tagListener.onClick(style.getStyleType(), text);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(style.getColor());
                    ds.setUnderlineText(false);
                }
            }, run[0], run[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
