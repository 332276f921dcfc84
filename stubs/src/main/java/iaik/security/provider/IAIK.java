// Stand-in for the outside JCE library's provider (iaik.security.provider), which no registry
// serves. It hands its services on to Bouncy Castle's implementations.
package iaik.security.provider;

import iaik.security.random.SHA1SP80090Random;
import iaik.security.random.SHA224SP80090Random;
import iaik.security.random.SHA256SP80090Random;
import iaik.security.random.SHA384SP80090Random;
import iaik.security.random.SHA512SP80090Random;
import iaik.security.random.SP80090Random;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.function.Supplier;

/**
 * A JCA provider for the digests, generators, ciphers and MACs that the library asks for by name:
 * <ul>
 * <li>MessageDigest SHA-1, SHA-224/256/384/512, SHA3-224/256/384/512, RIPEMD160, WHIRLPOOL;</li>
 * <li>SecureRandom SHAnPRNG-SP80090 and SHAnPRNG-FIPS186, both served by the Hash_DRBG of that
 * digest (a FIPS 186 generator is not available);</li>
 * <li>Cipher AES, DESede and RSA, Mac HmacSHA1/224/256/384/512;</li>
 * <li>Signature RawRSASSA-PSS, which signs a hash that is computed beforehand.</li>
 * </ul>
 */
public final class IAIK extends Provider {

  private static final long serialVersionUID = 1L;

  private static final String BC = "org.bouncycastle.jcajce.provider.";

  private static IAIK instance;

  private IAIK() {
    super("IAIK", 5.3, "Stand-in for the outside JCE library's provider");
    digest("SHA-1", "SHA1$Digest", "SHA", "SHA1");
    digest("SHA-224", "SHA224$Digest", "SHA224");
    digest("SHA-256", "SHA256$Digest", "SHA256");
    digest("SHA-384", "SHA384$Digest", "SHA384");
    digest("SHA-512", "SHA512$Digest", "SHA512");
    for (String bits : new String[] { "224", "256", "384", "512" }) {
      digest("SHA3-" + bits, "SHA3$Digest" + bits);
      put("Mac.HmacSHA" + bits, BC + "digest.SHA" + bits + "$HashMac");
    }
    digest("RIPEMD160", "RIPEMD160$Digest", "RIPEMD-160");
    digest("WHIRLPOOL", "Whirlpool$Digest");
    put("Mac.HmacSHA1", BC + "digest.SHA1$HashMac");
    put("Cipher.AES", BC + "symmetric.AES$ECB");
    put("Cipher.DESede", BC + "symmetric.DESede$ECB");
    put("Cipher.RSA", BC + "asymmetric.rsa.CipherSpi$NoPadding");
    put("Signature.RawRSASSA-PSS", BC + "asymmetric.rsa.PSSSignatureSpi$nonePSS");
    random("SHA1", SHA1SP80090Random::new);
    random("SHA224", SHA224SP80090Random::new);
    random("SHA256", SHA256SP80090Random::new);
    random("SHA384", SHA384SP80090Random::new);
    random("SHA512", SHA512SP80090Random::new);
  }

  private void digest(String name, String bcClass, String... aliases) {
    putService(new Service(this, "MessageDigest", name, BC + "digest." + bcClass, Arrays.asList(aliases), null));
  }

  private void random(String digest, Supplier<SecureRandom> drbg) {
    for (String kind : new String[] { "SP80090", "FIPS186" }) {
      putService(new Service(this, "SecureRandom", digest + "PRNG-" + kind, SP80090Random.Spi.class.getName(), null,
          null) {

        @Override
        public Object newInstance(Object parameter) {
          return new SP80090Random.Spi(drbg.get());
        }
      });
    }
  }

  public static synchronized IAIK getInstance() {
    if (instance == null) {
      instance = new IAIK();
    }
    return instance;
  }

  /** Installs this provider after the ones already installed. */
  public static void addAsProvider() {
    Security.addProvider(getInstance());
  }
}
