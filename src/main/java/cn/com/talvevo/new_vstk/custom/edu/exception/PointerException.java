/*
 * Checked exception thrown by ExceptionCodeMapper for 0x04000014, for 0x0400000E and by
 * throwDefaultNullException.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class PointerException extends Exception{

	private static final long serialVersionUID = -496414039825633150L;
	public PointerException(){
		super();
	}
	public PointerException(String message) {
		super(message);
	}

}
