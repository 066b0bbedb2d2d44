/*
 * Bundles what one PKCS#7-style operation needs or produces: signing and encryption keys,
 * mechanisms, certificate chains, CRLs, signed and unsigned attribute items, source and encoded
 * data, and the parsed signer, digest, recipient and timestamp results. Callers fill it field by
 * field, or through the grouped SetSignParam, SetEnvParam and SetSignEnvParam methods, which
 * assign several fields at once. Certificates are held in two parallel forms, X509Cert arrays and
 * p7CertInfo arrays. The X509Cert overloads build the info arrays, and the p7CertInfo overloads
 * rebuild the certificate arrays from the infos. Arrays passed in are kept by reference, not
 * copied, and nothing is validated.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import org.bouncycastle.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import org.bouncycastle.asn1.tsp.TSTInfo;

public class P7Param
{
  // --- 签名参数 ---
  private JKey prvKey = null;

  // --- 加密参数 ---
  private JKey sysKey = null;

  // --- 加密算法 ---
  private Mechanism encMech = null;

  // --- 签名算法 ---
  private Mechanism signMech = null;

  // --- 数字信封算法 ---
  private Mechanism[] envMech = null;

  // --- 签名证书链 ---
  private X509Cert[] signCerts = null;

  // --- 加密证书链 ---
  private X509Cert[] encCerts = null;
  
  // --- 签名证书信息 ---
  private p7CertInfo[] signCertInfos = null;
  
  // --- 加密证书信息 ---
  private p7CertInfo[] encCertInfos = null;

  // --- 证书吊销列表 ---
  private X509CRL[] crls = null;

  // --- 签名鉴权项 ---
  private DERObject[] authData = null;

  // --- 签名非鉴权项 ---
  private DERObject[] unauthData = null;

  // --- 签名、验证、加密、解密、解析数据源 ---
  private byte[] data = null;

  // --- 签名、验证数据 ---
  private byte[] encedData = null;

  // --- 签名信息 ---
  private p7signInfo[] signInfos = null;

  // --- 摘要信息 ---
  private p7digInfo digInfo = null;

  // --- 加密收方信息 ---
  private p7recInfo[] recInfos = null;

  // 时间戳信息
  private TSTInfo tstInfo = null;
  
  /**
   * 软件PKCS7参数类
   */
  public void P7Param()
  {
    
  }

  /**
   * 设置签名操作参数（证书链）
   * @param prvKey
   * @param signMech
   * @param signCerts X509Cert[] 签名证书
   * @param crls X509CRL[] 证书吊销列表
   * @param authData DERObject[] 签名鉴权项
   * @param unauthData DERObject[] 签名非鉴权项
   */
  public void SetSignParam(JKey prvKey, Mechanism signMech,
      X509Cert[] signCerts, X509CRL[] crls, DERObject[] authData,
      DERObject[] unauthData)
  {
    this.prvKey = prvKey;
    this.signMech = signMech;
    this.signCerts = signCerts;
    this.crls = crls;
    this.authData = authData;
    this.unauthData = unauthData;
    
    // signCerts must not be null, because its length sizes the info array. Each certificate gets
    // its own p7CertInfo at the same index, so index i of both arrays describes the same
    // certificate.
    signCertInfos = new p7CertInfo[signCerts.length];
    for (int i=0; i<signCerts.length; i++)
    	signCertInfos[i] = new p7CertInfo(signCerts[i]);
  }

  /**
   * 设置签名操作参数（证书链）
   * @param prvKey
   * @param signMech
   * @param signCertInfos p7CertInfo[] 签名证书
   * @param crls X509CRL[] 证书吊销列表
   * @param authData DERObject[] 签名鉴权项
   * @param unauthData DERObject[] 签名非鉴权项
   */
  public void SetSignParam(JKey prvKey, Mechanism signMech,
      p7CertInfo[] signCertInfos, X509CRL[] crls, DERObject[] authData,
      DERObject[] unauthData)
  {
    this.prvKey = prvKey;
    this.signMech = signMech;
    this.signCertInfos = signCertInfos;
    this.crls = crls;
    this.authData = authData;
    this.unauthData = unauthData;
    
    // --- 解析证书信息 ---
    if (null == signCertInfos) return;
    // With null infos the method has already returned, so signCerts keeps whatever it held before.
    // Otherwise two passes compact the certificates: the first counts entries whose getCert() is
    // non-null and the second copies them in order. For infos holding [A, null, B] that gives
    // certCount 2 and signCerts [A, B]. Each info element itself must be non-null.
    int certCount = 0;
    for (int i=0; i<signCertInfos.length; i++)
    	if (null != signCertInfos[i].getCert()) certCount++;
    
    this.signCerts = new X509Cert[certCount];
    int j = 0;
    for (int i=0; i<signCertInfos.length; i++)
    	if (null != signCertInfos[i].getCert()) this.signCerts[j++] = signCertInfos[i].getCert();
  }

  /**
   * 设置加密操作参数（证书链）
   * @param encKey
   * @param encMech
   * @param encCerts X509Cert[] 加密证书
   * @param envMech Mechanism[] 数字信封算法
   */
  public void SetEnvParam(JKey encKey, Mechanism encMech, X509Cert[] encCerts, Mechanism[] envMech)
  {
    this.sysKey = encKey;
    this.encMech = encMech;
    this.encCerts = encCerts;
    this.envMech = envMech;
    
    // Uses the same wrapping as the signing overload: encCerts must be non-null, and each
    // certificate gets its own p7CertInfo at the same index.
    encCertInfos = new p7CertInfo[encCerts.length];
    for (int i=0; i<encCerts.length; i++)
    	encCertInfos[i] = new p7CertInfo(encCerts[i]);
  }

  /**
   * 设置加密操作参数（证书链）
   * @param encKey
   * @param encMech
   * @param encCertInfos p7CertInfo[] 加密证书
   * @param envMech Mechanism[] 数字信封算法
   */
  public void SetEnvParam(JKey encKey, Mechanism encMech, p7CertInfo[] encCertInfos, Mechanism[] envMech)
  {
    this.sysKey = encKey;
    this.encMech = encMech;
    this.encCertInfos = encCertInfos;
    this.envMech = envMech;
    
    // --- 解析证书信息 ---
    if (null == encCertInfos) return;
    // Mirrors the signing overload: a null array has already returned and leaves encCerts
    // unchanged. Otherwise entries with a null certificate are skipped, so encCerts can be shorter
    // than encCertInfos.
    int certCount = 0;
    for (int i=0; i<encCertInfos.length; i++)
    	if (null != encCertInfos[i].getCert()) certCount++;
    
    this.encCerts = new X509Cert[certCount];
    int j = 0;
    for (int i=0; i<encCertInfos.length; i++)
    	if (null != encCertInfos[i].getCert()) this.encCerts[j++] = encCertInfos[i].getCert();
  }

  /**
   * 设置签名加密操作参数
   * @param prvKey
   * @param signMech
   * @param cert 保护所有证书
   * @param crls
   * @param authData
   * @param unauthData
   * @param encKey
   * @param encMech
   * @param envMech
   */
  public void SetSignEnvParam(JKey prvKey, Mechanism signMech,
      X509Cert[] cert, X509CRL[] crls, DERObject[] authData,
      DERObject[] unauthData, JKey encKey, Mechanism encMech,
      Mechanism envMech)
  {
    this.prvKey = prvKey;
    this.signMech = signMech;
    // One chain serves both roles: signCerts and encCerts refer to the same array object, but each
    // gets its own separate set of p7CertInfo wrappers below, and cert must be non-null.
    this.signCerts = cert;
    this.encCerts = cert;
    this.crls = crls;
    this.authData = authData;
    this.unauthData = unauthData;
    this.sysKey = encKey;
    this.encMech = encMech;
    this.envMech = new Mechanism[1];
    this.envMech[0] = envMech;
    
    signCertInfos = new p7CertInfo[cert.length];
    encCertInfos = new p7CertInfo[cert.length];
    for (int i=0; i<cert.length; i++)
    {
    	signCertInfos[i] = new p7CertInfo(cert[i]);
    	encCertInfos[i] = new p7CertInfo(cert[i]);
    }
  }

  /**
   * 设置签名加密操作参数
   * @param prvKey
   * @param signMech
   * @param encCertInfos 保护所有证书
   * @param crls
   * @param authData
   * @param unauthData
   * @param encKey
   * @param encMech
   * @param envMech
   */
  public void SetSignEnvParam(JKey prvKey, Mechanism signMech,
      p7CertInfo[] encCertInfos, X509CRL[] crls, DERObject[] authData,
      DERObject[] unauthData, JKey encKey, Mechanism encMech,
      Mechanism envMech)
  {
    this.prvKey = prvKey;
    this.signMech = signMech;
    // Both info fields point to the same array, so a change made through getSignCertInfos() also
    // shows through getEncCertInfos().
    this.signCertInfos = encCertInfos;
    this.encCertInfos = encCertInfos;
    this.crls = crls;
    this.authData = authData;
    this.unauthData = unauthData;
    this.sysKey = encKey;
    this.encMech = encMech;
    this.envMech = new Mechanism[1];
    this.envMech[0] = envMech;
    
    // --- 解析证书信息 ---
    if (null == encCertInfos) return;
    // signCertInfos is the same array as encCertInfos here, so the null test on encCertInfos also
    // guards this loop. The usual count-then-copy compaction then fills signCerts.
    int certCount = 0;
    for (int i=0; i<signCertInfos.length; i++)
    	if (null != signCertInfos[i].getCert()) certCount++;
    
    this.signCerts = new X509Cert[certCount];
    int j = 0;
    for (int i=0; i<signCertInfos.length; i++)
    	if (null != signCertInfos[i].getCert()) this.signCerts[j++] = signCertInfos[i].getCert();
  }

  /**
   * 设置签名加密参数
   * @param prvKey
   * @param signMech
   * @param encCert 加密证书
   * @param crls
   * @param authData
   * @param unauthData
   * @param encKey
   * @param encMech
   * @param envMech
   * @param signCert 签名证书
   */
  public void SetSignEnvParam(JKey prvKey, Mechanism signMech,
      X509Cert[] encCert, X509CRL[] crls, DERObject[] authData,
      DERObject[] unauthData, JKey encKey, Mechanism encMech,
      Mechanism envMech, X509Cert[] signCert)
  {
    this.prvKey = prvKey;
    this.signMech = signMech;
    // The chains are separate: signCert feeds the signing fields and encCert the encryption
    // fields. Both arrays must be non-null, because their lengths size the info arrays.
    this.signCerts = signCert;
    this.encCerts = encCert;
    this.crls = crls;
    this.authData = authData;
    this.unauthData = unauthData;
    this.sysKey = encKey;
    this.encMech = encMech;
    this.envMech = new Mechanism[1];
    this.envMech[0] = envMech;
    
    signCertInfos = new p7CertInfo[signCert.length];
    for (int i=0; i<signCert.length; i++)
    	signCertInfos[i] = new p7CertInfo(signCert[i]);
    
    encCertInfos = new p7CertInfo[encCert.length];
    for (int i=0; i<encCert.length; i++)
    	encCertInfos[i] = new p7CertInfo(encCert[i]);
  }

  /**
   * 设置签名加密参数
   * @param prvKey
   * @param signMech
   * @param encCertInfos 加密证书信息
   * @param crls
   * @param authData
   * @param unauthData
   * @param encKey
   * @param encMech
   * @param envMech
   * @param signCertInfos 签名证书信息
   */
  public void SetSignEnvParam(JKey prvKey, Mechanism signMech,
      p7CertInfo[] encCertInfos, X509CRL[] crls, DERObject[] authData,
      DERObject[] unauthData, JKey encKey, Mechanism encMech,
      Mechanism envMech, p7CertInfo[] signCertInfos)
  {
    this.prvKey = prvKey;
    this.signMech = signMech;
    this.signCertInfos = signCertInfos;
    this.encCertInfos = encCertInfos;
    this.crls = crls;
    this.authData = authData;
    this.unauthData = unauthData;
    this.sysKey = encKey;
    this.encMech = encMech;
    this.envMech = new Mechanism[1];
    this.envMech[0] = envMech;
    
    // --- 解析证书信息 ---
    if (null != signCertInfos)
    {
	    // Each side is compacted only when its info array is present, so either argument may be
	    // null; a null side leaves its X509Cert array unchanged.
	    int certCount = 0;
	    for (int i=0; i<signCertInfos.length; i++)
	    	if (null != signCertInfos[i].getCert()) certCount++;
	    
	    this.signCerts = new X509Cert[certCount];
	    int j = 0;
	    for (int i=0; i<signCertInfos.length; i++)
	    	if (null != signCertInfos[i].getCert()) this.signCerts[j++] = signCertInfos[i].getCert();
  	}
    if (null != encCertInfos)
    {
	    int certCount = 0;
	    for (int i=0; i<encCertInfos.length; i++)
	    	if (null != encCertInfos[i].getCert()) certCount++;
	    
	    this.encCerts = new X509Cert[certCount];
	    int j = 0;
	    for (int i=0; i<encCertInfos.length; i++)
	    	if (null != encCertInfos[i].getCert()) this.encCerts[j++] = encCertInfos[i].getCert();
  	}
  }
  
  /**
   * 获取原文
   * @return byte[] 原文
   */
  public byte[] GetSource()
  {
    return this.data;
  }

  /**
   * 获取证书
   * @return X509Cert[] 证书
   */
  public X509Cert[] GetCerts()
  {
    // Prefers the signing chain and falls back to the encryption chain only when signCerts is
    // null; an empty signing array is still returned.
    if (null != this.signCerts)
    {
      return this.signCerts;
    }
    return this.encCerts;
  }

  /**
   * 获取签名证书
   * @return X509Cert[] 证书
   */
  public X509Cert[] GetSignCerts()
  {
    return this.signCerts;
  }

  /**
   * 获取加密证书
   * @return X509Cert[] 证书
   */
  public X509Cert[] GetEncCerts()
  {
    return this.encCerts;
  }

  /**
   * 获取证书吊销列表
   * @return X509CRL[] 证书吊销列表
   */
  public X509CRL[] GetCrls()
  {
    return this.crls;
  }

  /**
   * 获取签名信息
   * @return p7signInfo[] 签名信息
   */
  public p7signInfo[] GetSignInfos()
  {
    return this.signInfos;
  }

  /**
   * 获取带签名的摘要信息
   * @return p7digInfo 带签名的摘要信息
   */
  public p7digInfo GetdigInfo()
  {
    return this.digInfo;
  }

  /**
   * 获取加密数据
   * @return byte[] 加密数据
   */
  public byte[] GetEncedData()
  {
    return this.encedData;
  }

  /**
   * 获取加密算法
   * @return Mechanism 加密算法
   */
  public Mechanism GetEncMech()
  {
    return this.encMech;
  }

  /**
   * 获取加密收方信息
   * @return p7recInfo[] 加密收方信息
   */
  public p7recInfo[] GetRecInfos()
  {
    return this.recInfos;
  }

  /**
   * 获取加密算法
   * @return Mechanism[] 加密算法
   */
  public Mechanism[] GetEnvMech()
  {
    return this.envMech;
  }

  /**
   * The single-field setters below each replace one field and store the caller's reference
   * directly.
   */
  public void SetRecInfos(p7recInfo[] rec)
  {
    this.recInfos = rec;
  }

  public void SetEncMech(Mechanism mech)
  {
    this.encMech = mech;
  }

  public void SetEncedData(byte[] enc)
  {
    this.encedData = enc;
  }

  public void SetDigInfo(p7digInfo info)
  {
    this.digInfo = info;
  }

  public void SetSignInfos(p7signInfo[] info)
  {
    this.signInfos = info;
  }

  public void SetSource(byte[] data)
  {
    this.data = data;
  }

  /**
   * Points both chains at the same array; signCertInfos and encCertInfos are not rebuilt.
   */
  public void SetCerts(X509Cert[] certs)
  {
    this.encCerts = certs;
    this.signCerts = certs;
  }

  public void SetSignCerts(X509Cert[] certs)
  {
    this.signCerts = certs;
  }

  public void SetEncCerts(X509Cert[] certs)
  {
    this.encCerts = certs;
  }

  public void SetCrls(X509CRL[] crls)
  {
    this.crls = crls;
  }

  public JKey GetPrvKey()
  {
    return this.prvKey;
  }

  public Mechanism GetSignMech()
  {
    return this.signMech;
  }

  public void SetSignMech(Mechanism mech)
  {
    this.signMech = mech;
  }

  public DERObject[] GetAuthData()
  {
    return this.authData;
  }

  public DERObject[] GetunAuthData()
  {
    return this.unauthData;
  }

  public JKey GetEncKey()
  {
    return this.sysKey;
  }

  public TSTInfo getTstInfo()
  {
    return this.tstInfo;
  }

  public void setTstInfo(TSTInfo tstInfo)
  {
    this.tstInfo = tstInfo;
  }

	/**
	 * Returns the internal array itself, so edits made to it change this object's state.
	 */
	public p7CertInfo[] getSignCertInfos()
	{
		return signCertInfos;
	}

	public void setSignCertInfos(p7CertInfo[] signCertInfos)
	{
		this.signCertInfos = signCertInfos;
	}

	public p7CertInfo[] getEncCertInfos()
	{
		return encCertInfos;
	}

	public void setEncCertInfos(p7CertInfo[] encCertInfos)
	{
		this.encCertInfos = encCertInfos;
	}
  
}
