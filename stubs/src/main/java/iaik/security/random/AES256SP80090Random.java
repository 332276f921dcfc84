// Stand-in for a class of the outside JCE library (iaik.security.random), which no registry serves.
package iaik.security.random;

import org.bouncycastle.crypto.engines.AESEngine;

/**
 * CTR_DRBG (NIST SP 800-90A) over AES-256.
 */
public class AES256SP80090Random extends SP80090Random {

  private static final long serialVersionUID = 1L;

  public AES256SP80090Random() {
    super(builder().buildCTR(AESEngine.newInstance(), 256, null, false));
  }
}
