package cn.com.talvevo.new_vstk.dataCutter;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

/**
 * 
 * @see 待发送数据块输入类
 *
 */
public interface ISendChunk {

	/**
	 * 读取数据块下一块数据
	 * @param length 继续读取的数据长度
	 * @return 读取对应长度的数据
	 * @throws NewCSSException 
	 */
	public byte[] nextData(int length) throws NewCSSException;
	
	/**
	 * 判断是否后还有剩余的待发送的数据块
	 * @return true-有剩余，false-无剩余
	 */
	public boolean hasNext();
	
	/**
	 * 判断数据块是否需要解码
	 * @return
	 */
	public boolean needDecode();
	
	/**
	 * 获取数据块总大小
	 * @return 数据块总大小
	 */
	public long getTotalLength();

	/**
	 * 真实的待加密的数据长度
	 * @return
	 */
	public long getActualLength();
	
	/**
	 * 获取传入的数据传入后临时保存的数组，如果是文件输入或者后台会变为断点续传的情况下，直接返回空数组的左右值
	 * @return
	 */
	public byte[] getArr();
	
	/**
	 * 获得文件路径，如果是文件输入，直接返回文件路径，其他的直接将文件置为空
	 * @return
	 */
	public String getPath();
	
	/**
	 * 重新读取数据块
	 */
	public void reset();
	
	/**
	 * 关闭接口
	 */
	public void close();
}
