/*
 * Static wrappers that create a PrecomputedText.Params.Builder from a TextPaint and build Params
 * from it; both classes need API 29.
 */
package compat;

import android.text.PrecomputedText;
import android.text.TextPaint;

/** API 29 helpers for PrecomputedText.Params. */
public final class ApiCompat {

    public static PrecomputedText.Params.Builder createParamsBuilder(final TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static PrecomputedText.Params build(final PrecomputedText.Params.Builder builder) {
        return builder.build();
    }
}
