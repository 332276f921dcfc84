// Stand-in for a class of the outside JCE library (iaik.security.random), which no registry serves.
package iaik.security.random;

import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

/**
 * Base of the NIST SP 800-90A generators: a SecureRandom backed by one of Bouncy Castle's DRBGs.
 */
public abstract class SP80090Random extends SecureRandom {

  private static final long serialVersionUID = 1L;

  protected SP80090Random(SecureRandom drbg) {
    super(new Spi(drbg), null);
  }

  /** Returns a builder for DRBGs seeded from the system's entropy source. */
  static SP800SecureRandomBuilder builder() {
    return new SP800SecureRandomBuilder();
  }

  /** A SecureRandomSpi that hands every call on to a SecureRandom. */
  public static final class Spi extends SecureRandomSpi {

    private static final long serialVersionUID = 1L;

    private final SecureRandom random;

    public Spi(SecureRandom random) {
      this.random = random;
    }

    @Override
    protected void engineSetSeed(byte[] seed) {
      random.setSeed(seed);
    }

    @Override
    protected void engineNextBytes(byte[] bytes) {
      random.nextBytes(bytes);
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
      return random.generateSeed(numBytes);
    }
  }
}
