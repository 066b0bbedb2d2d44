/*
 * Checked exception for an expired certificate, which ExceptionCodeMapper throws for code
 * 0x04000009 with its message.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class CertHasExpiredException extends Exception{

	private static final long serialVersionUID = 4823567740611550369L;
	public CertHasExpiredException(){
		super();
	}
	public CertHasExpiredException(String message) {
		super(message);
	}

}
