/*
 * Checked exception for an unsupported parameter, which ExceptionCodeMapper throws for code
 * 0x04000013 with its table text.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class ParameterNotSupportException extends Exception{

	private static final long serialVersionUID = -5613650039684426895L;
	public ParameterNotSupportException(){
		super();
	}
	public ParameterNotSupportException(String message) {
		super(message);
	}
}
