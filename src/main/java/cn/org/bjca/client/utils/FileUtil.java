package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-file read and write for the client's file jobs.
 */
public class FileUtil {

	/**
	 * Returns the file's bytes, or null when it can't be read.
	 */
	public byte[] readFile(String path) {
		InputStream in = null;
		try {
			File file = new File(path);
			byte[] data = new byte[(int) file.length()];
			in = new FileInputStream(file);
			int off = 0;
			// A single read may return fewer bytes than asked, so this loops until the buffer is
			// full or the stream ends.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return data;
		} catch (Exception e) {
			LoggerUtil.errorlog("Read file error! " + path, e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Writes data to path, replacing its content; returns 0 on success, -1 on error.
	 */
	public int writeFile(byte[] data, String path) {
		OutputStream out = null;
		try {
			// This truncates an existing file and creates a missing one; the parent folder must
			// already exist.
			out = new FileOutputStream(path);
			out.write(data);
			return 0;
		} catch (Exception e) {
			LoggerUtil.errorlog("Write file error! " + path, e);
			return -1;
		} finally {
			close(out);
		}
	}

	/**
	 * True when path names an existing, readable file.
	 */
	public boolean checkFilePath(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// A directory or an unreadable file gives false, as does null.
		return file.isFile() && file.canRead();
	}

	/**
	 * Close failures are only logged, so they never replace the caller's return value.
	 */
	private void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			LoggerUtil.errorlog("Close file error!", e);
		}
	}
}
