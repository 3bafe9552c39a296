/*
 * Turns a string into lowercase, toneless pinyin with pinyin4j, one character at a time;
 * characters with no reading are copied as they are.
 */
package com.selradex.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ToPinYin {

	/**
	 * 汉字转拼音(不带声调),其他字符原样保留
	 */
	public static String getPinYin(String src) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (py != null && py.length > 0) {
				// A character with several readings uses the first one returned, and syllables are
				// joined with no spaces between them.
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
