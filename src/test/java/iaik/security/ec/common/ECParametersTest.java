/*
 * Exercises the ECCelerate "EC" AlgorithmParameters in both directions. For named curves, its
 * encoding must match SunEC's byte for byte, and decoding SunEC's bytes must give the same curve
 * and report the original name. With the static OID encoding switched off, the encoding must spell
 * the curve out so Bouncy Castle can read it, and Bouncy Castle's own explicit encoding, seed
 * included, must decode here. An unregistered OID and an encoding with an altered seed must each
 * fail with IOException.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.security.ec.provider.ECCelerate;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * AlgorithmParameters "EC": named parameters encode as the JDK encodes them, explicit parameters
 * as Bouncy Castle reads them, and both decode.
 */
class ECParametersTest {

  @BeforeAll
  static void install() {
    ECCelerate.addAsProvider();
  }

  /**
   * Returns a new instance on each call, since an AlgorithmParameters object can be initialized
   * only once.
   */
  private static AlgorithmParameters ours() throws Exception {
    return AlgorithmParameters.getInstance("EC", ECCelerate.getInstance());
  }

  /**
   * Compares the specs component by component because they need not be equal objects. The cast to
   * ECFieldFp limits the check to prime-field curves, which every caller passes.
   */
  private static void assertSameCurve(final java.security.spec.ECParameterSpec expected,
      final java.security.spec.ECParameterSpec actual) {
    assertEquals(((ECFieldFp) expected.getCurve().getField()).getP(),
        ((ECFieldFp) actual.getCurve().getField()).getP());
    assertEquals(expected.getCurve().getA(), actual.getCurve().getA());
    assertEquals(expected.getCurve().getB(), actual.getCurve().getB());
    assertEquals(expected.getGenerator(), actual.getGenerator());
    assertEquals(expected.getOrder(), actual.getOrder());
    assertEquals(expected.getCofactor(), actual.getCofactor());
  }

  @ParameterizedTest
  @ValueSource(strings = { "secp256r1", "secp384r1", "secp521r1" })
  void namedParametersEncodeAndDecode(final String name) throws Exception {
    final AlgorithmParameters params = ours();
    params.init(new ECGenParameterSpec(name));
    final AlgorithmParameters jdk = AlgorithmParameters.getInstance("EC", "SunEC");
    jdk.init(new ECGenParameterSpec(name));
    assertArrayEquals(jdk.getEncoded(), params.getEncoded());

    final AlgorithmParameters decoded = ours();
    // Decodes the JDK's bytes, not this provider's, so both readers are tied to the same encoding.
    decoded.init(jdk.getEncoded());
    assertSameCurve(jdk.getParameterSpec(java.security.spec.ECParameterSpec.class),
        decoded.getParameterSpec(java.security.spec.ECParameterSpec.class));
    // Decoding a bare OID must keep the curve's name, which is read back through
    // ECGenParameterSpec.
    assertEquals(name, decoded.getParameterSpec(ECGenParameterSpec.class).getName());
  }

  @Test
  void explicitParametersEncodeAsX962AndDecode() throws Exception {
    final X9ECParameters reference = ECNamedCurveTable.getByName("secp256r1");
    final AlgorithmParameters params = ours();
    params.init(new ECGenParameterSpec("secp256r1"));
    final byte[] explicit;
    // The setting is static and shared, so finally restores it even if encoding throws.
    ECParameterSpec.setDefaultOIDEncoding(false);
    try {
      explicit = params.getEncoded();
    } finally {
      ECParameterSpec.setDefaultOIDEncoding(true);
    }
    // Bouncy Castle parses the bytes as X9.62 parameters, and matching curve, generator and order
    // shows the curve is written out in full rather than named.
    final X9ECParameters read = X9ECParameters.getInstance(explicit);
    assertEquals(reference.getCurve(), read.getCurve());
    assertEquals(reference.getG(), read.getG());
    assertEquals(reference.getN(), read.getN());

    // Bouncy Castle's explicit encoding, with the seed, decodes here
    final AlgorithmParameters decoded = ours();
    decoded.init(reference.getEncoded());
    final java.security.spec.ECParameterSpec spec = decoded
        .getParameterSpec(java.security.spec.ECParameterSpec.class);
    // The decoded curve is compared with the named one held by params, so both encodings map to
    // the same parameters.
    assertSameCurve(params.getParameterSpec(java.security.spec.ECParameterSpec.class), spec);
  }

  @Test
  void unknownOrBadParametersAreRefused() throws Exception {
    // the OID 1.2.3.4
    assertThrows(IOException.class, () -> ours().init(new byte[] { 0x06, 0x03, 0x2A, 0x03, 0x04 }));
    final X9ECParameters reference = ECNamedCurveTable.getByName("secp256r1");
    final byte[] wrongSeed = reference.getEncoded();
    // the last octet of the curve seed: b no longer derives from it
    final byte[] seed = reference.getSeed();
    // Slides a seed-sized window across the encoding. At the first match it flips the seed's last
    // byte and stops, and without a match the bytes stay unchanged.
    for (int i = 0; i + seed.length <= wrongSeed.length; i++) {
      if (java.util.Arrays.equals(seed, java.util.Arrays.copyOfRange(wrongSeed, i, i + seed.length))) {
        wrongSeed[i + seed.length - 1] ^= 1;
        break;
      }
    }
    // The refusal shows the decoder checks b against the seed instead of only parsing the
    // structure.
    assertThrows(IOException.class, () -> ours().init(wrongSeed));
  }
}
