/*
 * Static string helpers that parse numbers with a zero fallback, strip markup, trim half-width and
 * full-width spaces, test for Chinese text or phone formats, and percent-encode text for URLs. The
 * blank check isNull feeds trim, formatTime and cutStringByLast, and trim in turn guards isChinese
 * and isContainCHZN. Every method is static and no state is kept between calls.
 */
package com.ellaza.yijia.android.framework.util;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 将指定的时间date，按指定格式format格式化
	 * 
	 * @param format
	 * @param date
	 * @return 格式化后的字符串，格式如 yyyy-MM-dd，其他格式查 java api
	 */
	public static String format(String format, Date date) {
		// A new formatter is built on every call, so no instance is shared between threads; an
		// invalid pattern throws IllegalArgumentException.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**
	 * 
	 * @param str
	 *            字符串转换数字
	 * @return
	 */
	public static double str2Double(String str) {
		// Null, empty or unparseable input yields 0.0, so a result of 0.0 does not show whether
		// parsing failed; Double.parseDouble ignores surrounding whitespace, so " 1.5 " gives 1.5.
		double aDouble = 0.0D;
		try {
			if (str != null && !"".equals(str)) {
				aDouble = Double.parseDouble(str);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return aDouble;
	}

	/**
	 * 
	 * @param str
	 *            字符串转数字
	 * @return
	 */
	public static int str2Int(String str) {
		// Same zero fallback as str2Double, but Integer.parseInt accepts no whitespace, so " 12"
		// and the overflowing "2147483648" both print a stack trace and return 0.
		int aInt = 0;
		try {
			if (str != null && !"".equals(str)) {
				aInt = Integer.parseInt(str);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return aInt;
	}

	/**
	 * 过滤特殊字符串
	 * 
	 * @param input
	 * @return
	 */
	public static String splitAndFilterString(String input) {
		// Three passes follow: entities of 1 to 10 letters are removed, then whole tags, then any
		// leftover '(', ')', '/', '<' or '>'; for example "a&nbsp;<b>x</b>(y)" becomes "axy", and
		// "1/2" becomes "12".
		if (input == null || input.trim().equals("")) {
			return "";
		}
		// 去掉所有html元素,
		return input.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "");
	}
	
	/**
     * <ul>
     * <strong>判断字符串是否全部由多字节字符(如中文)组成</strong>
     * </ul>
     * 
     * @param source
     * 				原文
     * @return 全部是返回true，否则返回false
     */
	public static boolean isChinese(String source){
    	if (source == null) {
			throw new NullPointerException("source");
		}
    	
    	// trim returns "" for a string made only of full-width spaces, which is rejected here; an
    	// all-ASCII-space string makes trim return null instead and is rejected by the byte check
    	// below.
    	if("".equals(trim(source))){
    		return false;
    	}
    	char[] temp = source.toCharArray();
    	for (char character : temp) {
    		String tempString = String.valueOf(character);
			// getBytes uses the platform default charset, so any character that encodes to two or
			// more bytes passes, not only Chinese ones; one ASCII character anywhere, even a space
			// between words, makes the result false.
			if (tempString.getBytes().length < 2) {
				return false;
			}
		}
    	return true;
    }
	
	/**
     * 
     * <ul>
     * <strong>去除字符串前后空格和全角空格</strong>
     * </ul>
     * 
     * @param source
     *            原始字符串
     * @return 如果原始字符串为空(见isNull)，则返回null。
     */
	public static String trim(String source) {
        // Null, "", the text "null" and strings that String.trim reduces to empty all give null
        // here, not "".
        if(isNull(source)) {
            return null;
        }
        int len = source.length();
        boolean st = true;
        boolean end = true;

        for (int i = 1; i <= len; i++) {
            if (st && source.length() > 0) {
                char head = source.charAt(0);

                if ((head == ' ') || (head == '\u3000')) {
                    source = source.substring(1, source.length());
                } else {
                    st = false;
                }
            }

            // Requiring more than one character stops the tail check from deleting the last
            // character left.
            if (end && source.length() > 1) {
                char end1 = source.charAt(source.length() - 1);

                if ((end1 == ' ') || (end1 == '\u3000')) {
                    source = source.substring(0, source.length() - 1);
                } else {
                    end = false;
                }
            }

            if (st || end) {
                continue;
            } else {
                break;
            }
        }

        return source;
    }
    
	/**
	 * 
	 * <ul>
	 * <strong>是否为空</strong>
	 * </ul>
	 * 
	 * @param inputStr
	 * @return
	 */
	public static boolean isNull(Object inputStr) {
		return inputStr == null || "".equals(inputStr) || "null".equals(inputStr)  || "".equals(inputStr.toString().trim());
	}

    public static boolean checkMatcher(String reg, String string) {
        // The pattern is compiled on every call, and matches() requires the whole string to match.
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }
	/**
	 *  按UTF-8进行两次URL编码
	 * @param text
	 * @return
	 */
	public static String encodeUTF8(String text){
		String str=text;
	    try {
		    if (str == null) {  
		    	str = ""; 
		    }else{
		    	// Encoding twice turns each '%' from the first pass into "%25", so "中" becomes
		    	// "%E4%B8%AD" and then "%25E4%25B8%25AD".
		    	str = URLEncoder.encode(text, "UTF-8");
		    	str=URLEncoder.encode(str, "UTF-8");
		    } 
	    } catch (Exception e) {  
	    	System.out.println(e.toString()); 
	    } 
	    return str;
	}
	/**
	 *  本方法的用处是:如果text是null或者“”返回空字符串，否则返回text
	 * @param text
	 * @return
	 */
	public static String nullToEmptyString(String text){
		 // Only null actually changes; whitespace strings come back unchanged, unlike the isNull
		 // check.
		 if (text == null || "".equals(text)) {  
		    	return ""; 
		    } 
		   return text;
	}
	  
	/**
	 * 方法名: isPhoneNumberValid 说明: 判断电话的格式
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// The first branch is "1" followed by exactly ten digits, such as "13812345678"; the
		// second is 7 or 8 digits after an optional prefix of "+" and 2 to 4 digits, an area code
		// that may be in parentheses, and a hyphen, such as "(010)-12345678".
		String expression = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		// Uses matches, so the whole string must fit the pattern to count as valid.
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	/**
	 * 操作说明 去除00小时00分钟那样多余的零
	 * 
	 * @param timestr
	 */
	public static String formatTime(String timestr) {
		if (isNull(timestr)) {
			return "";
		} else {
			// The lookbehind keeps "10小时" and removes only zero counts, so "1小时0分" becomes "1小时".
			timestr = timestr.replaceAll("(?<!\\d)0+小时", "").replaceAll("(?<!\\d)0+分", "");
			// Everything after the first minute marker is dropped, so "00小时25分10秒" ends as "25分".
			if (timestr.indexOf("分") >= 0) {
				timestr = timestr.substring(0, timestr.indexOf("分") + 1);
			}
		}
		return timestr;
	}
	/**
     * <ul>
     * <strong>字符串编码转换</strong>
     * </ul>
     * 
     * @param str
     * @return 编码后的字符串
     */
    public static String encodeUTF8ForRegister(String str) {
        // "==" compares references here, so only null and the interned literal "" return early;
        // other empty strings skip the loop and still give "".
        if (str == null || str == "") {
            return "";
        }
        // The capacity of 9 per character fits three %XX escapes.
        StringBuffer unicode = new StringBuffer(str.length() * 9);
        try {
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                // Only characters above 255, the space and '%' are escaped, so Latin-1 characters
                // such as '&' pass through raw; "a b中" becomes "a%20b%E4%B8%AD".
                if (ch > 255 || ch == ' ' || ch == '%') {
                    byte[] bytes = String.valueOf(ch).getBytes("utf-8");
                    // 将每一字节与0xFF进行与运算，然后转为整型，截取8位
                    for (int j = 0; j < bytes.length; j++) {
                        // The space (20), '%' (25) and UTF-8 multi-byte bytes (80 and up) all
                        // print as two hex digits, so no zero padding is needed.
                        unicode.append('%').append(
                                Integer.toHexString(bytes[j] & 0xff)
                                        .toUpperCase());
                    }
                } else {
                    unicode.append(ch);
                }
            }
            return unicode.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure returns null, unlike the "" returned for empty input.
            return null;
        }
    }
    
    /**
	 * 判断字符中含有中文
	 * 
	 * @param str
	 * @return 包含true 否则 false
	 */
	public static boolean isContainCHZN(String str) {
		if (str == null) {
			throw new NullPointerException("str");
		}
		if("".equals(trim(str))){
			return false;
		}
		// The range U+4E00 to U+9FA5 holds common CJK ideographs only, so full-width punctuation
		// and kana do not count; the first matching character returns true.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		int count = str.length();
		for (int i = 0; i < count; i++) {
			Matcher m = p.matcher(String.valueOf(str.charAt(i)));
			if (m.matches()) {
				return true;
			}
		}
		return false;
	}
	/*
	 * 在最后一个指定字符串处截断，截断为前部(不含指定字符串)
	 * */
	public static String cutStringByLast(String str,String cs){
		if(isNull(str)){
			return "";
		}
		else if(str.lastIndexOf(cs)>=0){
			// For example ("a/b/c", "/") gives "a/b"; when cs is absent the string is returned
			// unchanged, and an empty cs also leaves it whole because lastIndexOf("") is the
			// length.
			str = str.substring(0,str.lastIndexOf(cs));
		}
		return str;
	}
	
	public static String replaceMin(String str){
		if(str == null || "".equals(str))
			return "";
		// For example "5分" becomes "约5分钟"; every minute marker in the string is expanded.
		return "约"+str.replace("分", "分钟");
	}
	/**
	 * 描述 : 特殊字符处理方式
	 */
	public static String characterFilter(String c){
		// "%" goes first, so the %xx that the others become is not escaped again
		if(c.indexOf("%") != -1)
			c = c.replaceAll("%","%25");
		// c must not be null; for example "a+b/c?" becomes "a%2Bb%2Fc%3F".
		if(c.indexOf("+") != -1)
			c = c.replaceAll("\\+", "%2B");
		if(c.indexOf("/") != -1)
			c = c.replaceAll("/","%2F");
		if(c.indexOf("?") != -1)
			c = c.replaceAll("\\?","%3F");
		if(c.indexOf("#") != -1)
			c = c.replaceAll("#","%23");
		if(c.indexOf("&") != -1)
			c = c.replaceAll("&","%26");
		if(c.indexOf("=") != -1)
			c = c.replaceAll("=","%3D");
		// '*' is written with lowercase hex, while the other escapes use uppercase.
		if(c.indexOf("*") != -1)
			c = c.replaceAll("\\*","%2a");
		return c;
	}
	
	public static String replaceString(String str){
		if(null == str || str.length() == 0){
			return "";
		}
		// Only ASCII letters and digits are kept, so "A-12 b!" becomes "A12b".
		return str.replaceAll("[^a-zA-Z0-9]", "");
	}
	public static boolean isequals (String equalsstr){
		// Only the exact string matches; null gives false.
		if("全国".equals(equalsstr))
			return true;
		else
			return false;
	}
}
