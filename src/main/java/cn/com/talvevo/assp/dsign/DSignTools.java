/*
 * Builds "DSign" XML documents that carry Base64 data to be signed, and provides small helpers to
 * read, write and append files. Each builder turns a file name into bytes with the configured
 * file-system charset, or a fallback when that setting is null or "default". It Base64-encodes the
 * name and the content and passes each result through UtilTool.processBase64Code before placing it
 * between tags. Read and write failures are logged and rethrown as CSSException with a numeric
 * code. The logger is the only shared state, so the static methods can be called in any order.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class DSignTools {

	/**
	 * Fully qualified class name; the builders and file helpers prefix it to the method label they
	 * pass to CSSException.
	 */
	public final static String CLASS_NAME = DSignTools.class.getName();

	private static final JITLog log = JITLogFactory.getLog(DSignTools.class);
	/**
	 * 构建文件信息构造成XML信息（需要签名）
	 * 
	 * @param strFileNameIn
	 *            String 文件名
	 * @return String 文件信息XML字符串
	 * @throws CSSException
	 */
	public static String constructXmlPlainFileInfo(String strFileNameIn,
			NewConfig config) throws CSSException {
		// Method label used only to tag the exceptions thrown below.
		final String METHOD_NAME = "constructXmlPlainFileInfo(String strFileNameIn)";
		File file = new File(strFileNameIn);
		String fileName = file.getName();
		StringBuffer bufSignData = new StringBuffer();
		FileInputStream fin = null;
		byte[] fileData = null;
		byte[] fileNameBase64 = null;
		byte[] fileDataBase64 = null;
		try {
			String fileSystemChartSet = config.getFileSystemCharSet();
			// Uses the file-system charset unless it is null or "default", then falls back to the
			// config's system charset. For example, a setting of "UTF-8" encodes the name with
			// UTF-8 before Base64.
			if (null != fileSystemChartSet && !"default".equals(fileSystemChartSet)) {
				fileNameBase64 = Base64.encode(fileName.getBytes(fileSystemChartSet));
			} else {
				fileNameBase64 = Base64.encode(fileName.getBytes(config.getSystemCharSet()));
			}
			// The buffer is sized from available() and filled with a single read() call. The whole
			// file is embedded, so memory use grows with the file size.
			fin = new FileInputStream(strFileNameIn);
			fileData = new byte[fin.available()];
			fin.read(fileData);
			fileDataBase64 = Base64.encode(fileData);
			// Produces a GB2312-declared header, a DSign root and one File element with name and
			// content children, separated by CRLF and tab indentation.
			bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
			bufSignData.append("<DSign>");
			bufSignData.append("\r\n\t");
			bufSignData.append("<File>");
			bufSignData.append("\r\n\t\t");
			bufSignData.append("<name>");
			bufSignData.append(new String(fileNameBase64));
			bufSignData.append("</name>");
			bufSignData.append("\r\n\t\t");
			bufSignData.append("<content>");
			// The string embedded is the one returned by processBase64Code, not the raw Base64
			// output.
			bufSignData.append(UtilTool.processBase64Code(new String(
					fileDataBase64)));
			bufSignData.append("</content>");
			bufSignData.append("\r\n\t");
			bufSignData.append("</File>");
			bufSignData.append("\r\n");
			bufSignData.append("</DSign>");
		} catch (FileNotFoundException e) {
			log.error(e.getMessage());
			throw new CSSException("-10700001", CLASS_NAME + "." + METHOD_NAME,
					"没有找到相应的文件", e.getMessage());
		} catch (IOException e) {
			log.error("IO流错误");
			throw new CSSException("-10700002", "." + METHOD_NAME, "IO流错误", e
					.getMessage());
		} finally {
			// A close failure is swallowed so that it never replaces the returned XML or an
			// exception already in flight.
			try {
				if (null != fin)
					fin.close();
			} catch (IOException e) {
				fin = null;
			}
		}
		return bufSignData.toString();
	}
	/**
	 * Appends content at the end of the file and creates the file if it is absent, since "rw" mode
	 * does that. writeBytes stores only the low-order byte of each char. I/O errors are printed
	 * and not thrown, so callers get no failure signal.
	 */
	public static void addFileContent(String fileName,String content){
		RandomAccessFile randomFile = null;
		 try {
		  randomFile = new RandomAccessFile(fileName, "rw");
		  long fileLength = randomFile.length();
		  // Seeking to the current length makes the write an append instead of an overwrite from
		  // offset zero.
		  randomFile.seek(fileLength);
		  randomFile.writeBytes(content);
		 } catch (IOException e) {
		  e.printStackTrace();
		 }finally{
			 // The file is closed whether or not the write succeeded.
			 if(randomFile!=null){
				 try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }
		 }
	}
	/**
	 * 把字节数据写入名为strFileNameOut的文件
	 * 
	 * @param strFileNameOut
	 *            String 输出文件名
	 * @param bData
	 *            byte[] 输出字节数据
	 * @throws CSSException
	 */
	public static void writeByteToFile(String strFileNameOut, byte[] bData)
			throws CSSException {
		final String METHOD_NAME = "writeByteToFile(String strFileNameOut, byte[] bData)";
		// 文件名不带目录时没有父目录，无需创建
		String parent = new File(strFileNameOut).getParent();
		// A bare file name such as "out.bin" has no parent, so no directory is checked or created.
		File file = parent == null ? null : new File(parent);
		// Missing parent directories are created first; if mkdirs fails, the method throws before
		// it opens any stream.
		if (file != null && (!file.exists()) && (!file.mkdirs())) {
			log.error("没有找到相应的文件");
			throw new CSSException("-10700001", CLASS_NAME + "." + METHOD_NAME,
					"没有找到相应的文件", null);
		}
		FileOutputStream fos = null;
		try {
			// false opens the file in truncate mode, so existing content is replaced instead of
			// appended.
			fos = new FileOutputStream(strFileNameOut, false);
			fos.write(bData);
		} catch (FileNotFoundException e) {
			log.error(e.getMessage());
			throw new CSSException("-10700001", CLASS_NAME + "." + METHOD_NAME,
					"没有找到相应的文件", e.getMessage());
		} catch (IOException e) {
			log.error(e.getMessage());
			throw new CSSException("-10700002", "." + METHOD_NAME, "IO流错误", e
					.getMessage());
		} finally {
			try {
				if (null != fos)
					fos.close();
			} catch (IOException e) {
				fos = null;
			}
		}
	}

	/**
	 * 读取文件内容
	 * 
	 * @param strFileNameIn
	 *            String 待读取的文件名
	 * @return byte[] 文件内容的字节数据
	 * @throws CSSException
	 */
	public static byte[] readFile(String strFileNameIn) throws CSSException {
		final String METHOD_NAME = "readFile(String strFileNameIn)";
		byte[] bOrgData = null;
		FileInputStream fis = null;
		try {
			// 获取文件内容
			fis = new FileInputStream(strFileNameIn);

			// Like the other readers, this sizes the array from available() and fills it with one
			// read() call. An empty file yields a zero-length array.
			bOrgData = new byte[fis.available()];
			fis.read(bOrgData);
		} catch (FileNotFoundException e) {
			log.error(e.getMessage());
			throw new CSSException("-10700001", CLASS_NAME + "." + METHOD_NAME,
					"没有找到相应的文件", e.getMessage());
		} catch (IOException e) {
			log.error(e.getMessage());
			throw new CSSException("-10700002", "." + METHOD_NAME, "IO流错误", e
					.getMessage());
		} finally {
			// Close errors are ignored so that they never hide the returned bytes or an earlier
			// exception.
			try {
				if (null != fis)
					fis.close();
			} catch (IOException e) {
				fis = null;
			}
		}
		return bOrgData;
	}

	/**
	 * 生成签名原文的XML
	 * 
	 * @param alData
	 *            存放签名数据
	 * @param strDataType
	 *            : "D"表示alData为字节数据,其他表示alData为文件名
	 * @param strPDFFileName
	 *            写入name标签的文件名
	 * @return StringBuffer
	 * @throws CSSException
	 */
	public static StringBuffer generateSignDataXmlSB(ArrayList alData,
			String strDataType,String strPDFFileName,NewConfig config) throws CSSException {
		// strDataType must be non-null because equals is called on it. Only the exact value "D"
		// selects the byte-array branch.
		final String METHOD_NAME = "generateSignDataXmlSB(ArrayList alData,String strDataType)";
		if (strDataType.equals("D")) {
			// In the byte branch a null list returns null instead of throwing. An empty list
			// returns a DSign element with no Data children.
			if (alData == null) {
				return null;
			} else {
				StringBuffer bufSignData = new StringBuffer();
				bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
				bufSignData.append("<DSign>");
				byte[] data = null;
				for (int i = 0; i < alData.size(); i++) {
					// Each element must be a byte[], or the cast throws ClassCastException.
					data = (byte[]) alData.get(i);
					// 对数据进行BASE64运算
					data = Base64.encode(data);
					bufSignData.append("\r\n").append("\t").append("<Data>");
					String strData = new String(data);
					bufSignData.append(UtilTool.processBase64Code(strData)
							.toString());
					bufSignData.append("</Data>");
				}
				bufSignData.append("\r\n").append("</DSign>");
				return bufSignData;
			}
		} else {
			StringBuffer bufSignData = new StringBuffer();
			// In the file branch an empty list is rejected with a CSSException. A null list fails
			// here on size().
			if (alData.size() <= 0) {
				log.error("构建XML数据，未输入原始数据");
				throw new CSSException("-10700005", CLASS_NAME + "."
						+ METHOD_NAME, "构建XML数据，未输入原始数据", null);

			}
			bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
			bufSignData.append("<DSign>");

			try {
				for (int i = 0; i < alData.size(); i++) {
					bufSignData.append("\r\n").append("\t").append("<File>");

					new File((String) alData.get(i));
					// Every File entry takes its name from strPDFFileName, while its content comes
					// from the path in alData. For example, alData ["/tmp/a.bin"] with
					// "/docs/x.pdf" gives a name built from "x.pdf" and content from a.bin.
					String strFileName = new File(strPDFFileName).getName();
					byte[] fileNameBase64 = null;
					String fileSystemChartSet = config.getFileSystemCharSet();
					if (null != fileSystemChartSet && !"default".equals(fileSystemChartSet)) {
						fileNameBase64 = Base64.encode(strFileName.getBytes(fileSystemChartSet));
					} else {
						// The fallback here is the config's system charset, the same as in
						// constructXmlPlainFileInfo.
						fileNameBase64 = Base64.encode(strFileName.getBytes(config.getSystemCharSet()));
					}
					
					strFileName = UtilTool.processBase64Code(
							new String(fileNameBase64));
					bufSignData.append("\r\n").append("\t\t").append("<name>");
					bufSignData.append(strFileName);
					bufSignData.append("</name>");

					// 获取签名原文文件内容
					FileInputStream fin = new FileInputStream((String) alData.get(i));
					// Each input stream is closed inside the loop before the next path is opened.
					byte[] data = new byte[fin.available()];
					fin.read(data);
					fin.close();
					byte[] b = Base64.encode(data);
					bufSignData.append("\r\n").append("\t\t").append(
							"<content>");
					bufSignData.append(UtilTool.processBase64Code(
							new String(b)).toString());
					bufSignData.append("</content>");

					bufSignData.append("\r\n").append("\t").append("</File>");
				}
			} catch (FileNotFoundException e) {
				log.error(e.getMessage());
				throw new CSSException("-10700001", CLASS_NAME + "."
						+ METHOD_NAME, "没有找到相应的文件", e.getMessage());
			} catch (IOException e) {
				log.error(e.getMessage());
				throw new CSSException("-10700002", "." + METHOD_NAME,
						"IO流错误", e.getMessage());
			}
			bufSignData.append("\r\n").append("</DSign>");
			return bufSignData;
		}
	}

	/**
	 * 生成签名原文的XML
	 * 
	 * @param alData
	 *            存放签名数据
	 * @param strDataType
	 *            : "D"表示alData为字节数据,其他表示alData为文件名
	 * @return StringBuffer
	 * @throws CSSException
	 */
	public static StringBuffer generateSignDataXmlSB(ArrayList alData,
			String strDataType, NewConfig config) throws CSSException {
		// Same contract as the overload above, except that each File entry is named after its own
		// path.
		final String METHOD_NAME = "generateSignDataXmlSB(ArrayList alData,String strDataType)";
		if (strDataType.equals("D")) {
			if (alData == null) {
				return null;
			} else {
				StringBuffer bufSignData = new StringBuffer();
				bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
				bufSignData.append("<DSign>");
				byte[] data = null;
				for (int i = 0; i < alData.size(); i++) {
					data = (byte[]) alData.get(i);
					// 对数据进行BASE64运算
					data = Base64.encode(data);
					bufSignData.append("\r\n").append("\t").append("<Data>");
					String strData = new String(data);
					bufSignData.append(UtilTool.processBase64Code(strData)
							.toString());
					bufSignData.append("</Data>");
				}
				bufSignData.append("\r\n").append("</DSign>");
				return bufSignData;
			}
		} else {
			StringBuffer bufSignData = new StringBuffer();
			if (alData.size() <= 0) {
				log.error("构建XML数据，未输入原始数据");
				throw new CSSException("-10700005", CLASS_NAME + "."
						+ METHOD_NAME, "构建XML数据，未输入原始数据", null);

			}
			bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
			bufSignData.append("<DSign>");

			try {
				for (int i = 0; i < alData.size(); i++) {
					bufSignData.append("\r\n").append("\t").append("<File>");

					File f = new File((String) alData.get(i));
					// Only the last path component is encoded; for "/tmp/a.bin" the name is
					// "a.bin".
					String strFileName = f.getName();
					byte[] fileNameBase64 = null;
					String fileSystemChartSet = config.getFileSystemCharSet();
					if (null != fileSystemChartSet && !"default".equals(fileSystemChartSet)) {
						fileNameBase64 = Base64.encode(strFileName.getBytes(fileSystemChartSet));
					} else {
						// Unlike the other overload, this fallback uses the JVM default charset
						// instead of config.getSystemCharSet().
						fileNameBase64 = Base64.encode(strFileName.getBytes());
					}
					strFileName = UtilTool.processBase64Code(
							new String(fileNameBase64));
					bufSignData.append("\r\n").append("\t\t").append("<name>");
					bufSignData.append(strFileName);
					bufSignData.append("</name>");

					// 获取签名原文文件内容
					FileInputStream fin = new FileInputStream((String) alData.get(i));
					// The whole file is loaded into memory before Base64 encoding, so large inputs
					// are held twice, once raw and once encoded.
					byte[] data = new byte[fin.available()];
					fin.read(data);
					fin.close();
					byte[] b = Base64.encode(data);
					bufSignData.append("\r\n").append("\t\t").append(
							"<content>");
					bufSignData.append(UtilTool.processBase64Code(
							new String(b)).toString());
					bufSignData.append("</content>");

					bufSignData.append("\r\n").append("\t").append("</File>");
				}
			} catch (FileNotFoundException e) {
				log.error(e.getMessage());
				throw new CSSException("-10700001", CLASS_NAME + "."
						+ METHOD_NAME, "没有找到相应的文件", e.getMessage());
			} catch (IOException e) {
				log.error(e.getMessage());
				throw new CSSException("-10700002", "." + METHOD_NAME,
						"IO流错误", e.getMessage());
			}
			bufSignData.append("\r\n").append("</DSign>");
			return bufSignData;
		}
	}

	/**
	 * Wraps one in-memory byte array as a single File entry under the given name. Nothing is read
	 * from disk.
	 */
	public static StringBuffer generatesymmDataXmlSB(byte[] alData,
			String name,NewConfig config) throws CSSException {
		final String METHOD_NAME = "generateSignDataXmlSB(ArrayList alData,String strDataType)";
		StringBuffer bufSignData = new StringBuffer();
		// An empty array is rejected. A null array throws NullPointerException on length.
		if (alData.length <= 0) {
			log.error("构建XML数据，未输入原始数据");
			throw new CSSException("-10700005", CLASS_NAME + "."
					+ METHOD_NAME, "构建XML数据，未输入原始数据", null);

		}
		bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
		bufSignData.append("<DSign>");

		try {
			bufSignData.append("\r\n").append("\t").append("<File>");

			byte[] fileNameBase64 = null;
			String fileSystemChartSet = config.getFileSystemCharSet();
			if (null != fileSystemChartSet && !"default".equals(fileSystemChartSet)) {
				fileNameBase64 = Base64.encode(name.getBytes(fileSystemChartSet));
			} else {
				// With the setting null or "default", the name is encoded with the JVM default
				// charset.
				fileNameBase64 = Base64.encode(name.getBytes());
			}
			name = UtilTool.processBase64Code(
					new String(fileNameBase64));
			bufSignData.append("\r\n").append("\t\t").append("<name>");
			bufSignData.append(name);
			bufSignData.append("</name>");

			// The content comes straight from the given array instead of a file read.
			byte[] b = Base64.encode(alData);
			bufSignData.append("\r\n").append("\t\t").append(
					"<content>");
			bufSignData.append(UtilTool.processBase64Code(
					new String(b)).toString());
			bufSignData.append("</content>");

			bufSignData.append("\r\n").append("\t").append("</File>");
		} catch (IOException e) {
			log.error(e.getMessage());
			throw new CSSException("-10700002", "." + METHOD_NAME,
					"IO流错误", e.getMessage());
		}
		bufSignData.append("\r\n").append("</DSign>");
		return bufSignData;
	}
}
