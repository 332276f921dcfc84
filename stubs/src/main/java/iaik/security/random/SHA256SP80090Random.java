// Stand-in for a class of the outside JCE library (iaik.security.random), which no registry serves.
package iaik.security.random;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * Hash_DRBG (NIST SP 800-90A) over SHA256.
 */
public class SHA256SP80090Random extends SP80090Random {

  private static final long serialVersionUID = 1L;

  public SHA256SP80090Random() {
    super(builder().buildHash(new SHA256Digest(), null, false));
  }
}
