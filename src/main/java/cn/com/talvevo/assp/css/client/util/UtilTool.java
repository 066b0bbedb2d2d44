/*
 * Provides string and byte helpers for Base64 text and general values. It splits on separator
 * characters, strips CR and LF, re-wraps Base64 into 64-character lines, parses numbers with a
 * fallback default, extracts the e-mail entry from a comma-separated DN, and converts between
 * lists and string arrays. Several methods answer empty input with null or an empty string instead
 * of throwing.
 */
package cn.com.talvevo.assp.css.client.util;

import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class UtilTool {
	private static final JITLog LOGGER = JITLogFactory.getLog(UtilTool.class);
	
	/**
	 * sepstr is a set of delimiter characters, not a substring: splitStr("a,b;c", ",;") gives a,
	 * b, c. Consecutive separators yield no empty tokens, and a source made only of separators has
	 * 0 tokens and gives null.
	 */
	public static String[] splitStr(String srcstr,String sepstr){
		String[] tokens=null;
		if(srcstr==null||srcstr.length()==0)
			return tokens;
		// With no separator StringTokenizer is not given a valid delimiter set, so this
		// one-element result is returned directly.
		if(sepstr==null||sepstr.length()==0||srcstr.length()==0){
			tokens=new String[1];
			tokens[0]=srcstr;
			return tokens;
		}
		
		StringTokenizer stringToken=new StringTokenizer(srcstr,sepstr);
		int iCount=stringToken.countTokens();
		if(iCount>0){
			tokens=new String[iCount];
			int i=0;
			while(stringToken.hasMoreTokens()){
				tokens[i]=stringToken.nextToken();
				i++;
			}
			
		}
          
		return tokens;
	}

	public static byte[] convertBase64(byte[] data){
	ByteArrayInputStream bis=new ByteArrayInputStream(data);
	ByteArrayOutputStream bos=new ByteArrayOutputStream();

	byte[] rtnbytes=null;
	byte tmp;                      
	while((tmp=(byte)bis.read())!=-1){
		// Keeps every byte except LF (0x0a) and CR (0x0d), in order.
		if(tmp!=0x0a&&tmp!=0x0d)
			   bos.write(tmp);
	}
	rtnbytes=bos.toByteArray();
	try {
		bos.close();
	} catch (IOException e1) {
		;
	}
	try {
		bis.close();
	} catch (IOException e) {
		;
	}

	return rtnbytes;
	}


	/**
	 * Removes CRLF pairs first, then lone CR and LF, so "QUJD\r\nREVG\n" becomes "QUJDREVG";
	 * whitespace-only input gives null.
	 */
	public static String convertBase64(String data){
		if(data==null||data.trim().length()==0)
			return null;
			String rtnStr=null;
			
			rtnStr=delStrFromStr(data,"\r\n");
			
			rtnStr=delStrFromStr(rtnStr,"\r");
				
			rtnStr=delStrFromStr(rtnStr,"\n");

		return rtnStr;
	}
	
	/**
	 * Returns null for blank input.
	 */
	public static String delStrFromStr(String srcStr,String delStr){
		if(srcStr==null||srcStr.trim().length()==0)
			return null;
		StringBuffer sb=new StringBuffer(srcStr);
		int iStartPos=0;
		int iEndPos=0;
		// After deleting at a position the search resumes there, catching adjacent repeats.
		while((iStartPos=sb.indexOf(delStr,iEndPos))>=0){
			// The search resumes at the deletion point, so delStrFromStr("a--b----c", "--")
			// removes at 1, then twice at 2, giving "abc".
			sb.delete(iStartPos,iStartPos+delStr.length());
			iEndPos=iStartPos;
		}
		
		return sb.toString();
	}
		/**
		 * Adds CRLF after each full 64-character line but never at the end. For 130 characters,
		 * count is 2, both lines get CRLF because 130-64 is 66, over 64, and the last 2 characters
		 * follow. For exactly 128, the second line has 64 left, not over 64, so it gets no CRLF.
		 */
		public static String processBase64Code(String strBase64Data){
			StringBuffer sb=new StringBuffer();
			
			if(strBase64Data==null)
				return "";
			if(strBase64Data.length()>64){
				int count=strBase64Data.length()/64;
				for(int i=0;i<count;i++){
					if((strBase64Data.length()-(i*64))>64){
						sb.append(strBase64Data.substring(i*64,(i+1)*64)).append("\r\n");
					}else{
						sb.append(strBase64Data.substring(i*64,(i+1)*64));
					}
				}
				sb.append(strBase64Data.substring(count*64,strBase64Data.length()));
				return sb.toString();
			}else if(strBase64Data.length()>0){
				sb.append(strBase64Data);
			}
			return sb.toString();
		}
	
	/**
	 * Any parse failure, including null or surrounding spaces, returns the default after an
	 * info-level log: convertStr2Long("12x", 5) is 5. convertStr2Int behaves the same for int.
	 */
	public static long convertStr2Long(String str, long defaultnum){
		long lRtnValue=0;
		try{
			lRtnValue=Long.parseLong(str);
			
		}catch(Exception e){
            LOGGER.info(e.getMessage());
			lRtnValue=defaultnum;
		} 
		return lRtnValue;
	}

	
	public static int convertStr2Int(String str, int defaultnum){
		int iRtnValue=0;
		try{
			iRtnValue=Integer.parseInt(str);
			
		}catch(Exception e){
            LOGGER.info(e.getMessage());
			iRtnValue=defaultnum;
		} 
		return iRtnValue;
	}
	public static String getMailFormDN(String strDN){
		if(strDN==null||strDN.trim().length()==0)
			return "";
		String[] result = null;
		StringTokenizer commaToker = new StringTokenizer(strDN, ",");// “，”号分隔的dn字符串
		result = new String[commaToker.countTokens()]; // 每个dn信息组成数组中的项
		int k = 0;
		while (commaToker.hasMoreTokens()) {
			result[k] = commaToker.nextToken();
			k++;
		}

		for (int i = 0; i < result.length; i++) {
			if (result[i].indexOf("E=") >= 0
					&& result[i].indexOf("@") >= 0)
				return result[i].trim().substring(2);
		}
		return null;
		
	}
	
	
	
	/**
	 * 
	 * 
	 * @param _list 需要转换的List对象
	 * @return String[]
	 */
	public static String[] convertListToStrArray(List _list) {
		// A null or empty list gives null, not an empty array; a non-String element makes toArray
		// throw ArrayStoreException.
		String[] strArray = null;
		if(_list != null && _list.size() > 0){
			strArray = 
				(String[])_list.toArray(new String[0]);
		}
		return strArray;
	}
	
	/**
	 * 
	 * 
	 * @param strArray 需要转换的String[]对象
	 * @return ArrayList
	 */
	public static ArrayList convertStrArrayToList(String[] strArray) {
		// Null or empty input gives null; otherwise elements, nulls included, are copied in order
		// into a new ArrayList.
		ArrayList al = null;
		if (strArray != null && strArray.length > 0) {
			al = new ArrayList();
			for (int i = 0; i < strArray.length; i++) {
				al.add(strArray[i]);
			}
		}
		return al;
	}
	/**
	 * 去除 平台即系统属性中的回车换行符号
	 * @param strBase64Data
	 * @return
	 */
	public static String removeODOA(String strBase64Data){
		// The platform line separator is used as a regular expression, so where it is "\r\n" only
		// whole pairs are removed and lone LF remains. Null input throws NullPointerException.
		return strBase64Data.replaceAll(System.getProperty("line.separator"), "");
		
	}
	
}
