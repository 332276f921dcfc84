/*
 * Initializes the ECCelerate "EC" KeyPairGenerator in each way the JCA allows and checks the key
 * pair it generates. The curve can be given by name, by OID string, by bit length, by this
 * library's parameter spec or by the JDK's parameter spec. Each case pairs the curve the
 * initialization must select with the Init that selects it. Bouncy Castle's table for that curve
 * supplies the order and generator, and the generator times the private scalar must equal the
 * public point.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import iaik.security.ec.provider.ECCelerate;

import java.security.AlgorithmParameters;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.stream.Stream;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * KeyPairGenerator "EC": each way of choosing the curve gives a key pair with W = s * G, as Bouncy
 * Castle computes it.
 */
class ECKeyPairGeneratorTest {

  /**
   * Lets a lambda that calls initialize, which throws checked exceptions, be passed as a
   * parameterized argument.
   */
  interface Init {
    void apply(KeyPairGenerator kpg) throws Exception;
  }

  @BeforeAll
  static void install() {
    ECCelerate.addAsProvider();
  }

  /**
   * The bit lengths 521 and 224 depend on the generator's mapping from size to curve, and the
   * expected names pin that mapping down.
   */
  static Stream<Arguments> initializations() {
    return Stream.of(
        Arguments.of("secp256k1", (Init) kpg -> kpg.initialize(new ECGenParameterSpec("secp256k1"))),
        Arguments.of("secp384r1", (Init) kpg -> kpg.initialize(new ECGenParameterSpec("1.3.132.0.34"))),
        Arguments.of("secp521r1", (Init) kpg -> kpg.initialize(521)),
        Arguments.of("secp224r1", (Init) kpg -> kpg.initialize(224)),
        Arguments.of("brainpoolP256r1", (Init) kpg -> kpg.initialize(
            ECStandardizedParameterFactory.getParametersByName("brainpoolP256r1"))),
        Arguments.of("secp256r1", (Init) kpg -> {
          // Parameters taken from the JDK's own provider check that a spec from another provider
          // is accepted.
          final AlgorithmParameters jdk = AlgorithmParameters.getInstance("EC", "SunEC");
          jdk.init(new ECGenParameterSpec("secp256r1"));
          kpg.initialize(jdk.getParameterSpec(java.security.spec.ECParameterSpec.class));
        }));
  }

  @ParameterizedTest
  @MethodSource("initializations")
  void publicPointIsPrivateScalarTimesGenerator(final String curve, final Init init) throws Exception {
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    init.apply(kpg);
    final KeyPair kp = kpg.generateKeyPair();
    final ECPrivateKey priv = (ECPrivateKey) kp.getPrivate();
    final ECPublicKey pub = (ECPublicKey) kp.getPublic();

    final X9ECParameters x9 = ECNamedCurveTable.getByName(curve);
    // Comparing the orders first shows that the initialization picked the expected curve before
    // the point is checked.
    assertEquals(x9.getN(), pub.getParams().getOrder());
    // normalize brings the Bouncy Castle point to affine form, so its x and y can be compared with
    // the JCA point.
    final org.bouncycastle.math.ec.ECPoint w = x9.getG().multiply(priv.getS()).normalize();
    assertEquals(w.getAffineXCoord().toBigInteger(), pub.getW().getAffineX());
    assertEquals(w.getAffineYCoord().toBigInteger(), pub.getW().getAffineY());
  }
}
