/*
 * Builds a spannable text of tag badges followed by the content, and sets it as the text. Each
 * non-empty tag is appended, covered by a TagSpan that replaces its glyphs with a coloured rounded
 * badge, and followed by a space. All tags in one call share the colour that tagColor picks from
 * type.
 */
package com.dralarex.bankexam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * 标题前带标签的 TextView。Each non-empty tag is drawn as a small badge in front of the content.
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentAndTag(String content, List<String> tags) {
        setContentAndTag(content, tags, 0);
    }

    /**
     * @param type 标签样式：1 已兑换，2 免费，3 付费，其他为默认
     */
    public void setContentAndTag(String content, List<String> tags, int type) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                // Null and empty tags add neither a badge nor a space. A null list gives only the
                // content.
                if (tag == null || tag.isEmpty()) {
                    continue;
                }
                int start = builder.length();
                builder.append(tag);
                // The span covers exactly the tag's characters. For example, tags ["A","BC"] and
                // content "Q" give "A BC Q", with spans over 0–1 and 2–4.
                builder.setSpan(new TagSpan(tagColor(type), getResources().getDisplayMetrics().density),
                        start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        builder.append(content == null ? "" : content);
        setText(builder);
    }

    private static int tagColor(int type) {
        switch (type) {
            case 1:
                return Color.parseColor("#FF9A2E");
            case 2:
                return Color.parseColor("#19BE6B");
            case 3:
                return Color.parseColor("#F5483B");
            default:
                return Color.parseColor("#1682EC");
        }
    }

    /**
     * White text on a rounded badge, a little smaller than the line's text.
     */
    private static class TagSpan extends ReplacementSpan {
        private final int bgColor;
        private final float padding;
        private final float radius;

        TagSpan(int bgColor, float density) {
            this.bgColor = bgColor;
            this.padding = 4 * density;
            this.radius = 3 * density;
        }

        /**
         * Works on a copy, so shrinking the text to 75% leaves the TextView's own paint alone. For
         * example, 16 px text gives 12 px badge text.
         */
        private Paint tagPaint(Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(paint.getTextSize() * 0.75f);
            return p;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // The width reported to layout is the shrunk text's width plus padding on both sides.
            // It must equal the width that draw paints. fm is not written.
            return Math.round(tagPaint(paint).measureText(text, start, end) + 2 * padding);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint p = tagPaint(paint);
            float width = p.measureText(text, start, end) + 2 * padding;
            Paint.FontMetrics fm = p.getFontMetrics();
            // The centre of the surrounding text's glyph box, measured from baseline y. Ascent is
            // negative, so ascent -15 and descent 5 give centerY = y - 5.
            float centerY = y + (paint.ascent() + paint.descent()) / 2;
            // Half the badge height is half the small font's ascent-to-descent height plus half
            // the padding, so the badge reaches padding/2 beyond the text above and below.
            float half = (fm.descent - fm.ascent) / 2 + padding / 2;
            RectF rect = new RectF(x, centerY - half, x + width, centerY + half);
            p.setColor(bgColor);
            canvas.drawRoundRect(rect, radius, radius, p);
            p.setColor(Color.WHITE);
            // Puts the small text's baseline where its glyphs centre on centerY. Ascent -11 and
            // descent 3 put the baseline 4 px below centerY.
            canvas.drawText(text, start, end, x + padding, centerY - (fm.ascent + fm.descent) / 2, p);
        }
    }
}
