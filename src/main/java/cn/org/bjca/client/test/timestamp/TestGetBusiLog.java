/*
 * Requests a timestamp for the string test0 through the engine named TSSDefault, then queries the
 * business log by the SM3 digest of the same bytes and prints the returned list. Four client
 * exceptions, and UnsupportedEncodingException, are caught and printed; the two parameter
 * exceptions leave main through its throws clause.
 */
package cn.org.bjca.client.test.timestamp;

import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.HashUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class TestGetBusiLog {
	
	public static void main(String[] args) throws ParameterTooLongException, ParameterInvalidException{
		SecurityEngineDeal sed = null;
		try {
			SecurityEngineDeal.setProfilePath(System.getProperty("bjca.profile", "C:\\BJCAROOT"));
			// This uses the timestamp engine profile, not SVSDefault as the counter-signature test
			// does.
			sed = SecurityEngineDeal.getInstance("TSSDefault");
			//待签名文件test0原文
			String data = "test0";
			//请求时间戳
			String request = sed.createTSRequest(data.getBytes(), true);
			// The response from createTS is discarded; only the log query's result is printed.
			// Both here and in the hash below, data.getBytes() uses the platform default charset,
			// so the two calls see identical bytes on one machine.
			sed.createTS(request);
			
			//将需要查询的原文做SM3摘要
            List list = sed.getBusinessLog(HashUtil.hash("SM3", data.getBytes(), null));
			// The list is printed through its toString, so entries appear in whatever form their
			// own toString gives.
			System.out.println("业务日志查询：" + list);
         } catch (SVSConnectException e) {
			e.printStackTrace();
		} catch (ApplicationNotFoundException e) {
			e.printStackTrace();
		} catch (InitException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (CommonClientException e) {
			e.printStackTrace();
		}
	}
}
