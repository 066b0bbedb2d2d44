/*
 * Checked exception for an unimplemented function, thrown for 0x04000019 or built by
 * throwNotImplementedException in ExceptionCodeMapper.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class NotImplementedException extends Exception{

	private static final long serialVersionUID = -6264485073159313364L;
	
	public NotImplementedException(){
		super();
	}
	public NotImplementedException(String message) {
		super(message);
	}

}
