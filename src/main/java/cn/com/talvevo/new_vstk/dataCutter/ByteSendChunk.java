/*
 * Serves a byte array out in successive slices and can Base64-decode each slice, so callers get
 * raw bytes while the array holds encoded text. The field point marks how far reading has got:
 * nextData moves it forward, hasNext compares it with the array length, and reset or close rewinds
 * it to zero. When decoding is on, getActualLength reports the decoded size, worked out once from
 * the array length and its trailing padding.
 */
package cn.com.talvevo.new_vstk.dataCutter;

import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.new_vstk.exception.NewCSSException;

/**
 * 
 * @see 数据切割类,数据块输入为byte[]类型
 *
 */
public class ByteSendChunk implements ISendChunk{

	/**
	 * 数据块数组
	 */
	private byte[] data;
	
	/**
	 * 是否需要进行base64解码
	 */
	private boolean isDecode;
	
	/**
	 * 数据块总大小
	 */
	private long totalLength;
	
	/**
	 * 真实原始数据的大小
	 */
	private long actualSendLength;
	
	/**
	 * 读取数据的指针
	 */
	private long point;
	
	/**
	 * 数据块构造方法
	 * @param data 数据块数组
	 * @param isDecode 是否需要解码
	 */
	public ByteSendChunk(byte[] data, boolean isDecode){
		this.data = data;
		this.isDecode = isDecode;
		this.totalLength = data.length;
		point=0;
		if(isDecode){
			actualSendLength = conDecodeLengthByArr(data);
		}else{
			actualSendLength = totalLength;
		}
	}

	/**
	 * 数据读取下一块指定字节数的数据
	 * @param length 读取的字节数
	 * @return 对应的数据字节数组
	 */
	public byte[] nextData(int length) throws NewCSSException {
		//需要进行decode的，加密后的SEND长度，应该要是解密前的大小，因此按照解密前的大小计算
		if(isDecode){
			// Turns the wanted count of decoded bytes into whole 4-character Base64 groups so that
			// each slice decodes on its own: 1000 becomes 1000/3*4 = 1332 characters, which yield
			// 999 bytes.
			length = length / 3 * 4;
		}
		//获得当前读取的实际数组的长度
		int srcArrLength=0;
		long resLength = totalLength - point;
		if(resLength >= length){
			srcArrLength = length;
		}else{
			// The last slice takes whatever is left, which may be shorter than the size asked for.
			srcArrLength = (int)resLength;
		}
		
		//按照实际的字节数取数据
		byte[] getArr = new byte[srcArrLength];;
		for(int i=0; i<srcArrLength; i++){
			getArr[i] = data[(int)point + i];
		}
		
		//如果需要decode，对读取的数据解码
		if(isDecode && getArr.length > 0){
			getArr = Base64.decode(getArr);
		}
		
		//指针后移
		point += srcArrLength;
		
		return getArr;
	}

	/**
	 * 判断是否有下一数据块(在指针不为结尾的情况下进行判断，即没有读取完时)
	 */
	public boolean hasNext() {
		boolean b = true;
		if(point >= totalLength){
			b = false;
		}
		return b;
	}

	/**
	 * 关闭发送
	 */
	public void close() {
		this.reset();
	}

	/**
	 * 获得真实数据长度
	 */
	public long getActualLength() {
		return actualSendLength;
	}
	
	/*
	 * 从byte[]中,判断实际可解码的长度
	 */
	private int conDecodeLengthByArr(byte[] base64Arr){
		int arrLength = base64Arr.length;
		if(arrLength == 0){
			return 0;
		}
		byte last2Byte = base64Arr[arrLength - 2];
		byte lastByte = base64Arr[arrLength -1];
		int length = convertDecodeLength(arrLength,lastByte, last2Byte);
		return length;
	}
	
	/*
	 * 按照base64编码格式，进行编码长度运算
	 * [(编码完成的byte数组长度/4) *  3]  - ([末尾有一个=为1, 末尾两个=为2,否则为0])
	 * 
	 */
	private int convertDecodeLength(int length, byte lastByte, byte last2Byte){
		int c = 0;
		if(lastByte == '='){
			c ++;
			if(last2Byte == '='){
				c++;
			}
		}
		// Every 4 characters carry 3 bytes, less one for each trailing '=': 8 characters ending in
		// two '=' give 2*3-2 = 4 bytes.
		return (length/4)*3 - c;
	}

	/**
	 * 是否需要解码
	 */
	public boolean needDecode() {
		return isDecode;
	}

	/**
	 * 重置数据读取进度指针，重新读取
	 */
	public void reset() {
		point = 0;
	}

	/**
	 * 获得要给数据块一共是多少字节的数据
	 */
	public long getTotalLength() {
		return totalLength;
	}

	@Override
	public byte[] getArr() {
		// Returns the constructor's array itself, not a copy.
		return data;
	}

	@Override
	public String getPath() {
		return "";
	}

}
