package iaik.security.ec.provider;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Key pairs for the tests.
 */
public final class TestKeys {

  public static final Provider BC = new BouncyCastleProvider();

  private TestKeys() {
  }

  /** Generates a key pair on the named curve with the given provider. */
  public static KeyPair generate(final String curve, final Provider provider) throws GeneralSecurityException {
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", provider);
    kpg.initialize(new ECGenParameterSpec(curve));
    return kpg.generateKeyPair();
  }

  /**
   * Returns a key pair of the JDK's SunEC key classes. SunEC's KeyPairGenerator takes its
   * parameters from the first installed provider, which refuses its key-size request while the
   * provider under test is first; so Bouncy Castle generates the pair and SunEC's KeyFactory reads
   * it.
   */
  public static KeyPair sunEC(final String curve) throws GeneralSecurityException {
    final KeyPair bc = generate(curve, BC);
    final KeyFactory factory = KeyFactory.getInstance("EC", "SunEC");
    return new KeyPair(factory.generatePublic(new X509EncodedKeySpec(bc.getPublic().getEncoded())),
        factory.generatePrivate(new PKCS8EncodedKeySpec(bc.getPrivate().getEncoded())));
  }
}
