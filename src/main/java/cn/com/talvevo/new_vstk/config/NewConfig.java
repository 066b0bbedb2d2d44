/*
 * Loads client settings from a properties file into typed fields: server URLs, algorithm names,
 * certificate info field lists, timeouts, packet sizes and log options. loadConfig finds a source
 * (the given file, then a default file, then a classpath resource), reads it into the shared
 * Properties object and passes that to initConfigParams, which copies keys into fields.
 * initConfigParams also derives the URL array and parsed URL and adjusts sendSize. Setters can
 * override any field afterwards, and setCommCertPath also changes a JVM-wide system property.
 * isLoad stops later loads from rereading the file unless a reload is asked for.
 */
package cn.com.talvevo.new_vstk.config;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.ToolUtil;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A mutable settings holder; each instance keeps its own values, and loadConfig fills them from a
 * file.
 */
public class NewConfig {

	private final static JITLog LOGGER = JITLogFactory.getLog(NewConfig.class);
	/**
	 * Starts empty from the constructor and is later replaced by whatever Properties object
	 * initConfigParams receives, so getConfigFileProp returns that same object.
	 */
	private Properties configFileProp = null;
	private String serverURLStr = "";
	private String digestAlg = "SM3";
	private String appID = "";
	private boolean isRtnCertBaseInfo = false;
	private String certBaseInfo = "version;issuerdn;subjectdn;serialnumber;notbefore;notafter";
	private String tsaCertBaseInfo = "issuerdn;subjectdn;serialnumber;signedTime;signedTSA;signedTimeByMS";
	private String certExtendInfo = "";
	private String baseInfo = "digestalg;digestdata;plaindata;dscert";
	private final long localeDigestSize = 0;//无论多大都本地摘要
	private long msgCompTranseSize = 0;
	private long overSizeForCompose = 3;
	private final long plainLimiteSize = 0;// plainData无论多大都本地摘要
	private String commCertPath = null;
	private String serverURL = null;
	/**
	 * Parsed form of serverURLStr, assigned only when the string holds no ';'; stays null if no
	 * single URL has ever parsed.
	 */
	private URL _serverUrl = null;
	private int sendMsgFormat = 0;
	private int hashActionPosition = 0;
	private String configFile = "";
	private String timeout = "10000";// socket连接超时时间:10S
	private final String defaultConfigFile = "./cssconfig.properties";
	private final boolean isLoadedConfig = false;
	private final boolean isSuccessLoadConfig = false;
	private boolean printLog = true;
	private String logTarget = "console";
	private String logFilePath = "/temp/jit.dss.vstk.log";
	private String fileSystemCharSet = "UTF-8";
	private String communicationProtocol = "1";
	private String systemCharSet;
	private String certAlias = "";
	private boolean compatible = true;
	private String encAlg = "SM4";
	private String symmPaddimg = "";
	private String tsaType = "rfc3161";
	private String p1VerifyCertId = "dsCert";
	private String encryptEnvelopCertId;
	private String envelopType = "default";
	private int packageSize = 0;
	private String connectTimeOut = "10000";
	private String vstkVersion = "20";
	private String gMDigest = "sm3";
	private String p1VerifyRsaDefDigest = "sha1";
	private String p1VerfiyParserCert = "0";
	private String asymmalg = "";
	private String asymmPadding = "";

	// 本地化
	private String state;
	private String localInitClass;
	private String localFilePath;
	private String localClassFilePath;

	// AES
	private String encryptMode = "ecb";

	// JSSE
	private int sendSize = 1024 * 1024 + 8;
	/**
	 * After initConfigParams, a missing bigdata_limit key gives 1048576 (1 MiB), not this 20 MiB
	 * starting value.
	 */
	private int bigdataLimit = 1024 * 1024 * 20;// 大包分包为20M
	private int firstReadTimeout = 3000;// 首次读取超时
	// 服务器集群
	private static Map<String, NewConfig> confMap = new HashMap<String, NewConfig>();
	/**
	 * Set to true only after the file is read and initConfigParams finishes, so a load that throws
	 * leaves it false and the next call tries again.
	 */
	private boolean isLoad = false;
	private static NewConfig config = null;
	/**
	 * Null until initConfigParams or setServerURL runs; then holds the non-blank pieces of the
	 * ';'-separated URL string.
	 */
	private String[] serverUrlArr = null;
	private int runTime = 100;

	private String connectionType = "Keep-Alive";

	private String dssClientImpl;

	public int getRunTime() {
		return runTime;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	public boolean isLoad() {
		return isLoad;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLocalInitClass() {
		return localInitClass;
	}

	public void setLocalInitClass(String localInitClass) {
		this.localInitClass = localInitClass;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getLocalClassFilePath() {
		return localClassFilePath;
	}

	public void setLocalClassFilePath(String localClassFilePath) {
		this.localClassFilePath = localClassFilePath;
	}

	public String getVstkVersion() {
		return vstkVersion;
	}

	public void setVstkVersion(String vstkVersion) {
		this.vstkVersion = vstkVersion;
	}

	public void setP1VerifyCertId(String verifyCertId) {
		p1VerifyCertId = verifyCertId;
	}

	private static boolean isFirst = false;

	/**
	 * Fields keep their declared defaults until loadConfig or initConfigParams is called.
	 */
	public NewConfig() {
		configFileProp = new Properties();
	}

	/**
	 * Returns this so calls can be chained. It throws NewCSSException with code -10700006 when no
	 * source is found or the file cannot be opened, and with -10700007 on any other read error.
	 */
	public NewConfig loadConfig(String filePath, boolean isReload)
			throws NewCSSException {

		// Once a load has succeeded, a later call rereads the file only when isReload is true;
		// otherwise it returns this instance unchanged, without opening any file.
		if (!isLoad || isReload) {

			final String METHOD_NAME = "loadConfig(String filePath,boolean isReload)";

			File configfile = null;
			configfile = new File(filePath);
			// Records the requested path even when the default file or a classpath resource is
			// read instead.
			this.configFile = filePath;
			InputStream is = null;
			try {
				// An existing regular file at filePath is read directly. Otherwise the default
				// file is read when it exists, and filePath is tried as a classpath resource
				// only if that default file is absent.
				if (configfile.exists() && !configfile.isDirectory()) {

					is = new FileInputStream(configfile);
				} else {
					// A relative path, so it resolves against the JVM working directory and not
					// against filePath.
					configfile = new File(defaultConfigFile);
					if (!configfile.exists() || configfile.isDirectory()) {
						is = this.getClass().getResourceAsStream(filePath);
					} else {
						is = new FileInputStream(configfile);
					}

					// Only this branch can leave the stream null, because the direct
					// FileInputStream branch either opens the file or throws.
					if (is == null) {
						LOGGER.error("未找到指定配置文件！");
						throw new NewCSSException("-10700006",
								".loadConfig(String filePath,boolean isReload)",
								"未找到指定配置文件！");
					}
				}
				configFileProp.load(is);
				// The same Properties object is reused on reload and load does not clear it, so a
				// key present in an earlier file but absent from the new one still applies.
				initConfigParams(configFileProp);
				isLoad = true;
			} catch (FileNotFoundException e) {
				LOGGER.error("errorCode: -10700006, errorMessage: 未找到指定配置文件！", e);
				throw new NewCSSException("-10700006",
						".loadConfig(String filePath,boolean isReload)",
						"未找到指定配置文件！");

			} catch (IOException e) {
				LOGGER.error("errorCode: -10700007, errorMessage: 读取指定配置文件出现IO错误！",
						e);
				throw new NewCSSException("-10700007",
						".loadConfig(String filePath,boolean isReload)",
						"读取指定配置文件出现IO错误！");
			} finally {
				// A close failure is ignored so it cannot replace the exception or result already
				// produced.
				try {
					if (is != null) {
						is.close();
						is = null;
					}
				} catch (IOException e) {
				}
			}
		}
		return this;
	}

	/**
	 * A key missing from the properties keeps the field's current value, e.g. DigestAlg "SM3" and
	 * EncAlg "SM4"; the keys read with a literal default below take that literal instead.
	 */
	public void initConfigParams(Properties configFileProp) {
		this.configFileProp = configFileProp;

		this.serverURLStr = configFileProp.getProperty("ServerURL", this.serverURLStr);
		this.digestAlg = configFileProp.getProperty("DigestAlg", this.digestAlg);
		this.appID = configFileProp.getProperty("AppID", this.appID);
		this.certBaseInfo = configFileProp.getProperty("CertBaseInfo", this.certBaseInfo);
		this.tsaCertBaseInfo = configFileProp.getProperty("TSACertBaseInfo", this.tsaCertBaseInfo);
		this.certExtendInfo = configFileProp.getProperty("CertExtendInfo", this.certExtendInfo);
		this.certAlias = configFileProp.getProperty("CertAlias", this.certAlias);
		this.baseInfo = configFileProp.getProperty("BaseInfo", this.baseInfo);

		// SendMsgFormat and HashActionPosition are set from 0 as the fallback rather than from
		// their current values.
		this.sendMsgFormat = ToolUtil.convertStr2Int(configFileProp
				.getProperty("SendMsgFormat"), 0);
		this.hashActionPosition = ToolUtil.convertStr2Int(configFileProp
				.getProperty("HashActionPosition"), 0);
		// Boolean.valueOf(null) is false, so a missing PrintLog key turns logging off even though
		// the field starts true; Compatible and IsRtnCertBaseInfo behave the same way.
		this.printLog = Boolean.valueOf(
				configFileProp.getProperty("PrintLog")).booleanValue();
		this.logTarget = configFileProp.getProperty("logTarget", this.logTarget);
		this.logFilePath = configFileProp.getProperty("logFilePath", this.logFilePath);
		// Assigned directly rather than through setCommCertPath, so loading does not set the
		// javax.net.ssl.trustStore system property.
		this.commCertPath = configFileProp.getProperty("CommCertPath");
		this.isRtnCertBaseInfo = Boolean.valueOf(
				configFileProp.getProperty("IsRtnCertBaseInfo"))
				.booleanValue();
		this.compatible = Boolean.valueOf(
				configFileProp.getProperty("Compatible")).booleanValue();
		this.encAlg = configFileProp.getProperty("EncAlg", this.encAlg);
		this.symmPaddimg = configFileProp.getProperty("SymmPadding", "");
		this.tsaType = configFileProp.getProperty("TSAType", this.tsaType);
		this.p1VerifyCertId = configFileProp.getProperty("p1VerifyCertId", this.p1VerifyCertId);
		this.encryptEnvelopCertId = configFileProp
				.getProperty("encryptEnvelopCertId");
		this.dssClientImpl = configFileProp.getProperty("dss.client.class");
		this.envelopType = configFileProp.getProperty("envelopType", this.envelopType);
		Properties props = System.getProperties();
		// Taken from the JVM's file.encoding property, not from the config file, and refreshed on
		// every call.
		this.systemCharSet = props.getProperty("file.encoding");
		this.fileSystemCharSet = configFileProp
				.getProperty("FileSystemCharSet", this.fileSystemCharSet);
		this.packageSize = ToolUtil.convertStr2Int(configFileProp
				.getProperty("packageSize"), 1024);
		// Only a missing key falls back to "10000"; an empty value is kept as an empty string, and
		// connectTimeOut works the same way.
		this.timeout = (configFileProp.getProperty("timeout") == null ? "10000"
				: configFileProp.getProperty("timeout"));
		this.connectTimeOut = (configFileProp.getProperty("connectTimeOut") == null ? "10000"
				: configFileProp.getProperty("connectTimeOut"));
		this.vstkVersion = configFileProp.getProperty("vstkVersion", this.vstkVersion);
		this.state = configFileProp.getProperty("state");
		this.localInitClass = configFileProp.getProperty("localInitClass");
		this.localFilePath = configFileProp.getProperty("localFilePath");
		this.localClassFilePath = configFileProp
				.getProperty("localClassFilePath");

		this.encryptMode = configFileProp.getProperty("EncryptMode", this.encryptMode);

		this.communicationProtocol = configFileProp.getProperty(
				"communicationProtocol", "1");

		this.runTime = ToolUtil.convertStr2Int(configFileProp
				.getProperty("runTime"), 100);

		// Only the text "false", in any letter case, gives "Close"; any other value or a missing
		// key gives "Keep-Alive".
		this.connectionType = "false".equalsIgnoreCase(configFileProp
				.getProperty("connectionType")) ? "Close" : "Keep-Alive";

		this.gMDigest = configFileProp.getProperty("GMDigest", "sm3");
		this.p1VerifyRsaDefDigest = configFileProp.getProperty(
				"P1VerifyRsaDefDigest", "sha1");
		this.p1VerfiyParserCert = configFileProp.getProperty(
				"P1VerfiyParserCert", "0");

		this.asymmalg = configFileProp.getProperty("asymmalg", "");
		this.asymmPadding = configFileProp.getProperty("AsymmPadding", "");

		// A ServerURL of only separators gives an empty array.
		try {
			serverUrlArr = convertUrls(this.serverURLStr);
		} catch (Exception e2) {
			LOGGER
					.error("config param 'ServerURL' is invalidate,can't split by ';'");
		}
		try {
			// The value is raised to at least 2040 and then rounded up to a multiple of 12. For
			// example, 100 becomes 2040, 2041 becomes 2052, and the default 1048584 stays
			// unchanged because 1048584 = 12 × 87382.
			this.sendSize = ToolUtil.convertStr2Int(configFileProp
					.getProperty("send_size"), 1024 * 1024 + 8);
			sendSize = (sendSize >= 2040) ? sendSize : 2040;
			int remainder = sendSize % 12;
			sendSize = (remainder == 0) ? sendSize : sendSize
					+ (12 - remainder);
		} catch (Exception e) {
			LOGGER
					.error("config param 'send_size' is invalidate,use default value:1024 * 1024");
		}
		try {
			this.bigdataLimit = ToolUtil.convertStr2Int(configFileProp
					.getProperty("bigdata_limit"), 1024 * 1024);
		} catch (Exception e1) {
			LOGGER
					.error("config param 'bigdata_limit' is invalidate,use default value:1024 * 1024");
		}
		try {
			this.firstReadTimeout = ToolUtil.convertStr2Int(configFileProp
					.getProperty("first_read_timeout"), 3000);
		} catch (Exception e) {
			LOGGER
					.error("config param 'first_read_timeout' is invalidate,use default value:3000");
		}

		// A single-URL string sets _serverUrl. A string containing ';' leaves _serverUrl at
		// whatever it held before, and the list is used from serverUrlArr instead. An empty
		// ServerURL throws here, and the exception is only logged.
		try {
			if (serverURLStr.indexOf(";") < 0)
				this._serverUrl = new URL(this.serverURLStr);
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * Only serverURLStr and _serverUrl change here; serverUrlArr keeps the value from the last
	 * load or setServerURL, and a string containing ';' leaves _serverUrl unchanged.
	 */
	public void setServerURLStr(String urlstr) {
		this.serverURLStr = urlstr;
		try {
			if (serverURLStr.indexOf(";") < 0)
				this._serverUrl = new URL(this.serverURLStr);
		} catch (MalformedURLException ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	public String getServerURLStr() {
		return this.serverURLStr;
	}

	public URL getServerUrl() {
		return this._serverUrl;
	}

	/**
	 * Updates both URL strings, rebuilds serverUrlArr, and parses _serverUrl when a single URL is
	 * given. A malformed single URL is logged, and serverUrlArr is still set before the parse is
	 * attempted.
	 */
	public void setServerURL(String urlstr) {
		this.serverURL = urlstr;
		this.serverURLStr = urlstr;
		try {
			serverUrlArr = convertUrls(this.serverURLStr);
			if (serverURL.indexOf(";") < 0) {
				this._serverUrl = new URL(this.serverURL);
			}
		} catch (MalformedURLException ex) {
			LOGGER.error(ex.getMessage(), ex);
		} catch (Exception e2) {
			LOGGER
					.error("config param 'ServerURL' is invalidate,can't split by ';'");
		}
	}

	private String[] convertUrls(String serverURLStr) {
		String[] serverArr = serverURLStr.split(";");
		// 处理url个数
		List<String> serverList = new ArrayList<String>();
		for (String serverUrl : serverArr) {
			if (StringUtils.isNotBlank(serverUrl)) {
				serverList.add(serverUrl);
			}
		}
		String[] serverUrlArr = serverList.toArray(new String[] {});
		return serverUrlArr;
	}

	/**
	 * A non-blank path also sets javax.net.ssl.trustStore for the whole JVM; a null or blank path
	 * is only stored and leaves any earlier property value in place.
	 */
	public void setCommCertPath(String certPathStr) {
		if (certPathStr != null && certPathStr.trim().length() > 0) {
			System.setProperty("javax.net.ssl.trustStore", certPathStr);
		}
		this.commCertPath = certPathStr;
	}

	/**
	 * Returns the stored path, which may be null when CommCertPath is absent from the file.
	 */
	public String getCertPath() {
		return this.commCertPath;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getCertAlias() {
		return certAlias;
	}

	public void setCertAlias(String certAlias) {
		this.certAlias = certAlias;
	}

	public String getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(String baseInfo) {
		this.baseInfo = baseInfo;
	}

	public String getCertBaseInfo() {
		return certBaseInfo;
	}

	public void setCertBaseInfo(String certBaseInfo) {
		this.certBaseInfo = certBaseInfo;
	}

	public String getCertExtendInfo() {
		return certExtendInfo;
	}

	public void setCertExtendInfo(String certExtendInfo) {
		this.certExtendInfo = certExtendInfo;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	/**
	 * Returns the final field, so the result is always 0 and there is no setter.
	 */
	public long getLocaleDigest() {
		return localeDigestSize;
	}

	/**
	 * Not read from the properties file; only setOverSizeForCompose changes it from 3.
	 */
	public long getOverSizeForCompose() {
		return overSizeForCompose;
	}

	public int getSendMsgFormat() {
		return sendMsgFormat;
	}

	public void setSendMsgFormat(int sendMsgFormat) {
		this.sendMsgFormat = sendMsgFormat;
	}

	public int getHashActionPosition() {
		return hashActionPosition;
	}

	public void setHashActionPosition(int hashActionPosition) {
		this.hashActionPosition = hashActionPosition;
	}

	/**
	 * Not read from the properties file; it stays 0 unless setMsgCompTranseSize is called.
	 */
	public long getMsgCompTranseSize() {
		return msgCompTranseSize;
	}

	public void setMsgCompTranseSize(long msgCompTranseSize) {
		this.msgCompTranseSize = msgCompTranseSize;
	}

	public void setOverSizeForCompose(long overSizeForCompose) {
		this.overSizeForCompose = overSizeForCompose;
	}

	public boolean isPrintLog() {
		return printLog;
	}

	public void setPrintLog(boolean printLog) {
		this.printLog = printLog;
	}

	public String getLogTarget() {
		return logTarget;
	}

	public void setLogTarget(String logTarget) {
		this.logTarget = logTarget;
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public boolean isCompatible() {
		return compatible;
	}

	public void setCompatible(boolean compatible) {
		this.compatible = compatible;
	}

	/**
	 * Returns the live Properties object, so changes made to it by the caller are visible through
	 * this instance.
	 */
	public Properties getConfigFileProp() {
		return configFileProp;
	}

	public void setConfigFileProp(Properties configFileProp) {
		this.configFileProp = configFileProp;
	}

	public void setEncAlg(String encAlg) {
		this.encAlg = encAlg;
	}

	public String getEncAlg() {
		return encAlg;
	}

	public String getSymmPaddimg() {
		return symmPaddimg;
	}

	public void setSymmPaddimg(String symmPaddimg) {
		this.symmPaddimg = symmPaddimg;
	}

	public String getTsaType() {
		return tsaType;
	}

	public void setTsaType(String tsaType) {
		this.tsaType = tsaType;
	}

	public String getP1VerifyCertId() {
		return this.p1VerifyCertId;
	}

	public String getDssClientImpl() {
		return dssClientImpl;
	}

	public void setDssClientImpl(String dssClientImpl) {
		this.dssClientImpl = dssClientImpl;
	}

	public String getEnvelopType() {
		return envelopType;
	}

	public void setEnvelopType(String envelopType) {
		this.envelopType = envelopType;
	}

	public int getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(int packagesize) {
		this.packageSize = packagesize;
	}

	public String getFileSystemCharSet() {
		return fileSystemCharSet;
	}

	public void setFileSystemCharSet(String fileSystemCharSet) {
		this.fileSystemCharSet = fileSystemCharSet;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getSystemCharSet() {
		return systemCharSet;
	}

	public void setSystemCharSet(String systemCharSet) {
		this.systemCharSet = systemCharSet;
	}

	public String getTsaCertBaseInfo() {
		return tsaCertBaseInfo;
	}

	public void setTsaCertBaseInfo(String tsaCertBaseInfo) {
		this.tsaCertBaseInfo = tsaCertBaseInfo;
	}

	public String getConnectTimeOut() {
		return connectTimeOut;
	}

	public void setConnectTimeOut(String connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}

	public String getEncryptMode() {
		return encryptMode;
	}

	public void setEncryptMode(String encryptMode) {
		this.encryptMode = encryptMode;
	}

	public int getSendSize() {
		return sendSize;
	}

	public int getBigdataLimit() {
		return bigdataLimit;
	}

	public int getFirstReadTimeout() {
		return firstReadTimeout;
	}

	/**
	 * Stores the value as given, with no parsing.
	 */
	@Deprecated
	public void setFirstReadTimeout(int firstReadTimeout) {
		this.firstReadTimeout = firstReadTimeout;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text, and
	 * firstReadTimeout then keeps its old value.
	 */
	public void setFirstReadTimeout(String firstReadTimeout) {
		this.firstReadTimeout = Integer.parseInt(firstReadTimeout);
	}

	/**
	 * Returns the field's own array, so changing its elements changes this configuration.
	 */
	public String[] getServerUrlArr() {
		return serverUrlArr;
	}

	public String getConfigFile() {
		return configFile;
	}

	public String getEncryptEnvelopCertId() {
		return encryptEnvelopCertId;
	}

	public void setEncryptEnvelopCertId(String encryptEnvelopCertId) {
		this.encryptEnvelopCertId = encryptEnvelopCertId;
	}

	/**
	 * Stores the value as given, without the 2040 minimum and the rounding to a multiple of 12
	 * applied during loading.
	 */
	public void setSendSize(int sendSize) {
		this.sendSize = sendSize;
	}

	public String getCommunicationProtocol() {
		return communicationProtocol;
	}

	public void setCommunicationProtocol(String communicationProtocol) {
		this.communicationProtocol = communicationProtocol;
	}

	public String getConnectionType() {
		return connectionType;
	}

	/**
	 * Stores any string, unlike loading, which only ever produces "Close" or "Keep-Alive".
	 */
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public String getgMDigest() {
		return gMDigest;
	}

	public String getP1VerifyRsaDefDigest() {
		return p1VerifyRsaDefDigest;
	}

	public String getP1VerfiyParserCert() {
		return p1VerfiyParserCert;
	}

	public void setGMDigest(String gMDigest) {
		this.gMDigest = gMDigest;
	}

	public void setP1VerifyRsaDefDigest(String p1VerifyRsaDefDigest) {
		this.p1VerifyRsaDefDigest = p1VerifyRsaDefDigest;
	}

	public void setP1VerfiyParserCert(String p1VerfiyParserCert) {
		this.p1VerfiyParserCert = p1VerfiyParserCert;
	}

	public String getAsymmalg() {
		return asymmalg;
	}

	public void setAsymmalg(String asymmalg) {
		this.asymmalg = asymmalg;
	}

	public String getAsymmPadding() {
		return asymmPadding;
	}

	public void setAsymmPadding(String asymmPadding) {
		this.asymmPadding = asymmPadding;
	}
}
