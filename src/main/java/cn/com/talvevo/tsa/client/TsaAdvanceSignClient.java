/*
 * Package-private AdvanceSignClient subclass that adds nothing; its constructors forward to the
 * default or properties-based superclass setup and may throw NewCSSException.
 */
package cn.com.talvevo.tsa.client;

import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.exception.NewCSSException;

import java.util.Properties;

/**
 * 时间戳客户端使用的AdvanceSignClient.
 */
class TsaAdvanceSignClient extends AdvanceSignClient {
	private static final long serialVersionUID = 1L;

	protected TsaAdvanceSignClient() throws NewCSSException {
		super();
	}
	protected TsaAdvanceSignClient(Properties properties) throws NewCSSException{
		super(properties);
	}
}
