/*
 * Loads PKI tool settings from an INI file and from a Java properties file, and exposes them
 * through getters. The INI path comes from the PKIToolConfig system property, or ./pkitool.ini
 * when that property is unset. The properties file is the one named by the INI's P11Config entry.
 * LoadOpt must run first: it reads flags from the tag section and the PUBLIC section, then reads
 * key, master-key, SSF33 and P11 entries from the section named by JNIUse, then reads the
 * properties file. reverseDN, useUTF8String, teletexstr and dnrules are static, so a load on any
 * instance changes them for every instance and for the static getters.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.ini.ProFile;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <b>说明 :</b>
 *    PKI工具配置文件类,PKI工具的所有可配置属性都封装在此类中
 * 
 */

public class PKIToolConfig {

	/**
	 * 定义加载到内存中的标识符，缺省为PKITOOL
	 */
	private String PKITOOL = "PKITOOL";

	
	/**
	 * PKI工具所有配置属性的标识符
	 */

	private final String VERIFY_P10 = "VerifyP10Signature";

	/**
	 * These are key names looked up in the INI. ReverseDN, X509CertZHEncode and TeletexString are
	 * read from both the tag section and PUBLIC. VerifyP10Signature and JNIUse are read from the
	 * tag section only. Every key from P11File down is read from the section that JNIUse names.
	 */
	private final String REVERSE_DN = "ReverseDN";

	private final String CERT_ZH_ENCODE = "X509CertZHEncode";

	private final String JNIUSE = "JNIUse";

	private final String P11_FILE = "P11File";

	private final String P11_CONFIG = "P11Config";

	private final String P11_PASSWORD = "P11Password";

	private final String SUPPORT_KEY_SIZE = "SupportKeySize";

	private final String MASTERKEY_ENC = "MasterKeyEnc";

	private final String MASTERKEY_TYPE = "MasterKeyType";

	private final String MASTERKEY_VALUE = "MasterKeyValue";

	private final String SSF33_KEY = "SSF33Key";

	private final String SSF33_KEYGEN = "SSF33KeyGenerate";

	private final String SSF33_ECB = "SSF33ECB";

	private final String NOEXPORT_RSA_KEYCOUNT = "NoExportRSAKeyCount";

	private final String NOEXPORT_RSA_KEYTYPE = "NoExportRSAKeyType";

	private final String NOEXPORT_RSA_KEYVALUE = "NoExportRSAKeyValue";

	private final String NOEXPORT_RSA_PUBKEYVALUE = "NoExportRSAPubKeyValue";

	private final String NOEXPORT_RSA_PRVKEYVALUE = "NoExportRSAPriKeyValue";

	private final String NOEXPORT_ECDSA_KEYTYPE = "NoExportECDSAKeyType";

	private final String NOEXPORT_ECDSA_PUBKEYVALUE = "NoExportECDSAPubKeyValue";

	private final String NOEXPORT_ECDSA_PRVKEYVALUE = "NoExportECDSAPriKeyValue";

	private final String NOEXPORT_ECDSA_ENCKEYTYPE = "NoExportECDSAEncKeyType";

	private final String NOEXPORT_ECDSA_ENCPUBKEYVALUE = "NoExportECDSAEncPubKeyValue";

	private final String NOEXPORT_ECDSA_ENCPRVKEYVALUE = "NoExportECDSAEncPriKeyValue";

	private final String NOEXPORT_DSA_KEYTYPE = "NoExportDSAKeyType";

	private final String NOEXPORT_DSA_PUBKEYVALUE = "NoExportDSAPubKeyValue";

	private final String NOEXPORT_DSA_PRVKEYVALUE = "NoExportDSAPriKeyValue";

	/**
	 * These four keys are read from the Java properties file named by P11Config, not from the INI.
	 */
	private final String P11_CFG_LIBRARY = "library";

	private final String P11_CFG_NAME = "name";

	private final String P11_CFG_DESCRIPTION = "description";

	private final String P11_CFG_SLOTLISTINDEX = "slotListIndex";

	private final String TELETEX_STRING = "TeletexString";

	/**
	 * TeletexString可配置属性的缺省值
	 */
	private static String teletexstr = "default";

	/**
	 * P10签名验证可配置属性的缺省值
	 */
	private boolean verifyP10Signature = false;

	/**
	 * DN参数反转缺省值,用于dn参数格式化,此可配置属性的缺省值是反转
	 */
	private static boolean reverseDN = true;

	/**
	 * 证书中文编码是否使用UTF8String的缺省值
	 */

	private static boolean useUTF8String = true;

	/**
	 * JNIUse可配置属性缺省值
	 */
	private String jniUse = "JNI1";

	/**
	 * 缺省的属性放置在PKITOOL标识符下,而接口的属性放置在JNI1或者JNI2标识符下 P11File可配置属性的缺省值
	 */
	private String p11File = null;

	/**
	 * P11Config可配置属性的缺省值
	 */
	private String p11Config = null;

    /*
     * P11Password可配置属性的缺省值
     */
	private String p11Password = null;

	
	/**
	 *                	 SupportKeySize可配置属性的缺省值
	 */
	private String supportKeySize = null;

	
	/**
	 * MasterKeyEnc可配置属性缺省值
	 */
	private String masterKeyEnc = null;

	
	/**
	 * MasterKeyType可配置属性的缺省值
	 */
	private String masterKeyType = null;

	
	/**
	 * MasterKeyValue可配置属性的缺省值 *
	 */
	private String masterKeyValue = null;

	
	/**
	 * SSF33Key可配置属性的缺省值
	 */
	private String SSF33Key = null;

	
	/**
	 * SSF33KeyGenerate可配置属性的缺省值
	 */
	private String SSF33KeyGenerate = null;

	
	/**
	 *ssf33Ecb 属性的缺省值
	 */
	private String SSF33ECB = null;

	
	/**
	 * NoExportRSAKeyCount可配置属性的缺省值
	 */
	private String noExportRSAKeyCount = null;

	
	/**
	 * NoExportRSAKeyType可配置属性的缺省值
	 */
	private String noExportRSAKeyType = null;

	
	/**
	 * NoExportRSAKeyValue可配置属性的缺省值
	 */
	private String noExportRSAKeyValue = null;

	/**
	 * Read from NoExportRSAPubKeyValue in the JNIUse section; it stays null until LoadOpt finds
	 * that key.
	 */
	private String noExportRSAPubKeyValue = null;

	/**
	 * Read from NoExportRSAPriKeyValue in the JNIUse section; it stays null until LoadOpt finds
	 * that key.
	 */
	private String noExportRSAPriKeyValue = null;

	
	/**
	 * NoExportECDSAKeyType可配置属性的缺省值
	 */
	private String noExportECDSAKeyType = null;

	/**
	 * NoExport公钥属性的缺省值
	 */
	private String noExportECDSAPubKeyValue = null;

	
	/**
	 * NoExport私钥属性的缺省值
	 */
	private String noExportECDSAPriKeyValue = null;

	
	/**
	 * NoExportECDSAEncKeyType可配置属性的缺省值
	 */
	private String noExportECDSAEncKeyType = null;

	
	/**
	 * NoExport加密公钥属性的缺省值
	 */
	private String noExportECDSAEncPubKeyValue = null;

	
	/**
	 * NoExport加密私钥属性的缺省值
	 */
	private String noExportECDSAEncPriKeyValue = null;

	
	/**
	 * NoExportDSAKeyType可配置属性的缺省值
	 */
	private String NoExportDSAKeyType = null;

	
	/**
	 * NoExportDSAPubKeyValue可配置属性的缺省值
	 */
	private String noExportDSAPubKeyValue = null;

	
	/**
	 * Read from NoExportDSAPriKeyValue in the JNIUse section; it stays null until LoadOpt finds
	 * that key.
	 */
	private String noExportDSAPriKeyValue = null;

	
	/**
	 * P11ProviderName可配置属性的缺省值
	 */
	private String p11ProviderName = null;

	
	/**
	 * P11Description可配置属性的缺省值
	 */
	private String p11Description = null;

	
	/**
	 * P11SlotListIndex可配置属性的缺省值
	 */
	private String p11SlotListIndex = null;

	
	/**
	 * P11Library可配置属性的缺省值
	 */
	private String p11Library = "";

	
	/**
	 * 此可配置属性标识附属的pkitool.ini是否存在
	 */
	private boolean configFileExists = true;

	
	/**
	 * 此可配置属性标识附属的p11Config是否存在
	 */
	private boolean p11ConfigExists = true;

	
	/**
	 * PUBLIC标识符,公共的可配置属性在此标识下
	 */
	private String SEC_PUBLIC = "PUBLIC";

	
	/**
	 * P11_SLOT 标识符
	 */
	private String P11_SLOT = "P11Slot";

	
	/**
	 * P11Slot可配置属性的值
	 */
	private String p11_slot = null;

	
	/**
	 * DN_RULES是DN编码规范的标识符
	 */
	private String DN_RULES = "DNRULES";

	
	/**
	 *DN编码规范的map集合
	 */
	private static HashMap dnrules = null;

	
	/**
	 * 将ini配置文件的属性加载到内存中
	 * 
	 * @param tag
	 *            标记符
	 * @throws PKIException
	 */

	public void LoadOpt(String tag) throws PKIException {
		// A null tag keeps the current section name. That name starts as PKITOOL, so a later call
		// with null reuses whatever tag the previous call set.
		if (null != tag)
			PKITOOL = tag;
		String configuredPath = null;
		String defaultPath = "./pkitool.ini";
		boolean useConfiguredPath = true;
		// The system property takes precedence. When it is set, ./pkitool.ini is never checked,
		// even if the configured file does not exist.
		configuredPath = System.getProperty("PKIToolConfig");
		if (configuredPath == null) {
			useConfiguredPath = false;
			File defaultFile = new File(defaultPath);
			if (!defaultFile.exists()) {
				configFileExists = false;
				System.out.println(System.getProperty("user.dir"));
				System.out
						.println("Couldn't find config file named 'pkitool.ini'. "
								+ "All the pkitool parameters will be set to default value.");
			}
		} else {
			File file = new File(configuredPath);
			if (!file.exists()) {
				configFileExists = false;
				System.out
						.println("Couldn't find config file named 'pkitool.ini'. "
								+ "All the pkitool parameters will be set to default value.");
			}
		}
		// When the file is missing, every field keeps its default and the getters guarded by
		// configFileExists throw PKIException 8599 instead of returning those defaults.
		if (this.configFileExists) {
			// Only the path whose existence was just checked is handed to ProFile.
			ProFile profile = new ProFile();
			if (useConfiguredPath)
				profile.load(configuredPath);
			else {
				profile.load(defaultPath);
			}

			String strVerifyP10Sig = profile.getValue(PKITOOL, VERIFY_P10);
			// Only the value true, in any letter case, turns P10 verification on. An absent or
			// different value leaves the field as it was, which is false on a fresh instance.
			if ("true".equalsIgnoreCase(strVerifyP10Sig)) {
				this.verifyP10Signature = true;
			}
			String strReverseDN = profile.getValue(PKITOOL, REVERSE_DN);

			// reverseDN is static and this method only ever sets it to false. Once any load turns
			// it off, it stays off for the process, even if a later load finds ReverseDN=true.
			if ((null != strReverseDN)
					&& ("false".equalsIgnoreCase(strReverseDN))) {
				this.reverseDN = false;
			}

			String strUseUTF8 = profile.getValue(PKITOOL, CERT_ZH_ENCODE);

			// Any value other than UTF8String (case ignored) turns off UTF8String for Chinese text
			// in certificates; PrintableString is one example. Like reverseDN, this flag is static
			// and is never set back to true.
			if ((null != strUseUTF8)
					&& (!("UTF8String".equalsIgnoreCase(strUseUTF8)))) {
				this.useUTF8String = false;
			}
			// jniUse must be settled here, because it names the section that the P11Slot, P11 and
			// key lookups below read from.
			this.jniUse = profile.getValue(PKITOOL, JNIUSE);

			// A missing JNIUse entry falls back to JNI2. An instance that never read a file keeps
			// the field default, JNI1.
			if (null == this.jniUse) {
				System.out
						.println("get JNIUSE from pkitool.ini error, now set jniUse JNI2...");
				this.jniUse = "JNI2";
			}

			String strTeletex = profile.getValue(PKITOOL, TELETEX_STRING);
			// An empty TeletexString is ignored and the previous static value is kept; before any
			// load that value is "default".
			if (null != strTeletex && !"".equalsIgnoreCase(strTeletex))
				teletexstr = strTeletex;
			// PKITOOL was just set to tag or kept for a null tag, so this block runs on every call.
			// Settings in PUBLIC can only turn reverseDN and UTF8String off or replace teletexstr.
			// They add to the tag section and cannot undo it.
			if (null == tag || tag.equals(PKITOOL)) {
				strReverseDN = profile.getValue(SEC_PUBLIC, REVERSE_DN);

				if ((null != strReverseDN)
						&& ("false".equalsIgnoreCase(strReverseDN))) {
					this.reverseDN = false;
				}

				strUseUTF8 = profile.getValue(SEC_PUBLIC, CERT_ZH_ENCODE);

				if ((null != strUseUTF8)
						&& (!("UTF8String".equalsIgnoreCase(strUseUTF8)))) {
					this.useUTF8String = false;
				}

				strTeletex = profile.getValue(SEC_PUBLIC, TELETEX_STRING);
				if (null != strTeletex && !"".equalsIgnoreCase(strTeletex))
					teletexstr = strTeletex;
			}
			// P11Slot is read from the JNIUse section. For example, with JNIUse=JNI1 it comes from
			// section JNI1.
			p11_slot = profile.getValue(jniUse, P11_SLOT);
			// dnrules is rebuilt on every load. A null key list resets it to null, so getDnRules
			// can return null.
			String dn[] = profile.getKeys(DN_RULES);
			if (null == dn) {
				dnrules = null;
			} else {
				dnrules = new HashMap();
				for (int i = 0; i < dn.length; i++) {
					String value = profile.getValue(DN_RULES, dn[i]);
					// Each DNRULES key is lowercased and looked up in BouncyCastle's
					// X509Name.DefaultLookUp. For example, CN becomes cn and maps to the
					// common-name OID, and the map then holds that OID paired with the configured
					// value. A name the lookup does not know gives a null key.
					DERObjectIdentifier oid = (DERObjectIdentifier) X509Name.DefaultLookUp
							.get(dn[i].toLowerCase());
					dnrules.put(oid, value);
				}
			}

			this.p11File = profile.getValue(jniUse, P11_FILE);
			if (this.p11File != null) {
				// The pattern matches two literal backslashes, so each doubled backslash becomes
				// one slash: C:\\lib\\p11.dll becomes C:/lib/p11.dll. Single backslashes are left
				// unchanged.
				this.p11File = this.p11File.replaceAll("\\\\\\\\", "/");
			}
			this.p11Config = profile.getValue(jniUse, P11_CONFIG);

			this.p11Password = profile.getValue(jniUse, P11_PASSWORD);

			this.supportKeySize = profile.getValue(jniUse, SUPPORT_KEY_SIZE);

			this.masterKeyEnc = profile.getValue(jniUse, MASTERKEY_ENC);
			this.masterKeyType = profile.getValue(jniUse, MASTERKEY_TYPE);
			this.masterKeyValue = profile.getValue(jniUse, MASTERKEY_VALUE);

			this.SSF33Key = profile.getValue(jniUse, SSF33_KEY);
			this.SSF33KeyGenerate = profile.getValue(jniUse, SSF33_KEYGEN);
			this.SSF33ECB = profile.getValue(jniUse, SSF33_ECB);

			this.noExportRSAKeyCount = profile.getValue(jniUse,
					NOEXPORT_RSA_KEYCOUNT);
			this.noExportRSAKeyType = profile.getValue(jniUse,
					NOEXPORT_RSA_KEYTYPE);
			this.noExportRSAKeyValue = profile.getValue(jniUse,
					NOEXPORT_RSA_KEYVALUE);
			this.noExportRSAPubKeyValue = profile.getValue(jniUse,
					NOEXPORT_RSA_PUBKEYVALUE);
			this.noExportRSAPriKeyValue = profile.getValue(jniUse,
					NOEXPORT_RSA_PRVKEYVALUE);

			this.noExportECDSAKeyType = profile.getValue(jniUse,
					NOEXPORT_ECDSA_KEYTYPE);
			this.noExportECDSAPubKeyValue = profile.getValue(jniUse,
					NOEXPORT_ECDSA_PUBKEYVALUE);
			this.noExportECDSAPriKeyValue = profile.getValue(jniUse,
					NOEXPORT_ECDSA_PRVKEYVALUE);

			this.NoExportDSAKeyType = profile.getValue(jniUse,
					NOEXPORT_DSA_KEYTYPE);
			this.noExportDSAPubKeyValue = profile.getValue(jniUse,
					NOEXPORT_DSA_PUBKEYVALUE);
			this.noExportDSAPriKeyValue = profile.getValue(jniUse,
					NOEXPORT_DSA_PRVKEYVALUE);

			this.noExportECDSAEncKeyType = profile.getValue(jniUse,
					NOEXPORT_ECDSA_ENCKEYTYPE);
			this.noExportECDSAEncPubKeyValue = profile.getValue(jniUse,
					NOEXPORT_ECDSA_ENCPUBKEYVALUE);
			this.noExportECDSAEncPriKeyValue = profile.getValue(jniUse,
					NOEXPORT_ECDSA_ENCPRVKEYVALUE);

			// p11ConfigExists is cleared when P11Config is absent or names a file that does not exist. The
			// P11 provider getters then throw 8599.
			if (null == p11Config) {
				// With no P11Config entry the P11 properties file is skipped, and the P11 getters
				// throw 8599.
				p11ConfigExists = false;
			} else {
				File file = new File(p11Config);
				if (!file.exists()) {
					p11ConfigExists = false;
				}
			}
			if (this.p11ConfigExists) {
				Properties properties = new Properties();
				// An IOException while reading the P11 config is swallowed. p11ConfigExists stays true,
				// and any fields not yet read keep their defaults: null, or "" for p11Library.
				try {
					// The file is parsed as key=value lines by java.util.Properties, and only the
					// four P11_CFG keys are read from it.
					properties.load(new FileInputStream(p11Config));
					this.p11ProviderName = properties
							.getProperty(P11_CFG_NAME);
					this.p11Library = properties.getProperty(P11_CFG_LIBRARY);
					this.p11Description = properties
							.getProperty(P11_CFG_DESCRIPTION);
					this.p11SlotListIndex = properties
							.getProperty(P11_CFG_SLOTLISTINDEX);

					if (this.p11Library != null) {
						// This pattern matches three literal backslashes in a row, so only such
						// runs become a slash. This matters when isReLoaded compares library with
						// P11File, which had doubled backslashes rewritten instead.
						this.p11Library = this.p11Library.replaceAll("\\\\\\\\\\\\", "/");
					}
				} catch (IOException ex) {
				}
			}
		}
	}

	
	/**
	 * 判断P11配置文件中的library是否与P11File一致
	 * 
	 * @return true:一致
	 * @throws PKIException
	 */
	public boolean isReLoaded() throws PKIException {
		// Both files must have been found. When the INI was missing this throws before the P11
		// check, because p11ConfigExists is only cleared when the INI exists.
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}
		if (!this.p11ConfigExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find '" + this.p11Config + "' file");
		}

		// The comparison is exact and case-sensitive, made after each path's own backslash rewrite
		// in LoadOpt. For example, library=/usr/lib/p11.so and P11File=/usr/lib/p11.so gives true.
		return this.p11Library.equals(this.p11File);
	}

	
	/**
	 * 返回DN是否反转的可配置属性
	 * 
	 * @return true 反转
	 */
	public static boolean isReverseDN() {
		// Static, so it reflects the latest LoadOpt on any instance. It stays true if no load has
		// turned it off.
		return reverseDN;
	}

	
	/**
	 * 返回证书中文编码是否使用UTF8String
	 * 
	 * @return true 使用UTF8String
	 */
	public static boolean isUseUTF8String() {
		return useUTF8String;
	}

	/**
	 * Not guarded by configFileExists: without an INI it returns false instead of throwing.
	 */
	public boolean isVerifyP10Signature() {
		return verifyP10Signature;
	}

	/**
	 * 返回此工具关联的模式,以提供其它模块来使用这个值 可能是JNI1或者JNI2等
	 * 
	 * @return String
	 */
	public String getJniUse() {
		// Also unguarded: JNI1 before any load or when the INI is missing, and JNI2 when the INI
		// has no JNIUse key.
		return jniUse;
	}

	/**
	 * Like every getter guarded by configFileExists, it throws 8599 only after a LoadOpt that
	 * found no INI. Called before LoadOpt, it returns the null default.
	 */
	public String getMasterKeyEnc() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.masterKeyEnc;
	}

	public int getNoExportRSAKeyCount() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		// Any parse failure yields -1, including a missing value, since parseInt on null throws
		// NumberFormatException. For example, "3" gives 3, while "three" or "" gives -1.
		int keyCount = -1;
		try {
			keyCount = Integer.parseInt(this.noExportRSAKeyCount);
		} catch (Exception ex) {
		}

		return keyCount;
	}

	public String getNoExportRSAKeyType() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportRSAKeyType;
	}

	/**
	 * Returns the value of NoExportECDSAKeyType.
	 */
	public String getNoExportECCKeyType() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportECDSAKeyType;
	}

	public String getNoExportECDSAPubKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportECDSAPubKeyValue;
	}

	public String getNoExportECDSAPriKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportECDSAPriKeyValue;
	}

	public String getNoExportDSAKeyType() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.NoExportDSAKeyType;
	}

	public String getNoExportDSAPubKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportDSAPubKeyValue;
	}

	public String getNoExportDSAPriKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportDSAPriKeyValue;
	}

	public String getNoExportRSAKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportRSAKeyValue;
	}

	public String getNoExportRSAPriKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportRSAPriKeyValue;
	}

	public String getNoExportRSAPubKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportRSAPubKeyValue;
	}

	/**
	 * This is the raw P11Config path, or null when absent. Whether that file exists is tracked
	 * separately by p11ConfigExists.
	 */
	public String getP11Config() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.p11Config;
	}

	/**
	 * Doubled backslashes have already been turned into slashes by LoadOpt.
	 */
	public String getP11File() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.p11File;
	}

	public String getP11Password() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.p11Password;
	}

	public String getSupportKeySize() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.supportKeySize;
	}

	public String getSSF33ECB() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.SSF33ECB;
	}

	public String getSSF33Key() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.SSF33Key;
	}

	public String getSSF33KeyGenerate() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.SSF33KeyGenerate;
	}

	public String getP11ProviderName() throws PKIException {
		// Guarded only by p11ConfigExists. When the INI itself was missing that flag stays true,
		// so this and the other P11 getters return their defaults instead of throwing.
		if (!this.p11ConfigExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find '" + this.p11Config + "' file");
		}

		// Builds the JDK SunPKCS11 provider name form. For example, name=HSM gives SunPKCS11-HSM,
		// and a missing name gives SunPKCS11-null.
		return "SunPKCS11-" + this.p11ProviderName;
	}

	public String getNoExportRSAKey(int keyID) throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		// Appends the number to the configured base value. For example, base RSAKey with keyID 2
		// gives RSAKey2. keyID has no range check, so -1 gives RSAKey-1.
		return this.noExportRSAKeyValue + keyID;
	}

	public String getMasterKeyType() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.masterKeyType;
	}

	public String getMasterKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.masterKeyValue;
	}

	public String getP11Description() throws PKIException {
		if (!this.p11ConfigExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find '" + this.p11Config + "' file");
		}

		return this.p11Description;
	}

	public String getP11Library() throws PKIException {
		if (!this.p11ConfigExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find '" + this.p11Config + "' file");
		}

		// Returns "" rather than null when no P11 properties file has been read.
		return this.p11Library;
	}

	public String getP11SlotListIndex() throws PKIException {
		if (!this.p11ConfigExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find '" + this.p11Config + "' file");
		}

		return this.p11SlotListIndex;
	}

	/**
	 * @return the teletexstr
	 */
	public static String getTeletexstr() {
		// Static: the value from the latest load on any instance, or "default".
		return teletexstr;

	}

	/**
	 * Returns the value of NoExportECDSAEncKeyType.
	 */
	public String getNoExportECCEncKeyType() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportECDSAEncKeyType;
	}

	public String getNoExportECDSAEncPubKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportECDSAEncPubKeyValue;
	}

	public String getNoExportECDSAEncPriKeyValue() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.noExportECDSAEncPriKeyValue;
	}

	/**
	 * Returns the P11Slot value read from the JNIUse section, or null if that key is absent.
	 */
	public String getSlot() throws PKIException {
		if (!this.configFileExists) {
			throw new PKIException(String.valueOf(8599),
					"couldn't find 'pkitool.ini' file");
		}

		return this.p11_slot;
	}

	/**
	 * @return DN编码规范的map集合
	 */
	public static Map getDnRules() {
		// Keys are OIDs and values are the configured strings. It is null before any load that
		// found a DNRULES key list, and after a load that found none.
		return dnrules;
	}
	
	public String getTagName(){
		// Returns the section name last passed to LoadOpt, or PKITOOL if no tag was ever given.
		return PKITOOL;
	}
}
