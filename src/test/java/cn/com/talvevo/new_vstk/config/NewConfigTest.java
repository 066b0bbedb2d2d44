/*
 * Checks how NewConfig fills itself from properties. Keys that are missing keep the built-in
 * algorithm and mode defaults. A repeated loadConfig call rereads the file only when asked to. A
 * path that does not exist falls back to cssconfig.properties in the working directory.
 */
package cn.com.talvevo.new_vstk.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keysMissingFromTheFileKeepTheirDefaults() {
		Properties props = new Properties();
		props.setProperty("ServerURL", "http://127.0.0.1:1");
		NewConfig config = new NewConfig();
		config.initConfigParams(props);
		assertEquals("SM3", config.getDigestAlg());
		assertEquals("SM4", config.getEncAlg());
		assertEquals("ecb", config.getEncryptMode());
		assertEquals("dsCert", config.getP1VerifyCertId());
	}

	@Test
	public void reloadRereadsTheFile() throws Exception {
		File file = tmp.newFile("cssconfig.properties");
		Files.write(file.toPath(), "AppID=first".getBytes());
		NewConfig config = new NewConfig().loadConfig(file.getPath(), false);
		Files.write(file.toPath(), "AppID=second".getBytes());
		// With false the changed file is not read again and the first value stays; true forces the
		// reread.
		assertEquals("first", config.loadConfig(file.getPath(), false).getAppID());
		assertEquals("second", config.loadConfig(file.getPath(), true).getAppID());
	}

	@Test
	public void missingPathFallsBackToTheDefaultFile() throws Exception {
		File def = new File("cssconfig.properties");
		// Skips the test when a real cssconfig.properties is already present, so the test never
		// overwrites or deletes it.
		Assume.assumeFalse(def.exists());
		Files.write(def.toPath(), "AppID=default".getBytes());
		try {
			assertEquals("default", new NewConfig().loadConfig(new File(tmp.getRoot(), "none.properties").getPath(), false).getAppID());
		} finally {
			// Removes the file written above even when the assertion fails.
			def.delete();
		}
	}
}
