/*
 * Builds DNs from strings and checks both their text form and their DER encoding. The value helper
 * pulls each encoded string out so its ASN.1 type can be tested.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/** DN parsing, comparison and attribute lookup, the encoding rules, and the tokenizer. */
public class DNToolTest {

	/**
	 * name is a sequence of RDN sets. This takes the first type-and-value sequence in set i, whose
	 * element 1 is the value.
	 */
	private static Object value(ASN1Sequence name, int i) {
		return ((ASN1Sequence) ((ASN1Set) name.getObjectAt(i)).getObjectAt(0)).getObjectAt(1);
	}

	@Test
	public void parseCompareLookUpAndEncodeByRules() throws Exception {
		DNTool dn = new DNTool(" CN=abc, OU=dev,O=ACME ,C=CN");
		// Spaces around components are dropped, while order and value case are kept.
		assertEquals("CN=abc,OU=dev,O=ACME,C=CN", dn.tostring());
		// Attribute names compare without regard to case; a changed value ("abd") does not match.
		assertTrue(dn.equals(new DNTool("cn=abc,ou=dev,o=ACME,c=CN")));
		assertFalse(dn.equals(new DNTool("CN=abd,OU=dev,O=ACME,C=CN")));
		assertTrue(dn.equals("CN=abc, OU=dev, O=ACME, C=CN"));
		// tostring is unchanged after the comparisons.
		assertEquals("CN=abc,OU=dev,O=ACME,C=CN", dn.tostring());
		assertEquals(Arrays.asList("abc"), dn.getDNInfo("CN"));
		assertNull(dn.getDNInfo("nosuch"));
		// convertSun reverses the order of components and joins them with ", ".
		assertEquals("C=CN, O=ACME, OU=dev, CN=abc", new DNTool().convertSun("CN=abc,OU=dev,O=ACME,C=CN"));
		assertTrue(dn.dnCheck("CN=x,C=CN"));
		assertFalse(dn.dnCheck("not a dn"));

		HashMap rules = new HashMap();
		rules.put("CN", "PrintableString");
		rules.put("OU", "IA5String");
		X509Name name = new X509Name("CN=abc,OU=dev,O=ACME");
		name.setRules(rules);
		ASN1Sequence der = (ASN1Sequence) name.getDERObject();
		assertTrue(value(der, 0) instanceof DERPrintableString);
		assertTrue(value(der, 1) instanceof DERIA5String);
		// O has no rule, so it is encoded as DERUTF8String.
		assertTrue(value(der, 2) instanceof DERUTF8String);
	}

	@Test
	public void tokenizerSplitsOnUnescapedCommas() {
		DNTokenizer t = new DNTokenizer("a\\,b, c ,d");
		// The escaped comma stays inside the token, and the backslash is removed.
		assertEquals("a,b", t.nextToken());
		assertEquals("c", t.nextToken());
		assertEquals("d", t.nextToken());
		assertFalse(t.hasMoreTokens());
		// Past the end, nextToken returns null instead of throwing.
		assertNull(t.nextToken());
	}
}
