/*
 * Checks X963KeyDerivationFunction against Bouncy Castle's KDF2 generator for five SHA digests,
 * with and without shared info. The output lengths are shorter than, equal to and longer than one
 * digest. The DER that X963KDFParameterSpec and X963ASN1SharedInfo produce is compared with
 * structures built from Bouncy Castle's ASN.1 classes, then decoded back and compared again. The
 * KDF is driven by engineInit followed by engineGenerateKey, which takes its length in bits.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import iaik.asn1.DerCoder;
import iaik.asn1.structures.AlgorithmID;

import java.util.stream.Stream;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The ANSI X9.63 KDF against Bouncy Castle's KDF2, and its parameters in ASN.1.
 */
class X963KeyDerivationFunctionTest {

  /**
   * Eight fixed bytes serve as the shared secret for every row.
   */
  private static final byte[] SECRET = { 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0 };

  /**
   * Each row gives the digest id, the matching Bouncy Castle digest, the output length in bytes
   * and the shared info. For example, SHA-256 with 48 bytes takes two hash blocks, the second one
   * cut to 16 bytes.
   */
  static Stream<Arguments> digests() {
    return Stream.of(
        Arguments.of(AlgorithmID.sha1, new SHA1Digest(), 20, null),
        Arguments.of(AlgorithmID.sha224, new SHA224Digest(), 17, new byte[] { 1 }),
        Arguments.of(AlgorithmID.sha256, new SHA256Digest(), 48, new byte[] { 0x0A, 0x0B, 0x0C }),
        Arguments.of(AlgorithmID.sha384, new SHA384Digest(), 100, null),
        Arguments.of(AlgorithmID.sha512, new SHA512Digest(), 130, new byte[] { 0, (byte) 0xFF }));
  }

  @ParameterizedTest
  @MethodSource("digests")
  void outputEqualsKdf2(final AlgorithmID md, final Digest reference, final int length, final byte[] sharedInfo) {
    // A new KDF2 generator is built for each row from that row's digest and produces the expected
    // bytes first.
    final KDF2BytesGenerator kdf2 = new KDF2BytesGenerator(reference);
    kdf2.init(new KDFParameters(SECRET, sharedInfo));
    final byte[] expected = new byte[length];
    kdf2.generateBytes(expected, 0, length);

    final X963KeyDerivationFunction kdf = new X963KeyDerivationFunction();
    kdf.engineInit(new X963KDFParameterSpec(md, sharedInfo));
    // engineGenerateKey takes bits, so a 48-byte output is asked for as 384 bits.
    assertArrayEquals(expected, kdf.engineGenerateKey(SECRET, length * 8));
    // a second derivation with the same instance starts anew
    assertArrayEquals(expected, kdf.engineGenerateKey(SECRET, length * 8));
  }

  @Test
  void parametersRoundTripThroughAsn1() throws Exception {
    final X963KDFParameterSpec spec = new X963KDFParameterSpec(AlgorithmID.sha256);
    final byte[] der = DerCoder.encode(spec.toASN1Object());
    // The reference puts the SHA-256 identifier, with no NULL, as the parameter of the outer
    // identifier, and the encoding must match it byte for byte.
    final AlgorithmIdentifier reference = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.132.1.17.0"),
        new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256));
    assertArrayEquals(reference.getEncoded(ASN1Encoding.DER), der);
    // Decoding the DER must give a spec equal to the one that was encoded.
    assertEquals(spec, X963KDFParameterSpec.decode(DerCoder.decode(der)));

    final byte[] uInfo = { 1, 2, 3 };
    final byte[] pubInfo = { 0, 0, 0, (byte) 0x80 };
    final X963ASN1SharedInfo sharedInfo = new X963ASN1SharedInfo(
        new AlgorithmID(new iaik.asn1.ObjectID("2.16.840.1.101.3.4.1.5"), null), uInfo, null, pubInfo, null);
    final byte[] sharedInfoDer = DerCoder.encode(sharedInfo.toASN1Object());
    // The reference holds the key identifier without parameters, then uInfo and pubInfo as
    // explicit [0] and [2] octet strings. The null entries are omitted, not encoded as empty
    // values.
    final DERSequence referenceInfo = new DERSequence(new ASN1Encodable[] {
        new AlgorithmIdentifier(NISTObjectIdentifiers.id_aes128_wrap),
        new DERTaggedObject(true, 0, new DEROctetString(uInfo)),
        new DERTaggedObject(true, 2, new DEROctetString(pubInfo)) });
    assertArrayEquals(referenceInfo.getEncoded(ASN1Encoding.DER), sharedInfoDer);
    // Decoding and re-encoding must give the same bytes.
    assertArrayEquals(sharedInfoDer,
        DerCoder.encode(new X963ASN1SharedInfo(DerCoder.decode(sharedInfoDer)).toASN1Object()));
    // A spec given shared info already encoded as DER must equal one given the object, with the
    // same digest and key length of 128.
    assertEquals(new X963KDFParameterSpec(AlgorithmID.sha256, 128, sharedInfoDer),
        new X963KDFParameterSpec(AlgorithmID.sha256, 128, sharedInfo));
  }

  /** Real parameters are encoded every time, and NULL parameters are left out. */
  @Test
  void sharedInfoKeepsRealParametersAndDropsNull() throws Exception {
    final iaik.asn1.ObjectID wrap = new iaik.asn1.ObjectID("2.16.840.1.101.3.4.1.5");
    final X963ASN1SharedInfo withParameters = new X963ASN1SharedInfo(
        new AlgorithmID(wrap, new iaik.asn1.INTEGER(7)), null, null, null, null);
    final byte[] first = DerCoder.encode(withParameters.toASN1Object());
    assertArrayEquals(new DERSequence(new AlgorithmIdentifier(NISTObjectIdentifiers.id_aes128_wrap,
        new ASN1Integer(7))).getEncoded(ASN1Encoding.DER), first);
    // A second encoding of the same object must give the same bytes as the first.
    assertArrayEquals(first, DerCoder.encode(withParameters.toASN1Object()));

    final X963ASN1SharedInfo withNull = new X963ASN1SharedInfo(
        new AlgorithmID(wrap, new iaik.asn1.NULL()), null, null, null, null);
    // An ASN.1 NULL parameter disappears from the encoding, and the reference identifier has no
    // parameters field at all.
    assertArrayEquals(new DERSequence(new AlgorithmIdentifier(NISTObjectIdentifiers.id_aes128_wrap))
        .getEncoded(ASN1Encoding.DER), DerCoder.encode(withNull.toASN1Object()));
  }
}
