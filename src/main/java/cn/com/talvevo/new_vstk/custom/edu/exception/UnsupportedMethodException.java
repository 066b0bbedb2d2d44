/*
 * Checked exception for unsupported methods, and ExceptionCodeMapper's fallback for null, unknown
 * or unmapped codes.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class UnsupportedMethodException extends Exception{

	private static final long serialVersionUID = -5079003231619717036L;
	public UnsupportedMethodException(){
		super();
	}
	public UnsupportedMethodException(String message) {
		super(message);
	}

}
