package cn.org.bjca.security;

import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.exception.AppNotfoundException;
import cn.org.bjca.exception.SecurityEngineInitException;

import org.jdom.JDOMException;

/**
 * The older API of the same client: the engine of one application, with that API's exceptions.
 * It is served by cn.org.bjca.client.security.SecurityEngineDeal.
 */
public class SecurityEngineDeal {

	private cn.org.bjca.client.security.SecurityEngineDeal engine;

	/**
	 * Private, so instances come only from getInstance, each wrapping one engine of the newer API.
	 */
	private SecurityEngineDeal(cn.org.bjca.client.security.SecurityEngineDeal engine) {
		this.engine = engine;
	}

	public static void setProfilePath(String path) {
		cn.org.bjca.client.security.SecurityEngineDeal.setProfilePath(path);
	}

	/**
	 * JDOMException is part of this API's contract (an unreadable configuration); the profile read
	 * here is a properties file, so it is never thrown.
	 */
	public static SecurityEngineDeal getInstance(String appName)
			throws AppNotfoundException, JDOMException, SecurityEngineInitException {
		try {
			return new SecurityEngineDeal(cn.org.bjca.client.security.SecurityEngineDeal.getInstance(appName));
		} catch (ApplicationNotFoundException e) {
			// The cause is dropped; the message carries only the application name.
			throw new AppNotfoundException(appName + " not found");
		} catch (InitException e) {
			// Init and connection failures both map to this one type, with the cause's toString as
			// the message.
			throw new SecurityEngineInitException(e.toString());
		} catch (SVSConnectException e) {
			throw new SecurityEngineInitException(e.toString());
		}
	}

	/**
	 * Its exceptions pass through from the newer API unwrapped.
	 */
	public String signData(String inData) throws SVSConnectException, ParameterTooLongException {
		return engine.signData(inData);
	}
}
