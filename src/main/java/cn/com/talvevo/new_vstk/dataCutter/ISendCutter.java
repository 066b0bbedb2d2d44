package cn.com.talvevo.new_vstk.dataCutter;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

/**
 * 
 * @see 发送数据包切割接口
 *
 */
public interface ISendCutter {

	/**
	 * 获得下一数据块数据
	 * @throws NewCSSException 
	 */
	byte[] nextSendData() throws NewCSSException;
	
	/**
	 * 获得当前数据还剩余多少待发送
	 */
	int needSendNum();
	
	/**
	 * 数据发送结束
	 */
	void close();
	
	/**
	 * 设置发送字节最大长度
	 * @param sendSize
	 */
	void setSendSize(int sendSize);
	
	/**
	 * 获得发送字节最大长度
	 * @return
	 */
	int getSendSize();
	
	/**
	 * 获得第一个数组的填充数据长度
	 * @return
	 */
	long getActualFirstLength();
	
	/**
	 * 获得第二个数组的填充数据长度
	 * @return
	 */
	long getActualLastLength();
	
	/**
	 * 返回需要加密的数据总长度
	 * @return
	 */
	public long getActualLength();
	
	
	/**
	 * 获取第一个必填项的数据的数组，如果是文件输入或者后台会变为断点续传的情况下，直接返回空数组的左右值
	 * @return
	 */
	public byte[] getFirstArr();
	
	/**
	 * 获取第二个必填项的数据的数组，如果是文件输入或者后台会变为断点续传的情况下，直接返回空数组的左右值
	 * @return
	 */
	public byte[] getLastArr();
	
	/**
	 * 获得文件路径，第一个必填项的如果是文件输入，直接返回文件路径，其他的直接将文件置为空
	 * @return
	 */
	public String getFirstPath();
	
	/**
	 * 获得文件路径，第二个必填项的如果是文件输入，直接返回文件路径，其他的直接将文件置为空
	 * @return
	 */
	public String getLastPath();
}
