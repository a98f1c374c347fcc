/*
 * Reads typed values from a TypedArray only when the raw XML element carries the attribute in the
 * Android namespace, and returns the caller's default otherwise.
 */
package unnamed;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

public class AttributeUtils {
    /**
     * attr is the bare local name, such as "alpha", matched under the android namespace URI; a
     * name with a namespace prefix would not match.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attr) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attr) != null;
    }

    /**
     * Each getter checks the parser before the TypedArray, so an attribute missing from the
     * element yields defaultValue even when a style or theme could supply it through the
     * TypedArray.
     */
    public static float getFloatAttribute(TypedArray typedArray, XmlPullParser xmlPullParser, String attrName, int attrId, float defaultValue) {
        return hasAttribute(xmlPullParser, attrName) ? typedArray.getFloat(attrId, defaultValue) : defaultValue;
    }

    public static boolean getBooleanAttribute(TypedArray typedArray, XmlPullParser xmlPullParser, String attrName, int attrId, boolean defaultValue) {
        return hasAttribute(xmlPullParser, attrName) ? typedArray.getBoolean(attrId, defaultValue) : defaultValue;
    }

    public static int getIntAttribute(TypedArray typedArray, XmlPullParser xmlPullParser, String attrName, int attrId, int defaultValue) {
        return hasAttribute(xmlPullParser, attrName) ? typedArray.getInt(attrId, defaultValue) : defaultValue;
    }

    public static int getColorAttribute(TypedArray typedArray, XmlPullParser xmlPullParser, String attrName, int attrId, int defaultValue) {
        return hasAttribute(xmlPullParser, attrName) ? typedArray.getColor(attrId, defaultValue) : defaultValue;
    }
}
