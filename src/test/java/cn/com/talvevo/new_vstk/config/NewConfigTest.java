package cn.com.talvevo.new_vstk.config;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class NewConfigTest {

	@Test
	public void keysMissingFromTheFileKeepTheirDefaults() {
		// Only ServerURL is set, so every getter below must return its built-in default.
		Properties props = new Properties();
		props.setProperty("ServerURL", "http://127.0.0.1:1");
		NewConfig config = new NewConfig();
		config.initConfigParams(props);
		assertEquals("SM3", config.getDigestAlg());
		assertEquals("SM4", config.getEncAlg());
		assertEquals("ecb", config.getEncryptMode());
		assertEquals("dsCert", config.getP1VerifyCertId());
	}
}
