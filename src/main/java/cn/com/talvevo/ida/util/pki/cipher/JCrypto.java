/*
 * Keeps one process-wide registry of initialised crypto libraries, keyed by device name joined to
 * a configuration tag. initialize creates the library for a device and stores it, openSession
 * returns the stored object as a Session, and finalize shuts it down and removes it, so initialize
 * must run for a name and tag before openSession can succeed. The software library and the JNI8
 * hardware setup also register the Bouncy Castle provider with java.security.Security.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.lib.JCaviumLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;

import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;

/**
 * 加密模块访问类
 * <p>
 * Description: 软算法和加密设备访问入口 This class is the interface between applications
 * and the jcrypto. It can specify app to load what crypto.
 * 
 */

public class JCrypto {

    /** 软加密模块 */
	public static final int CKC_ID_SOFTCRY = 1;

	/** 金渐成05PC加密卡 */
	public static final int CKC_ID_SJY05PC = 2;

	/** 金渐成03智能卡 */
	public static final int CKC_ID_SJY03Card = 3;

	/** TIMECOS智能卡 */
	public static final int CKC_ID_TIMECOS = 4;

	/** 美电贝尔 */
	public static final int CKC_ID_30 = 5;

	/** 昆腾 */
	public static final int CKC_ID_56 = 6;

	/** 德卡 MIKEY */
	public static final int CKC_ID_MIKEY = 7;

	/** e-key,华大(宁波)智能卡 */
	public static final int CKC_ID_EKEY = 8;

	/** 软算法登录名称 */
	public static final String JSOFT_LIB = "JSOFT_LIB";

	/** 金渐成05B(B口)加密卡登录名称 */
	public static final String JSJY05B_LIB = "JSJY05B_LIB";

	/** 硬算法登录名称 */
	public static final String JHARD_ANDROID = "JHARD_ANDROID";


	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one registry.
	 */
	private static JCrypto jCrypto = null;

	/**
	 * Maps deviceName + tag to the library object; "JSOFT_LIB" with the default tag gives the key
	 * "JSOFT_LIBPKITOOL", the same key openSession builds.
	 */
	private Hashtable htable = new Hashtable();

	private JCrypto () {
	}

	public synchronized static JCrypto getInstance() {
		if (jCrypto == null) {
			jCrypto = new JCrypto();
		}
		return jCrypto;
	}
	
	

	/**
	 * 初始化加密设备
	 * 
	 * @param deviceName
	 *            设备名称 目前可以使用的设备：软算法 JSOFT_LIB
	 *            金渐成05B(B口)加密卡 JSJY05B_LIB
	 * @param CfgTag
	 *            配置项:默认为PKITOOL
	 * @return 初始化成功返回true，失败则抛出异常
	 */
	synchronized public boolean initialize(String deviceName, Object CfgTag)
			throws PKIException {
		try {
			// A null or non-String tag falls back to "PKITOOL", matching the default in
			// openSession and finalize.
			if (null == CfgTag || !(CfgTag instanceof String))
				CfgTag = "PKITOOL";
			String hash = deviceName + CfgTag.toString();
			// Repeating initialize for the same device and tag does nothing and returns true.
			if (htable.containsKey(hash))
				return true;
			if (deviceName.equals(JCrypto.JSOFT_LIB)) {
				String vmVender = System.getProperty("java.vm.vendor");
				String vmVersion = System.getProperty("java.vm.version");
				// On an IBM VM, or when the VM version string contains "1.5", Bouncy Castle is
				// appended to the provider list; otherwise it is inserted at position 2.
				if (vmVender.toUpperCase().indexOf("IBM") != -1
						|| (vmVersion.indexOf("1.5") != -1))
					Security.addProvider(new BouncyCastleProvider());
				else
					Security.insertProviderAt(new BouncyCastleProvider(), 2);
				final Provider bcProvider = Security.getProvider("BC");
				// Drops Bouncy Castle's KeyFactory alias for the EC public key OID.
				bcProvider.remove("Alg.Alias.KeyFactory."
						+ X9ObjectIdentifiers.id_ecPublicKey);
				final PKIToolConfig CfgTags = new PKIToolConfig();
				// The software library always loads the PKITOOL section, whatever tag was passed.
				CfgTags.LoadOpt("PKITOOL");
				JSoftLib soft = new JSoftLib();
				soft.setCfgTag(CfgTags);
				htable.put(hash, soft);
			} else if (deviceName.equals(JCrypto.JSJY05B_LIB)) {
				final PKIToolConfig CfgTags = new PKIToolConfig();
				if (null == CfgTag) {
					CfgTags.LoadOpt("PKITOOL");
				} else {
					CfgTags.LoadOpt(CfgTag.toString());
				}
				// A JNI use value of "JNI8" selects JCaviumLib after registering Bouncy Castle;
				// any other value builds a JHARDLib initialised with the tag.
				if (new String(CfgTags.getJniUse()).equals("JNI8")) {
					String vmVender = System.getProperty("java.vm.vendor");
					String vmVersion = System.getProperty("java.vm.version");
					if (vmVender.toUpperCase().indexOf("IBM") != -1
							|| (vmVersion.indexOf("1.5") != -1))
						Security.addProvider(new BouncyCastleProvider());
					else
						Security.insertProviderAt(new BouncyCastleProvider(), 2);
					htable.put(hash, new JCaviumLib());
				} else {
					JHARDLib lib = new JHARDLib();
					lib.setCfgTag(CfgTags);
					if (null == CfgTag) {
						lib.Initialize("PKITOOL");
						htable.put(hash, lib);
					} else {
						lib.Initialize(CfgTag.toString());
						htable.put(hash, lib);
					}
				}
			} else if (deviceName.equals(JCrypto.JHARD_ANDROID)) {
				final PKIToolConfig CfgTags = new PKIToolConfig();
				if (null == CfgTag) {
					CfgTags.LoadOpt("PKITOOL");
				} else {
					CfgTags.LoadOpt(CfgTag.toString());
				}
				// The Android card library is loaded by name and driven through reflection,
				// calling setCfgTag and then Initialize, so it must be on the classpath only when
				// this device is chosen.
				final Class cardLibClass = Class.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib");
				final Object cardLib = cardLibClass.newInstance();
				final Method setCfgMethod = cardLibClass.getMethod("setCfgTag", new Class[] { PKIToolConfig.class });
				setCfgMethod.invoke(cardLib, new Object[] { CfgTags });
				if (null == CfgTag)
					CfgTag = new String("PKITOOL");
				final Method initMethod = cardLibClass.getMethod("Initialize", new Class[] { String.class });
				initMethod.invoke(cardLib, new Object[] { CfgTag.toString() });
				htable.put(hash, cardLib);
			} 
			// An unrecognised device name stores nothing yet still returns true, so a later
			// openSession for it fails with 8102.
			return true;
		} catch (Exception ex) {
			// Any failure, including reflection errors, is reported as 8100 with the device name.
			throw new PKIException("8100",
					"\u521d\u59cb\u5316\u52a0\u5bc6\u8bbe\u5907\u5931\u8d25 " + deviceName, ex);
		}
	}

	/**
	 * 卸载加密设备
	 * 
	 * @param deviceName
	 *            设备名称
	 * @param CfgTag
	 *            配置项:默认为PKITOOL
	 * @return 卸载成功返回true，失败则抛出异常
	 * @throws PKIException
	 */
	public boolean finalize(String deviceName, Object CfgTag)
			throws PKIException {
		// Takes parameters, so it overloads Object.finalize rather than overriding it and is not
		// called by the garbage collector.
		try {
			if (null == CfgTag ) CfgTag ="PKITOOL";
			String hash = deviceName + CfgTag.toString();
			if (deviceName.equals(JCrypto.JSOFT_LIB))
				;
			else if (deviceName.equals(JCrypto.JSJY05B_LIB)) {
				Session sjyLib;
				if (null == CfgTag) {
					sjyLib = (Session) htable.get(hash);
				} else {
					sjyLib = (Session) htable.get(hash);
				}
				// A device with nothing registered counts as already unloaded.
				if (null == sjyLib)
					return true;
				sjyLib.Finalize();
			} else if (deviceName.equals(JCrypto.JHARD_ANDROID)) {
				final Object cardLib = htable.get(hash);
				if (null == cardLib)
					return true;
				final Class cardLibClass = Class.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib");
				final Method finMethod = cardLibClass.getMethod("Finalize",new Class[] {});
				finMethod.invoke(cardLib, new Object[] {});
			} 
			// The software library needs no shutdown, so for it only the registry entry is
			// removed.
			htable.remove(hash);
			return true;
		} catch (Exception ex) {
			throw new PKIException("8101",
					"\u5378\u8f7d\u52a0\u5bc6\u8bbe\u5907\u5931\u8d25 " + deviceName, ex);
		}
	}

	/**
	 * 建立会议上下文<BR>
	 * 使用PKITOOL配置项
	 * 
	 * @param deviceName
	 *            设备名称
	 * @return Session 加解密，签名会话
	 */
	public Session openSession(String deviceName) throws PKIException {
		return openSession(deviceName,null);
	}

	/**
	 * 建立会议上下文<BR>
	 * 使用指定配置项，为null时使用PKITOOL
	 * 
	 * @param deviceName
	 *            设备名称
	 * @param CfgName
	 *            配置项
	 * @return Session 加解密，签名会话
	 */
	public Session openSession(String deviceName, String CfgName)
			throws PKIException {
		Session session = null;
		// Same default tag and key as initialize; both branches below perform the same lookup.
		if (null == CfgName ) CfgName ="PKITOOL";
		String hash = deviceName + CfgName; 
		if (deviceName.equals(JCrypto.JSOFT_LIB)) {
			session = (Session) htable.get(hash);
		} else  {
			session = (Session) htable.get(hash);
		} 
		// Thrown when initialize has not run for this key, or finalize has since removed it.
		if (session == null) {
			throw new PKIException("8102",
					"\u52a0\u5bc6\u4f1a\u8bdd\u672a\u8fdb\u884c\u521d\u59cb\u5316 " + deviceName);
		}
		return session;
	}

	public static void main(String []args) throws Exception {
		JCrypto cry = JCrypto.getInstance();
		cry.initialize("JSJY05B_LIB", null);
		System.out.println("success...");
	}
}
