package cn.com.elsatro.cashiersdk.util;

/**
 * Text for display: null shows as empty, personal data masked.
 */
public class TextFormatUtils {

    public static String format(String text) {
        return text == null ? "" : text;
    }

    /**
     * Keeps the first and the last character: "张三丰" → "张*丰", "张三" → "张*".
     */
    public static String mask(String text) {
        if (text == null || text.length() < 2) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, 1));
        for (int i = 1; i < text.length() - 1; i++) {
            masked.append('*');
        }
        return masked.append(text.length() > 2 ? text.substring(text.length() - 1) : "*").toString();
    }
}
