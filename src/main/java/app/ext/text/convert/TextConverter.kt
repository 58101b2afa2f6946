package app.ext.text.convert

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Chinese text to pinyin for index and sort keys: each Chinese character becomes its first reading
 * without tone, other characters stay as they are; the parts are joined with the separator.
 */
object TextConverter {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        // WITH_V writes ü as v, for example "lv" for 绿, so the keys stay ASCII.
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /**
     * A non-Chinese character keeps itself. "中国" with a space separator gives "zhong guo", and an
     * empty text gives "".
     */
    @JvmStatic
    fun convert(text: String, separator: String): String =
        text.map { c -> PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.toString() }
            .joinToString(separator)
}
