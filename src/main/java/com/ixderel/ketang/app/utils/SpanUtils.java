/*
 * Queues styles for the current segment and applies them when the next append or create flushes
 * them over the range from that segment's start to the builder's end. For example,
 * append("a").setForegroundColor(red).append("bc") colors only "a". create returns the builder
 * itself, not a copy.
 */
package com.ixderel.ketang.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds styled text segment by segment: append starts a segment, the setters style the last one.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * The start index of the segment the queued spans belong to.
     */
    private int start;
    private final List<Object> spans = new ArrayList<>();

    public SpanUtils append(CharSequence text) {
        flush();
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        spans.add(new ForegroundColorSpan(color));
        return this;
    }

    public SpanUtils setFontSize(int size, boolean isSp) {
        spans.add(new AbsoluteSizeSpan(size, isSp));
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        spans.add(clickSpan);
        return this;
    }

    public SpannableStringBuilder create() {
        flush();
        return builder;
    }

    private void flush() {
        for (Object span : spans) {
            // EXCLUSIVE_EXCLUSIVE keeps text appended later outside the span. Styles set before
            // any text, or on an empty segment, get a zero-length range and cover nothing.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Clearing the queue limits each style to a single segment.
        spans.clear();
    }
}
