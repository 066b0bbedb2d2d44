/*
 * Checked exception for a badly encoded message, which ExceptionCodeMapper throws for code
 * 0x04000012 with its table text.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class MessageEncodeException extends Exception{

	private static final long serialVersionUID = 5722459409253761123L;
	public MessageEncodeException(){
		super();
	}
	public MessageEncodeException(String message) {
		super(message);
	}

}
