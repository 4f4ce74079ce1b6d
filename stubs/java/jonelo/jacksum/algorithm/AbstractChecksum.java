/*
 * Stand-in for Jacksum: a checksum of a file, computed by java.security.MessageDigest; its text
 * is the digest in lower-case hex.
 */
package jonelo.jacksum.algorithm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AbstractChecksum {
	private MessageDigest digest;
	private byte[] value = new byte[0];

	public AbstractChecksum(String algorithm) throws NoSuchAlgorithmException {
		digest = MessageDigest.getInstance(algorithm);
	}

	public void readFile(String filename) throws IOException {
		digest.reset();
		try (InputStream in = new FileInputStream(filename)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				digest.update(buffer, 0, n);
		}
		value = digest.digest();
	}

	public String toString() {
		StringBuilder hex = new StringBuilder();
		for (byte b : value)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
