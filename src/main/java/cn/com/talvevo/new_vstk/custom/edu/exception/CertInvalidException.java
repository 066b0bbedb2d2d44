/*
 * Checked exception for a certificate not issued by a trusted CA; ExceptionCodeMapper throws it
 * for 0x04000007.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class CertInvalidException extends Exception{

	private static final long serialVersionUID = 3099277636082793519L;
	public CertInvalidException(){
		super();
	}
	public CertInvalidException(String message) {
		super(message);
	}

}
