package app.text;

import compat.ApiCompat;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

/**
 * Text layout settings. Equality and hashing compare the paint's attributes by value, not the
 * paint object itself.
 */
public final class TextLayoutParams {

    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextPaint paint;
    public final TextDirectionHeuristic direction;

    public TextLayoutParams(final TextPaint paint, final TextDirectionHeuristic direction, final int breakStrategy, final int hyphenationFrequency) {
        // On API 29 and later the same values also go through a PrecomputedText.Params builder.
        // Field assignment below happens on every API level.
        if (Build.VERSION.SDK_INT >= 29) {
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
        final TextLayoutParams val = (TextLayoutParams) o;
        final int breakStrategy = val.breakStrategy;
        final TextPaint paint = val.paint;
        // Cheap int fields are compared first, so mismatches exit before any paint getters run.
        if (this.breakStrategy == breakStrategy) {
            final int hyphenationFrequency = this.hyphenationFrequency;
            final int hyphenationFrequency2 = val.hyphenationFrequency;
            if (hyphenationFrequency == hyphenationFrequency2) {
                final TextPaint paint2 = this.paint;
                // The typeface and font feature settings may be null on either side, so both are
                // compared null-safely. Direction is compared by reference.
                return paint2.getTextSize() == paint.getTextSize() && paint2.getTextScaleX() == paint.getTextScaleX() && paint2.getTextSkewX() == paint.getTextSkewX() && paint2.getLetterSpacing() == paint.getLetterSpacing() && TextUtils.equals((CharSequence) paint2.getFontFeatureSettings(), (CharSequence) paint.getFontFeatureSettings()) && paint2.getFlags() == paint.getFlags() && paint2.isElegantTextHeight() == paint.isElegantTextHeight() && paint2.getTextLocales().equals((Object) paint.getTextLocales()) && ((paint2.getTypeface() == null) ? (paint.getTypeface() == null) : paint2.getTypeface().equals((Object) paint.getTypeface())) && this.direction == val.direction;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        final TextPaint paint = this.paint;
        return Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(), paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocales(), paint.getTypeface(), paint.isElegantTextHeight(), direction, breakStrategy, hyphenationFrequency);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("{");
        final TextPaint paint = this.paint;
        sb.append("textSize=" + paint.getTextSize());
        sb.append(", textScaleX=" + paint.getTextScaleX());
        sb.append(", textSkewX=" + paint.getTextSkewX());
        sb.append(", letterSpacing=" + paint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        final int sdkInt = Build.VERSION.SDK_INT;
        sb.append(", textLocale=" + paint.getTextLocales());
        sb.append(", typeface=" + paint.getTypeface());
        // getFontVariationSettings exists only from API 26, so older devices omit this entry.
        if (sdkInt >= 26) {
            sb.append(", variationSettings=" + paint.getFontVariationSettings());
        }
        sb.append(", textDir=" + direction);
        sb.append(", breakStrategy=" + breakStrategy);
        sb.append(", hyphenationFrequency=" + hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Copies the four values out of existing params without building anything.
     */
    public TextLayoutParams(final PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.direction = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

}
