/*
 * Provides static helpers for PEM certificate text, Base64 line wrapping and small string and
 * number conversions. The Base64 helpers work as opposites. processBase64Code wraps a one-line
 * string into 64-character lines joined by CRLF. convertBase64 and removeODOA strip line breaks
 * again, and the String form of convertBase64 does this through delStrFromStr. The only shared
 * state is the logger. Most failures come back as null, empty or default results; readCerFile is
 * the one method that throws.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ToolUtil {

	private static final JITLog LOGGER = JITLogFactory
			.getLog(ToolUtil.class);

	/**
	 * 读取证书
	 */
	public static String readCerFile(String filePath) throws NewCSSException {
		// Skips any line containing the BEGIN marker and stops at the first END marker. Body lines
		// are joined with no separators, so a header, the lines "AB" and "CD", then a footer yield
		// "ABCD". A missing file raises NewCSSException -10700001. A close failure raises
		// -10700002 from finally, which replaces the normal return.
		BufferedReader reader = null;
		String content = "";
		try {
			reader = new BufferedReader(new FileReader(new File(filePath)));
			String line = "";
			StringBuffer buffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				if (line.contains("-BEGIN CERTIFICATE-")) {
					continue;
				} else if (line.contains("-END CERTIFICATE-")) {
					break;
				} else {
					buffer.append(line);
				}
			}
			content = buffer.toString();
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage());
			throw new NewCSSException("-10700001","没有找到相应的文件",e);
		} catch (IOException e) {
			// 读取失败时返回空内容
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage());
					throw new NewCSSException("-10700002","IO流错误",e);
				}
			}
		}
		return content;
	}

	/**
	 * 分隔字符串,使用给定的字符串作为分隔符
	 * 
	 * @param srcstr 原字符串
	 * @param sepstr
	 *            作为分隔符的字符串
	 * @return 字符串数组, 原字符串为空时返回null
	 */
	public static String[] splitStr(String srcstr, String sepstr) {
		String[] tokens = null;
		if (srcstr == null || srcstr.length() == 0)
			return tokens;
		// A null or empty separator returns the whole source as a one-element array.
		if (sepstr == null || sepstr.length() == 0 || srcstr.length() == 0) {
			tokens = new String[1];
			tokens[0] = srcstr;
			return tokens;
		}
		// StringTokenizer treats each character of sepstr as its own delimiter and skips empty
		// tokens. For example, "a,;b,," split on ",;" gives ["a","b"]. A source made only of
		// delimiters gives iCount 0, so the method returns null.
		StringTokenizer stringToken = new StringTokenizer(srcstr, sepstr);
		int iCount = stringToken.countTokens();
		if (iCount > 0) {
			tokens = new String[iCount];
			for (int i = 0; stringToken.hasMoreTokens(); i++) {
				tokens[i] = stringToken.nextToken();
			}
		}
		return tokens;
	}

	/**
	 * 去掉字节数组中的0d,0a
	 */
	public static byte[] convertBase64(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] rtnbytes = null;
		byte tmp;
		// Bytes 0x0A and 0x0D are dropped and every other byte is copied in order.
		while ((tmp = (byte) bis.read()) != -1) {
			if (tmp == '\n')
				continue;
			if (tmp == '\r')
				continue;
			bos.write(tmp);
		}
		rtnbytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
		}
		try {
			bis.close();
		} catch (IOException e) {
		}
		return rtnbytes;
	}

	/**
	 * 去掉字符串中的换行,回车符,回车换行符
	 * 
	 * @param data
	 *            原字符串
	 * @return 新的字符串
	 */
	public static String convertBase64(String data) {
		// Null, empty or whitespace-only input returns null, not an empty string.
		if (data == null || data.trim().length() == 0)
			return null;
		String rtnStr = null;
		rtnStr = delStrFromStr(data, "\r\n");
		rtnStr = delStrFromStr(rtnStr, "\r");
		rtnStr = delStrFromStr(rtnStr, "\n");
		return rtnStr;
	}

	/**
	 * Each match is deleted in place. The search then resumes at the deletion index, because the
	 * remaining text has shifted left. For example, "a\r\nb\r\n" with "\r\n" becomes "ab". Null or
	 * blank input returns null.
	 */
	public static String delStrFromStr(String srcStr, String delStr) {
		if (srcStr == null || srcStr.trim().length() == 0)
			return null;
		StringBuffer sb = new StringBuffer(srcStr);
		int iStartPos = 0;
		int iEndPos = 0;
		while ((iStartPos = sb.indexOf(delStr, iEndPos)) >= 0) {
			sb.delete(iStartPos, iStartPos + delStr.length());
			iEndPos = iStartPos;
		}
		return sb.toString();
	}

	public static String processBase64Code(String strBase64Data) {
		StringBuffer sb = new StringBuffer();
		if (strBase64Data == null)
			return "";
		// For length 130, count is 2, giving 64 characters, CRLF, 64 characters, CRLF, then the
		// last 2. For length 128, the i=1 chunk takes the else branch, so no CRLF trails. A length
		// of 64 or less is returned unchanged, and "" returns "".
		if (strBase64Data.length() > 64) {
			// 在每行出加回车换行
			int count = strBase64Data.length() / 64;
			for (int i = 0; i < count; i++) {
				// A CRLF is added only when more than 64 characters remain from this chunk's
				// start, that is, when text follows it.
				if (strBase64Data.length() - (i * 64) > 64) {
					sb.append(strBase64Data.substring(i * 64, (i + 1) * 64))
							.append("\r\n");
				} else {
					sb.append(strBase64Data.substring(i * 64, (i + 1) * 64));
				}
			}
			sb.append(strBase64Data.substring(count * 64, strBase64Data
					.length()));
			return sb.toString();
		} else {
			if (strBase64Data.length() > 0) {
				sb.append(strBase64Data);
			}
		}
		return sb.toString();
	}

	/**
	 * Null, non-numeric or out-of-range input returns defaultnum and is logged at info level.
	 * convertStr2Int below behaves the same way for int.
	 */
	public static long convertStr2Long(String str, long defaultnum) {
		long lRtnValue = 0;
		try {
			lRtnValue = Long.parseLong(str);
		} catch (Exception e) {
			LOGGER.info(e.getMessage());
			lRtnValue = defaultnum;
		}
		return lRtnValue;
	}

	public static int convertStr2Int(String str, int defaultnum) {
		int iRtnValue = 0;
		try {
			iRtnValue = Integer.parseInt(str);
		} catch (Exception e) {
			LOGGER.info(e.getMessage());
			iRtnValue = defaultnum;
		}
		return iRtnValue;
	}

	/**
	 * Splits on commas and takes the first token containing both "E=" and "@". It trims that token
	 * and drops its first two characters. For example, "CN=x, E=a@b" gives " E=a@b", then "a@b".
	 * Blank input returns "", and no matching token returns null.
	 */
	public static String getMailFormDN(String strDN) {
		if (strDN == null || strDN.trim().length() == 0)
			return "";
		StringTokenizer commaToker = new StringTokenizer(strDN, ",");
		String[] result = new String[commaToker.countTokens()];
		int k = 0;
		while (commaToker.hasMoreTokens()) {
			result[k] = commaToker.nextToken();
			k++;
		}
		int i;
		for (i = 0; i < result.length; i++) {
			if (result[i].indexOf("E=") >= 0 && result[i].indexOf("@") >= 0) {
				return result[i].trim().substring(2);
			}
		}
		return null;
	}

	/**
	 * 将结果List<String>转化为String[]
	 * 
	 * @param List<String>
	 * @return String[]
	 */
	public static String[] convertListToStrArray(List _list) {
		String[] strArray = null;
		if (_list != null && _list.size() > 0) {
			// Null or empty input returns null. An element that is not a String makes toArray
			// throw ArrayStoreException.
			strArray = (String[]) _list.toArray(new String[_list.size()]);
		}
		return strArray;
	}

	/**
	 * 将结果String[]转换为List<String>
	 * 
	 * @param String[]
	 * @return List<String>
	 */
	public static ArrayList convertStrArrayToList(String[] strArray) {
		ArrayList al = null;
		// Null or empty input returns null, not an empty list.
		if (strArray != null && strArray.length > 0) {
			al = new ArrayList();
			for (int i = 0; i < strArray.length; i++) {
				al.add(strArray[i]);
			}
		}
		return al;
	}
	/**
	 * 去除回车换行
	 */
	public static String removeODOA(String strBase64Data){
		// line.separator is used as a regular expression. Where it is "\n", a lone "\r" remains.
		// Null input throws NullPointerException.
		return strBase64Data.replaceAll(System.getProperty("line.separator"), "");
	}
}
