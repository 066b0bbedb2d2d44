/*
 * Encodes a distinguished name the same way as the BouncyCastle base class unless a rule map has
 * been set. With a rule map, it rebuilds the name from the stored dn string using a converter that
 * picks the ASN.1 string type for each attribute. setRules must be called before toASN1Object for
 * the rules to take effect, and the converter keeps a reference to the same map rather than a
 * copy.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERT61String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.X509DefaultEntryConverter;

import java.util.HashMap;

/**
 * BouncyCastle 的 X509Name, 加上按属性指定值的字符串类型的编码规则(setRules)
 */
public class X509Name extends org.bouncycastle.asn1.x509.X509Name {

	private final String dn;

	private HashMap rules = null;

	public X509Name(String dn) {
		super(dn);
		this.dn = dn;
	}

	/**
	 * 设置编码规则: 属性简称(大写, 如 "CN")到值的字符串类型
	 * ("UTF8String"、"PrintableString"、"IA5String"、"BMPString"、"T61String")
	 */
	public void setRules(HashMap rules) {
		this.rules = rules;
	}

	/**
	 * With rules set, each call builds a fresh base-class name from dn so that the converter is
	 * applied; with no rules it uses the name parsed in the constructor.
	 */
	public DERObject toASN1Object() {
		if (null == rules) {
			return super.toASN1Object();
		}
		return new org.bouncycastle.asn1.x509.X509Name(dn, new RuleConverter(rules)).toASN1Object();
	}

	private static class RuleConverter extends X509DefaultEntryConverter {

		private final HashMap rules;

		RuleConverter(HashMap rules) {
			this.rules = rules;
		}

		public DERObject getConvertedValue(DERObjectIdentifier oid, String value) {
			String name = (String) DefaultSymbols.get(oid);
			// Looks up the attribute's short name from its OID and upper-cases it, so rule keys
			// must be upper case; an OID with no short name, or a name with no rule, keeps the
			// default encoding.
			Object type = null == name ? null : rules.get(name.toUpperCase());
			// A value starting with '#' is always left to the default converter, and so is a type
			// string that matches none of the five names below.
			if (null == type || (value.length() > 0 && value.charAt(0) == '#')) {
				return super.getConvertedValue(oid, value);
			}
			if ("UTF8String".equals(type)) {
				return new DERUTF8String(value);
			}
			if ("PrintableString".equals(type)) {
				return new DERPrintableString(value);
			}
			if ("IA5String".equals(type)) {
				return new DERIA5String(value);
			}
			if ("BMPString".equals(type)) {
				return new DERBMPString(value);
			}
			if ("T61String".equals(type)) {
				return new DERT61String(value);
			}
			return super.getConvertedValue(oid, value);
		}
	}
}
