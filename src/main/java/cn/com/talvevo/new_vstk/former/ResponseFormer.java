/*
 * Turns service HTTP responses into typed result beans. Each public form* method reads the header
 * map and body of an HttpRespResult, fills a new result object and returns it. Most go through
 * formBasicCertResponse, which first sets success, error code, decoded error message and version,
 * then the signer certificate fields. Timestamp headers are parsed into Date values by
 * covertTsaTime and covertTsaTimeByMS. Decrypt-sign-envelope results also get
 * encryption-certificate fields from formENCCertInfo, whose CertInfo cache is static and shared by
 * all instances.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.new_vstk.Bean.AsymmEncResult;
import cn.com.talvevo.new_vstk.Bean.AsymmdecResult;
import cn.com.talvevo.new_vstk.Bean.AttachVerifyResult;
import cn.com.talvevo.new_vstk.Bean.BasicCertResult;
import cn.com.talvevo.new_vstk.Bean.BasicResult;
import cn.com.talvevo.new_vstk.Bean.CertApplyResult;
import cn.com.talvevo.new_vstk.Bean.CertResult;
import cn.com.talvevo.new_vstk.Bean.DecryptResult;
import cn.com.talvevo.new_vstk.Bean.EnvelopResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.OnceSignResult;
import cn.com.talvevo.new_vstk.Bean.ParseTsaResult;
import cn.com.talvevo.new_vstk.Bean.SignDecryptResult;
import cn.com.talvevo.new_vstk.Bean.SignEnvelopResult;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.TsaDataResult;
import cn.com.talvevo.new_vstk.Bean.TsaResult;
import cn.com.talvevo.new_vstk.Bean.VerifyResult;
import cn.com.talvevo.new_vstk.Bean.VerifyTsaResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.ToolUtil;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import org.apache.commons.lang.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no per-instance state of its own; the config goes to BasicFormer, and the only shared
 * state is the static certInfoMap cache.
 */
public class ResponseFormer
  extends BasicFormer
  implements IResponseFormer
{
  // Cache of encryption certificate info keyed by the hash of the base64 certificate
  private static Map<Integer, CertInfo> certInfoMap = Collections.synchronizedMap(new HashMap<Integer, CertInfo>());
  private static int clearLimitNum = 30;
  
  public ResponseFormer(NewConfig config)
  {
    super(config);
  }
  
  /**
   * Carries only the status and certificate fields; the response body is not read.
   */
  public CertResult formCertResult(HttpRespResult httpResult)
  {
    CertResult result = new CertResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    return result;
  }
  
  public SignResult formSignResult(HttpRespResult httpResult)
  {
    SignResult result = new SignResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    // The body bytes become the signature as received, with no decoding.
    result.setSignData(httpResult.getRespBody());
    return result;
  }
  
  public BasicCertResult formBaseResult(HttpRespResult httpResult)
  {
    BasicCertResult result = new BasicCertResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    return result;
  }
  
  public AttachVerifyResult formAttachVerifyResult(HttpRespResult httpResult)
  {
    AttachVerifyResult result = new AttachVerifyResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    result.setPlain(httpResult.getRespBody());
    // Timestamp details are added only when the header is exactly "yes" (case-sensitive);
    // otherwise tsaResult stays unset.
    String tsa_info = header.get("tsa_info");
    if ((tsa_info != null) && (tsa_info.equals("yes")))
    {
      VerifyTsaResult tsaResult = formSignTsaCertResponse(header);
      result.setTsaResult(tsaResult);
    }
    return result;
  }
  
  public VerifyResult formVerifyResult(HttpRespResult httpResult)
  {
    VerifyResult result = new VerifyResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    // A time-parse failure inside formSignTsaCertResponse throws a RuntimeException out of this
    // method.
    String tsa_info = header.get("tsa_info");
    if ((tsa_info != null) && (tsa_info.equals("yes")))
    {
      VerifyTsaResult tsaResult = formSignTsaCertResponse(header);
      result.setTsaResult(tsaResult);
    }
    result.setDigestAlgID(header.get(VstkConstants.DIGEST_ALG));
    return result;
  }
  
  /**
   * Builds timestamp-authority certificate details from the TSA_* headers, decoding issuer and
   * subject DNs from base64 UTF-8 text and using "" when a DN header is blank. An
   * UnsupportedEncodingException leaves the certificate fields unset, but the signed times and
   * content are still filled afterwards.
   */
  private VerifyTsaResult formSignTsaCertResponse(Map<String, String> header)
  {
    VerifyTsaResult tsaResult = new VerifyTsaResult();
    String dscertBase64 = header.get(VstkConstants.TSA_DSCERT);
    try
    {
      String dnBase64 = header.get(VstkConstants.TSA_DN);
      String issdnBase64 = header.get(VstkConstants.TSA_ISSDN);
      String issure = StringUtils.isNotBlank(issdnBase64) ? new String(Base64.decode(issdnBase64), "utf-8") : "";
      String dn = StringUtils.isNotBlank(dnBase64) ? new String(Base64.decode(dnBase64), "utf-8") : "";
      
      tsaResult.setIssure(issure);
      tsaResult.setSubjectdn(dn);
      tsaResult.setNotBefore(header.get(VstkConstants.TSA_NOT_BEFORE));
      tsaResult.setNotAfter(header.get(VstkConstants.TSA_NOT_AFTER));
      tsaResult.setSn(header.get(VstkConstants.TSA_SN));
      tsaResult.setDsCert(dscertBase64);
    }
    catch (UnsupportedEncodingException e) {}
    String tsaTime = header.get(VstkConstants.TSA_SIGNED_DATE);
    tsaResult.setSignedTime(covertTsaTime(tsaTime));
    
    String tsaTimeByMs = header.get(VstkConstants.TSA_SIGNED_DATE_MS);
    tsaResult.setSignedTimeByMS(covertTsaTimeByMS(tsaTimeByMs));
    
    String base64HashData = header.get("tsa_hashdata");
    
    // The content is the raw bytes decoded from the base64 tsa_hashdata header.
    tsaResult.setContent(Base64.decode(base64HashData));
    
    return tsaResult;
  }
  
  /**
   * With apk false this returns an empty VerifyResult with no field set. With apk true the body is
   * base64 text, decoded to a UTF-8 string as the return data, and the error message, issuer and
   * subject headers are decoded the same way. Any RuntimeException, such as a null pointer from a
   * missing header or a NumberFormatException from a non-numeric code, is printed and swallowed.
   * Fields set before the failure stay set and later ones stay unset.
   */
  public VerifyResult formVerifyResult(HttpRespResult httpResult, boolean apk)
  {
    VerifyResult result = new VerifyResult();
    if (apk)
    {
      // new String(byte[]) uses the platform default charset, unlike the explicit UTF-8 below.
      String body = new String(httpResult.getRespBody());
      try
      {
        Map<String, String> map = httpResult.getRespHeader();
        // Decoded before any setter runs, so a missing ERROR_MSG header leaves the result entirely
        // empty.
        String errormsg = new String(Base64.decode(map.get(VstkConstants.ERROR_MSG).getBytes()), "UTF-8");
        String errorcode = map.get(VstkConstants.ERROR_CODE);
        String debody = new String(Base64.decode(body), "UTF-8");
        result.setReturnData(debody);
        result.setErrorMsg(errormsg);
        result.setErrorCode(Long.parseLong(errorcode));
        // Success only for code 0; for example, an ERROR_CODE header of "0" gives success true,
        // and "1" gives false.
        result.setSuccess(result.getErrorCode() == 0L);
        result.setIssure(new String(Base64.decode(map.get(VstkConstants.ISSDN).getBytes()), "UTF-8"));
        result.setSubjectdn(new String(Base64.decode(map.get(VstkConstants.DN).getBytes()), "UTF-8"));
        result.setVersion(map.get(VstkConstants.VERSION));
        result.setSn(map.get(VstkConstants.SN));
        result.setDsCert(map.get(VstkConstants.DSCERT));
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      catch (RuntimeException e)
      {
        e.printStackTrace();
      }
    }
    return result;
  }
  
  public DecryptResult formDecryptResult(HttpRespResult httpResult)
  {
    DecryptResult result = new DecryptResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    // The plaintext is the body as received; the algorithm headers are copied without checking.
    result.setPlainData(httpResult.getRespBody());
    result.setAsymmalg(header.get(VstkConstants.ASYMMALG));
    result.setSymmalg(header.get(VstkConstants.SYMM_ALG));
    return result;
  }
  
  public EnvelopResult formEnvelopResult(HttpRespResult httpResult)
  {
    EnvelopResult result = new EnvelopResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    result.setData(httpResult.getRespBody());
    return result;
  }
  
  public SignEnvelopResult formSignEnvelopeResult(HttpRespResult httpResult)
  {
    SignEnvelopResult result = new SignEnvelopResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    result.setData(httpResult.getRespBody());
    return result;
  }
  
  public SignDecryptResult formDecryptSignEnvelopeResult(HttpRespResult httpResult)
  {
    SignDecryptResult result = new SignDecryptResult();
    Map<String, String> header = httpResult.getRespHeader();
    // Fills the enc_* fields, which are separate from the signer fields that formBasicCertResponse
    // sets next.
    formENCCertInfo(result, header);
    formBasicCertResponse(result, header);
    result.setData(httpResult.getRespBody());
    return result;
  }
  
  public TsaResult formApplyTsa(HttpRespResult httpResult)
  {
    TsaResult result = new TsaResult();
    Map<String, String> header = httpResult.getRespHeader();
    // Uses formBasicResponse only, so no certificate fields are set on a TsaResult.
    formBasicResponse(result, header);
    result.setSid(header.get(VstkConstants.TSA_SID));
    result.setTsaData(httpResult.getRespBody());
    return result;
  }
  
  public TsaDataResult formTsaData(HttpRespResult httpResult)
  {
    TsaDataResult result = new TsaDataResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    // Unlike the other results, the body is passed through UtilTool.convertBase64 and then
    // base64-decoded, so data holds decoded bytes rather than the body as received.
    byte[] data = Base64.decode(UtilTool.convertBase64(httpResult.getRespBody()));
    result.setData(data);
    return result;
  }
  
  public VerifyTsaResult formVerifyTsa(HttpRespResult httpResult)
  {
    VerifyTsaResult result = new VerifyTsaResult();
    Map<String, String> header = httpResult.getRespHeader();
    // The content is set from the body before any header is read.
    result.setContent(httpResult.getRespBody());
    formBasicCertResponse(result, header);
    result.setDigestAlg(header.get(VstkConstants.DIGEST_ALG));
    String tsaTime = header.get(VstkConstants.TSA_SIGNED_DATE);
    result.setSignedTime(covertTsaTime(tsaTime));
    
    String tsaTimeByMs = header.get(VstkConstants.TSA_SIGNED_DATE_MS);
    result.setSignedTimeByMS(covertTsaTimeByMS(tsaTimeByMs));
    return result;
  }
  
  /**
   * Parses "yyyyMMddHHmmssz": year to second as digits, followed by a time-zone designator, with
   * English symbols. A null input gives null. An unparseable input throws a RuntimeException that
   * quotes the input. A new SimpleDateFormat is built per call because that class is not
   * thread-safe.
   */
  private static Date covertTsaTime(String timeStr)
  {
    Date signedTime = null;
    try
    {
      if (timeStr != null)
      {
        DateFormat dateParser = new SimpleDateFormat("yyyyMMddHHmmssz", new DateFormatSymbols(Locale.ENGLISH));
        signedTime = dateParser.parse(timeStr);
      }
    }
    catch (ParseException e)
    {
      throw new RuntimeException("Failure to parser signTime from: [" + timeStr + "]");
    }
    return signedTime;
  }
  
  /**
   * Same as covertTsaTime but with fractional-second digits instead of a zone. The pattern has no
   * zone field, so the text is read in the JVM default time zone. A null input gives null, and bad
   * input throws a RuntimeException.
   */
  private static Date covertTsaTimeByMS(String timeStr)
  {
    try
    {
      if (timeStr == null) {
        return null;
      }
      DateFormat dateParser = new SimpleDateFormat("yyyyMMddHHmmssSSSS", new DateFormatSymbols(Locale.ENGLISH));
      Date signedTime = dateParser.parse(timeStr);
      return signedTime;
    }
    catch (ParseException e)
    {
      throw new RuntimeException("Failure to parser signedTimeByMS from: [" + timeStr + "]");
    }
  }
  
  public ParseTsaResult formParseTsa(HttpRespResult httpResult)
  {
    ParseTsaResult result = new ParseTsaResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicResponse(result, header);
    // The type is always the constant VstkConstants.TSA_TYPE and is not taken from the response.
    result.setTsatype(VstkConstants.TSA_TYPE);
    result.setResult(httpResult.getRespBody());
    return result;
  }
  
  /**
   * Status fields are filled first, then the six certificate fields, which formCertInfo sets on
   * every call.
   */
  private void formBasicCertResponse(BasicCertResult result, Map<String, String> header)
  {
    formBasicResponse(result, header);
    formCertInfo(result, header);
  }
  
  private void formBasicResponse(BasicResult result, Map<String, String> header)
  {
    // ToolUtil.convertStr2Long gets 10700000 as its second argument; any code other than 0, that
    // value included, marks the result unsuccessful.
    long errorCode = ToolUtil.convertStr2Long(header.get(VstkConstants.ERROR_CODE), 10700000L);
    result.setSuccess(errorCode == 0L);
    result.setErrorCode(errorCode);
    try
    {
      // The message header holds base64 of UTF-8 text. If it is absent, errorMsg stays unset.
      // Decode failures are swallowed so that the version is still set below.
      String em = header.get(VstkConstants.ERROR_MSG);
      if (em != null) {
        result.setErrorMsg(new String(Base64.decode(em), "utf-8"));
      }
    }
    catch (UnsupportedEncodingException e) {}catch (RuntimeException e) {}
    result.setVersion(header.get(VstkConstants.VERSION));
  }
  
  /**
   * Without a non-blank DSCERT header, all six certificate fields become "" rather than null. With
   * one, notBefore, notAfter and sn are copied raw and may be null if those headers are absent.
   * The DNs are decoded from base64, with "" when blank.
   */
  private void formCertInfo(BasicCertResult result, Map<String, String> header)
  {
    String dscertBase64 = header.get(VstkConstants.DSCERT);
    if (StringUtils.isNotBlank(dscertBase64))
    {
      CertInfo info = new CertInfo();
      String dnBase64 = header.get(VstkConstants.DN);
      String issdnBase64 = header.get(VstkConstants.ISSDN);
      
      try
      {
        info = new CertInfo();
        info.setNotBefore(header.get(VstkConstants.NOT_BEFORE));
        info.setNotAfter(header.get(VstkConstants.NOT_AFTER));
        info.setSn(header.get(VstkConstants.SN));
        
        info.setIssure(StringUtils.isNotBlank(issdnBase64) ? new String(Base64.decode(issdnBase64), "utf-8") : "");
        info.setSubjectdn(StringUtils.isNotBlank(dnBase64) ? new String(Base64.decode(dnBase64), "utf-8") : "");
        // dscertBase64 was already checked as non-blank, so this always stores the header value.
        info.setDsCert(StringUtils.isNotBlank(dscertBase64) ? dscertBase64 : "");
      }
      catch (UnsupportedEncodingException e) {}
      result.setNotBefore(info.getNotBefore());
      result.setNotAfter(info.getNotAfter());
      result.setSn(info.getSn());
      result.setIssure(info.getIssure());
      result.setSubjectdn(info.getSubjectdn());
      result.setDsCert(info.getDsCert());
    }
    else
    {
      result.setNotBefore("");
      result.setNotAfter("");
      result.setSn("");
      result.setIssure("");
      result.setSubjectdn("");
      result.setDsCert("");
    }
  }
  
  /**
   * Fills the enc_* fields from the enc_-prefixed headers. Decoded certificate details are cached
   * by the hash of the base64 certificate, so a repeated certificate skips decoding. Without a
   * non-blank enc_dscert header, every enc_* field is set to "".
   */
  private void formENCCertInfo(SignDecryptResult result, Map<String, String> header)
  {
    String dscertBase64 = header.get("enc_dscert");
    if (StringUtils.isNotBlank(dscertBase64))
    {
      int hashCode = dscertBase64.hashCode();
      CertInfo info = certInfoMap.get(hashCode);
      // On a miss a fresh CertInfo is built; the lookup and this build run outside the lock, so
      // concurrent callers can each build and store one.
      if (info == null)
      {
        String dnBase64 = header.get("enc_dn");
        String issdnBase64 = header.get("enc_issdn");
        try
        {
          info = new CertInfo();
          info.setNotBefore(header.get("enc_notbefore"));
          info.setNotAfter(header.get("enc_notafter"));
          info.setSn(header.get("enc_sn"));
          
          info.setIssure(StringUtils.isNotBlank(issdnBase64) ? new String(Base64.decode(issdnBase64), "utf-8") : "");
          info.setSubjectdn(StringUtils.isNotBlank(dnBase64) ? new String(Base64.decode(dnBase64), "utf-8") : "");
          info.setDsCert(StringUtils.isNotBlank(dscertBase64) ? dscertBase64 : "");
        }
        catch (UnsupportedEncodingException e) {}
        // Bounds the cache by clearing it outright once it holds more than clearLimitNum (30)
        // entries, so it never grows past 31. The map is a static synchronized map shared by every
        // instance, and the check, clear and put run under its lock.
        synchronized (certInfoMap)
        {
          if (certInfoMap.size() > clearLimitNum) {
            certInfoMap.clear();
          }
          certInfoMap.put(hashCode, info);
        }
      }
      // Algorithm, certificate version and digest come from the current header on each call and
      // are not cached; only the certificate details come from info.
      result.setEnc_asymmalg(header.get("enc_asymmalg"));
      result.setEnc_certVersion(header.get("enc_certversion"));
      result.setEnc_digestalg(header.get("enc_digestalg"));
      result.setEnc_dn(info.getSubjectdn());
      result.setEnc_dscert(info.getDsCert());
      result.setEnc_issdn(info.getIssure());
      result.setEnc_notAfter(info.getNotAfter());
      result.setEnc_notBefore(info.getNotBefore());
      result.setEnc_sn(info.getSn());
    }
    else
    {
      result.setEnc_asymmalg("");
      result.setEnc_certVersion("");
      result.setEnc_digestalg("");
      result.setEnc_dn("");
      result.setEnc_dscert("");
      result.setEnc_issdn("");
      result.setEnc_notAfter("");
      result.setEnc_notBefore("");
      result.setEnc_sn("");
    }
  }
  
  public AsymmEncResult formasymmEncryptResult(HttpRespResult httpResult)
  {
    AsymmEncResult result = new AsymmEncResult();
    Map<String, String> header = httpResult.getRespHeader();
    // The body is stored as the encrypted data as received.
    formBasicCertResponse(result, header);
    result.setAsymmData(httpResult.getRespBody());
    return result;
  }
  
  public AsymmdecResult formasymmDecryptResult(HttpRespResult httpResult)
  {
    AsymmdecResult result = new AsymmdecResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    // The body is stored as the plaintext as received.
    result.setPlain(httpResult.getRespBody());
    return result;
  }
  
  /**
   * The body is returned unchanged and no header, error code included, is read; formSymmDecrypt
   * and formDigest behave the same way.
   */
  public byte[] formSymmEncrypt(HttpRespResult httpResult)
  {
    return httpResult.getRespBody();
  }
  
  public byte[] formSymmDecrypt(HttpRespResult httpResult)
  {
    return httpResult.getRespBody();
  }
  
  public byte[] formDigest(HttpRespResult httpResult)
  {
    return httpResult.getRespBody();
  }
  
  public OnceSignResult formOnceSignResult(HttpRespResult httpResult)
  {
    OnceSignResult result = new OnceSignResult();
    Map<String, String> header = httpResult.getRespHeader();
    formBasicCertResponse(result, header);
    result.setSignData(httpResult.getRespBody());
    return result;
  }
  
  /**
   * Returns null when the certid header is absent or when any exception occurs, for example a
   * non-integer applyflag throwing NumberFormatException, so callers must check for null. certid
   * is base64-decoded with the platform default charset. A missing applyflag leaves the flag at
   * the bean's default.
   */
  public CertApplyResult formApplyCertResult(HttpRespResult httpResult)
  {
    CertApplyResult certApplyResult = new CertApplyResult();
    try
    {
      Map<String, String> heads = httpResult.getRespHeader();
      if (!heads.containsKey("certid")) {
        throw new Exception("response is not valid.");
      }
      certApplyResult.setCertId(new String(Base64.decode(heads.get("certid"))));
      String applyflag = heads.get("applyflag");
      if (applyflag != null)
      {
        int parseInt = Integer.parseInt(applyflag);
        certApplyResult.setApplyFlag(parseInt);
      }
    }
    catch (Exception e)
    {
      // Any failure collapses to null; the cause is not kept.
      return null;
    }
    return certApplyResult;
  }
}
