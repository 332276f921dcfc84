/*
 * Compares each prime curve this library lists by name with the curve Bouncy Castle registers
 * under the same OID, field by field. It also checks that lookup by name and lookup by OID return
 * the same object. A parameterized test maps bit lengths to the OIDs they must select, and checks
 * that lookup by bit length, by OID in an ECGenParameterSpec and by prime-curve bit length all
 * agree.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The standardized prime curves, looked up by name, OID and bit length, against Bouncy Castle's
 * curve tables.
 */
class ECStandardizedParameterFactoryTest {

  @Test
  void everyPrimeCurveMatchesBouncyCastle() {
    // getPrimeCurveNames yields an Enumeration of plain objects, hence the casts to String below.
    for (final Object name : Collections.list(ECStandardizedParameterFactory.getPrimeCurveNames())) {
      final ECParameterSpec spec = ECStandardizedParameterFactory.getParametersByName((String) name);
      // The reference is found through this library's OID, so a wrong OID shows up as a null
      // reference or as a mismatch below.
      final X9ECParameters reference = ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(spec.getOID()));
      assertNotNull(reference, spec.getOID());
      assertEquals(reference.getCurve().getField().getCharacteristic(),
          ((ECFieldFp) spec.getCurve().getField()).getP(), (String) name);
      assertEquals(reference.getCurve().getA().toBigInteger(), spec.getCurve().getA(), (String) name);
      assertEquals(reference.getCurve().getB().toBigInteger(), spec.getCurve().getB(), (String) name);
      assertEquals(reference.getG().getAffineXCoord().toBigInteger(), spec.getGenerator().getAffineX(), (String) name);
      assertEquals(reference.getG().getAffineYCoord().toBigInteger(), spec.getGenerator().getAffineY(), (String) name);
      assertEquals(reference.getN(), spec.getOrder(), (String) name);
      assertEquals(reference.getH().intValue(), spec.getCofactor(), (String) name);
      // assertSame requires the OID lookup to return the very object the name lookup returned, not
      // an equal copy.
      assertSame(spec, ECStandardizedParameterFactory.getParametersByOID(spec.getOID()), (String) name);
    }
    // An unknown name gives null rather than an exception.
    assertNull(ECStandardizedParameterFactory.getParametersByName("no such curve"));
  }

  @ParameterizedTest
  @CsvSource({ "160, 1.3.132.0.8", "192, 1.2.840.10045.3.1.1", "224, 1.3.132.0.33",
      "239, 1.2.840.10045.3.1.4", "256, 1.2.840.10045.3.1.7", "384, 1.3.132.0.34", "521, 1.3.132.0.35" })
  void bitLengthGivesTheRegisteredPrimeCurve(final int bits, final String oid) {
    assertEquals(oid, ECStandardizedParameterFactory.getParametersByBitLength(bits).getOID());
    final ECParameterSpec named = ECStandardizedParameterFactory.getParameters(new ECGenParameterSpec(oid));
    assertEquals(oid, named.getOID());
    // For each of these lengths, the general bit-length lookup and the prime-curve one must return
    // equal parameters.
    assertEquals(named, ECStandardizedParameterFactory.getPrimeCurveParametersByBitLength(bits));
    // Each selected curve must also map back to a name.
    assertNotNull(ECStandardizedParameterFactory.getName(named));
  }
}
