/*
 * Splits byte arrays at a one-byte separator. split returns every non-empty segment, splitNew cuts
 * only at the first separator into a key and a value, and bytesToHexString writes bytes as
 * lowercase hex. The separator char's int value is compared with signed bytes, so only chars 0 to
 * 127 can ever match.
 */
package cn.com.talvevo.new_vstk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 将给定的字节数组以制定的char分割
 */
public class ByteCutter {
	public static List<byte[]> split(byte[] byteArr, char code) {
		// 保存分割符索引
		int ascCode = (int) code;
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < byteArr.length; i++) {
			if (byteArr[i] == ascCode) {
				list.add(i);
			}
		}

		// 加入结尾索引
		list.add(byteArr.length);
		// The added end index makes the loop below also emit the segment after the last separator.
		List<byte[]> byteList = new ArrayList<byte[]>();

		// 截取字符数组
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			Integer integer = list.get(i);

			// 字节数为0则跳过该分割符
			if (integer - index == 0) {
				index = integer + 1;
				continue;
			}

			// 用于保存一组&之间的字符
			byte[] b = new byte[integer - index];

			System.arraycopy(byteArr, index, b, 0, b.length);
			byteList.add(b);
			index = integer + 1;// 下次掠过&
		}
		return byteList;
	}
	//以特定字符分割一次字节数组，返回长度为2的list分别为参数名和参数值
	public static List<byte[]> splitNew(byte[] byteArr, char code) {
		if (byteArr == null) {
			return null;
		}
		// 保存具体参数内容
		List<byte[]> byteList = new ArrayList<byte[]>();

		byte[] key = null;
		byte[] val = null;

		// 保存分割符索引
		int ascCode = (int) code;
		int i = 0;
		// Only the first separator counts: "k=v=w" on '=' gives key "k" and value "v=w", and a
		// separator at index 0 gives an empty key.
		for (i = 0; i < byteArr.length; i++) {
			if (byteArr[i] == ascCode) {// 找到截取节点
				key = new byte[i];
				System.arraycopy(byteArr, 0, key, 0, i);
				byteList.add(key);
				break;
			}
		}
		
		// With no separator, key stays null and an empty list is returned rather than null.
		if (key != null) {
			val = new byte[byteArr.length - key.length - 1];
			System.arraycopy(byteArr, key.length + 1, val, 0, val.length);
			byteList.add(val);
		}
		
		return byteList;
	}
	/**
	 * 将字节数组转换为16进制字符串
	 * 
	 * @param src
	 * @return
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input returns null, not an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF maps negative bytes to 0 to 255, so -1 becomes "ff"; one-digit
			// values get a leading zero, so 10 becomes "0a".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Splits sample text on '&' and then each part on '=', printing retyp, aaa, b and dada.
	 */
	public static void main(String[] args) {
		byte[] a = "retyp=aaa&b=dada&".getBytes();
		List<byte[]> split = split(a, '&');
		for (byte[] bs : split) {
			List<byte[]> list = split(bs, '=');
			for (byte[] bs2 : list) {
				System.out.println(new String(bs2));
			}
		}
	}
}
