/*
 * Stand-in for Jacksum (not served by any registry): checksums are computed by
 * java.security.MessageDigest.
 */
package jonelo.jacksum;

import java.security.NoSuchAlgorithmException;

import jonelo.jacksum.algorithm.AbstractChecksum;

public final class JacksumAPI {
	public static AbstractChecksum getChecksumInstance(String algorithm) throws NoSuchAlgorithmException {
		return new AbstractChecksum("sha1".equalsIgnoreCase(algorithm) ? "SHA-1" : algorithm);
	}
}
