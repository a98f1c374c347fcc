/*
 * Static helpers for strings that the app shows or sends. They cover input checks (e-mail, mobile
 * numbers, nicknames, search words), cleanup that strips whitespace or non-digits, and display
 * formatting of prices, counts and colored text. The methods keep no state; the constants feed the
 * regex checks and the 万/亿 thresholds. A few call each other: createPossiblePhoneNOFormatBy uses
 * isValuedChineseCellPhoneNumber, isInterceptedNickName reads an asset through readAssetsTxt, and
 * buildURLBySeparator runs each element through baseString.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DensityUtil;

public class StringUtil {
	
	private static final String PATTERN_EMAIL = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
	private static final String PATTERN_CELL_PHONE = "^1\\d{10}$";
	/**
	 * Each character is one separator for createPossiblePhoneNOFormatBy, a dash and a space, so
	 * two formatted forms are built.
	 */
	private static final String ADDRESS_BOOK_SEPERATE = "- ";
	
	/**
	 * TEN_THOUSAND is 10,000 (one 万) and HUNDRED_MILLION is 10,000 × 10,000 = 100,000,000 (one 亿),
	 * which still fits in an int.
	 */
	private static final int TEN_THOUSAND = 1*10*1000;
	private static final int HUNDRED_MILLION = TEN_THOUSAND*TEN_THOUSAND;
	/**
	 * HUNDRED holds 1000, not 100, so MILLION is 1000 × 1000 = 1,000,000; getGoodsPriceFrom and
	 * getTimesStr rely on that value.
	 */
	private static final int HUNDRED = 1*100*10;
	private static final int MILLION = HUNDRED*HUNDRED;
	
	/**
	 * Digit alphabet for baseString: the character at index k is the digit for value k, so bases
	 * up to 36 are covered.
	 */
	private static final String BASE_MAX = "0123456789abcdefghijklmnopqrstuvwxyz";

	
	private StringUtil() {
		
	}

	/**
	 * True for null, "" and a string made only of blanks.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
	/**
	 * 返回11位手机号按不同分隔符格式化后的号码数组，最后一项为原号码
	 * @param PhoneNO 
	 * @return
	 */
	public static String[] createPossiblePhoneNOFormatBy(String PhoneNO) {
		// Stays null when the input is not an 11-digit number starting with 1, so callers get null
		// rather than an empty array.
		String[] nos = null;
		// 如果当前被输入的电话号是标准的中国手机号码格式 
		if ( isValuedChineseCellPhoneNumber(PhoneNO) ) {
			int theSeperatorCount = ADDRESS_BOOK_SEPERATE.length();
			nos = new String[theSeperatorCount+1];
			for ( int i=0; i<ADDRESS_BOOK_SEPERATE.length(); i++ ) {
				// Splits the digits 3-4-4, so 13812345678 gives "138-1234-5678" and "138 1234
				// 5678". The regex check above guarantees the substring bounds.
				nos[i] = new StringBuilder(PhoneNO.subSequence(0, 3)).append(ADDRESS_BOOK_SEPERATE.charAt(i) ).append(PhoneNO.substring(3, 7)).append( ADDRESS_BOOK_SEPERATE.charAt(i) ).append(PhoneNO.substring(7, 11)).toString();
			}
			// 最尾部的就是原输入号码
			nos[nos.length-1] = PhoneNO;
		}
		return nos;
	}
	/**
	 * 过滤字符串中的非数字
	 * @param str
	 * @return
	 */
	public static String filterUnNumber(String str) {
		if ( TextUtils.isEmpty(str)) {
			return "";
		}
		// 替换掉数字以外的其它字符
		return str.replaceAll("[^0-9]","");
	}
	/**
	 * 去掉空格
	 * @param str
	 * @return
	 */
	public static String replaceSPaceAndEnterChar(String str) {
		if ( !TextUtils.isEmpty(str) ) {
			// The class also lists '*', so asterisks are removed along with spaces, tabs and line
			// breaks. Null and "" are returned as given.
			str = str.replaceAll("[\\s*\t\n\r]", "");
		}		
		return str;
	}
	/**
	 * 是否为正确的email
	 * @param email
	 * @return
	 */
	public static boolean isValuedEmailStr (String email ) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		
		Pattern emailer = Pattern.compile(PATTERN_EMAIL);
		Matcher matcher = emailer.matcher(email);
		
		return matcher.matches();
	}
	/**
	 * 是否为正确的手机号
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isValuedChineseCellPhoneNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		}
		
		// Matches exactly 11 digits starting with 1, so the spaced or dashed forms from
		// createPossiblePhoneNOFormatBy fail.
		Pattern numberPtn = Pattern.compile(PATTERN_CELL_PHONE);
		Matcher matcher = numberPtn.matcher(phoneNumber);
		
		return matcher.matches();
	}
	/**
	 * 是否为搜索字符串
	 * @param searchWord
	 * @return
	 */
	public static boolean isValuedSearchWord(String searchWord) {
		// 如果是一个空串，将返回失败
		if ( TextUtils.isEmpty(searchWord) ) {
			return false;
		// 超过了最大的精确查询字数上限的，返回失败
		} else if ( searchWord.length() >= 256) {
			return false;
		}
		// 有效的查询条件
		return true;
	}
	/**
	 * 判断是否是数字、英文和中文的组合
	 * @param source
	 * @return
	 */
	public static boolean isLetterDigitOrChinese(String source) {
		if (TextUtils.isEmpty(source)) {
			return false;
		}
		String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
		return source.matches(regex);
	}
	/**
	 * 判断是否是可用的昵称
	 * @param source
	 * @return
	 */
	public static boolean isUsableNickName(String source) {
		if (TextUtils.isEmpty(source)) {
			return false;
		}
		// Same rule as isLetterDigitOrChinese, except '_' is also allowed.
		String regex = "^[a-z0-9A-Z_\u4e00-\u9fa5]+$";
		return source.matches(regex);
	}
	/**
	 * True only when the whole nickname equals one '|'-separated entry of intercepted_word.txt in
	 * assets; a nickname that merely contains an entry is not caught. If the file cannot be read,
	 * the text is "" and the result is false.
	 */
	public static boolean isInterceptedNickName(Context context,String nickname) {
		// read txt from assets ,then do the string comparing
		String words = readAssetsTxt(context,"intercepted_word");
		if ( !TextUtils.isEmpty(words) ) {
			String[] translateWords = words.split("\\|");
			for ( String word : translateWords) {
				if ( TextUtils.equals(word,nickname) ) {
					return true;
				}
			}
		}
		return false;
	}
	   
	
	
	/**
	 * Try to read the txt from assets' directory.
	 * 
	 * @param context
	 * @param filename
	 * @return
	 */
	private static String readAssetsTxt(Context context, String filename)
	{
		try
		{
			// ".txt" is appended to the name. The buffer is sized by available(), filled by one
			// read, then decoded as UTF-8.
			InputStream is = context.getAssets().open(filename + ".txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			return new String(buffer, "utf-8");

		}
		catch (IOException ex)
		{
			// Any failure to open or read ends here, and the method returns "".
			ex.printStackTrace();
		}
		return "";
	}
	/**
	 * 去掉字符串中的所有空格
	 * @param str
	 * @return
	 */
	public static String clearBlankCharacterFrom(String str) {
		if ( !TextUtils.isEmpty(str)) {
			// "\\s*" removes every run of whitespace, line breaks included; null and "" come back
			// unchanged.
			return str.replaceAll("\\s*", "");
		}
		return str;
	}
	
	/**
	 * Cuts str to about len display units: characters DensityUtil.isWideChar accepts count 1,
	 * others 0.5. If none are wide, "abcdef" with len 2 gives "abcd". A string shorter than len is
	 * returned whole, and null becomes "".
	 */
	public static String getStr(String str, int len){
		if (TextUtils.isEmpty(str)) {
			str = "";
		}
		int strpos = 0;
		float templ = 0F;
		int strlen = str.length();
		String stmp = str;
		if (strlen >= len) {
			// wide characters count as 1, others as 0.5
			for(int i = 0; (i < strlen) && (templ < len); ++i ) {
				if (DensityUtil.isWideChar(Character.valueOf(str.charAt(i))))
					++templ;
				else
					templ += (float)0.5;

				// strpos moves after the count is added, so the character that reaches len is
				// kept.
				strpos = i + 1;
			}
			stmp = str.substring(0, strpos);
		}

		return stmp;
	}
	  
	/**
	 * Test whether the character is [a-z] or [A-Z]
	 *  
	 * @param c	The input character
	 * @return true if the character is [a-z] or [A-Z]
	 */
	 public static boolean isAsciiAlpha(char c) {
		 return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}
	 
	/**
	 * Test whether the character is [0-9] or not
	 * @param c	The input character
	 * @return true if the charcter is [0-9]
	 */
	public static boolean isAsciiNumeric(char c) {
		return (c >= '0' && c <= '9');
	}
	
	/**
	 * Only ASCII 0-9 pass; signs, points, spaces and empty input give false. Length is not
	 * limited, so a true result can still be too large for Long.parseLong.
	 */
	public static boolean isNumberic(String str) {
		if ( TextUtils.isEmpty(str)) {
			return false;
		}
		int strlen = str.length();
		for ( int i=0; i<strlen; i++ ){
			char c = str.charAt(i);
			if (!isAsciiNumeric(c)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 数字转换成任意进制的字符串形式
	 * @param str
	 * @param basecode
	 * @return
	 */
	public static String baseString(String str,int basecode){
		// str comes back unchanged when it is empty or the base is above 36. Long.valueOf throws
		// NumberFormatException for non-numeric text.
		if (TextUtils.isEmpty(str)||basecode > BASE_MAX.length()) {
			return str;
		}
		long code = Long.valueOf(str);
		StringBuilder result = new StringBuilder();
		Stack<Character> stack = new Stack<Character>();
		long k=0,l=0;
		// Digits come out least significant first, and the stack reverses them. "100" in base 36
		// is 2·36 + 28, giving "2s". The do-while makes "0" give "0".
		do {
			l = code / basecode;
			k = code % basecode;
			stack.push( BASE_MAX.charAt((int)k) );
			code = l;
		} while (code != 0L);

		while ( !stack.isEmpty()) {
			result.append(stack.pop());
		}

		return result.toString();
	}
	/**
	 * 通过分隔拼接字符串列表
	 * @param source
	 * @param seperator
	 * @return
	 */
	public static String appendListBySeparator(Iterator<String> source,String seperator) {
		// A null iterator or an empty separator gives "". An exception while iterating is
		// swallowed and also gives "".
		if ( source == null || TextUtils.isEmpty(seperator)) {
			return "";
		}
		String result = "";
		try {
			StringBuilder sbuilder = new StringBuilder();
			while(source.hasNext()) {
				sbuilder.append(source.next());
				// The separator goes only between elements, so a, b, c with "," gives "a,b,c". A
				// null element is appended as "null".
				if ( source.hasNext() ) {
					sbuilder.append(seperator);
				}
			}
			result = sbuilder.toString();
		} catch (Exception e) {
			
		}
		
		return result;
	}
	/**
	 * 通过分隔拼接字符串列表以进制的字符形式表示
	 * @param source
	 * @param seperator
	 * @return
	 */
	public static String buildURLBySeparator(Iterator<String> source,String seperator) {
		if ( source == null || TextUtils.isEmpty(seperator)) {
			return "";
		}
		String result = "";
		try {
			// 36进制的转换 （0~z）
			int bascode = 36;
			StringBuilder sbuilder = new StringBuilder();
			while(source.hasNext()) {
				// Every element must be a decimal number. One bad element makes baseString throw,
				// the catch leaves result as "", and the whole output is empty.
				sbuilder.append(baseString(source.next(),bascode));
				if ( source.hasNext() ) {
					sbuilder.append(seperator);
				}
			}
			result = sbuilder.toString();
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
	/**
	 * 生成用户当前阅读记录
	 * @param args
	 * @return
	 */
	public static String createUserReadRecordBy(String ...args ) {
		String result = "";
		if ( args == null || args.length == 0) {
			return result;
		}
		// Null or empty entries keep their slot between commas, so ("a", null, "c") gives
		// "<a,,c>".
		StringBuilder sBuilder = new StringBuilder("<");	
		for ( int i=0; i<args.length; i++) {
			if ( TextUtils.isEmpty(args[i])) {
				sBuilder.append("");
			} else {
				sBuilder.append(args[i]);
			}
			if ( i < args.length-1) {
				sBuilder.append(",");
			}
		}
		result = sBuilder.append(">").toString();
		
		return result;
	}
	/**
	 * 执行GET方法编码用UTF－8编码
	 * @param info
	 * @return
	 */
	public static String encodeGetParamsByUTF_8(String info) {
		if ( !TextUtils.isEmpty(info)) {
			String enCodeInfo = "";
			try {
				enCodeInfo = URLEncoder.encode(info,"UTF-8");
				// URLEncoder writes spaces as '+'. This replacement leaves real plus signs alone,
				// because a literal '+' in the input was already encoded as %2B.
				enCodeInfo = enCodeInfo.replace("+", "%20");
			} catch (Exception e) {
				// On failure the method returns ""; null or empty input is returned as given.
				e.printStackTrace();
			} 
			return enCodeInfo;
		} 
		return info ;
	}
	
	/**
	 * price is in fen. 1234 gives yuan 12, jiao 3 and fen 4, so "12.34"; 5 gives "0.05".
	 */
	public static String getShowingPriceStr(int price) {
		int yuan = price/100;
		int jiaomao = price%100/10;
		int fenli = (price%100)%10;
		return new StringBuilder(String.valueOf(yuan)).append(".").append(String.valueOf(jiaomao)).append(String.valueOf(fenli)).toString();
	}
	
	/**
	 * Below 1,000,000 the number is printed with its cents, if any: 12.5 -> "12.50". From there
	 * on it shows 万 with one truncated decimal: 1,234,567 -> "123.4万".
	 */
	public static String getGoodsPriceFrom(double price) {
		StringBuilder sbPrice = new StringBuilder();
		long doublePrice = (long) price;
		// The fraction is rounded to two places and padded below 10, so 3.05 gives 5 and prints
		// "3.05".
		long dotPrice = Math.round((price - doublePrice)*100);
		if ( doublePrice < MILLION ) {
			sbPrice.append(doublePrice);
			if ( dotPrice >0 ) {
				sbPrice.append(".").append(dotPrice < 10 ? "0" : "").append(dotPrice);
			}
		}  else {
			// In 万 form the decimal is the truncated thousands digit and is dropped when zero:
			// 2,000,500 gives "200万".
			long t = doublePrice/TEN_THOUSAND;
			long temp = doublePrice%TEN_THOUSAND/1000;
			sbPrice.append(t);
			if ( temp >0 ) {
				sbPrice.append(".").append(temp);
			}
			sbPrice.append("万");
		}
		
		return sbPrice.toString();
	}
	public static String getPushMessageNewsNum(String fileNum) {
		String num = fileNum;
		// Only numbers above 99 are capped. Non-numeric text passes through unchanged, because
		// isBiggerThan99 then returns false.
		if ( isBiggerThan99(num) ) {
			num = "99";
		} 
		return num;
	}
	
	public static boolean isBiggerThan99(String num) {
		boolean isBig = false;
		try {
			// Null or non-numeric input makes parseInt throw, and it counts as not bigger.
			if ( Integer.parseInt(num) > 99) {
				isBig = true;
			}
		} catch (Exception e) {
		}
		return isBig;
	}
	
	/**
	 * Counts under 10,000 print as is. 12,345 gives "1.2万", with one truncated decimal always
	 * shown. From 100,000,000 the unit is 亿 with two decimal digits, so 105,000,000 gives "1.05亿".
	 * Zero and negatives give "0"; null, "" and non-numeric text give "".
	 */
	public static String getTimesStr(String times) {
		String out = "";
		if ( TextUtils.isEmpty(times) ) {
			return out;
		}
		try {
			StringBuilder sbuilder = new StringBuilder();
			long lTimes = Long.parseLong(times);
			if ( lTimes <= 0 ) {
				sbuilder.append(0);
			} else if ( lTimes >= 0 && lTimes < TEN_THOUSAND ) {
				sbuilder.append(lTimes);
			} else if ( lTimes >= TEN_THOUSAND && lTimes < HUNDRED_MILLION) {
				long t = lTimes/TEN_THOUSAND;
				long temp = lTimes%TEN_THOUSAND/1000;
				sbuilder.append(t).append(".").append(temp).append("万");
			} else if ( lTimes >= HUNDRED_MILLION ) {
				long t = lTimes/HUNDRED_MILLION;
				long temp = lTimes%HUNDRED_MILLION/MILLION;
				sbuilder.append(t).append(".").append(temp < 10 ? "0" : "").append(temp).append("亿");
			}	
			out = sbuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return out;
	}
	/**
	 * 判断凤凰点的ifeng token是否是可用值
	 * @return
	 */
	public static boolean isValuedIfengToken (String token) {
		// True when the trimmed token starts with "KTT"; null and "" give false.
		if ( !TextUtils.isEmpty(token) 
				&& token.trim().startsWith("KTT") ){
			return true;
		}
		return false;
	}
	/**
	 * 判断能不能用
	 * @param requireMentCode
	 * @return
	 */
	public static boolean isValuedRequireMentCode (String requireMentCode) {
		// A trimmed code starting with "A" or "B" passes: "B12" and " A" are true, "C1" is false,
		// and null or "" are false.
		boolean isValued = 	!TextUtils.isEmpty(requireMentCode) 
				&& ( 
						(requireMentCode.trim().length() > 4 && requireMentCode.trim().startsWith("AA")  && requireMentCode.trim().endsWith("AA")) 
						|| requireMentCode.trim().startsWith("A")
						|| requireMentCode.trim().startsWith("B")
					);
		return isValued;
	}
	/**
	 * The first start characters get emailColor at 1.34× size, and the rest get pwdColor. A start
	 * beyond the text length makes setSpan throw; the exception is printed and the string is
	 * returned with only the spans set before it.
	 */
	public static SpannableString setSpan(String str, int emailColor, int start, int pwdColor) {
		SpannableString ss = new SpannableString(str );
		try {
			// set color
			ss.setSpan(new ForegroundColorSpan(emailColor), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// set font size
			ss.setSpan(new RelativeSizeSpan(1.34f), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// set color of pwd
			ss.setSpan(new ForegroundColorSpan(pwdColor), start, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ss;
	}
}
