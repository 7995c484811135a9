/*
 * Holds the paint, text direction, break strategy and hyphenation frequency used for text layout,
 * built from those four values or from an existing PrecomputedText.Params. equals and hashCode
 * compare the paint by its text attributes, not by identity. Two distinct TextPaint objects with
 * the same size, scale, skew, spacing, flags, locales and typeface therefore count as equal.
 * toString lists the same attributes.
 */
package app.text;

import compat.ApiCompat;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {

    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextPaint paint;
    public final TextDirectionHeuristic direction;

    public TextLayoutParams(final TextPaint paint, final TextDirectionHeuristic direction, final int breakStrategy, final int hyphenationFrequency) {
        // From API 29 the values also pass through a PrecomputedText.Params builder; on older
        // versions only the fields are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final PrecomputedText.Params.Builder builder = ApiCompat.createParamsBuilder(paint);
            builder.setBreakStrategy(breakStrategy);
            builder.setHyphenationFrequency(hyphenationFrequency);
            builder.setTextDirection(direction);
            // The built params are not kept.
            ApiCompat.build(builder);
        }
        this.paint = paint;
        this.direction = direction;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TextLayoutParams)) {
            return false;
        }
        final TextLayoutParams other = (TextLayoutParams) o;
        final TextPaint otherPaint = other.paint;
        // The int comparisons come first, and any mismatch there returns false without reading the
        // paints.
        if (this.breakStrategy == other.breakStrategy) {
            if (this.hyphenationFrequency == other.hyphenationFrequency) {
                // Typeface is compared null-safely and direction by reference; font feature
                // settings go through TextUtils.equals, which treats two nulls as equal.
                return paint.getTextSize() == otherPaint.getTextSize() && paint.getTextScaleX() == otherPaint.getTextScaleX() && paint.getTextSkewX() == otherPaint.getTextSkewX() && paint.getLetterSpacing() == otherPaint.getLetterSpacing() && TextUtils.equals(paint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings()) && paint.getFlags() == otherPaint.getFlags() && paint.isElegantTextHeight() == otherPaint.isElegantTextHeight() && paint.getTextLocales().equals(otherPaint.getTextLocales()) && ((paint.getTypeface() == null) ? (otherPaint.getTypeface() == null) : paint.getTypeface().equals(otherPaint.getTypeface())) && this.direction == other.direction;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes a subset of the fields that equals compares, leaving out font feature settings,
        // so equal objects still get equal hashes.
        return Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(), paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocales(), paint.getTypeface(), paint.isElegantTextHeight(), direction, breakStrategy, hyphenationFrequency);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("textSize=" + paint.getTextSize());
        sb.append(", textScaleX=" + paint.getTextScaleX());
        sb.append(", textSkewX=" + paint.getTextSkewX());
        sb.append(", letterSpacing=" + paint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        sb.append(", textLocale=" + paint.getTextLocales());
        sb.append(", typeface=" + paint.getTypeface());
        // Font variation settings are printed only from API 26, and they play no part in equals or
        // hashCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sb.append(", variationSettings=" + paint.getFontVariationSettings());
        }
        sb.append(", textDir=" + direction);
        sb.append(", breakStrategy=" + breakStrategy);
        sb.append(", hyphenationFrequency=" + hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Copies all four values straight from params, with no version check and no rebuild.
     */
    public TextLayoutParams(final PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.direction = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

}
