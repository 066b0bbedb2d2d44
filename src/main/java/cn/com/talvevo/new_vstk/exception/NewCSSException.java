package cn.com.talvevo.new_vstk.exception;

import cn.com.talvevo.new_vstk.utils.ErrorProcess;

public class NewCSSException extends Exception {

	private static final long serialVersionUID = -7264811683894539957L;

	private String code = null;
	
	private String position = null;
	
	private String description = null;
	
	//堆栈信息
	private String stack = null; //stackTrace值
	/**
	 * 构造方法
	 */
	public NewCSSException() {
		super();		
	}
	/**
	 * 构造方法
	 * @param s
	 */
	public NewCSSException(String s) {
		super(s);
	}
	/**
	 * 构造方法
	 * @param code String 错误编码
	 * @param s String 错误信息
	 */
	public NewCSSException(String code, String s) {
		super(s);
		this.code = code;
		this.description = s;
	}
	/**
	 * 构造方法
	 * @param code String 错误码
	 * @param position String 错误位置
	 * @param s String 错误描述
	 */
	public NewCSSException(String code,String position, String s) {
		super(s);
		this.code = code;
		this.position = position;
		this.description = s;
	}
	/**
	 * 构造方法
	 * @param code String 错误码
	 * @param position String 错误位置
	 * @param s String 错误描述
	 * @param ste String 堆栈信息
	 */
	public NewCSSException(String code,String position, String s,String ste) {
		super(s);
		this.code = code;
		this.position = position;
		this.description = s;
		this.stack=ste;
	}
	
	
	/**
	 * 构造方法
	 * @param s
	 * @param tr
	 */
	public NewCSSException(String s, Throwable tr) {
		// This constructor sets no code, so getDescription will look up a null code if the
		// description ends up blank.
		super(s, tr);
	}
	
	/**
	 * 构造方法
	 * @param code
	 * @param s
	 * @param tr
	 */
	public NewCSSException(String code, String s, Throwable tr) {
		super(s, tr);
		this.code=code;
		this.description=s;
	}

	/**
	 * 获取当前异常ＩＤ
	 *
	 * @return code
	*/
	public String getCode() {
		return code;
	}
	
	/**
	 * 获取当前异常位置
	 *
	 * @return position
	*/
	public String getPosition() {
		return position;
	}

	/**
	 * 获取错误信息
	 * @return
	 */
	public String getDescription() {
		// Lazily fills an empty description from the error code through ErrorProcess, and caches
		// it in the field.
		if (description == null || description.trim().length() <= 0) {
			ErrorProcess processor = ErrorProcess.getInstance();
			this.description = processor.getErrDesc(code, ErrorProcess.vDefServerInfo);
		}
		return description;
	}
	
	/**
	 *  获取异常堆栈信息
	 * @return  stack
	 */
    public String getStackTraceElement() {
        return stack;
    }

	/**
	 * The message is the formatted toString, so callers that log getMessage get the code and
	 * description rather than the bare text.
	 */
	public String getMessage(){
		return toString();
	}

	public String getLocalizedMessage(){
		return super.getLocalizedMessage();
	}
	
	public String toString(){
		// Position is tested here but never appended. A position-only exception prints as two
		// "XXX#" placeholders.
		if((code==null||code.trim().length()==0) 
				&& (position==null||position.trim().length()==0)
				&& (description==null||description.trim().length()==0)){
			// super.toString() would call back into getMessage()
			String message = super.getMessage();
			return message != null ? getClass().getName() + ": " + message : getClass().getName();
		}
		StringBuffer sb = new StringBuffer();
		if(code==null||code.trim().length()==0){
			// "XXX#" stands in for a blank code or description so that the output shape stays
			// fixed.
			sb.append("XXX#");
		}else {
			sb.append(code);
		}
		
		if(description==null||description.trim().length()==0){
			sb.append("XXX#");
		}else {
			sb.append(description);
		}

		//追加堆栈信息
		if (stack != null && stack.trim().length() > 0) {
			sb.append(stack);
		}
		return sb.toString();
	}

	
	/**
	 * 获取异常堆栈信息
	 * @return stack
	 */
	public String getStack() {
		return stack;
	}
	/**
	 * 设置异常堆栈信息
	 * @param stack
	 */
	public void setStack(String stack) {
		this.stack = stack;
	}
	/**
	 * 设置异常码
	 * @param code
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * 设置异常位置
	 * @param position
	 */
	public void setPosition(String position) {
		this.position = position;
	}
	/**
	 * 设置异常描述信息
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	

}
