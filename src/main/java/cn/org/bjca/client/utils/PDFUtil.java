/*
 * Validates the arguments of a PDF signing call and reads and writes the files involved. Each
 * check method returns 0 on success and otherwise logs a message and throws
 * ParameterInvalidException for missing or malformed values or ParameterOutRangeException for
 * exceeded limits. checkPrameterMode runs the file checks first and the numeric range checks after
 * them, so the first rule that fails decides the exception. The file checks end with
 * checkPathLength. readFile and writeFile turn any I/O error into ParameterInvalidException.
 */
package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFUtil {
	
	/**
	 * Accepts only a non-blank template number made of the digits 0-9. Blank input is rejected
	 * first, so the empty-string match in isNumeric never applies here. " 12" passes the blank
	 * test but fails isNumeric.
	 */
	public int checkTemplate(String templateNo) throws ParameterInvalidException,
			ParameterOutRangeException 
	{
		String result = "";
		if (templateNo == null || templateNo.trim().length() == 0) { 
			result = new StringBuffer("签章编号为空：").append(30004).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		if(!isNumeric(templateNo))
		{
			result = new StringBuffer("签章编号只能为数字：").append(30004).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		return 0;
	}

	public int checkInputFile(String path) throws ParameterInvalidException,
			ParameterOutRangeException {

		String result = "0";
		if (path == null || path.trim().length() == 0) { // 输入参数检查－－－－输入是否存在
			result = new StringBuffer("输入文件不存在!").append(30002).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		// Requires a dot, exactly three characters after the last dot, and ".pdf" after the first
		// character, ignoring case. "a.PDF" passes. ".pdf" fails because the match sits at index
		// 0. "a.pdfx" fails the three-character rule.
		if (path.lastIndexOf(".") < 0 || (path.substring(path.lastIndexOf(".")+1).length() != 3)||(path.toLowerCase().lastIndexOf(".pdf")<=0)) // 输入参数检查－－－－输入文件格式
		{
			result = new StringBuffer("输入文件格式错误!").append(30001).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		} else {
			File f = new File(path); // 输入参数检查－－－－输入文件是否存在
			if (!f.exists()) {
				result = new StringBuffer("输入文件不存在!").append(30002).toString();
				writeLog(result);
				throw new ParameterInvalidException(result);
			}
			// 10485760 is 10 × 1024 × 1024 bytes. A file of exactly that size still passes.
			if (f.length() > 10485760L) // 输入参数检查－－－－输入文件大小
			{
				result = new StringBuffer("输入文件大小超出10M限制!").append(30003).toString();
				writeLog(result);
				throw new ParameterOutRangeException(result);
			}
		}
		// Path length is checked only after existence and size, so a missing file with an
		// over-long path reports the missing-file error instead.
		checkPathLength(path);
		return 0;
	}

	/**
	 * 检查输出文件
	 * 
	 * @param path
	 * @return
	 * @throws ParameterInvalidException
	 * @throws ParameterOutRangeException
	 */
	public int checkOupFile(String path) throws ParameterInvalidException,
			ParameterOutRangeException {

		String result =  "0";
		if (path == null || path.trim().length() == 0) { // 输入参数检查－－－－输入是否存在
			result = new StringBuffer("输出文件目录不存在!").append(30002).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		if (path.lastIndexOf(".") < 0 || (path.substring(path.lastIndexOf(".")+1).length() != 3)||(path.toLowerCase().lastIndexOf(".pdf")<=0)) // 输入参数检查－－－－输入文件格式
		{
			result = new StringBuffer("输出文件格式错误!").append(30001).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		// Cuts the path back to its directory and keeps the trailing separator, so "out/a.pdf"
		// becomes "out/". If the path contains any "/", the last "/" is the split point; otherwise
		// the last backslash is used. A bare name with neither becomes an empty string.
		if (path.indexOf("/") >= 0) {
			path = path.substring(0, path.lastIndexOf("/") + 1);
		} else {
			path = path.substring(0, path.lastIndexOf("\\") + 1);
		}
		File f = new File(path); // 输入参数检查－－－－输入文件所在目录是否存在
		if (!f.isDirectory()) {
			result = new StringBuffer("输出文件目录不存在!").append(30002).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		// Only the directory part is length-checked, since path was reassigned above.
		checkPathLength(path);
		return 0;
	}

	/**
	 * 检查路径长度
	 * 
	 * @param filePath
	 * @return
	 * @throws ParameterInvalidException
	 * @throws ParameterOutRangeException
	 */
	public int checkPathLength(String filePath)	throws ParameterInvalidException, ParameterOutRangeException 
	{
		String result = "0";
		if (filePath == null || filePath.trim().length() == 0) { // 输入参数检查－－－－输入是否存在
			result = new StringBuffer("文件不存在!").append(30002).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		// The 240 limit counts characters, not bytes. The null test repeats the guard above.
		if (filePath != null && filePath.length() > 240) {
			result = new StringBuffer("文件路径过长!").append(30003).toString();
			writeLog(result);
			throw new ParameterOutRangeException(result);
		} 
		return 0;
	}

	public int checkExtInfoLength(String extInfo) throws ParameterOutRangeException
	{

		String result = "0";
		// Null extension info is allowed. The 2048 limit is compared with String.length(), which
		// counts UTF-16 chars, not encoded bytes.
		if (extInfo != null && extInfo.length() > 2048) {
			result = new StringBuffer("签章扩展内容超过了2048字节限制!").append(30003).toString();
			writeLog(result);
			throw new ParameterOutRangeException(result);
		} 
		return 0;
	}

	/**
	 * 验证文件存在
	 * 
	 * @param fileName
	 * @return
	 * @throws ParameterInvalidException
	 * @throws ParameterOutRangeException
	 */
	public int fileExists(String fileName, String suffix, long size)
			throws ParameterInvalidException, ParameterOutRangeException {

		String result = "";
		if (fileName == null || fileName.trim().length() == 0) { // 输入参数检查－－－－输入是否存在
			result = new StringBuffer("图片文件不存在!").append(
					30002).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);

		}
		// A null suffix skips the format check. Otherwise the suffix must occur after index 0 in
		// the lowercased name.
		if (suffix != null
				&& fileName.toLowerCase().lastIndexOf(suffix) <= 0) {
			result = new StringBuffer("图片文件格式错误!").append(
					30001).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		File f = new File(fileName);
		if (!f.exists()) {
			result = new StringBuffer("图片文件不存在!").append(
					30002).toString();
			writeLog(result);
			throw new ParameterInvalidException(result);
		}

		// size is an inclusive byte limit. With 20480, a 20480-byte file passes and a 20481-byte
		// file is rejected.
		if (f.length() > size) {
			result = new StringBuffer("超出图片文件大小范围").append(size).append(
					"字节范围！").append(30003)
					.toString();
			writeLog(result);
			throw new ParameterOutRangeException(result);
		}
		checkPathLength(fileName);
		return 0;
	}

	/**
	 * 读文件流
	 * 
	 * @param file_path
	 * @return
	 * @throws ParameterInvalidException
	 */
	public byte[] readFile(String file_path) throws ParameterInvalidException {

		BufferedInputStream bins = null;
		byte[] bfile = null;
		String path = file_path;
		try {
			// Reads through a 1024-byte buffer into a single array sized from available().
			bins = new BufferedInputStream(new FileInputStream(path), 1024);
			// When available() reports 0, as for an empty file, bfile stays null and the method
			// returns null.
			if (bins.available() > 0) {
				bfile = new byte[bins.available()];
				bins.read(bfile);
			}
		} catch (Exception e) {
			writeLog(new StringBuffer("读取待输入文件错误!").append(e.getMessage())
					.toString());
			// Any failure, including a missing file, is rethrown as ParameterInvalidException
			// carrying the cause's message.
			throw new ParameterInvalidException(new StringBuffer("读取待输入文件错误!")
					.append(e.getMessage()).toString());
		} finally {
			try {
				if (bins != null) {
					bins.close();
				}
			} catch (Exception e) {
				// A failure on close is only logged, so it does not replace the returned content.
				writeLog(new StringBuffer("关闭流异常!").append(e.getMessage()).toString());
			}
		}
		return bfile;
	}

	/**
	 * 写文件流
	 * 
	 * @param bContent
	 * @param filePath
	 * @return
	 * @throws ParameterInvalidException
	 */
	public int writeFile(byte[] bContent, String filePath)
			throws ParameterInvalidException {

		int result = 1;
		BufferedOutputStream bouts = null;
		try {

			// Creates a parent directory for the last "/" and for the last backslash separately.
			// Each uses mkdir, which makes only one directory level.
			int index1 = filePath.lastIndexOf("/");
			int index2 = filePath.lastIndexOf("\\");

			if (index1 != -1) {
				String path1 = filePath.substring(0, index1);
				File dir1 = new File(path1);
				if (!dir1.exists()) {
					dir1.mkdir();
				}
			}
			if (index2 != -1) {
				String path2 = filePath.substring(0, index2);
				File dir2 = new File(path2);
				if (!dir2.exists()) {
					dir2.mkdir();
				}
			}
			bouts = new BufferedOutputStream(new FileOutputStream(filePath),
					1024);
			bouts.write(bContent);
			// 0 marks a completed write; failures leave through the exception instead.
			result = 0;
		} catch (Exception e) {
			writeLog(new StringBuffer("生成输出文件错误!").append(e.getMessage())
					.toString());
			throw new ParameterInvalidException(new StringBuffer("生成输出文件错误!")
					.append(e.getMessage()).toString());
		} finally {
			try {
				if (bouts != null)
					bouts.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	public boolean isNumeric(String str) {
		// 该正则表达式只匹配由0-9组成的字符串（含空串）
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 写日志
	 */
	public void writeLog(String message){
		LoggerUtil.errorlog(message);
	}
	
	/**
	 * 检查入库参数
	 * @param inFileName
	 * @param outFileName
	 * @param extInfo
	 * @param imageHasPlugin
	 * @param imageNoPlugin
	 * @param visiable
	 * @param signAlpha
	 * @param signPage
	 * @param signPosL
	 * @param signPosB
	 * @param signPosR
	 * @param signPosT
	 * @return
	 * @throws ParameterInvalidException
	 * @throws ParameterOutRangeException
	 */
	public int checkPrameterMode(String inFileName, String outFileName, String extInfo,
			String imageHasPlugin, String imageNoPlugin, 
			int visiable, int signAlpha, int signPage, float signPosL, float signPosB, float signPosR, float signPosT) 
		throws ParameterInvalidException, ParameterOutRangeException{
		String errorMsg="";
		checkInputFile(inFileName);
		checkOupFile(outFileName);
		checkExtInfoLength(extInfo);
		// The signature image must be a .gif of at most 20480 bytes.
		fileExists(imageHasPlugin, ".gif",  20480L);
		// The ranges are inclusive: visiable 0–3, signPage 1–1000 and signAlpha 0–100.
		if(visiable<0 || visiable>3){
			errorMsg = "签章属性值输入范围错误应该在（0-3）！30002";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		if(signPage<1 || signPage>1000){
			errorMsg = "签章页面输入范围错误应该在（1-1000）内！30002";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		if(signAlpha<0 || signAlpha>100){
			errorMsg = "透明度输入范围错误应该在（0-100）内！30002";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		// Coordinates must be non-negative and span a non-empty box. L=10 with R=10 is rejected,
		// because left must be strictly below right and bottom strictly below top.
		if(signPosL<0 || signPosB<0||signPosR<0 || signPosT<0){
			errorMsg = "签章坐标不能负值！30003";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		if(signPosL>=signPosR){
			errorMsg = "签章左坐标signPosL要小于右坐标signPosR！30003";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		if(signPosB>=signPosT){
			errorMsg = "签章下坐标signPosB要小于上坐标signPosT！30003";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		return 0;
	}
	
	/**
	 * Returns the address that the local host name resolves to. On UnknownHostException it prints
	 * the stack trace and returns the loopback default.
	 */
	public static String getLocalIP(){
		String localIP="127.0.0.1";
		InetAddress addr;
		try {
			addr = InetAddress.getLocalHost();
			localIP=addr.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return localIP;
    }
}
