/*
 * Presents the client's configuration as a thin wrapper around one NewConfig object. Nearly every
 * getter and setter forwards straight to that object, so values, defaults and parsing all live in
 * NewConfig. Instances come only from the two static getInstance methods: one gives an empty
 * NewConfig, the other loads through ConfigFactory from a file path. loadConfig later swaps the
 * backing object for the one NewConfig.loadConfig returns, turning its NewCSSException into a
 * CSSException. getNewConfig and setNewConfig let callers reach or replace the backing object
 * directly.
 */
package cn.com.talvevo.assp.css.client;

import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.ConfigFactory;

import java.net.URL;
import java.util.Properties;

/**
 * <p>
 * Title: Config for client.
 * </p>
 * <p>
 * Description: CSS system configure, contains the parse of configure file, and
 * some relative method.
 * </p>
 */
public class Config {

	/**
	 * Written to only by the file-path constructor, to record a failed load.
	 */
	private static final JITLog LOGGER = JITLogFactory.getLog(Config.class);

	/**
	 * Shared by every accessor, so a setter's effect is visible through getNewConfig and the
	 * reverse. Once loadConfig or setNewConfig replaces it, values set earlier through this
	 * wrapper remain only in the old object unless the new one carries them.
	 */
	private NewConfig newConfig;

	/**
	 * 判断是否将加载完成
	 * 
	 * @return boolean
	 */

	public boolean isLoad() {
		// Forwards to the current backing object, so after loadConfig it reports the state of the
		// configuration that call returned.
		return newConfig.isLoad();
	}

	public String getState() {
		return newConfig.getState();
	}

	public void setState(String state) {
		newConfig.setState(state);
	}

	public String getLocalInitClass() {
		return newConfig.getLocalInitClass();
	}

	public void setLocalInitClass(String localInitClass) {
		newConfig.setLocalInitClass(localInitClass);
	}

	public String getLocalFilePath() {
		return newConfig.getLocalFilePath();
	}

	public void setLocalFilePath(String localFilePath) {
		newConfig.setLocalFilePath(localFilePath);
	}

	public String getLocalClassFilePath() {
		return newConfig.getLocalClassFilePath();
	}

	public void setLocalClassFilePath(String localClassFilePath) {
		newConfig.setLocalClassFilePath(localClassFilePath);
	}

	public String getVstkVersion() {
		return newConfig.getVstkVersion();
	}

	public void setVstkVersion(String vstkVersion) {
		newConfig.setVstkVersion(vstkVersion);
	}

	public void setP1VerifyCertId(String verifyCertId) {
		newConfig.setP1VerifyCertId(verifyCertId);
	}

	/**
	 * Both constructors are private, so callers go through getInstance; this one pairs the wrapper
	 * with a freshly constructed NewConfig and reads no file.
	 */
	private Config() {
		this.newConfig = new NewConfig();
	}

	/**
	 * If ConfigFactory throws, the error is logged and an empty NewConfig is used, as
	 * getInstance() gives.
	 */
	private Config(String filePath) {
		// The caller is not told when loading fails: the NewCSSException is caught here, so
		// getInstance(filePath) returns normally either way.
		try {
			this.newConfig = ConfigFactory.getInstance(filePath);
		} catch (NewCSSException e) {
            // The exception's code serves as the log message, with the exception attached for its
            // stack trace.
            LOGGER.error(e.getCode(),e);
            this.newConfig = new NewConfig();
		}
	}

	/**
	 * 实例化Config对像
	 * 
	 * @return Config
	 */
	@Deprecated
	public static Config getInstance() {
		// Each call builds a separate Config over its own new NewConfig, so settings made on one
		// never show up in another.
		Config config = new Config();
		return config;
	}

	/**
	 * Returns an instance backed by the configuration that ConfigFactory loads from the given
	 * file path.
	 */
	public static Config getInstance(String filePath) {
		// Each call runs ConfigFactory again and wraps the result in a new Config; whether two
		// calls share one NewConfig depends on what the factory returns.
		Config config = new Config(filePath);
		return config;
	}

	/**
	 * 根据指定的文件路径和是否重新加载参数加载配置
	 * 
	 * @param filePath
	 *            配置文件路径
	 * @param isReload
	 *            是否重新加载
	 * @throws CSSException
	 */
	public void loadConfig(String filePath, boolean isReload) throws CSSException {
		try {
			// If NewConfig.loadConfig throws, setNewConfig is never reached and the previous
			// backing object stays in place.
			this.setNewConfig(this.newConfig.loadConfig(filePath, isReload));
		} catch (NewCSSException e) {
			// The caught exception becomes the wrapped object, so getCode, getPosition and
			// getDescription on the thrown CSSException report its values. The Throwable cause
			// stays unset, but getMessage still shows the caught exception's toString.
			CSSException csse = new CSSException();
			csse.setCssException(e);
			throw csse;
		}
	}

	/**
	 * @param urlstr
	 */
	public void setServerURLStr(String urlstr) {
		newConfig.setServerURLStr(urlstr);
	}

	/**
	 * @return String
	 */
	public String getServerURLStr() {
		return newConfig.getServerURLStr();
	}

	/**
	 * @return URL
	 */
	public URL getServerUrl() {
		return this.newConfig.getServerUrl();
	}

	/**
	 * @param urlstr
	 */
	public void setServerURL(String urlstr) {
		newConfig.setServerURL(urlstr);
	}

	/**
	 * @param certPathStr
	 */
	public void setCommCertPath(String certPathStr) {
		newConfig.setCommCertPath(certPathStr);
	}

	/**
	 * @return String
	 */
	public String getCertPath() {
		return newConfig.getCertPath();
	}

	/**
	 * @return String
	 */
	public String getAppID() {
		return newConfig.getAppID();
	}

	/**
	 * @param appID
	 */
	public void setAppID(String appID) {
		newConfig.setAppID(appID);
	}

	/**
	 * @return String
	 */
	public String getCertAlias() {
		return newConfig.getCertAlias();
	}

	/**
	 * @param certAlias
	 */
	public void setCertAlias(String certAlias) {
		newConfig.setCertAlias(certAlias);
	}

	/**
	 * @return String
	 */
	public String getBaseInfo() {
		return newConfig.getBaseInfo();
	}

	/**
	 * @param baseInfo
	 */
	public void setBaseInfo(String baseInfo) {
		newConfig.setBaseInfo(baseInfo);
	}

	/**
	 * @return String
	 */
	public String getCertBaseInfo() {
		return newConfig.getCertBaseInfo();
	}

	/**
	 * @param certBaseInfo
	 */
	public void setCertBaseInfo(String certBaseInfo) {
		newConfig.setCertBaseInfo(certBaseInfo);
	}

	/**
	 * @return String
	 */
	public String getCertExtendInfo() {
		return newConfig.getCertExtendInfo();
	}

	/**
	 * @param certExtendInfo
	 */
	public void setCertExtendInfo(String certExtendInfo) {
		newConfig.setCertExtendInfo(certExtendInfo);
	}

	/**
	 * @return String
	 */
	public String getDigestAlg() {
		return newConfig.getDigestAlg();
	}

	/**
	 * @param digestAlg
	 */
	public void setDigestAlg(String digestAlg) {
		newConfig.setDigestAlg(digestAlg);
	}

	/**
	 * @return long
	 */
	public long getLocaleDigest() {
		// Read-only here, like getSendSize and getBigdataLimit: this wrapper has no setter for it,
		// so the value is whatever NewConfig holds.
		return newConfig.getLocaleDigest();
	}

	/**
	 * @return long
	 */
	public long getOverSizeForCompose() {
		return newConfig.getOverSizeForCompose();
	}

	/**
	 * @return int
	 */
	public int getSendMsgFormat() {
		return newConfig.getSendMsgFormat();
	}

	/**
	 * @param sendMsgFormat
	 */
	public void setSendMsgFormat(int sendMsgFormat) {
		newConfig.setSendMsgFormat(sendMsgFormat);
	}

	/**
	 * @return int
	 */
	public int getHashActionPosition() {
		return newConfig.getHashActionPosition();
	}

	/**
	 * @param hashActionPosition
	 */
	public void setHashActionPosition(int hashActionPosition) {
		newConfig.setHashActionPosition(hashActionPosition);
	}

	/**
	 * @return long
	 */
	public long getMsgCompTranseSize() {
		return newConfig.getMsgCompTranseSize();
	}

	/**
	 * @param msgCompTranseSize
	 */
	public void setMsgCompTranseSize(long msgCompTranseSize) {
		newConfig.setMsgCompTranseSize(msgCompTranseSize);
	}

	/**
	 * @param overSizeForCompose
	 */
	public void setOverSizeForCompose(long overSizeForCompose) {
		newConfig.setOverSizeForCompose(overSizeForCompose);
	}

	/**
	 * @return boolean
	 */
	public boolean isPrintLog() {
		return newConfig.isPrintLog();
	}

	/**
	 * @param printLog
	 */
	public void setPrintLog(boolean printLog) {
		newConfig.setPrintLog(printLog);
	}

	/**
	 * @return String
	 */
	public String getLogTarget() {
		return newConfig.getLogTarget();
	}

	/**
	 * @param logTarget
	 */
	public void setLogTarget(String logTarget) {
		newConfig.setLogTarget(logTarget);
	}

	/**
	 * @return String
	 */
	public String getLogFilePath() {
		return newConfig.getLogFilePath();
	}

	/**
	 * @param logFilePath
	 */
	public void setLogFilePath(String logFilePath) {
		newConfig.setLogFilePath(logFilePath);
	}

	/**
	 * @return boolean
	 */
	public boolean isCompatible() {
		return newConfig.isCompatible();
	}

	/**
	 * @param compatible
	 */
	public void setCompatible(boolean compatible) {
		newConfig.setCompatible(compatible);
	}

	/**
	 * @return Properties
	 */
	public Properties getConfigFileProp() {
		return newConfig.getConfigFileProp();
	}

	/**
	 * @param configFileProp
	 */
	public void setConfigFileProp(Properties configFileProp) {
		newConfig.setConfigFileProp(configFileProp);
	}

	/**
	 * @param encAlg
	 */
	public void setEncAlg(String encAlg) {
		newConfig.setEncAlg(encAlg);
	}

	/**
	 * @return String
	 */
	public String getEncAlg() {
		return newConfig.getEncAlg();
	}

	/**
	 * @return String
	 */
	public String getTsaType() {
		return newConfig.getTsaType();
	}

	/**
	 * @param tsaType
	 */
	public void setTsaType(String tsaType) {
		newConfig.setTsaType(tsaType);
	}

	/**
	 * @return String
	 */
	public String getP1VerifyCertId() {
		return newConfig.getP1VerifyCertId();
	}

	/**
	 * @return String
	 */
	public String getDssClientImpl() {
		return newConfig.getDssClientImpl();
	}

	/**
	 * @param dssClientImpl
	 */
	public void setDssClientImpl(String dssClientImpl) {
		newConfig.setDssClientImpl(dssClientImpl);
	}

	public String getEnvelopType() {
		return newConfig.getEnvelopType();
	}

	public void setEnvelopType(String envelopType) {
		newConfig.setEnvelopType(envelopType);

	}

	/**
	 * @return int
	 */
	public int getPackageSize() {
		return newConfig.getPackageSize();
	}

	/**
	 * @param packagesize
	 */
	public void setPackageSize(int packagesize) {
		newConfig.setPackageSize(packagesize);
	}

	/**
	 * @return the fileSystemCharSet
	 */
	public String getFileSystemCharSet() {
		return newConfig.getFileSystemCharSet();
	}

	/**
	 * @param fileSystemCharSet
	 *            the fileSystemCharSet to set
	 */
	public void setFileSystemCharSet(String fileSystemCharSet) {
		newConfig.setFileSystemCharSet(fileSystemCharSet);
	}

	/**
	 * @return the timeout
	 */
	public String getTimeout() {
		// Kept as a string, as is getConnectTimeOut; this wrapper does no numeric conversion of
		// either.
		return newConfig.getTimeout();
	}

	/**
	 * @param timeout
	 *            the timeout to set
	 */
	public void setTimeout(String timeout) {
		newConfig.setTimeout(timeout);
	}

	public String getSystemCharSet() {
		return newConfig.getSystemCharSet();
	}

	public void setSystemCharSet(String systemCharSet) {
		newConfig.setSystemCharSet(systemCharSet);
	}

	/**
	 * @return String
	 */
	public String getTsaCertBaseInfo() {
		return newConfig.getTsaCertBaseInfo();
	}

	/**
	 * @param tsaCertBaseInfo
	 */
	public void setTsaCertBaseInfo(String tsaCertBaseInfo) {
		newConfig.setTsaCertBaseInfo(tsaCertBaseInfo);
	}

	/**
	 * @return String
	 */
	public String getConnectTimeOut() {
		return newConfig.getConnectTimeOut();
	}

	/**
	 * @param connectTimeOut
	 */
	public void setConnectTimeOut(String connectTimeOut) {
		newConfig.setConnectTimeOut(connectTimeOut);
	}

	/**
	 * @return encryptMode
	 */
	public String getEncryptMode() {
		return newConfig.getEncryptMode();
	}

	/**
	 * @param encryptMode
	 */
	public void setEncryptMode(String encryptMode) {
		newConfig.setEncryptMode(encryptMode);
	}

	/**
	 * @return int
	 */
	public int getSendSize() {
		return newConfig.getSendSize();
	}

	public int getBigdataLimit() {
		return newConfig.getBigdataLimit();
	}

	/**
	 * 获取首包超时时间
	 * @return 首包超时时间
	 */
	public int getFirstReadTimeout() {
		return newConfig.getFirstReadTimeout();
	}

	/**
	 * 设置首包超时时间
	 * @param firstReadTimeout 首包超时时间
	 */
	@Deprecated
	public void setFirstReadTimeout(int firstReadTimeout) {
		newConfig.setFirstReadTimeout(firstReadTimeout);
	}
	
	/**
	 * The non-deprecated overload takes a string, yet getFirstReadTimeout returns an int, so
	 * NewConfig does the conversion.
	 */
	public void setFirstReadTimeout(String firstReadTimeout) {
		newConfig.setFirstReadTimeout(firstReadTimeout);
	}
	
	/**
	 * Returns NewConfig's array form of the server address setting; this wrapper does no splitting
	 * or copying of its own.
	 */
	public String []getServerUrlArr() {
		return newConfig.getServerUrlArr();
	}

	/**
	 * The live backing object: changes made to it are seen at once by this Config's getters, and
	 * settings with no accessor here are reached through it.
	 */
	public NewConfig getNewConfig() {
		return newConfig;
	}

	/**
	 * Replaces the backing object outright, which is how loadConfig installs a reloaded
	 * configuration; nothing from the old object is carried across.
	 */
	public void setNewConfig(NewConfig newConfig) {
		this.newConfig = newConfig;
	}
	/**
	 * These three setters have no getter in this wrapper, so their values can be read back only
	 * through the object from getNewConfig.
	 */
	public void setP1VerfiyParserCert(String p1VerfiyParserCert) {
		newConfig.setP1VerfiyParserCert(p1VerfiyParserCert);
	}
	public void setGMDigest(String gMDigest) {
		newConfig.setGMDigest(gMDigest);
	}
	public void setP1VerifyRsaDefDigest(String p1VerifyRsaDefDigest) {
		newConfig.setP1VerifyRsaDefDigest(p1VerifyRsaDefDigest);
	}

}
