/*
 * A certificate result that adds a decimal form of the hexadecimal serial number.
 */
package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;
import java.math.BigInteger;

public class CertResult extends BasicCertResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public String getSn10Decimal(){
		// Parses sn in base 16, so "1F" yields "31". A null sn or one with non-hex characters
		// throws.
		BigInteger snValue = new BigInteger(getSn(), 16);
		return snValue.toString();
	}
}
