// Stand-in for a class of the outside JCE library (iaik.security.random), which no registry serves.
package iaik.security.random;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;

/**
 * HMAC_DRBG (NIST SP 800-90A) over HMAC-SHA256.
 */
public class HMacSHA256SP80090Random extends SP80090Random {

  private static final long serialVersionUID = 1L;

  public HMacSHA256SP80090Random() {
    super(builder().buildHMAC(new HMac(new SHA256Digest()), null, false));
  }
}
