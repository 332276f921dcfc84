// Stand-in for a class of the outside JCE library (iaik.security.random), which no registry serves.
package iaik.security.random;

import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.macs.HMac;

/**
 * HMAC_DRBG (NIST SP 800-90A) over HMAC-SHA224.
 */
public class HMacSHA224SP80090Random extends SP80090Random {

  private static final long serialVersionUID = 1L;

  public HMacSHA224SP80090Random() {
    super(builder().setSecurityStrength(192).buildHMAC(new HMac(new SHA224Digest()), null, false));
  }
}
