/*
 * Converts asymmetric signature values and ciphertexts between concatenated raw bytes and
 * DER-encoded ASN.1 structures using Bouncy Castle. A raw signature r||s maps to SEQUENCE{INTEGER
 * r, INTEGER s}, and transformRawSignature does the split that p1RawToDer relies on. A raw
 * ciphertext 0x04||X||Y||C3||C2, with 32-byte X, Y and C3, maps to SEQUENCE{INTEGER X, INTEGER Y,
 * OCTET STRING C3, OCTET STRING C2}. The two DER-to-raw methods catch IOException, print it and
 * return whatever bytes were already written.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class PkiUtil {
	
	/**
	 * 非对称算法的raw签名值转der签名值
	 * @param raw
	 * @return
	 * @throws Exception
	 */
	public static byte[] p1RawToDer(byte[] raw) throws Exception {
		// r and s are read as unsigned magnitudes, so DERInteger adds a 0x00 sign byte to any
		// value whose top bit is set.
		BigInteger[] bigIntArr = transformRawSignature(raw);
		DERInteger r = new DERInteger(bigIntArr[0]);
		DERInteger s = new DERInteger(bigIntArr[1]);
		
		//组合R+S代换成ASN1DerSequence结构
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(r);
		v.add(s);
		DERSequence seq = new DERSequence(v);
		
		//写成DER编码格式
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		dos.writeObject(seq);
		dos.flush();
		dos.close();
		return bos.toByteArray();
	}

	/**
	 * 非对称算法的der签名值转raw签名值
	 * @param der
	 * @return
	 * @throws Exception
	 */
	public static byte[] p1DerToRaw(byte[] der) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(der);
		ASN1InputStream dis = new ASN1InputStream(bis);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ASN1Sequence seq = (ASN1Sequence)dis.readObject();
		
			DEREncodable r = seq.getObjectAt(0);
			DEREncodable s = seq.getObjectAt(1);
		
			// Each element is cast to DERInteger, so the sequence must hold two INTEGERs. For
			// example, r of 33 bytes (sign byte) and s of 32 bytes gives s padded to 33, for 66
			// output bytes. Equal lengths are written unchanged, so 32/32 gives 64.
			if(r!=null && s!=null) {
				byte[] rb = ((DERInteger)r).getValue().toByteArray();
				byte[] sb = ((DERInteger)s).getValue().toByteArray();
				// BigInteger.toByteArray adds a leading 0x00 when the top bit is set, so a 32-byte
				// value can come back as 33 bytes. When r and s differ in length, the shorter is
				// left-padded with zero bytes to the length of the other.
				byte[] ns = new byte[Math.max(rb.length, sb.length)];
				if(rb.length!=sb.length) {
					if(rb.length>sb.length) {
						System.arraycopy(sb, 0, ns, ns.length-sb.length, sb.length);
						ns[0] = (byte)0;
						sb = ns;
					}else {
						System.arraycopy(rb, 0, ns, ns.length-rb.length, rb.length);
						ns[0] = (byte)0;
						rb = ns;
					}
				}
				bos.write(rb);
				bos.write(sb);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * 非对称算法的der密文转raw密文：C1||C3||C2
	 * @param der
	 * @return
	 * @throws Exception 
	 */
	public static byte[] asymDerToRaw(byte[] der) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(der);
		ASN1InputStream dis = new ASN1InputStream(bis);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ASN1Sequence seq = (ASN1Sequence)dis.readObject();
		
			DEREncodable x = seq.getObjectAt(0);//DERInteger
			DEREncodable y = seq.getObjectAt(1);//DERInteger
			DEREncodable C3 = seq.getObjectAt(2);//DEROctetString
			DEREncodable C2 = seq.getObjectAt(3);//DEROctetString
		
			// The output starts with a 0x04 byte followed by X and Y, each exactly 32 bytes.
			if(x!=null && y!=null) {
				bos.write(4);//C1
				byte[] xb = ((DERInteger)x).getValue().toByteArray();
				byte[] yb = ((DERInteger)y).getValue().toByteArray();
				// Each coordinate is brought to 32 bytes: a leading sign byte is dropped and a
				// shorter value is left-padded with zero bytes.
				byte[] dbs = new byte[32];
				if(xb.length!=32) {
					// For example, a 33-byte X with a leading sign byte is copied from offset 1,
					// giving 32 bytes. A 31-byte X is copied to offset 1 of the zero-filled
					// buffer.
					System.arraycopy(xb, Math.max(0, xb.length-32), dbs, Math.max(0, 32-xb.length), Math.min(xb.length, 32));
					xb = dbs;
				}
				if(yb.length!=32) {
					dbs = new byte[32];
					System.arraycopy(yb, Math.max(0, yb.length-32), dbs, Math.max(0, 32-yb.length), Math.min(yb.length, 32));
					yb = dbs;
				}
				bos.write(xb);
				bos.write(yb);
			}
			//C3
			byte[] C3b = ((DEROctetString)C3).getOctets();
			byte[] C2b = ((DEROctetString)C2).getOctets();
			bos.write(C3b);
			bos.write(C2b);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * 非对称算法的raw密文转der密文
	 * @param raw
	 * @return
	 * @throws Exception
	 */
	public static byte[] asymRawToDer(byte[] raw) throws Exception {
		byte[] bDataTruth = null;
		byte[] bC1X = new byte[32];
        byte[] bC1Y = new byte[32];
        byte[] bC3 = new byte[32];
        // The input needs at least 97 bytes: 1 prefix byte, plus 32 each for X, Y and C3. For
        // example, 100 bytes leaves a 3-byte C2. A shorter input makes this length negative and
        // the allocation throws.
        byte[] bC2 = new byte[raw.length - 97];        
        // Byte 0, the point prefix written by asymDerToRaw, is skipped; X starts at offset 1.
        System.arraycopy(raw, 1, bC1X, 0, 32);
        System.arraycopy(raw, 33, bC1Y, 0, 32);
        System.arraycopy(raw, 65, bC3, 0, 32);
        System.arraycopy(raw, 97, bC2, 0, raw.length - 97);
        
      //转DER格式
        DERInteger C1X = new DERInteger(new BigInteger(1, bC1X));
        DERInteger C1Y = new DERInteger(new BigInteger(1, bC1Y));
        DEROctetString derDig = new DEROctetString(bC3);
        DEROctetString derEnc = new DEROctetString(bC2);
		
		//拼装成DER格式
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(C1X);
		v.add(C1Y);
		v.add(derDig);
		v.add(derEnc);
		DERSequence seq = new DERSequence(v);
		bDataTruth = Parser.writeDERObj2Bytes(seq);

		return bDataTruth;
	}
	
	/**
	 * raw签名值拆成R+S
	 * (代替ASN1DerSequence读取r,s的方法)
	 * @param raw
	 * @return BigInteger[]{r,s}
	 * @throws Exception
	 */
	public static BigInteger[] transformRawSignature(byte[] raw) throws Exception {
		BigInteger[] bigIntArr = null;
		
		byte[] ds=null;
		int rawLen = raw.length;
		// For an even length, r and s are equal halves: 64 bytes gives r = bytes 0..31 and s =
		// bytes 32..63. Reusing temp for s is harmless because BigInteger is immutable and r is
		// already built.
		int hLen = rawLen/2;
		byte[] temp = new byte[rawLen%2==0?hLen:(rawLen+1)/2];

		if(rawLen%2==0) {
			System.arraycopy(raw, 0, temp, 0, hLen);
			BigInteger r = new BigInteger(1, temp);
			System.arraycopy(raw, hLen, temp, 0, hLen);
			BigInteger s = new BigInteger(1, temp);
			bigIntArr = new BigInteger[]{r,s};
		}else {
			// For an odd length, the extra byte goes to r when raw[0] is zero, and otherwise to s.
			// For 65 bytes with raw[0]==0, r = bytes 0..32 and s = bytes 33..64. With a non-zero
			// first byte, r = bytes 0..31 and s = bytes 32..64.
			if(raw[0]==0) {
				System.arraycopy(raw, 0, temp, 0, hLen+1);
				BigInteger r = new BigInteger(1, temp);
				ds = new byte[(rawLen-1)/2];
				System.arraycopy(raw, hLen+1, ds, 0, hLen);
				BigInteger s = new BigInteger(1, ds);
				bigIntArr = new BigInteger[]{r,s};
			}else {
				ds = new byte[hLen+1];
				System.arraycopy(raw, hLen, ds, 0, hLen+1);
				BigInteger s = new BigInteger(1, ds);
				ds = new byte[(rawLen-1)/2];
				System.arraycopy(raw, 0, ds, 0, hLen);
				BigInteger r = new BigInteger(1, ds);
				bigIntArr = new BigInteger[]{r,s};
			}
		}
			
		return bigIntArr;
	}
	
	
//测试
	public static void main(String[] args) {
		// Base64-decodes a sample DER ciphertext and runs asymDerToRaw on it, discarding the
		// result. Any exception is printed.
		try {
			
			String d = "MHQCIQCFsUZiuPO778mh4yE7raCt9DBsBQU1VuQqaUH6N/+yTgIhAJmrEL8dhE6R8sf2YekidfyYlmS3LhGvf193YFGf0oSbBCBW2LArh8Kbbw4nffaWo3IdgW/8wXPAOfN3G3EQBVuIywQKyidtoJhJ8UMLcQ==";
			byte[] s = Base64Util.decode(d.getBytes());
			asymDerToRaw(s);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
