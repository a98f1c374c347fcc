package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Shows a loaded result in a view tree: every TextView whose tag is a property name of the result
 * gets that property's value (from its getter, or else its field) as text.
 */
public class ViewBinder {

    private ViewBinder() {
    }

    public static void bind(View root, Object data) {
        if (root == null || data == null) {
            return;
        }
        Object tag = root.getTag();
        if (root instanceof TextView && tag instanceof String && !TextUtils.isEmpty((String) tag)) {
            Object value = readProperty(data, (String) tag);
            if (value != null) {
                ((TextView) root).setText(String.valueOf(value));
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), data);
            }
        }
    }

    private static Object readProperty(Object data, String name) {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                Method getter = data.getClass().getMethod(prefix + suffix);
                return getter.invoke(data);
            } catch (Exception e) {
                // no such getter
            }
        }
        for (Class<?> type = data.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(data);
            } catch (Exception e) {
                // no such field here
            }
        }
        return null;
    }
}
