/*
 * Key helpers: single-character and '#'-segment extraction, normalisation through TextConverter
 * plus lower-casing, and whole-string regex checks.
 */
package app.quote.socket;

import app.ext.text.convert.TextConverter;

import java.util.regex.Pattern;

public class StringUtils {
    public static final String LETTER_START_PATTERN = "^[a-zA-Z].*+";
    public static final String HASH_PATTERN = "^#[a-zA-Z]+#.+";

    /**
     * 获取String的第二个字符
     */
    public static String secondChar(String key) {
        // Throws for keys shorter than two characters.
        return key.substring(1, 2);
    }

    public static String normalize(String key) {
        return key == null ? "" : TextConverter.convert(key, "").toLowerCase();
    }

    public static String thirdPart(String key) {
        // For "#ab#c", split gives ["", "ab", "c"], so this returns "c" and secondPart returns
        // "ab".
        return key.split("#")[2];
    }

    public static String secondPart(String key) {
        return key.split("#")[1];
    }

    public static boolean startsWithLetter(String key) {
        return Pattern.matches(LETTER_START_PATTERN, key);
    }

    public static boolean isHashDelimited(String key) {
        return Pattern.matches(HASH_PATTERN, key);
    }

}
