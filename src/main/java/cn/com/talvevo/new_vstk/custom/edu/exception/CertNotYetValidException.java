/*
 * Checked exception for a certificate that is not yet valid, which ExceptionCodeMapper throws for
 * code 0x0400000A.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class CertNotYetValidException extends Exception{

	private static final long serialVersionUID = 9196258289848963626L;
	public CertNotYetValidException(){
		super();
	}
	public CertNotYetValidException(String message) {
		super(message);
	}

}
