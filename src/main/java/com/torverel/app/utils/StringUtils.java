/*
 * Static helpers for blank checks, reading a stream into text, lenient number parsing and turning
 * date strings into epoch milliseconds. Parse failures return 0 or null instead of throwing.
 */
package com.torverel.app.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	private String strNum;

	/**
	 * 判断是否为null或去掉空格后是否为空
	 * 
	 */
	public static boolean isNullOrEmpty(String text) {
		// After trimming, the literal text "null" also counts as empty, so " null " gives true.
		if (text == null || "".equals(text.trim())
				|| text.trim().length() == 0 || "null".equals(text.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 从流里面取得字符串
	 * 
	 */
	public static String getStringByStream(InputStream is) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				// Lines "a", "", "b" build "a\n\nb\n", and the replaceAll below turns that into
				// "a\nb\n".
				buffer.append(line + "\n");
			}
			return buffer.toString().replaceAll("\n\n", "\n");
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
		}
		// Reached after any exception or an OutOfMemoryError, so callers get null on failure.
		return null;
	}

	/**
	 * 将字符串转化为double型
	 * 
	 */
	public static double GetDouble(String text) {
		double value = 0;
		if (text == null || text.length() == 0) {
			value = 0;
		} else {
			try {
				value = Double.parseDouble(text);
			} catch (Exception ex) {
				value = 0;
			}

		}

		return value;
	}

	/**
	 * 将字符串转化为double型的整数
	 */
	public static int GetDoubleZhengShu(String text) {
		Integer value = 0;
		if (text == null || text.length() == 0) {
			value = 0;
		} else {
			try {
				// Keeps the text before the last dot, so "12.5" gives 12; text without a dot makes
				// substring throw, giving 0.
				int i = text.lastIndexOf(".");
				value = Integer.valueOf(text.substring(0, i));
			} catch (Exception ex) {
				value = 0;
			}
		}
		return value;
	}
	
	
	
	/** 
	 * 将时间转换为时间戳
	 */
	public static long data(String time, int i){
		SimpleDateFormat sdr = null;
		 long l = 0;
		 // The format is chosen by i: 1 for dashes, 2 for slashes. Any other i leaves sdr null,
		 // the parse throws, and 0 is returned.
		 if(i ==1){
			 sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		 }else if(i==2){
			 sdr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
		 }

		Date date;
		try {
			date = sdr.parse(time);
			l = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}
}
