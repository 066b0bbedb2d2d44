/*
 * Wraps this package's Base64 codec with error handling and adds helpers to compute decoded length
 * from trailing '=' padding, to encode or decode UTF-8 text and to test whether a buffer is
 * Base64. encode and decode turn both a thrown error and a null result into NewCSSException with a
 * fixed code. decodeLengthByFile and decodeLengthByArr both use convertDecodeLength, which needs
 * only the total length and the last two bytes, so the input is never fully decoded.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * Base64的工具类，提供编码和解码转换
 */
public class Base64Util{

	private static final JITLog logger = JITLogFactory.getLog(Base64Util.class);

	/**
	 * base64编码
	 * 
	 * @param data
	 *            byte[]
	 * @return byte[]
	 */
	public static byte[] encode(byte[] data) throws NewCSSException {
		byte[] bs = null;
		try {
			bs = Base64.encode(data);
		} catch (Exception e) {
			logger.error("Base64编码时出现错误");
			throw new NewCSSException("-10701002",
					"Base64编码时出现错误", e);
		}

		// A null result is handled like an exception, so callers never get null back from encode.
		if (bs == null) {
			logger.error("Base64编码时出现错误");
			throw new NewCSSException("-10701002",
					"Base64编码时出现错误");
		}

		return bs;
	}

	/**
	 * base64解码
	 * 
	 * @param s
	 *            byte[]
	 * @return byte[]
	 */
	public static byte[] decode(byte[] s) throws NewCSSException {
		byte[] bs = null;

		try {
			bs = Base64.decode(s);
		} catch (Exception e) {
			logger.error("Base64解码时出现错误");
			throw new NewCSSException("-10701007",
					"Base64解码时出现错误", e);
		}

		if (bs == null) {
			logger.error("Base64解码时出现错误");
			throw new NewCSSException("-10701007",
					"Base64解码时出现错误");
		}

		return bs;
	}

	/**
	 * 根据文件对象计算base64解码后的字节数组的长度 base64特征 = 字节长度除以3取整*4， 不足的用"="补位
	 * 
	 * @return 返回base64解码后的字节数组的长度
	 */
	public static int decodeLengthByFile(File file) throws NewCSSException {

		// 获取base64文件对象字节长度
		int priLength = (int) file.length();
		int priDecodeLength = 0; // 文件base64解码长度

		// 不存在字符串长度为0
		if (priLength == 0) {
			return 0;
		}

		RandomAccessFile tempFile = null;

		try {
			tempFile = new RandomAccessFile(file, "r");
			byte[] lastArrs = new byte[2];// 保存最后2个字符

			// Skipping priLength-2 bytes puts the file pointer on the last two bytes, which hold
			// any '=' padding.
			tempFile.skipBytes(priLength - 2);// 掠过前面的数据

			tempFile.read(lastArrs);
			// lastArrs[1] is the final byte and lastArrs[0] the one before it, in the (lastByte,
			// last2Byte) order that convertDecodeLength expects.
			priDecodeLength = convertDecodeLength(priLength, lastArrs[1], lastArrs[0]);

		} catch (FileNotFoundException e) {
			logger.error("文件未找到，文件路径为:");
			throw new NewCSSException("_10900003",
					"文件未找到，文件路径为:" + file.getAbsolutePath());
		} catch (IOException e) {
			logger.error("文件读取发生IO错误，文件为:");
			throw new NewCSSException("_10900002",
					"文件读取发生IO错误，文件为:" + file.getAbsolutePath());
		} finally {
			// Errors from close are ignored so they cannot replace the computed length or the
			// exception already being thrown.
			if (tempFile != null) {
				try {
					tempFile.close();// 关闭
				} catch (IOException e) {
				}
			}
		}
		return priDecodeLength;
	}

	/**
	 * 把base64编码的字符串解码并按UTF-8转换成字符串
	 * 
	 * @param msg
	 * @throws NewCSSException
	 * @return String
	 */
	public static String decodeUTF8(String msg) throws NewCSSException {
		String decodeBase64 = null;
		try {
			byte[] decode = Base64.decode(msg.getBytes());// 解码base64
			decodeBase64 = new String(decode, "utf-8");// 转换成字符串
		} catch (UnsupportedEncodingException e) {// 编码不支持时返回null
		}catch (Exception e) {
			// Any failure other than an unsupported charset, including a null msg, becomes
			// NewCSSException _10900005.
			logger.error("回报的错误信息,解析base64失败！");
			throw new NewCSSException("_10900005",
					"回报的错误信息,解析base64失败！");
		}
		return decodeBase64;
	}

	/**
	 * 根据base64字节数组计算base64解码后的字节数组的长度 base64特征 = 字节长度除以3取整*4， 不足的用"="补位
	 * 
	 * @return 返回base64解码后的字节数组的长度
	 */
	public static int decodeLengthByArr(byte[] base64Arr) {

		// base64的字节长度
		int arrLength = base64Arr.length;

		// 字节数组长度为0
		if (arrLength == 0) {
			return 0;
		}

		// 获取最后2个字节是否有=号
		byte last2Byte = base64Arr[arrLength - 2];
		byte lastByte = base64Arr[arrLength - 1];

		// 转换base64解码后的字节长度
		int length = convertDecodeLength(arrLength, lastByte, last2Byte);

		return length;
	}

	/**
	 * 把字符串用UTF-8编码后,赋予base64编码
	 * 
	 * @param str
	 * @return
	 */
	public static String getUTF8Base64(String str) {
		try {
			// UTF-8 support is required on every Java platform, so the checked exception is only
			// rethrown as an unchecked one.
			return new String(Base64.encode(str.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("can not turn value:" + str + " to utf-8:"+ e.getMessage());
		}

	}

	/**
	 * 长度/4*3，再减去末尾"="的个数：没有=：减0，有一个=：减1，有两个=：减2。
	 * 
	 * @param length
	 * @param lastByte
	 * @param last2Byte
	 * @return
	 */
	private static int convertDecodeLength(int length, byte lastByte, byte last2Byte) {
		int c = 0;
		// The second-to-last byte is checked only when the last byte is '=', so an '=' followed by
		// some other byte is not counted.
		if ((byte) '=' == lastByte) {
			c++;
			if ((byte) '=' == last2Byte) {
				c++;
			}
		}

		// Example: length 12 ending in 'x','=' gives 12/4*3-1 = 8, and length 8 ending in "=="
		// gives 8/4*3-2 = 4; integer division drops any remainder when length is not a multiple of
		// 4.
		return (length / 4) * 3 - c;

	}

	/**
	 * 检查字节数组内容是否是Base64编码。为加快检查速度，只检测头2400个字节。使用时确定编码长度足够长。
	 * 
	 * @param data
	 * @return
	 */
	public static boolean isBase64(byte[] data) {
		boolean base64 = false;
		// 指定验证字节长度
		int determineLength = 2400;
		// 如果长度小于指定长度则全部验证
		if (data.length < determineLength) {
			base64 = Base64.isBase64(data);
			// 如果长度大于指定长度则截取指定长度验证
		} else {
			// Buffers of 2400 bytes or more are judged on their first 2400 bytes only, so invalid
			// bytes after that point do not change the result.
			byte[] beginByteArr = new byte[determineLength];
			System.arraycopy(data, 0, beginByteArr, 0, determineLength);
			base64 = Base64.isBase64(beginByteArr);
		}
		return base64;
	}

	/**
	 * Prints two characters after a UTF-8 round trip and after a GBK round trip; this method does
	 * not use the class's own methods.
	 */
	public static void main(String[] args) throws Exception {
		byte[] bytes = "祖国".getBytes("utf-8");
		byte[] bytes2 = "祖国".getBytes("gbk");

		System.out.println(new String(bytes,"utf-8"));
		System.out.println(new String(bytes2,"gbk"));
	}

}
