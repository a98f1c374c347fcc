package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The counts shown beside channel items and comments (TextFormatUtil.formatWanCount). */
@RunWith(RobolectricTestRunner.class)
public class TextFormatUtilTest {

    @Test
    public void countsAreShownInTenThousands() {
        assertEquals("0", TextFormatUtil.formatWanCount(null));
        assertEquals("0", TextFormatUtil.formatWanCount("abc"));
        assertEquals("0", TextFormatUtil.formatWanCount("-5"));
        assertEquals("1234.5", TextFormatUtil.formatWanCount("1,234.5"));
        assertEquals("1.2万", TextFormatUtil.formatWanCount("12,345"));
        assertEquals("999.9万", TextFormatUtil.formatWanCount("9999999"));
    }

    @Test
    public void urlEncodingTreatsEmptyAsEmpty() {
        assertEquals("", TextFormatUtil.urlEncodeSafe(null));
        assertEquals("a+b%26c", TextFormatUtil.urlEncodeSafe("a b&c"));
    }
}
