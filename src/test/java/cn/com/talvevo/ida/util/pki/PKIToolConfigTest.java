/*
 * Writes a small INI file, points PKIToolConfig at it through a system property, and checks what
 * LoadOpt("HSM") reads.
 */
package cn.com.talvevo.ida.util.pki;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PKIToolConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The device section is the one JNIUse names; doubled backslashes in P11File become slashes. */
	@Test
	public void readsDeviceSectionAndNormalisesP11File() throws Exception {
		File ini = tmp.newFile("pkitool.ini");
		// In the file the path has two backslashes per separator. The spaces around '=' are
		// expected to be dropped.
		Files.write(ini.toPath(), "[HSM]\nJNIUse=JNI1\n\n[JNI1]\nP11File = C:\\\\hsm\\\\p11.dll\nP11Slot=3\n".getBytes("UTF-8"));
		System.setProperty("PKIToolConfig", ini.getPath());
		try {
			PKIToolConfig cfg = new PKIToolConfig();
			cfg.LoadOpt("HSM");
			assertEquals("JNI1", cfg.getJniUse());
			assertEquals("C:/hsm/p11.dll", cfg.getP11File());
			assertEquals("3", cfg.getSlot());
		} finally {
			// Cleared in finally so that later tests do not inherit the path.
			System.clearProperty("PKIToolConfig");
		}
	}
}
