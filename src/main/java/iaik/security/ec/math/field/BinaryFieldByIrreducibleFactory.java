/*
 * Turns an X9.62-style field description or a reduction polynomial given as a BigInteger into a
 * shared BinaryField. getField(SEQUENCE) rebuilds the polynomial from the degree, basis type and
 * middle terms, then hands it to getField(BigInteger), which caches one field per polynomial.
 * Standard polynomials go to BinaryFieldByBitLengthFactory so they share its per-degree instance.
 * Any other polynomial must pass a trinomial-or-pentanomial irreducibility check before a new
 * field is built.
 */
package iaik.security.ec.math.field;

import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.security.ec.common.Constants;

import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

public final class BinaryFieldByIrreducibleFactory {
    private static final ConcurrentHashMap cache = new ConcurrentHashMap<>();

    private BinaryFieldByIrreducibleFactory() {
    }

    private static boolean isIrreducible(BigInteger value) {
        boolean irreducible = false;
        // Cheap rejections come before the full test: the value must be positive, have its
        // constant term set (lowest set bit 0), and have three or five terms.
        if (value.signum() > 0 && value.getLowestSetBit() <= 0) {
            int numBits = value.bitCount();
            if (numBits == 3 || numBits == 5) {
                // (value.bitLength() - 1 & 7) parses as degree & 7, since minus binds tighter than
                // &. Trinomials whose degree is divisible by 8 are rejected outright, because by
                // Swan's theorem none of them is irreducible.
                if (numBits != 3 || (value.bitLength() - 1 & 7) != 0) {
                    irreducible = BinaryPolynomial.isIrreducible(new BinaryPolynomial(value));
                }
            }
        }

        return irreducible;
    }

    public static BinaryField getField(SEQUENCE fieldId) {
        // Reads the layout that toASN1Object writes: component 1 holds the degree, the basis OID,
        // then either one term or a sequence of three.
        SEQUENCE publicKey = (SEQUENCE) fieldId.getComponentAt(1);
        BigInteger order = (BigInteger) publicKey.getComponentAt(0).getValue();
        ObjectID basisType = (ObjectID) publicKey.getComponentAt(1);
        // Starts from BIG_1 with the degree bit set, then adds one bit per middle term.
        BigInteger polyWithDegree = Constants.BIG_1.setBit(order.intValue());
        if (basisType.equals(BinaryField.CHARACTERISTIC_TWO_GN_BASIS_OID)) {
            polyWithDegree = polyWithDegree.setBit(((BigInteger) publicKey.getComponentAt(2)
                    .getValue()).intValue());
            throw new IllegalArgumentException("ONB base representations are not "
                    + "supported!");
        } else if (basisType.equals(BinaryField.CHARACTERISTIC_TWO_TP_BASIS_OID)) {
            polyWithDegree = polyWithDegree.setBit(((BigInteger) publicKey.getComponentAt(2)
                    .getValue()).intValue());
        } else {
            if (!basisType.equals(BinaryField.CHARACTERISTIC_TWO_PP_BASIS_OID)) {
                throw new IllegalArgumentException("Unknown base representation!");
            }

            // Pentanomial terms must be positive and strictly ascending, k1 < k2 < k3 (for example
            // 3, 6, 7). Each bit is set before its check, and a failed check throws, discarding
            // the value.
            SEQUENCE pentanomial = (SEQUENCE) publicKey.getComponentAt(2);
            BigInteger k1 = (BigInteger) pentanomial.getComponentAt(0).getValue();
            polyWithDegree = polyWithDegree.setBit(k1.intValue());
            if (k1.signum() <= 0) {
                throw new IllegalArgumentException("Invalid pentanomial!");
            }

            BigInteger k2 = (BigInteger) pentanomial.getComponentAt(1).getValue();
            polyWithDegree = polyWithDegree.setBit(k2.intValue());
            if (k2.compareTo(k1) <= 0) {
                throw new IllegalArgumentException("Invalid pentanomial!");
            }

            BigInteger k3 = (BigInteger) pentanomial.getComponentAt(2).getValue();
            polyWithDegree = polyWithDegree.setBit(k3.intValue());
            if (k3.compareTo(k2) <= 0) {
                throw new IllegalArgumentException("Invalid pentanomial!");
            }
        }

        return getField(polyWithDegree);
    }

    public static BinaryField getField(BigInteger reductionPolynomial) {
        if (reductionPolynomial == null) {
            throw new NullPointerException();
        } else {
            BinaryField binaryField =
              (BinaryField) cache.get(reductionPolynomial);
            if (binaryField == null) {
                int bitLength = reductionPolynomial.bitLength() - 1;
                BinaryField field = null;
                // For a degree that has a standard polynomial, clearing the top bit and flipping
                // each standard middle term leaves exactly 1 only when the input is that
                // polynomial. For example, x^163+x^7+x^6+x^3+1 reduces to 1 if 7, 6 and 3 are the
                // standard terms, and a match reuses the per-degree field.
                if (BinaryFieldParams.isStandard(bitLength)) {
                    int[] midTerms = BinaryFieldParams.midTerms(bitLength);
                    BigInteger nonStandard = reductionPolynomial.clearBit(bitLength);
                    for (int term : midTerms) {
                        nonStandard = nonStandard.flipBit(term);
                    }

                    if (nonStandard.equals(Constants.BIG_1)) {
                        field = BinaryFieldByBitLengthFactory.getField(bitLength);
                    }
                }

                // Any other polynomial must pass isIrreducible, and the BigInteger constructor
                // then extracts its middle terms.
                if (field == null) {
                    if (!isIrreducible(reductionPolynomial)) {
                        throw new IllegalArgumentException("The given polynomial is not an "
                                + "irreducible trinomial or " + "pentanomial!");
                    } else {
                        field = new BinaryField(reductionPolynomial);
                    }
                }

                // putIfAbsent keeps the first field stored under this polynomial, so concurrent
                // callers share one instance.
                binaryField = (BinaryField) cache.putIfAbsent(reductionPolynomial, field);
                if (binaryField == null) {
                    binaryField = field;
                }
            }

            return binaryField;
        }
    }
}
