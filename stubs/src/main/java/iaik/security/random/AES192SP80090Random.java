// Stand-in for a class of the outside JCE library (iaik.security.random), which no registry serves.
package iaik.security.random;

import org.bouncycastle.crypto.engines.AESEngine;

/**
 * CTR_DRBG (NIST SP 800-90A) over AES-192.
 */
public class AES192SP80090Random extends SP80090Random {

  private static final long serialVersionUID = 1L;

  public AES192SP80090Random() {
    super(builder().setSecurityStrength(192).buildCTR(AESEngine.newInstance(), 192, null, false));
  }
}
