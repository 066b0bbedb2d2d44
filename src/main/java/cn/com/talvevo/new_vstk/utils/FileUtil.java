/*
 * Provides file helpers: a size check against a 2,000,000,000-byte limit, whole-file byte writes
 * and reads, Java serialization of a list of byte arrays, Base64 conversion through a ".temp"
 * sibling file, and building an XML document that carries a file's name and content in Base64.
 * Most failures become NewCSSException with code -10700001 for a missing file or -10700002 for an
 * IO error. The RandomAccessFile size check throws PKIException instead. The in-place encoding
 * relies on closing its streams before rename swaps the temp file over the original. The close
 * helpers ignore nulls and swallow IOException, so cleanup never hides an earlier exception.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

/**
 * 文件处理类
 */
public class FileUtil {

	private static final JITLog LOGGER = JITLogFactory.getLog(FileUtil.class);
	/**
	 * 最大的支持的文件大小为 2000000000 个字节
	 */
	public static final Long Max = 2000000000L;
	//用于构造XML数据的常量
	public static final String XML_DSIGN = "DSign";
	/**
	 * Tag strings built from the element names, e.g. XML_DSIGN_B is "<DSign>" and XML_DSIGN_E is
	 * "</DSign>".
	 */
	public static final String XML_DSIGN_B = "<" + XML_DSIGN + ">";
	public static final String XML_DSIGN_E = "</" + XML_DSIGN + ">";
	public static final String XML_DATA = "Data";
	public static final String XML_DATA_B = "<" + XML_DATA + ">";
	public static final String XML_DATA_E = "</" + XML_DATA + ">";
	public static final String XML_FILE = "File";
	public static final String XML_FILE_B = "<" + XML_FILE + ">";
	public static final String XML_FILE_E = "</" + XML_FILE + ">";
	public static final String XML_NAME = "name";
	public static final String XML_NAME_B = "<" + XML_NAME + ">";
	public static final String XML_NAME_E = "</" + XML_NAME + ">";
	public static final String XML_CONTENT = "content";
	public static final String XML_CONTENT_BYTE = XML_CONTENT + "_byte";
	public static final String XML_CONTENT_B = "<" + XML_CONTENT + ">";

	public static final String XML_CONTENT_E = "</" + XML_CONTENT + ">";

	/**
	 * 验证已输入文件内容长度是否合法
	 * @param f
	 * @throws NewCSSException 
	 */
	public static void checkSize(File f) throws NewCSSException {
		// A null file passes without error, so only a length above Max throws -10700101.
		if (null != f && f.length() > Max) {
			throw new NewCSSException("-10700101", "参数为空或不合法");
		}
	}
	/**
	 * 验证已输入文件内容长度是否合法
	 * @param f
	 * @throws IOException
	 * @throws PKIException 
	 */
	public static void checkSize(RandomAccessFile f) throws PKIException, IOException {
		// Same limit for an open RandomAccessFile, but length() can itself throw IOException, and
		// an oversize file throws PKIException rather than NewCSSException.
		if (null != f && f.length() > Max) {
			throw new PKIException("-10700101", "参数为空或不合法");
		}
	}
	/**
	 * 把byte写入到文件中
	 * @param strFileNameOut
	 * @param bData
	 * @throws NewCSSException
	 */
	public static void writeByteToFile(String strFileNameOut, byte[] bData)
			throws NewCSSException {
		String parent = new File(strFileNameOut).getParent();
		// 文件名不含目录时无需创建父目录
		if (parent != null) {
			File file = new File(parent);
			if (!file.exists()) {
				// A failed mkdirs is reported with the same code as a missing file, -10700001.
				boolean mkdirs = file.mkdirs();
				if (!mkdirs) {
					LOGGER.error("没有找到相应的文件");
					throw new NewCSSException("-10700001", "没有找到相应的文件");
				}
			}
		}
		FileOutputStream fos = null;
		try {
			// Append is false, so an existing file is truncated and fully replaced by bData.
			fos = new FileOutputStream(strFileNameOut, false);
			fos.write(bData);
		} catch (FileNotFoundException e) {
			LOGGER.error("没有找到相应的文件");
			throw new NewCSSException("-10700001", "没有找到相应的文件", e);
		} catch (IOException e) {
			LOGGER.error("IO流错误");
			throw new NewCSSException("-10700002", "IO流错误", e);
		} finally {
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				fos = null;
			}
		}
	}
	/**
	 * 把对象写入到文件中
	 * @param strFileNameOut
	 * @param bData
	 * @throws NewCSSException
	 */
	public static void writeListByteToFile(String strFileNameOut, List<byte[]> bData)
			throws NewCSSException {
		String parent = new File(strFileNameOut).getParent();
		// 文件名不含目录时无需创建父目录
		if (parent != null) {
			File file = new File(parent);
			if (!file.exists()) {
				boolean mkdirs = file.mkdirs();
				if (!mkdirs) {
					LOGGER.error("没有找到相应的文件");
					throw new NewCSSException("-10700001", "没有找到相应的文件");
				}
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileNameOut, false);
			// The whole List is written with Java serialization, so the file can only be read back
			// through ObjectInputStream, not through readByte.
			ObjectOutputStream oos=new ObjectOutputStream(fos);
			oos.writeObject(bData);
			oos.close();
		} catch (FileNotFoundException e) {
			LOGGER.error("没有找到相应的文件");
			throw new NewCSSException("-10700001", "没有找到相应的文件", e);
		} catch (IOException e) {
			LOGGER.error("IO流错误");
			throw new NewCSSException("-10700002", "IO流错误", e);
		} finally {
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				fos = null;
			}
		}
	}
	/**
	 * 读取文件中的byte数据
	 * 
	 * @param strFileNameOut
	 * @return
	 * @throws NewCSSException
	 */
	public static byte[] readByte(String strFileNameOut)
			throws NewCSSException {
		File file = new File(strFileNameOut);
		// Checking existence first makes a missing path throw -10700001 before any stream is
		// opened.
		exist(file);
		// The long length is narrowed to int to size the buffer, which a single read call then
		// fills.
		int length = (int) file.length();
		FileInputStream fis = null;
		byte[] temp = null;
		try {
			fis = new FileInputStream(strFileNameOut);
			temp = new byte[length];
			fis.read(temp);
		} catch (FileNotFoundException e) {
			LOGGER.error("没有找到相应的文件");
			throw new NewCSSException("-10700001", "没有找到相应的文件", e);
		} catch (IOException e) {
			LOGGER.error("IO流错误");
			throw new NewCSSException("-10700002", "IO流错误", e);
		} finally {
			closeInputStream(fis);
		}
		return temp;
	}

	/**
	 * 把原文件转换成Base64文件
	 * 
	 * @param filePath
	 * @throws NewCSSException
	 */
	public static void convert2Base64File(String filePath)
			throws NewCSSException {
		// The encoded text goes to filePath + ".temp" first and only replaces the original after
		// both streams are closed.
		String tempPath = filePath + ".temp";
		File file = new File(filePath);
		File tempFile = new File(tempPath);
		exist(file);
		FileInputStream fis = null;
		FileWriter fw = null;
		try {
			fis = new FileInputStream(file);
			// 用Base64编码
			fw = new FileWriter(tempFile);
			// 1046529 is 3 × 348843, so any read that fills the buffer encodes without '=' padding
			// and the chunks join into one continuous Base64 text.
			byte[] temp = new byte[1046529];
			int num = -1;
			while ((num = fis.read(temp)) > 0) {
				String base64Str = Base64.encodeBytes(temp, 0, num);
				fw.write(base64Str);
			}
		} catch (FileNotFoundException e) {
			LOGGER.error("没有找到相应的文件");
			throw new NewCSSException("-10700001", "没有找到相应的文件", e);
		} catch (IOException e) {
			LOGGER.error("IO流错误");
			throw new NewCSSException("-10700002", "IO流错误", e);
		} finally {
			// Closing here, before rename, flushes the writer's buffered text into the temp file
			// and releases both files.
			closeWriter(fw);
			closeInputStream(fis);
		}
		// Reached only when reading and writing succeeded; rename deletes the original and moves
		// the temp file into its name.
		rename(tempFile, file);
	}

	/**
	 * 把Base64文件转换成原文件
	 * 
	 * @param base64FilePath
	 * @return
	 * @throws NewCSSException
	 */
	public static String convert2File(String base64FilePath)
			throws NewCSSException {
		LOGGER.info("convert2File method");
		// Unlike convert2Base64File, the decoded bytes stay in base64FilePath + ".temp", whose
		// path is returned, and the Base64 input is kept.
		String tempPath = base64FilePath + ".temp";
		File file = new File(base64FilePath);
		File tempFile = new File(tempPath);
		exist(file);
		FileReader fis = null;
		FileOutputStream fw = null;
		try {
			fis = new FileReader(file);
			fw = new FileOutputStream(tempFile);
			// 1048576 is a multiple of 4, so a chunk that fills the buffer holds whole 4-character
			// Base64 groups and each chunk decodes on its own.
			char[] temp = new char[1048576];
			int num = -1;
			while ((num = fis.read(temp)) > 0) {
				byte[] decode = Base64.decode(new String(temp, 0, num));
				fw.write(decode);
			}
		} catch (FileNotFoundException e) {
			LOGGER.error("没有找到相应的文件");
			throw new NewCSSException("-10700001", "没有找到相应的文件", e);
		} catch (IOException e) {
			LOGGER.error("IO流错误");
			throw new NewCSSException("-10700002", "IO流错误", e);
		} finally {
			closeOutputStream(fw);
			closeReader(fis);
		}
		return tempPath;
	}

	/**
	 * Shared existence check used by readByte and both conversion methods before they open any
	 * stream.
	 */
	public static void exist(File file) throws NewCSSException {
		if (!file.exists()) {
			LOGGER.error("没有找到相应的文件");
			throw new NewCSSException("-10700001", "没有找到相应的文件");
		}
	}

	/**
	 * 文件重命名
	 * @param srcFile
	 * @param dstFile
	 * @throws NewCSSException
	 */
	public static void rename(File srcFile, File dstFile)
			throws NewCSSException {
		LOGGER.info("srcFile:" + srcFile);
		LOGGER.info("dstFile:" + dstFile);
		boolean delete = false;
		boolean rename = false;
		// Up to three passes, and each of delete and rename is retried only until it first
		// succeeds. For example, if delete works on pass one and renameTo fails once, then
		// succeeds on pass two, the method returns normally.
		for (int i = 0; i < 3; i++) {
			if (!delete) {
				delete = dstFile.delete();
				LOGGER.info(dstFile + " delete:" + delete);
			}
			if (!rename) {
				rename = srcFile.renameTo(dstFile);
				LOGGER.info(srcFile + " rename to " + dstFile + ":" + rename);
			}
		}
		// Both steps must succeed. delete() returns false for a missing dstFile, so dstFile has to
		// exist for the method to return.
		if (delete && rename) {
			return;
		}
		LOGGER.error("文件重命名失败，可能文件正在被占用");
		throw new NewCSSException("-10701112", "文件重命名失败，可能文件正在被占用");
	}

	/**
	 * 关闭writer
	 * @param writer
	 */
	public static void closeWriter(Writer writer) {
		// Each close helper ignores null and swallows IOException so it can run in finally blocks
		// without masking the original exception.
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (IOException e) {
			writer = null;
		}
	}

	/**
	 * 关闭outputStream流
	 * @param outputstream
	 */
	public static void closeOutputStream(OutputStream outputstream) {
		try {
			if (outputstream != null) {
				outputstream.close();
			}
		} catch (IOException e) {
			outputstream = null;
		}
	}

	/**
	 * 关闭inputStream流
	 * @param inpurstream
	 */
	public static void closeInputStream(InputStream inpurstream) {
		try {
			if (inpurstream != null) {
				inpurstream.close();
			}
		} catch (IOException e) {
			inpurstream = null;
		}
	}

	/**
	 * 关闭reader流
	 * @param reader
	 */
	public static void closeReader(Reader reader) {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException e) {
			reader = null;
		}
	}

	/**
	 * 根据指定的文件名称，构建XML格式的明文文件内容
	 * @param strFileNameIn
	 * @param cfg
	 * @return
	 * @throws NewCSSException 
	 */
	public static String constructXmlPlainFileInfo(String strFileNameIn, NewConfig cfg) throws NewCSSException {
		String METHOD_NAME = "constructXmlPlainFileInfo(String strFileNameIn)";
		File file = new File(strFileNameIn);
		// 获取文件名称
		String fileName = file.getName();
		// 待签名数据
		StringBuffer bufSignData = new StringBuffer();
		FileInputStream fin = null;
		byte[] fileData = null;
		byte[] fileDataBase64 = null;

		try {
			byte[] fileNameBase64 = null;
			//根据文件编码方式将文件名称转换成BASE64格式
			String fileSystemChartSet = cfg.getFileSystemCharSet();
			// A null setting or "default" falls back to the configured system charset for turning
			// the file name into bytes before Base64.
			if(null == fileSystemChartSet || "default".equals(fileSystemChartSet)){
				fileNameBase64 = Base64.encode(fileName.getBytes(cfg.getSystemCharSet()));
			}else{
				fileNameBase64 = Base64.encode(fileName.getBytes(fileSystemChartSet));
			}
			// 读取文件内容
			fin = new FileInputStream(strFileNameIn);

			// available() is used as the file size, so the whole file is read into one buffer and
			// then Base64-encoded.
			fileData = new byte[fin.available()];
			fin.read(fileData);
			fileDataBase64 = Base64.encode(fileData);
			
			// The result reads
			// "<DSign>\r\n\t<File>\r\n\t\t<name>B64</name>\r\n\t\t<content>B64</content>\r\n\t</File>\r\n</DSign>"
			// after this declaration. Both values are Base64, so they are plain ASCII under the
			// declared encoding.
			bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
			// 构造XML数据格式的原文数据
			bufSignData.append(XML_DSIGN_B);
			bufSignData.append("\r\n\t");
			bufSignData.append(XML_FILE_B);
			bufSignData.append("\r\n\t\t");
			bufSignData.append(XML_NAME_B);
			bufSignData.append(new String(fileNameBase64));
			bufSignData.append(XML_NAME_E);
			bufSignData.append("\r\n\t\t");
			bufSignData.append(XML_CONTENT_B);
			bufSignData.append(new String(fileDataBase64));
			bufSignData.append(XML_CONTENT_E);
			bufSignData.append("\r\n\t");
			bufSignData.append(XML_FILE_E);
			bufSignData.append("\r\n");
			bufSignData.append(XML_DSIGN_E);

		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage());

			throw new NewCSSException("-10700001", "没有找到相应的文件", e.getMessage());
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
			throw new NewCSSException("-10700002", ".constructXmlPlainFileInfo(String strFileNameIn)", "IO流错误", e.getMessage());
		} finally {
			// 释放资源
			try {
				if (null != fin) {
					fin.close();
				}
			} catch (IOException e) {
				fin = null;
			}
		}
		return bufSignData.toString();
	}
	
	
	
	public static void main(String[] args) {

	}
}
