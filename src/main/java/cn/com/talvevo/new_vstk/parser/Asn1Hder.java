package cn.com.talvevo.new_vstk.parser;

/**
 * asn1头信息
 *
 */
public class Asn1Hder {
	
	/**
	 * Header fields of one ASN.1 element: tag byte, header length and the raw length bytes.
	 */
	private byte tag;
	private int hderLen;
	private byte[] lenData;
	/**
	 * 获取tag
	 * @return
	 */
	public byte getTag() {
		return tag;
	}
	/**
	 * 设置tag
	 * @param tag
	 */
	public void setTag(byte tag) {
		this.tag = tag;
	}
	/**
	 * 获取头信息的长度
	 * @return
	 */
	public int getHderLen() {
		return hderLen;
	}
	/**
	 * 设置头信息的长度
	 * @param hderLen
	 */
	public void setHderLen(int hderLen) {
		this.hderLen = hderLen;
	}
	/**
	 * 得到Length信息数据
	 * @return
	 */
	public byte[] getLenData() {
		return lenData;
	}
	/**
	 * 设置部分len数据
	 * @param lenData
	 */
	public void setLenData(byte[] lenData) {
		// Keeps the array reference passed in; later changes by the caller show through here.
		this.lenData = lenData;
	}
	
	

}
