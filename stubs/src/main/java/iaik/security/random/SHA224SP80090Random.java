// Stand-in for a class of the outside JCE library (iaik.security.random), which no registry serves.
package iaik.security.random;

import org.bouncycastle.crypto.digests.SHA224Digest;

/**
 * Hash_DRBG (NIST SP 800-90A) over SHA224.
 */
public class SHA224SP80090Random extends SP80090Random {

  private static final long serialVersionUID = 1L;

  public SHA224SP80090Random() {
    super(builder().setSecurityStrength(192).buildHash(new SHA224Digest(), null, false));
  }
}
