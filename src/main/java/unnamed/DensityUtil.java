package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * Conversions between dp, sp and pixels, and the width class of a character.
 */
public class DensityUtil {

    /**
     * dp to pixels with the system's density, for callers that have no context at hand.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether the character takes the width of two Latin letters: Chinese, Japanese and Korean
     * characters and full-width forms.
     */
    public static boolean isWideChar(Character c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES;
    }

	/**
	 * Rounds half up for non-negative products: 3 * 1.5 = 4.5 gives 5. The cast truncates toward
	 * zero, so negatives do not round to nearest.
	 */
	public static int roundProduct(float f, float scale) {
		return (int)(f * scale + 0.5f);
	}
}
