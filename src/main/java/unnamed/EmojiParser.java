/*
 * Attaches image spans to bracketed emoji codes in a Spannable and returns the same object.
 * replaceEmojiSpans finds each "[...]" run and skips runs that already carry an EmojiSpan with the
 * same bounds. It resolves each remaining run through EmojiUtil to a bitmap file on disk, which an
 * EmojiSpan then draws. The static bitmap map only saves repeat decoding within one call, because
 * it is emptied before the method returns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public static Spannable replaceEmojiSpans(Context context,
                                              Spannable spannable, int size, int alignment, int containerHeight) {
        int spanTextLength = spannable.length();
        // Maps each existing EmojiSpan's start to its end; if two spans start at the same offset,
        // only the last one read is kept.
        HashMap<Integer, Integer> spanHashMap = new HashMap<>();
        EmojiSpan[] emojiSpans = spannable.getSpans(0, spanTextLength, EmojiSpan.class);
        for (int i = 0; i < emojiSpans.length; i++) {
            spanHashMap.put(spannable.getSpanStart(emojiSpans[i]),
                    spannable.getSpanEnd(emojiSpans[i]));
        }
        // Non-greedy, so "[a][b]" yields two matches, not one running across both.
        Pattern p = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = p.matcher(spannable);
        while (matcher.find()) {
            // For example, an existing span over 2..5 and a match at 2..5 is skipped, so running
            // this again on the same text adds no second span.
            Integer end = spanHashMap.get(matcher.start());
            if (end == null || end != matcher.end()) {
                // group() includes the brackets, so the lookup keys have the form "[a]".
                String code = matcher.group();
                if (!TextUtils.isEmpty(code)) {
                    Bitmap bitmap = getBitmap(code);
                    if (bitmap == null) {
                        // An unknown code maps to an empty path, whose file does not exist, so
                        // decodeBitmap returns null and the match stays plain text.
                        bitmap = EmojiUtil.decodeBitmap(EmojiUtil.getEmojiPathByCode(code));
                        if (bitmap == null) {
                            continue;
                        }
                        putBitmap(code, bitmap);
                    }
                    spannable.setSpan(new EmojiSpan(context, bitmap, size, alignment, containerHeight), matcher.start(),
                            matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        clearCache();
        return spannable;
    }

    private static void putBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    private static Bitmap getBitmap(String key) {
        return bitmapCache.get(key);
    }

    private static void clearCache() {
        bitmapCache.clear();
    }
}
