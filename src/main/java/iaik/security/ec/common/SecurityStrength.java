package iaik.security.ec.common;

import iaik.security.ec.provider.ECCelerate;
import iaik.security.provider.IAIK;
import iaik.security.random.AES128SP80090Random;
import iaik.security.random.AES192SP80090Random;
import iaik.security.random.AES256SP80090Random;
import iaik.security.random.HMacSHA1SP80090Random;
import iaik.security.random.HMacSHA224SP80090Random;
import iaik.security.random.HMacSHA256SP80090Random;
import iaik.security.random.HMacSHA384SP80090Random;
import iaik.security.random.HMacSHA512SP80090Random;
import iaik.security.random.SHA1SP80090Random;
import iaik.security.random.SHA224SP80090Random;
import iaik.security.random.SHA256SP80090Random;
import iaik.security.random.SHA384SP80090Random;
import iaik.security.random.SHA512SP80090Random;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;

/**
 * Enumeration representing the different security strengths provided by elliptic curves.
 */
public enum SecurityStrength {
  /** The SecurityStrength representing the security strength of 80 bits. */
  S80_BITS(80),
  /** The SecurityStrength representing the security strength of 112 bits. */
  S112_BITS(112),
  /** The SecurityStrength representing the security strength of 128 bits. */
  S128_BITS(128),
  /** The SecurityStrength representing the security strength of 192 bits. */
  S192_BITS(192),
  /** The SecurityStrength representing the security strength of 256 bits. */
  S256_BITS(256);

  // the actual security strength
  private final int bits;

  /**
   * Creates a new {@link SecurityStrength} having the provided number of bits.
   * @param bits The number of bits the new SecurityStrength should have.
   */
  SecurityStrength(final int bits) {
    this.bits = bits;
  }

  /**
   * Tests whether the provided {@link SecureRandom} supplies at least the desired {@link SecurityStrength}. This
   * function currently only recognizes SecureRandom objects supplying NIST SP 800-90 PRNGs.
   *
   * @param random The {@link SecureRandom} to test.
   * @param desiredStrength The desired {@link SecurityStrength}.
   * @return <code>true</code> if the provided {@link SecureRandom} supplies at least the desired
   * {@link SecurityStrength}, <code>false</code>else.
   */
  static boolean isStrengthSupported(final SecureRandom random, final SecurityStrength desiredStrength) {
    // Despite its name, this holds the strength the PRNG supplies. Every branch below assigns it,
    // so the initial 80 is never what gets compared.
    int requiredStrength = 80;
    boolean result = false;
    // derive the strength from the algorithm name first, then from the PRNG class
    String algo = random.getAlgorithm();
    // The algorithm name is tested before the PRNG class, and the first matching substring wins.
    // The class checks are reached only when the name mentions none of these digests or AES key
    // sizes.
    if(algo.contains("SHA1")) {
      requiredStrength = 80;
    } else if(algo.contains("SHA224")) {
      requiredStrength = 112;
    } else if(algo.contains("SHA256") || algo.contains("AES128")) {
      requiredStrength = 128;
    } else if(algo.contains("SHA384") || algo.contains("AES192")) {
      requiredStrength = 192;
    } else if(algo.contains("SHA512") || algo.contains("AES256")) {
      requiredStrength = 256;
    } else {
      if(random instanceof SHA1SP80090Random || random instanceof HMacSHA1SP80090Random) {
        requiredStrength = 80;
      } else {
        if(random instanceof SHA224SP80090Random ||
           random instanceof HMacSHA224SP80090Random) {
          requiredStrength = 112;
        } else {
          if(random instanceof SHA256SP80090Random ||
             random instanceof HMacSHA256SP80090Random ||
             random instanceof AES128SP80090Random) {
            requiredStrength = 128;
          } else {
            if(random instanceof SHA384SP80090Random ||
               random instanceof HMacSHA384SP80090Random ||
               random instanceof AES192SP80090Random) {
              requiredStrength = 192;
            } else {
              if(random instanceof SHA512SP80090Random ||
                 random instanceof HMacSHA512SP80090Random ||
                 random instanceof AES256SP80090Random) {
                requiredStrength = 256;
              } else {
                // An unrecognised PRNG counts as 0 bits, which is below every constant (the
                // smallest is 80), so the result is always false.
                requiredStrength = 0;
              }
            }
          }
        }
      }
    }
    // For example, a SHA384 PRNG (192 bits) supports S128_BITS (128) but not S256_BITS (256).
    result = (requiredStrength >= desiredStrength.getBits());
    return result;
  }

  /**
   * Obtains a MessageDigest offering at least the required SecurityStrength.
   * @param securityStrength The SecurityStrength.
   * @return A MessageDigest object suitable for use with an EC having the required SecurityStrength.
   * @throws NullPointerException In case <code>securityStrength</code> is <code>null</code>.
   */
  public static MessageDigest getMessageDigest(final SecurityStrength securityStrength) {
    if(securityStrength == null) {
      throw new NullPointerException("securityStrength is null!");
    }
    MessageDigest result = null;
    // The provider version decides between SHA-3 and SHA-2 for 112 bits and above. S80_BITS always
    // gets SHA1.
    final double version = IAIK.getInstance().getVersion();
    try {
      switch(securityStrength) {
        case S80_BITS: {
          result = MessageDigest.getInstance("SHA1", IAIK.getInstance());
          break;
        }
        case S112_BITS: {
          result = MessageDigest.getInstance((version >= 5.3 ? "SHA3-224" : "SHA224"), IAIK.getInstance());
          break;
        }
        case S128_BITS: {
          result = MessageDigest.getInstance((version >= 5.3 ? "SHA3-256" : "SHA256"), IAIK.getInstance());
          break;
        }
        case S192_BITS: {
          result = MessageDigest.getInstance((version >= 5.3 ? "SHA3-384" : "SHA384"), IAIK.getInstance());
          break;
        }
        // The default branch covers S256_BITS, the only constant left.
        default: {
          result = MessageDigest.getInstance((version >= 5.3 ? "SHA3-512" : "SHA512"), IAIK.getInstance());
          break;
        }
      }
    } catch(final NoSuchAlgorithmException ex) {
      throw new ProviderException("Unable to obtain MessageDigest object!", ex);
    }
    return result;
  }

  /**
   * Obtains a SecureRandom object offering at least the required SecurityStrength. Depending on whether the
   * SP 800-57 recommendations are enforced, a NIST SP 800-90 or a FIPS 186 PRNG is used internally.
   * @param securityStrength The SecurityStrength.
   * @return A SecureRandom object suitable for use with an EC/DSA/DH having the required SecurityStrength.
   * @throws NullPointerException In case <code>securityStrength</code> is <code>null</code>.
   */
  public static SecureRandom getSecureRandom(final SecurityStrength securityStrength) {
    if(securityStrength == null) {
      throw new NullPointerException("securityStrength is null!");
    }
    SecureRandom result = null;
    // With enforcement on, the algorithm names end in "SP80090", which is the suffix
    // Util.checkSecureRandom requires. FIPS186 generators fail that check.
    final String prnGenerator = ECCelerate.areSP80057RecommendationsEnforced() ? "SP80090" : "FIPS186";
    try {
      switch(securityStrength) {
        case S80_BITS: {
          result = SecureRandom.getInstance("SHA1PRNG-" + prnGenerator, IAIK.getInstance());
          break;
        }
        case S112_BITS: {
          // The enforcement flag is read again here. Without enforcement, 112 bits is served by
          // the SHA256 PRNG.
          result = SecureRandom.getInstance((ECCelerate.areSP80057RecommendationsEnforced() ? "SHA224PRNG-" : "SHA256PRNG-") +
                                            prnGenerator, IAIK.getInstance());
          break;
        }
        case S128_BITS: {
          result = SecureRandom.getInstance("SHA256PRNG-" + prnGenerator, IAIK.getInstance());
          break;
        }
        case S192_BITS: {
          result = SecureRandom.getInstance("SHA384PRNG-" + prnGenerator, IAIK.getInstance());
          break;
        }
        default: {
          result = SecureRandom.getInstance("SHA512PRNG-" + prnGenerator, IAIK.getInstance());
          break;
        }
      }
    } catch(final NoSuchAlgorithmException ex) {
      // The checked NoSuchAlgorithmException is wrapped so callers get an unchecked
      // ProviderException.
      throw new ProviderException("Unable to obtain SecureRandom object! It seems that you are using a version of " +
                                  "IAIK-JCE prior to 4.0!", ex);
    }
    return result;
  }

  /**
   * Obtains the security strength for an order of the given bit size.
   * @param bitSize The bitSize of the order for which to get the suitable security strength.
   * @return The matching SecurityStrength out of the set of pre-defined security strengths.
   */
  public static SecurityStrength getSecurityStrength(final int bitSize) {
    SecurityStrength result = S80_BITS;
    // Thresholds are exclusive upper bounds. A 256-bit order maps to S128_BITS and a 521-bit order
    // to S256_BITS. Zero or negative sizes fall to S80_BITS.
    if(bitSize < 224) {
      result = S80_BITS;
    } else {
      if(bitSize < 256) {
        result = S112_BITS;
      } else {
        if(bitSize < 384) {
          result = S128_BITS;
        } else {
          if(bitSize < 512) {
            result = S192_BITS;
          } else {
            result = S256_BITS;
          }
        }
      }
    }
    return result;
  }

  /**
   * Obtains the security strength for a given order.
   * @param order The order for which to get the suitable security strength.
   * @return The matching SecurityStrength out of the set of pre-defined security strengths.
   * @throws NullPointerException In case the given order is <code>null</code>.
   * @see #getBits()
   */
  public static SecurityStrength getSecurityStrength(final BigInteger order) {
    if(order == null) {
      throw new NullPointerException("order is null!");
    }
    // bitLength ignores the sign, so a negative order is classified by its magnitude's size.
    return getSecurityStrength(order.bitLength());
  }

  /**
   * Obtains the number of bits of this security strength.
   *
   * @return Returns this SecurityStrength in bits.
   */
  public final int getBits() {
    return this.bits;
  }
}
