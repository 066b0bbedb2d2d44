/*
 * Failure type for timestamp operations; each constructor forwards to the matching NewCSSException
 * one. HttpTSAClientImpl passes the caught code and message through the two-string constructor,
 * whose second parameter is named position.
 */
package cn.com.talvevo.tsa.client;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

/**
 * TSA操作异常. 
 *
 */
public class TSAException extends NewCSSException{

	private static final long serialVersionUID = 6310902882006231820L;

	public TSAException() {
		super();
	}

	public TSAException(String message) {
		super(message);
	}

	public TSAException(String code, String position) {
		super(code, position);
	}

	public TSAException(String code, String position, String desc) {
		super(code, position, desc);
	}

	public TSAException(String code, String position, String desc, String ste) {
		super(code, position, desc, ste);
	}

	public TSAException(String code, String message, Throwable tr) {
		super(code, message, tr);
	}
}
