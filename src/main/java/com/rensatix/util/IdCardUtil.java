/*
 * Checks 17- and 18-character identity numbers by a weighted check-character sum and by pattern.
 * veryfy returns a message that supplies the computed check character when it is wrong or missing.
 * veryfy1 returns only whether an 18-character number's check character matches, and idcard tests
 * the format alone.
 */
package com.rensatix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdCardUtil {
	public static String veryfy(String id) {
		int ary[] = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		char ch[] = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
		int sum = 0, data;
		String info;
		switch (id.length()) {
		case 18:
			char ary1[] = id.toCharArray();
			for (int i = 0; i < ary1.length - 1; i++) {
				// Subtracting 48 turns an ASCII digit into its value, so '7' counts as 7; the sum
				// of digit times weight, taken mod 11, indexes ch, so a sum of 123 gives 123 % 11
				// = 2 and the character 'X'.
				sum += (ary1[i] - 48) * ary[i];
			}
			data = sum % 11;
			char last = ch[data];
			char lastNum = id.charAt(17);
			// A lowercase x counts as the same check character.
			if (lastNum == 'x') {
				lastNum = 'X';
			}
			if (last == lastNum) {
				info = "您输入的身份证号码是合法的！";
			} else {
				char ary2[] = new char[17];
				info = "您输入的身份证号码是非法的，合法的为";
				for (int i = 0; i < id.length() - 1; i++) {
					ary2[i] = ary1[i];
				}
				 info += " : \n" + new String(ary2) + last;
			}
			break;
		case 17:
			char ary3[] = id.toCharArray();
			for (int i = 0; i < ary3.length; i++) {
				sum += (ary3[i] - 48) * ary[i];
			}
			data = sum % 11;
			char last2 = ch[data];
			info = "您是输入的是17位的身份证号码，合法的身份证号码为";
			info += " : \n" + id + last2;
			break;
		default:
			info = "请输入17或18位的身份证号码！";
			break;

		}

		return info;
	}

	/**
	 * 验证身份证是否符合规则
	 * @param id
	 * @return true即为合法，false为非法
	 */
	public static Boolean veryfy1(String id) {
		int ary[] = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		char ch[] = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
		int sum = 0, data;
		Boolean flag = false;
		switch (id.length()) {
		case 18:
			char ary1[] = id.toCharArray();
			for (int i = 0; i < ary1.length - 1; i++) {
				sum += (ary1[i] - 48) * ary[i];
			}
			data = sum % 11;
			char last = ch[data];
			char lastNum = id.charAt(17);
			if (lastNum == 'x') {
				lastNum = 'X';
			}
			if (last == lastNum) {
				flag = true;

			} else {
				flag = false;
				char ary2[] = new char[17];
				for (int i = 0; i < id.length() - 1; i++) {
					ary2[i] = ary1[i];
				}

			}
			break;
		case 17:
			char ary3[] = id.toCharArray();
			for (int i = 0; i < ary3.length; i++) {
				sum += (ary3[i] - 48) * ary[i];
			}
			data = sum % 11;
			char last2 = ch[data];
			// A 17-character input always gives false.
			flag = false;
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}
	
	
	/**
	 * 
	 * @param idcard
	 * @return  正确返回true，错误返回false
	 */
	public static Boolean idcard(String idcard){
		 // Accepts only 18 characters: six digits not starting with 0, a four-digit year not
		 // starting with 0, a month from 01 to 12, a two-character day field up to 31, three
		 // digits, and a final digit, X or x.
		 Pattern p = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[\\dXx]$");
	     Matcher m = p.matcher(idcard);
	     if (!m.matches())
	     {
	         return false;
	     }
	     else
	     {
	         return true;
	     }
	}
}
