/*
 * Holds the profile location as a static directory plus file name. The directory defaults to
 * user.home followed by BJCAROOT and is filled in lazily by getProfilePath and getProfileDir when
 * still null. setProfileDir replaces the directory, and setProfileDir_M splits a full file path
 * into directory and name.
 */
package cn.org.bjca.client.utils;

import cn.org.bjca.client.exceptions.ApplicationNotFoundException;

import java.io.File;

public class GetPathUtil {

	private static String ROOT_NAME = "BJCAROOT";
	private static String BJCAROOT_Path = null;
	private static String Profile_Name = "SVSClient.properties";

	/**
	 * Always returns true, because the appended string is never null. With user.home "/home/u" the
	 * path becomes "/home/u/BJCAROOT".
	 */
	public static boolean setConfigPath() {
		String path = null;
		String sUserDir = System.getProperty("user.home");
		StringBuffer spath = new StringBuffer();
		path = spath.append(sUserDir).append(File.separator).append(ROOT_NAME)
				.toString();
		BJCAROOT_Path = path;
		if (BJCAROOT_Path == null)
			return false;
		else
			return true;
	}

	public static String getProfilePath() {
		if (BJCAROOT_Path == null) {
			setConfigPath();
		}
		String path = null;
		StringBuffer spath = null;
		spath = new StringBuffer();
		// With the default directory this gives "/home/u/BJCAROOT/SVSClient.properties".
		path = spath.append(BJCAROOT_Path).append(File.separator)
				.append(Profile_Name).toString();
		return path;
	}

	public static String getOsFileSeparator() {
		String fileSep = System.getProperty("file.separator");
		return fileSep;
	}

	/**
	 * 获取配置文件（profile）所在的路径。
	 * 
	 * @return 配置文件所在目录
	 */
	public static String getProfileDir() {
		if (BJCAROOT_Path == null) {
			setConfigPath();
		}
		File proFile = new File(BJCAROOT_Path);
		if(!proFile.exists()){
			proFile.mkdirs();			// 无论是否创建成功，都返回配置文件路径
		}
		return BJCAROOT_Path;
	}

	/**
	 * 直接设置配置文件（profile）所在的路径。
	 * 
	 * @param path
	 */
	public static void setProfileDir(String path) {
		BJCAROOT_Path = path;
	}

	/**
	 * @remark 设置配置文件路径，支持包含配置文件名称的详细路径描述。
	 * @param fielPath
	 */
	public static void setProfileDir_M(String fielPath) {
		File pathFile = new File(fielPath);
		if(!pathFile.exists()){
			try {
				// Thrown and caught on the spot, so a missing path is only printed and the fields
				// below are still updated.
				throw new ApplicationNotFoundException("配置文件路径："+fielPath+"  找不到");
			} catch (ApplicationNotFoundException e) {
				e.printStackTrace();
			}
		}
		// getParent returns null for a bare file name. The next getProfilePath call then falls
		// back to the user.home default directory.
		BJCAROOT_Path = pathFile.getParent();
		Profile_Name = pathFile.getName();
	}
}
