/*
 * Checked exception for a certificate encoding error, which ExceptionCodeMapper throws for code
 * 0x04000008.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class CertEncodeException extends Exception{

	private static final long serialVersionUID = 8211347651727769086L;
	public CertEncodeException(){
		super();
	}
	public CertEncodeException(String message) {
		super(message);
	}

}
