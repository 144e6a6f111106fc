/*
 * Builds a SpannableStringBuilder one text segment at a time, styling each segment with whatever
 * options were set while it was the current text. newBuilder stores the first text without
 * appending it. Each append call first commits the current text with its pending spans, then makes
 * the new text current, and build commits the last one and returns the result. Pending options are
 * one-shot: applySpans clears each after use, so a style set for one segment never carries into
 * the next.
 */
package com.lantavo.driver.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class StyledText {
    public static SpanBuilder newBuilder(@NonNull CharSequence text, Context context) {
        return new SpanBuilder(text, context);
    }

    /**
     * Chainable: every setter and append returns this same builder.
     */
    public static class SpanBuilder {
        /**
         * Accumulates every committed segment; build returns this same object, not a copy, so
         * later calls on the builder still change it.
         */
        private SpannableStringBuilder builder;
        /**
         * The current segment, which is not in builder until append or build commits it.
         */
        private CharSequence text;
        private Context context;

        // 公共属性
        private int spanFlags;
        /**
         * Sentinel meaning no color was set; a color equal to this exact value is treated as unset
         * and produces no span.
         */
        private int unsetColor = 0x12000000;

        // 颜色相关
        @ColorInt
        private int foregroundColor;
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int quoteColor;

        // 尺寸相关
        private float relativeSize;
        /**
         * relativeSize and scaleX use -1 as their unset marker, so a value of exactly -1 is never
         * applied.
         */
        private float scaleX;

        // 样式标志
        private boolean strikethrough;
        private boolean underline;
        private boolean superscript;
        private boolean subscript;
        private boolean bold;
        private boolean italic;
        private boolean boldItalic;

        // 其他样式属性
        private String typeface;
        private Layout.Alignment alignment;
        private boolean hasLeadingMargin;
        private int leadingFirst;
        private int leadingRest;
        private boolean hasBullet;
        private int bulletGap;
        private int bulletColor;

        // 图片相关
        private Bitmap bitmap;
        /**
         * The has flags, not null checks, decide whether an image source is pending.
         */
        private boolean hasImage;
        private Drawable drawable;
        private boolean hasDrawable;
        private Uri uri;
        private boolean hasUri;
        @DrawableRes
        private int imageRes;
        private boolean hasImageRes;

        // 交互相关
        private ClickableSpan clickableSpan;
        private UnderlineSpan underlineSpan;
        private String url;

        // 模糊效果
        private boolean hasBlur;
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;

        /**
         * Starts with default span flags, all colors at the sentinel and both float options at -1,
         * so nothing is pending.
         */
        private SpanBuilder(@NonNull CharSequence text, Context context) {
            this.text = text;
            this.context = context;
            this.spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            this.foregroundColor = unsetColor;
            this.backgroundColor = unsetColor;
            this.quoteColor = unsetColor;
            this.relativeSize = -1;
            this.scaleX = -1;
            builder = new SpannableStringBuilder();
        }

        /**
         * Commits the current text and attaches every pending option as a span over exactly that
         * text, then resets each option.
         */
        private void applySpans() {
            // Capturing the length before appending makes spans cover only the new text: with
            // "Hello" already built, appending "World" styles offsets 5 to 10.
            int start = builder.length();
            builder.append(text);
            int end = builder.length();

            // 应用所有已设置的span
            if (foregroundColor != unsetColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, spanFlags);
                foregroundColor = unsetColor;
            }

            if (backgroundColor != unsetColor) {
                builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, spanFlags);
                backgroundColor = unsetColor;
            }

            if (hasLeadingMargin) {
                builder.setSpan(new LeadingMarginSpan.Standard(leadingFirst, leadingRest),
                        start, end, spanFlags);
                hasLeadingMargin = false;
            }

            if (quoteColor != unsetColor) {
                // Quote and bullet spans are set with flag value 0 rather than spanFlags.
                builder.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = unsetColor;
            }

            if (hasBullet) {
                builder.setSpan(new BulletSpan(bulletGap, bulletColor), start, end,
                        0);
                hasBullet = false;
            }

            if (relativeSize != -1) {
                builder.setSpan(new RelativeSizeSpan(relativeSize), start, end, spanFlags);
                relativeSize = -1;
            }

            if (scaleX != -1) {
                builder.setSpan(new ScaleXSpan(scaleX), start, end, spanFlags);
                scaleX = -1;
            }

            if (strikethrough) {
                builder.setSpan(new StrikethroughSpan(), start, end, spanFlags);
                strikethrough = false;
            }

            if (underline) {
                builder.setSpan(new UnderlineSpan(), start, end, spanFlags);
                underline = false;
            }

            if (superscript) {
                builder.setSpan(new SuperscriptSpan(), start, end, spanFlags);
                superscript = false;
            }

            if (subscript) {
                builder.setSpan(new SubscriptSpan(), start, end, spanFlags);
                subscript = false;
            }

            if (bold) {
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, spanFlags);
                bold = false;
            }

            if (italic) {
                builder.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), start, end, spanFlags);
                italic = false;
            }

            if (boldItalic) {
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), start, end, spanFlags);
                boldItalic = false;
            }

            if (typeface != null) {
                builder.setSpan(new TypefaceSpan(typeface), start, end, spanFlags);
                typeface = null;
            }

            if (alignment != null) {
                builder.setSpan(new AlignmentSpan.Standard(alignment), start, end, spanFlags);
                alignment = null;
            }

            // Only one ImageSpan per segment, chosen in the order bitmap, drawable, uri, resource;
            // the flags of sources not chosen stay set and are applied to the next segment.
            if (hasImage || hasDrawable || hasUri || hasImageRes) {
                if (hasImage) {
                    builder.setSpan(new ImageSpan(context, bitmap), start, end, spanFlags);
                    bitmap = null;
                    hasImage = false;
                } else if (hasDrawable) {
                    builder.setSpan(new ImageSpan(drawable), start, end, spanFlags);
                    drawable = null;
                    hasDrawable = false;
                } else if (hasUri) {
                    builder.setSpan(new ImageSpan(context, uri), start, end, spanFlags);
                    uri = null;
                    hasUri = false;
                } else {
                    builder.setSpan(new ImageSpan(context, imageRes), start, end, spanFlags);
                    imageRes = 0;
                    hasImageRes = false;
                }
            }

            // The caller's span objects are attached as given, so reusing one instance for two
            // segments moves it to the later range.
            if (clickableSpan != null) {
                builder.setSpan(clickableSpan, start, end, spanFlags);
                clickableSpan = null;
            }

            if (underlineSpan != null) {
                builder.setSpan(underlineSpan, start, end, spanFlags);
                underlineSpan = null;
            }

            if (url != null) {
                builder.setSpan(new URLSpan(url), start, end, spanFlags);
                url = null;
            }

            if (hasBlur) {
                builder.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)),
                        start, end, spanFlags);
                hasBlur = false;
            }

            // 重置spanFlags为默认值
            spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        }

        /**
         * Commits the previous text with its pending styles, then makes this text current; options
         * set after this call style this text.
         */
        public SpanBuilder append(@NonNull CharSequence text) {
            applySpans();
            this.text = text;
            return this;
        }

        /**
         * Commits the last text and returns the shared builder; text is not cleared, so calling
         * build again appends that text once more, unstyled.
         */
        public SpannableStringBuilder build() {
            applySpans();
            return builder;
        }

        /**
         * Pending for the current text only; cleared once that text is committed.
         */
        public SpanBuilder setClickableSpan(@NonNull ClickableSpan span) {
            this.clickableSpan = span;
            return this;
        }

        public SpanBuilder setForegroundColor(@ColorInt int color) {
            this.foregroundColor = color;
            return this;
        }

        /**
         * Attaches the given UnderlineSpan instance, unlike the underline flag, which creates a
         * new one.
         */
        public SpanBuilder setUnderlineSpan(UnderlineSpan override) {
            this.underlineSpan = override;
            return this;
        }
    }
}
