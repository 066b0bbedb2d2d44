/*
 * Converts SM2 elliptic-curve keys, signatures and encrypted data between DER-encoded bytes and
 * the BigInteger and point values used in software calculation. All methods are static and share
 * no state. byteconvert32 turns a BigInteger into a fixed 32-byte unsigned field, and
 * byteconvertInteger reads bytes back as a non-negative BigInteger; the key methods build on these
 * two. encedDataEncode writes a four-element sequence that getXY, getDig and getEnc read back by
 * position.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

// --- 公用方法，用在SM2中，用来处理公钥私钥格式的 ---
public class Util
{

  /**
   * Assumes b is non-negative and fits in 32 unsigned bytes; null input returns null. toByteArray
   * gives minimal two's-complement bytes, so a value with its top bit set comes back as 33 bytes
   * with a leading 0x00 sign byte, which is dropped. Shorter values are right-aligned after zero
   * padding, so the value 1 becomes 31 zero bytes followed by 0x01.
   */
  public static byte[] byteconvert32(BigInteger b)
  {
    byte[] tmpd = null;
    if (null == b)
    {
      return null;
    }
    if (b.toByteArray().length == 33)
    {
      tmpd = new byte[32];
      System.arraycopy(b.toByteArray(), 1, tmpd, 0, 32);
    }
    else if (b.toByteArray().length == 32)
    {
      tmpd = b.toByteArray();
    }
    else
    {
      tmpd = new byte[32];
      for (int i = 0; i < 32 - b.toByteArray().length; i++)
      {
        tmpd[i] = 0;
      }
      System.arraycopy(b.toByteArray(), 0, tmpd, 32 - b.toByteArray().length,
          b.toByteArray().length);
    }
    return tmpd;
  }

  /**
   * b must be non-empty. A first byte with its high bit set would make BigInteger read a negative
   * number, so a 0x00 byte is prepended: [0x80] gives 128 instead of -128.
   */
  public static BigInteger byteconvertInteger(byte[] b)
  {
    if (b[0] < 0)
    {
      byte[] temp = new byte[b.length + 1];
      temp[0] = 0;
      System.arraycopy(b, 0, temp, 1, b.length);
      return new BigInteger(temp);
    }
    return new BigInteger(b);
  }

  /**
   * Reads the key bytes as a DER SubjectPublicKeyInfo and returns the raw contents of its public
   * key bit string. Only a failure in readObject is wrapped as PKIException 8137; a structure that
   * is not a sequence fails at the cast instead.
   */
  public static byte[] hardKey2SoftPubKey(JKey pubKey) throws Exception
  {
    ByteArrayInputStream bis = new ByteArrayInputStream(pubKey.getKey());
    ASN1InputStream dis = new ASN1InputStream(bis);
    DERObject derObj = null;
    try
    {
      derObj = dis.readObject();
    }
    catch (Exception ex)
    {
      throw new PKIException("8137", "使用byte构造DER对象失败", ex);
    }
    SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence) derObj);
    byte[] pubKeyData = spki.getPublicKeyData().getBytes();
    return pubKeyData;
  }

  public static BigInteger hardKey2SoftPrivKey(JKey privKey) throws Exception
  {
    ByteArrayInputStream bis = new ByteArrayInputStream(privKey.getKey());
    ASN1InputStream dis = new ASN1InputStream(bis);
    DERObject derObj = null;
    try
    {
      derObj = dis.readObject();
    }
    catch (Exception ex)
    {
      throw new PKIException("8137", "使用byte构造DER对象失败", ex);
    }
    // The private key encoding must be a sequence whose element at index 1 is an octet string
    // holding the scalar; its bytes are read as an unsigned value.
    DEROctetString prv = (DEROctetString) ((ASN1Sequence) derObj).getObjectAt(1);
    byte[] retbyte = prv.getOctets();
    BigInteger ret = byteconvertInteger(retbyte);
    return ret;
  }

  public static byte[] soft2HardSignData(BigInteger r, BigInteger s)
      throws Exception
  {
    // Produces the DER form SEQUENCE { INTEGER r, INTEGER s }, which Hard2softSignData reads back.
    DERInteger d_r = new DERInteger(r);
    DERInteger d_s = new DERInteger(s);
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(d_r);
    v.add(d_s);
    DERObject sign = new DERSequence(v);
    byte[] signdata = sign.getDEREncoded();
    return signdata;
  }

  public static SM2Result Hard2softSignData(byte[] signdata) throws Exception
  {
    ByteArrayInputStream bis = new ByteArrayInputStream(signdata);
    ASN1InputStream dis = new ASN1InputStream(bis);
    DERObject derObj = null;
    try
    {
      derObj = dis.readObject();
    }
    catch (Exception ex)
    {
      throw new PKIException("8137", "使用byte构造DER对象失败", ex);
    }
    // Reads the first two elements as r and s, in that order, and ignores any further elements.
    Enumeration e = ((ASN1Sequence) derObj).getObjects();
    BigInteger r = ((DERInteger) e.nextElement()).getValue();
    BigInteger s = ((DERInteger) e.nextElement()).getValue();
    SM2Result sm2result = new SM2Result();
    sm2result.r = r;
    sm2result.s = s;
    return sm2result;
  }

  public static JKeyPair getSM2Key(ECPublicKeyParameters pubparam,
      ECPrivateKeyParameters priparam) throws Exception
  {
	// Returns null only when both parameters are null; otherwise it returns a pair in which a
	// missing key is null.
	if(null == pubparam && null == priparam) return null;
    KeyPair keyPair = null;
    ECPoint userKey = null;
    BigInteger userD = null;
    byte[] tmpq = null;
    byte[] tmpd = null;
    JKey publicKey = null;
    JKey privateKey = null;
    if (null != pubparam)
    {
      userKey = pubparam.getQ();
      // The point encoding starts with a one-byte format prefix, so copying from index 1 keeps
      // only the coordinate bytes.
      tmpq = new byte[userKey.getEncoded().length - 1];
      System.arraycopy(userKey.getEncoded(), 1, tmpq, 0, userKey.getEncoded().length - 1);
      publicKey = new JKey("SM2_Public",ECDSAParser.customData2SoftPublicKey(tmpq, null));
    }
    if (null != priparam)
    {
      userD = priparam.getD();
      // If only priparam is given, tmpq stays null and both keys in the returned pair are null.
      tmpd = byteconvert32(userD);
      if (null != tmpq)
      { // 私钥，必须要有公钥才可操作
    	  privateKey = new JKey("SM2_Private",ECDSAParser.customData2SoftECPrivKey(tmpq, tmpd));
      }
    }
    return new JKeyPair(publicKey, privateKey);
  }

  public static byte[] encedDataEncode(ECPoint pubQ, byte[] dig, byte[] enc)
      throws Exception
  {
    org.bouncycastle.asn1.DERInteger x = new org.bouncycastle.asn1.DERInteger(pubQ.getX().toBigInteger());
    org.bouncycastle.asn1.DERInteger y = new org.bouncycastle.asn1.DERInteger(pubQ.getY().toBigInteger());
    org.bouncycastle.asn1.DEROctetString derDig = new org.bouncycastle.asn1.DEROctetString(dig);
    org.bouncycastle.asn1.DEROctetString derEnc = new org.bouncycastle.asn1.DEROctetString(enc);
    org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
    // The encoded order is x, y, digest, ciphertext. getXY reads indexes 0 and 1, getDig index 2
    // and getEnc index 3, so the order must stay as it is.
    v.add(x);
    v.add(y);
    v.add(derDig);
    v.add(derEnc);
    org.bouncycastle.asn1.DERSequence seq = new org.bouncycastle.asn1.DERSequence(v);
    return Parser.writeDERObj2Bytes(seq);
  }

  /**
   * Returns a list holding x first and then y, both BigInteger, taken from indexes 0 and 1 of the
   * encedDataEncode layout.
   */
  public static List getXY(byte[] encedData) throws Exception
  {
    org.bouncycastle.asn1.DERSequence der = (org.bouncycastle.asn1.DERSequence) Parser.writeBytes2DERObj(encedData);
    org.bouncycastle.asn1.DERInteger x = (org.bouncycastle.asn1.DERInteger) der.getObjectAt(0);
    org.bouncycastle.asn1.DERInteger y = (org.bouncycastle.asn1.DERInteger) der.getObjectAt(1);
    List ls = new ArrayList();
    ls.add(x.getValue());
    ls.add(y.getValue());
    return ls;
  }

  public static byte[] getEnc(byte[] encedData) throws Exception
  {
    org.bouncycastle.asn1.DERSequence der = (org.bouncycastle.asn1.DERSequence) Parser.writeBytes2DERObj(encedData);
    org.bouncycastle.asn1.DEROctetString data = (org.bouncycastle.asn1.DEROctetString) der.getObjectAt(3);
    return data.getOctets();
  }

  public static byte[] getDig(byte[] encedData) throws Exception
  {
    org.bouncycastle.asn1.DERSequence der = (org.bouncycastle.asn1.DERSequence) Parser.writeBytes2DERObj(encedData);
    return ((org.bouncycastle.asn1.DEROctetString) der.getObjectAt(2)).getOctets();
  }

  public static BigInteger getPrivKeyD(JKey privKey) throws Exception
  {
    // Performs the same lookup as hardKey2SoftPrivKey, reading the octet string at index 1 as
    // unsigned, but parses through Parser instead of ASN1InputStream.
    org.bouncycastle.asn1.DERSequence der = (org.bouncycastle.asn1.DERSequence) Parser.writeBytes2DERObj(privKey.getKey());
    byte[] data = ((org.bouncycastle.asn1.DEROctetString) der.getObjectAt(1)).getOctets();
    return byteconvertInteger(data);
  }

  public static JKey getPrvKey(byte[] data) throws Exception
  {
    // Derives the public point as d times the SM2 base point, strips the one-byte format prefix
    // from its encoding, and builds a private JKey carrying both. data is passed on unchanged, not
    // resized by byteconvert32.
    BigInteger sftd = byteconvertInteger(data);
    SM2 sm2 = SM2.Instance();
    ECPoint ecpub = null;
    ecpub = sm2.ecc_point_g.multiply(sftd);
    byte[] tmpq = new byte[ecpub.getEncoded().length - 1];
    System.arraycopy(ecpub.getEncoded(), 1, tmpq, 0, ecpub.getEncoded().length - 1);
    JKey privateKey = new JKey("SM2_Private",ECDSAParser.customData2SoftECPrivKey(tmpq, data));
    return privateKey;
  }
}
