package examples.miletro;

import cn.org.bjca.client.security.SecurityEngineDeal;
import com.miletro.data.IdentityCertification;
import org.bouncycastle.util.encoders.Base64;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The real-person identity check in short. Start stubs.svs.SvsServer (signs and envelopes, profile
 * target/classes/SVSClient.properties) and stubs.ctid.CtidServer (the identity platform, which
 * writes target/ctid/) first. Arguments: name, id number, JPEG photo (default the stand-in's
 * person 张三 and the portrait it wrote for them).
 */
public class IdentityExample {

	public static void main(String[] args) throws Exception {
		// The identity call signs and envelopes through the SVS profile, so its path is set first.
		SecurityEngineDeal.setProfilePath("target/classes");
		String name = args.length > 0 ? args[0] : "张三";
		String idNumber = args.length > 1 ? args[1] : "11010519491231002X";
		// With no third argument, the photo is the file the identity platform wrote under
		// target/ctid/, named after the id number.
		byte[] photo = Files.readAllBytes(Paths.get(args.length > 2 ? args[2] : "target/ctid/" + idNumber + ".jpg"));
		// The photo is sent as ASCII Base64 text.
		System.out.println(IdentityCertification.authentication(name, idNumber, new String(Base64.encode(photo), "US-ASCII")));
	}
}
