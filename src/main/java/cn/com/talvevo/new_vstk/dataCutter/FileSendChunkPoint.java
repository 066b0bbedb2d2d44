/*
 * Reads a file in slices like the plain file chunk, but begins at a given offset so a transfer can
 * resume where it stopped. Both point and startPoint are set to that offset. nextData seeks to
 * point and moves it forward, hasNext compares it with the full file length, and reset and close
 * rewind to startPoint instead of zero. getActualLength counts only the data from the offset
 * onward, in decoded bytes when decoding is on. The reader is opened at construction, released by
 * close and opened again lazily by createRandomFile.
 */
package cn.com.talvevo.new_vstk.dataCutter;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 
 * @see 数据切割类,数据块输入为文件类型
 *
 */
public class FileSendChunkPoint implements ISendChunk{

	private static final JITLog logger = JITLogFactory.getLog(FileSendChunkPoint.class);
	
	/**
	 * 文件路径
	 */
	private String filePath;
	
	/**
	 * 文件对象
	 */
	private File dataFile;
	
	/**
	 * RandomAccessFile文件操作对象
	 */
	private RandomAccessFile randomFile;
	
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
	 * 开始发送的位置
	 */
	private long startPoint;
	
	/**
	 * 数据块文件构造方法
	 * @param filePath 文件路径
	 * @param isDecode 是否base64解码
	 */
	public FileSendChunkPoint(String filePath,boolean isDecode,long _point)throws NewCSSException{
		this.filePath = filePath;
		this.dataFile = new File(filePath);
		totalLength = dataFile.length();
		point = _point;
		startPoint = _point;
		try {
			this.randomFile = new RandomAccessFile(this.dataFile, "r");
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage());
			throw new NewCSSException("_10900003","文件未找到，文件路径为:"+filePath,e);
		}
		this.isDecode = isDecode;
		actualSendLength = dataFile.length();
		if(isDecode){
			// For example, an offset of 1332 characters removes 1332/4*3 = 999 bytes, so a file
			// that decodes to 3000 bytes reports 2001. Math.max stops the result from going below
			// zero.
			actualSendLength = Math.max(0L, this.conDecodeLenthByFile(dataFile) - _point / 4 * 3);
		}else{
			// Without decoding, only the bytes from the start offset onward are counted. With
			// decoding, the decoded size of the bytes before the offset is subtracted.
			actualSendLength = totalLength - _point;
		}
	}

	/**
	 * 文件加载下一个数据块
	 * @param length 读取字节数组大小
	 */
	public byte[] nextData(int length)throws NewCSSException{
		RandomAccessFile file = this.createRandomFile();
		//需要进行decode的，加密后的SEND长度，应该要是解密前的大小，因此按照解密前的大小计算
		if(isDecode){
			// Converts the wanted decoded byte count into whole 4-character groups: 300 becomes
			// 400 characters, which decode to 300 bytes.
			length = length / 3 * 4;
		}
		//获得当前读取的实际数组的长度
		int srcArrLength=0;
		// The remaining count runs from the current offset to the file's full length, so with an
		// offset equal to that length hasNext is false from the start.
		long resLength = totalLength - point;
		if(resLength >= length){
			srcArrLength = length;
		}else{
			srcArrLength = (int)resLength;
		}
		
		//按照实际的字节数取数据
		byte[] getArr = new byte[srcArrLength];;
		try {
			// Seeking on every call keeps reads correct after reset moves point back to
			// startPoint.
			file.seek(point);// seek功能
			file.read(getArr);//代入读取
			//如果需要decode，对读取的数据解码
			if(isDecode){
				getArr = Base64Util.decode(getArr);
			}
		} catch (IOException e) {
			logger.error(e.getMessage());
			throw new NewCSSException("_10900002","文件读取发生IO错误，文件为:"+filePath ,e);
		}
		
		//指针后移
		point += srcArrLength;
		
		return getArr;
	}

	private int conDecodeLenthByFile(File priFile)throws NewCSSException{
		//如果base64加密后的大小为0，直接返回0
		int priLength = (int)priFile.length();
		if(priLength == 0){
			return 0;
		}
		
		//后两位
		RandomAccessFile file =null;
		int priDecodeLength;
		try {
			file = new RandomAccessFile(priFile, "r");
			byte[] lastArrs = new byte[2];
			// Moves to the last two bytes. lastArrs[1] is the final byte and lastArrs[0] the one
			// before it.
			file.skipBytes(priLength - 2);
			file.read(lastArrs);
			priDecodeLength = convertDecodeLength(priLength,lastArrs[1], lastArrs[0]);
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage());
			throw new NewCSSException("_10900003","文件未找到，文件路径为:"+priFile.getAbsolutePath());
		} catch (IOException e) {
			logger.error(e.getMessage());
			throw new NewCSSException("_10900002","文件读取发生IO错误，文件为:"+priFile.getAbsolutePath());
		}finally {
			if(file!=null){
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
		return priDecodeLength;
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
		// Four characters carry three bytes, less one for each trailing '=': 12 characters ending
		// in one '=' give 3*3-1 = 8.
		return (length/4)*3 - c;
	}
	
	/**
	 * 判断是否有下一数据块(在指针不为结尾的情况下进行判断，即没有读取完时)
	 */
	public boolean hasNext(){
		boolean b = true;
		if(point >= totalLength){
			b = false;
		}
		return b;
	}
	
	/**
	 * 关闭输入流文件
	 */
	public void close(){
		// Rewinds to the start offset, so a read after reset resends only the bytes after it.
		this.reset();
		if(randomFile != null){
			try {
				randomFile.close();
				// Nulling the field makes the next nextData call reopen the file and seek to the
				// current point.
				randomFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 创建randomFile输入流
	 * @return randomFile输入流 
	 */
	private RandomAccessFile createRandomFile()throws NewCSSException{
		if(randomFile == null){
			try {
				randomFile = new RandomAccessFile(dataFile, "r");
			} catch (FileNotFoundException e) {
				logger.error(e.getMessage());
				throw new NewCSSException("_10900003","文件未找到，文件路径为:"+filePath,e);
			}
		}
		return randomFile;
	}

	/**
	 * 真实的待加密的数据长度
	 */
	public long getActualLength() {
		return actualSendLength;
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
		point = startPoint;
	}

	public long getTotalLength() {
		return totalLength;
	}

	@Override
	public byte[] getArr() {
		return new byte[0];
	}

	@Override
	public String getPath() {
		return this.filePath;
	}
}
