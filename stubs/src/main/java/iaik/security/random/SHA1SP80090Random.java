// Stand-in for a class of the outside JCE library (iaik.security.random), which no registry serves.
package iaik.security.random;

import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * Hash_DRBG (NIST SP 800-90A) over SHA1.
 */
public class SHA1SP80090Random extends SP80090Random {

  private static final long serialVersionUID = 1L;

  public SHA1SP80090Random() {
    super(builder().setSecurityStrength(128).buildHash(new SHA1Digest(), null, false));
  }
}
