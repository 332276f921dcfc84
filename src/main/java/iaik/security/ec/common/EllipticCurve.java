package iaik.security.ec.common;

import iaik.asn1.ASN1Object;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.curve.BinaryCurveTypes;
import iaik.security.ec.math.curve.BinaryWeierstrassCurveFactory;
import iaik.security.ec.math.curve.CurveTypes;
import iaik.security.ec.math.curve.ECDSAMultiplySimultaneouslyAndCompareHelper;
import iaik.security.ec.math.curve.PrimeCurveTypes;
import iaik.security.ec.math.curve.PrimeWeierstrassCurveFactory;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldByIrreducibleFactory;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECPoint;

/**
 * This class is a wrapper for {@link iaik.security.ec.math.curve.EllipticCurve
 * EllipticCurve}.
 * 
 * This class offers some additional, convenience methods compared to the 
 * mother class, e.g. it supports point encoding and decoding, methods for
 * encoding/decoding the curve as an {@link ASN1Object}, or generator
 * multiplication.
 */
public final class EllipticCurve extends java.security.spec.EllipticCurve {
    
    /**
     * The ASN.1 encoding of the point at infinity: an octet string consisting
     * of just one octet, namely 0x00.
     */
    private static final byte[] infinityEncoding = {0x00};
    
    /**
     * For efficiency reasons we will lazily initialize this curve, i.e. just
     * when somebody wants computations with this curve.
     */
    private iaik.security.ec.math.curve.EllipticCurve iaikCurve;
    
    /**
     * The generator for this curve. Initially the generator will be 
     * <code>null</code> until 
     * {@link #setGenerator(java.security.spec.ECPoint) setGenerator} is called.
     */
    private ECPoint generator;
    
    /**
     * Optimized implementations of ECDSA verification might need a second 
     * point besides the generator. If set, this field contains this second
     * point.
     */
    private ECPoint secondFixedPoint;
    
    /**
     * Helper instance providing an optimized method for multiplying two 
     * points and comparing the result with a given value.
     */
    private ECDSAMultiplySimultaneouslyAndCompareHelper multiplyHelper;
    
    /**
     * Holds the type of the elliptic curve, or {@code null} if not given.
     */
    private final CurveTypes curveTypes;
    
    /**
     * The order of the elliptic curve.
     */
    private final BigInteger order;
    
    /**
     * The cofactor of the elliptic curve, or {@code null} if not given.
     */
    private final BigInteger cofactor;
    
    /**
     * An auxiliary parameter for special types of elliptic curves, or
     * {@code null} if not given.
     */
    private final BigInteger auxiliaryParameter;
    
    /**
     * Creates a new instance and initializes the remaining fields by calling
     * the corresponding constructor of
     * {@link java.security.spec.EllipticCurve}. The parameters are not
     * checked for validity.
     * @param curveTypes the type of the elliptic curve.
     * @param field the field of the elliptic curve.
     * @param a the coefficient <code>a</code> of the curve equation.
     * @param b the coefficient <code>b</code> of the curve equation.
     * @param order the order of the curve.
     * @param seed the (optional) seed. If <code>null</code>, the resulting
     * instance has no seed set.
     * @param cofactor the cofactor of the curve, or {@code null}.
     * @param auxiliaryParameter the auxiliary parameter, or {@code null}.
     */
    EllipticCurve(final CurveTypes curveTypes, final Field field, 
            final BigInteger a, final BigInteger b, final BigInteger order, 
            final byte[] seed, final BigInteger cofactor, 
            final BigInteger auxiliaryParameter) {
        // The JDK superclass constructor rejects a and b that are not elements of the field. The
        // Field stored there is what getField() casts back, so every constructor must be given an
        // IAIK Field.
        super(field, a, b, seed);
        this.curveTypes = curveTypes;
        // The order may be null: getCurve(java.security.spec.EllipticCurve, AlgorithmID) stores
        // none. equals and hashCode tolerate that, but randomScalar and the blinded
        // multiplications need an order.
        this.order = order;
        this.cofactor = cofactor;
        this.auxiliaryParameter = auxiliaryParameter;
    }
    
    /**
     * Calls the most-comprehensive constructor of this class with {@code null}
     * for the curve type, the cofactor and the auxiliary parameter.
     * @param field finite field of the elliptic curve.
     * @param a coefficient a of the curve equation. 
     * @param b coefficient b of the curve equation.
     * @param order order of the (sub)group generated by the point g.
     * @param seed seed.
     */
    EllipticCurve(final Field field, final BigInteger a, final BigInteger b, 
            BigInteger order, final byte[] seed) {
        // Curves built this way have no type, cofactor or auxiliary parameter, and getIAIKCurve
        // hands these nulls on to the curve factories.
        this(null, field, a, b, order, seed, null, null);
    }
    
    /**
     * Creates an instance of the <code>EllipticCurve</code> class from an 
     * {@link #toASN1Object() ASN.1 encoding} of the curve. Note that the
     * curve's field and order must be known from another source.
     * @param curve curve encoded as {@link ASN1Object ASN.1 object}.
     * @param field finite field of the curve.
     * @param order order of the (sub)group generated by the point g.
     * @return decoded curve as a <code>EllipticCurve</code> instance.
     * @throws CodingException on errors parsing the curve parameters.
     */
    static EllipticCurve fromASN1Object(final ASN1Object curve, 
                final Field field, final BigInteger order) 
            throws CodingException {
        if (curve == null || field == null || order == null) {
            throw new NullPointerException(
                    "At least one parameter of curve, field, order is null!");
        }
        // Components 0 and 1 must be OCTET STRINGs holding a and b. Their bytes are read as an
        // unsigned big-endian number, so the sign octet that toASN1Object() may write reads back
        // the same: {0x00, 0xFF} gives 255.
        final OCTET_STRING aComponent = (OCTET_STRING) curve.getComponentAt(0);
        final BigInteger a = new BigInteger(1, 
                (byte[]) aComponent.getValue());
        final OCTET_STRING bComponent = (OCTET_STRING) curve.getComponentAt(1);
        final BigInteger b = new BigInteger(1, 
                (byte[]) bComponent.getValue());
        byte[] seed = null;
        // The seed is optional; only a third component is read as the seed, and any further
        // components are ignored.
        if (curve.countComponents() > 2) {
            final BIT_STRING seedField = 
                    (BIT_STRING) curve.getComponentAt(2);
            seed = (byte[]) seedField.getValue();
        }
        return new EllipticCurve(field, a, b, order, seed);
    }
    
    /**
     * Converts the field of the given JDK curve into an IAIK field.
     * 
     * @param curve
     *            the instance we want the field of.
     * @return a binary field for an {@link ECFieldF2m}, else a prime field.
     */
    private static Field fieldOf(final java.security.spec.EllipticCurve curve) {
        final ECField field = curve.getField();
        if (field instanceof ECFieldF2m) {
            return BinaryFieldByIrreducibleFactory
                    .getField(((ECFieldF2m) field).getReductionPolynomial());
        }
        // Every field that is not an ECFieldF2m is cast to ECFieldFp, so any other ECField
        // implementation ends in a ClassCastException.
        return PrimeFieldByPrimeFactory.getField(((ECFieldFp) field).getP());
    }

    /**
     * Generates a random scalar one bit shorter than the curve order.
     * @param random source of random numbers.
     * @return the generated random number.
     */
    private BigInteger randomScalar(SecureRandom random) {
        // Taking bitLength - 1 bits gives a value in [0, 2^(bitLength-1) - 1], which is always
        // below the order. For order 31 (5 bits) the result lies in [0, 15]. This needs a non-null
        // order.
        return new BigInteger(this.order.bitLength() - 1, random);
    }
    
    /**
     * Checks the validity of the given parameters to define an elliptic curve 
     * over the given field. Throws an exception if the parameters are found to
     * be invalid. If a seed was given for a prime field curve, this method
     * also checks this seed by comparing the given curve coefficient
     * <code>b</code> to the coefficient derived out of the seed.
     * @param field field over which the curve is defined.
     * @param a coefficient a of the curve equation.
     * @param b coefficient b of the curve equation.
     * @param hashAlgorithmObject the hash function to use for deriving the 
     * curve coefficient from the seed. If <code>null</code>, this defaults 
     * to SHA-1.
     * @param seed seed for the curve generation, may be <code>null</code>.
     * @throws InvalidCurveException if the curve parameters
     * to be validated are determined to be invalid. Invalid means that p is no
     * prime in case of prime fields, resp. m not a prime in case of binary
     * fields, that the coefficients don't match their limits - a, b in
     * [0, p - 1] in case of prime fields, resp. a, b < 2^m in case of binary
     * fields - that the curve is singular, or that the seed does not match.
     */
    static void validateCurve(Field field, BigInteger a, BigInteger b,
             final MessageDigest hashAlgorithmObject, final byte[] seed) 
             throws InvalidCurveException {
        // The field type decides which checks apply; a seed is only checked against b for prime
        // fields.
        final FieldTypes fieldType = field.getFieldType();
        if (fieldType == FieldTypes.BINARY_FIELD) {
            // The field size is used as the degree m. Elements of F_2^m have at most m bits, so a
            // and b must have bitLength <= m.
            final int fieldDegree = field.getFieldSize();
            // isProbablePrime(100) below accepts a composite with probability at most 2^-100.
            final BigInteger sizeAsBigInteger = 
                    BigInteger.valueOf(fieldDegree);
            // check whether the field size is a prime
            if (!sizeAsBigInteger.isProbablePrime(100)) {
                throw new InvalidCurveException("m does not seem to be a prime!");
            }
            // check whether a and b are valid field elements
            if (a.bitLength() > fieldDegree || b.bitLength() > fieldDegree) {
                throw new InvalidCurveException("The curve coefficients are not "
                        + "valid field elements!");
            }
            // check whether the curve is smooth
            if (!iaik.security.ec.math.curve.EllipticCurve.isRegular(field, a,
                    b)) {
                throw new InvalidCurveException("The curve is singular!");
            }
        } else if (fieldType == FieldTypes.PRIME_FIELD) {
            // check whether p is a prime
            final BigInteger p = ((ECFieldFp) field).getP();
            // The cast above requires prime fields to be ECFieldFp instances. The same certainty
            // of 100 applies to p.
            if (!p.isProbablePrime(100)) {
                throw new InvalidCurveException("p is not a prime!");
            }
            // check whether a is a valid field element
            if (a.compareTo(p) >= 0 || a.signum() < 0) {
                throw new InvalidCurveException("a is not a valid element of "
                        + "F_p!");
            }
            // check whether b is a valid field element
            if (b.compareTo(p) >= 0 || b.signum() < 0) {
                throw new InvalidCurveException("b is not a valid element "
                        + "of F_p!");
            }
            // check whether the curve is smooth
            if (!iaik.security.ec.math.curve.EllipticCurve.isRegular(field, a,
                    b)) {
                throw new InvalidCurveException("The curve is singular!");
            }
            // check the seed if present
            if (seed != null) {
                final MessageDigest digest;
                try {
                    // A given digest is used as is, so only the SHA-1 lookup can throw
                    // NoSuchAlgorithmException.
                    digest = hashAlgorithmObject == null
                            ? AlgorithmID.sha1
                                    .getMessageDigestInstance()
                            : hashAlgorithmObject;
                } catch (NoSuchAlgorithmException nsae) {
                    // a missing SHA-1 implementation is a provider error
                    throw new ProviderException("It seems that the IAIK-JCE "
                            + "provider is unavailable!");
                }
                // derive b from the seed...
                final BigInteger derivedB = CurveParameterDerivation
                        .deriveCurveB(field, a, seed, digest);
                // ...and accept it if it equals b...
                if (!derivedB.equals(b)) {
                    // ...or its negative p - b
                    final BigInteger negativeDerivedB = 
                            p.subtract(derivedB);
                    // Either sign is accepted: with p = 23 and a derived value of 5, b may be 5 or
                    // 18.
                    if (!negativeDerivedB.equals(b)) {
                        throw new InvalidCurveException(
                                "Error validating the seed!");
                    }
                }
            }
        } else {
            // Reached for any field type other than binary or prime.
            throw new InvalidCurveException("p is neither a prime nor a power of two!");
        }
    }

    /**
     * Returns an instance of an elliptic curve defined by the coefficients 
     * <code>a</code>, <code>b</code> over the field <code>field</code> and
     * of the given order, without a seed. For further information see
     * {@link #getCurve(Field, BigInteger, BigInteger, BigInteger, MessageDigest, byte[]) 
     * getCurve(Field, BigInteger, BigInteger, BigInteger, MessageDigest, byte[])}.
     * 
     * @param field
     *            the finite field over which the curve is defined.
     * @param a
     *            curve coefficient.
     * @param b
     *            curve coefficient.
     * @param order
     *            the order of the (sub)group generated by the generator.
     * @return an instance matching the given parameters.
     * @throws InvalidCurveException
     *             if the curve parameters to be validated are determined to be
     *             invalid.
     */
    public static EllipticCurve getCurve(final Field field, final BigInteger a,
            final BigInteger b, final BigInteger order)
            throws InvalidCurveException {
        return getCurve(field, a, b, order, null, null);
    }

    /**
     * Returns an instance of an elliptic curve defined by the coefficients 
     * <code>a</code>, <code>b</code> over the field <code>field</code> and
     * of the given order.
     * <p>
     * The curve coefficient <code>b</code> may be generated from a specific
     * seed. In this case, for prime field curves, the curve coefficient
     * <code>b</code> and <code>seed</code> must match, i.e. <code>b</code>
     * or <code>p - b</code> must equal the value derived from the seed with
     * the given hash algorithm.
     * The <code>seed</code> will be stored in the resulting curve.
     * <p>
     * This method doesn't check that the curve has the given order.
     * @param field the finite field over which the curve is defined.
     * @param a curve coefficient.
     * @param b curve coefficient.
     * @param order the order of the (sub)group generated by the generator.
     * @param hashAlgorithmObject the hash function to use for deriving the 
     * curve coefficient from the seed; if <code>null</code>, SHA-1 is used.
     * @param seed the optional seed for the curve generation, may be 
     * <code>null</code>.
     * @return an instance matching the given parameters.
     * @throws InvalidCurveException if one of field, a, b, order is
     * <code>null</code> or the curve parameters are determined to be invalid.
     */
    public static EllipticCurve getCurve(Field field, BigInteger a, 
            BigInteger b, BigInteger order,
            final MessageDigest hashAlgorithmObject, final byte[] seed) 
            throws InvalidCurveException {
        // Null arguments are reported as InvalidCurveException here, not as NullPointerException
        // as in most other methods of this class.
        if (field == null || a == null  || b == null || order == null) {
            throw new InvalidCurveException("The given parameters do not "
                    + "describe a valid curve, as one of field, a, b, order "
                    + "is null!");
        }
        // do the validation checks on parameters to generate an elliptic curve
        EllipticCurve.validateCurve(field, a, b, hashAlgorithmObject, seed);
        // The order is stored as given; nothing here relates it to a, b or the field.
        return new EllipticCurve(field, a, b, order, seed);
    }

    /**
     * Returns an instance of an elliptic curve defined by the coefficients 
     * <code>a</code>, <code>b</code> over the field <code>field</code> and
     * of the given order. The seed is checked using SHA-1; a call is
     * equivalent to {@link #getCurve(Field, 
     * BigInteger, BigInteger, BigInteger, MessageDigest, byte[]) getCurve(Field,
     * BigInteger, BigInteger, BigInteger, MessageDigest, byte[])}, called with 
     * <code>null</code> for the hash algorithm.
     * @param field the finite field over which the curve is defined.
     * @param a curve coefficient.
     * @param b curve coefficient.
     * @param order the order of the (sub)group generated by the generator.
     * @param seed the optional seed for the curve generation, may be 
     * <code>null</code>.
     * @return an instance matching the given parameters.
     * @throws InvalidCurveException if the curve parameters are determined to
     * be invalid.
     */
    public static EllipticCurve getCurve(final Field field, final BigInteger a, 
            final BigInteger b, final BigInteger order, final byte[] seed) 
            throws InvalidCurveException {
        return getCurve(field, a, b, order, null, seed);
    }
    
    /**
     * Returns an elliptic curve with additional convenience methods over the 
     * given {@code curve}. The field of the curve must be either a
     * <code>java.security.spec.ECFieldFp</code> or a
     * <code>java.security.spec.ECFieldF2m</code>.
     * @param curve the elliptic curve we want to wrap.
     * @return the wrapping elliptic curve.
     * @throws InvalidCurveException if the given curve is <code>null</code>
     * or invalid.
     */
    public static EllipticCurve getCurve(
            final java.security.spec.EllipticCurve curve) 
            throws InvalidCurveException {
        // SHA-1 is passed here, but the two-argument overload does not use its AlgorithmID.
        return EllipticCurve.getCurve(curve, AlgorithmID.sha1);
    }
    
    /**
     * Returns an elliptic curve with additional convenience methods over the 
     * given {@code curve}. The field of the curve must be either a
     * <code>java.security.spec.ECFieldFp</code> or a
     * <code>java.security.spec.ECFieldF2m</code>. The resulting curve has no
     * order set.
     * @param curve the elliptic curve we want to wrap.
     * @param hashAlgorithmID currently not used; a seed is always checked
     * with SHA-1.
     * @return the wrapping elliptic curve.
     * @throws InvalidCurveException if the given curve is <code>null</code>
     * or invalid.
     */
    public static EllipticCurve getCurve(
            final java.security.spec.EllipticCurve curve, 
            AlgorithmID hashAlgorithmID) throws InvalidCurveException {
        if (curve == null) {
            throw new InvalidCurveException("The curve is null!");
        }
        final Field field = EllipticCurve.fieldOf(curve);
        // Passing null selects SHA-1 for the seed check, whatever hashAlgorithmID holds.
        EllipticCurve.validateCurve(field, curve.getA(), curve.getB(), null, 
                curve.getSeed());
        // A JDK curve carries no order, so it stays null. secureMultiplyGenerator and
        // secureMultiplyPoint need an order and cannot be used on such a curve.
        return new EllipticCurve(field, curve.getA(), curve.getB(), 
                null, curve.getSeed());
    }

    /**
     * Computes the sum <code>p + q</code> of points <code>p</code> and 
     * <code>q</code> on this elliptic curve.
     * @param p the first summand.
     * @param q the second summand.
     * @return the sum of <code>p + q</code>, a point on the elliptic curve.
     */
    public final ECPoint addPoint(final ECPoint p, final ECPoint q) {
        if (p == null || q == null) {
            throw new NullPointerException("At least one of p, q is null!");
        }
        final iaik.security.ec.math.curve.EllipticCurve iaikCurve = 
                getIAIKCurve();
        // Both points are converted into the IAIK curve's representation; the first call on this
        // instance also builds that curve.
        return iaikCurve.addPoint(iaikCurve.newPoint(p), 
                iaikCurve.newPoint(q)).toJDKECPoint();
    }
    
    /**
     * Can be used to check whether a point is on this curve or not. 
     * @param p the point to check.
     * @return <code>true</code> iff <code>p</code> satisfies the curve 
     * equation.
     */
    public final boolean containsPoint(java.security.spec.ECPoint p) {
        if (p == null) {
            throw new NullPointerException("p may not be null!");
        }
        return this.getIAIKCurve().containsPoint(p);
    }
    
    /**
     * Decodes <code>encodedPoint</code> (as defined in 
     * {@link PointEncoders PointEncoders}) into a point of this elliptic
     * curve. The format of the point encoding may be either ...
     * <br> P<sub>uncompressed</sub> = "04" ||  x<sub>P</sub> || y<sub>P</sub>
     * <br><b>or<br></b>
     * P<sub>compressed</sub> = "02" or "03" ||  x<sub>P</sub>
     * @param encodedPoint the encoded point.
     * @return the decoded point as <code>ECPoint</code> instance.
     * @throws DecodingException if the point cannot be decoded.
     */
    public final ECPoint decodePoint(final byte[] encodedPoint) 
            throws DecodingException {
        if (encodedPoint == null) {
            throw new NullPointerException("encodedPoint may not be null!");
        }
        return this.getIAIKCurve().decodePoint(encodedPoint).toJDKECPoint();
    }
    
    /**
     * Encodes the point <code>p</code> according to the default point 
     * encoding. The caller should make sure this method is only called with
     * points on this curve.
     * @param point the point to encode.
     * @return the encoded point according to the default point encoding. 
     */
    public final byte[] encodePoint(final java.security.spec.ECPoint point) {
        if (point == null) {
            throw new NullPointerException("p may not be null!");
        }
        // Uses the JVM-wide default from PointEncoders, so the output format changes when
        // setDefaultPointEncoder is called anywhere.
        return this.getIAIKCurve().newPoint(point)
                .encodePoint(PointEncoders.getDefaultPointEncoder());
    }
    
    /**
     * Encodes the point <code>p</code> according to the given point encoding.
     * The caller should make sure this method is only called with 
     * points <code>p</code> on this curve.
     * @param point the point to encode.
     * @param encoding specifies whether the compressed or uncompressed 
     * encoding shall be used. More precisely ...
     * <br> P<sub>uncompressed</sub> = "04" ||  x<sub>P</sub> || y<sub>P</sub>
     * <br><b>or<br></b>
     * P<sub>compressed</sub> = "02" or "03" ||  x<sub>P</sub>
     * @return the encoded point according to the given point encoding. 
     */
    public final byte[] encodePoint(final java.security.spec.ECPoint point, 
            final PointEncoders encoding) {
        if (point == null || encoding == null) {
            throw new NullPointerException(
                    "At least one of p, encoder is null!");
        }
        final iaik.security.ec.math.curve.EllipticCurve iaikEC = 
                this.getIAIKCurve();
        return iaikEC.newPoint(point).encodePoint(encoding);
    }
    
    /**
     * Checks whether this curve is equal to another <code>EllipticCurve</code>
     * instance.
     * @param other the other curve to test for equality.
     * @return <code>true</code> iff both curves are equal as
     * <code>java.security.spec.EllipticCurve</code> and have the same
     * generator and the same order, <code>false</code> otherwise
     */
    @Override
    public final boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        // Requires the exact class, so a plain JDK EllipticCurve with the same field, a and b is
        // never equal to this one.
        if (other == null || other.getClass() != EllipticCurve.class) {
            return false;
        }
        final EllipticCurve ellipticCurve = (EllipticCurve) other;
        // The JDK comparison covers field, a and b. Seed, curve type, cofactor and auxiliary
        // parameter are not compared anywhere.
        boolean isEqual = super.equals(other);
        if (isEqual) {
            // in case of both generators being null, we catch this, else
            // we'll get a NPE
            if (generator != null) {
                isEqual = generator.equals(ellipticCurve.generator);
            } else if (ellipticCurve.generator != null) {
                // the first is null, the second is not: clearly not equal
                isEqual = false;
            }
            if (isEqual) {
                // in case of both orders being null, we catch this, else
                // we'll get a NPE
                if (order != null) {
                    isEqual = order.equals(ellipticCurve.order);
                } else if (ellipticCurve.order != null) {
                    // the first is null, the second is not: clearly not equal
                    isEqual = false;
                }
            }
        }
        return isEqual;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Field getField() {
        // The cast holds because every constructor passes an IAIK Field to the superclass.
        return (Field) super.getField();
    }
    
    /**
     * Lazily initializes the curve as <code>iaik.security.ec.math.curve
     * .EllipticCurve</code> and returns it.
     * <p>
     * For fields other than binary and prime fields an
     * <code>UnsupportedOperationException</code> is thrown; for invalid
     * curve parameters an <code>IllegalArgumentException</code>.
     * @return the IAIK elliptic curve matching this curve's parameters.
     */
    public final iaik.security.ec.math.curve.EllipticCurve getIAIKCurve() {
        // This method is not synchronized, so concurrent first calls may each build a curve and a
        // helper; the last assignment is kept.
        iaik.security.ec.math.curve.EllipticCurve ecCurve = iaikCurve;
        // lazy initialization, as of reasons of efficiency
        if (ecCurve == null) {
            final Field field = this.getField();
            FieldTypes type = field.getFieldType();
            try {
                if (type == FieldTypes.BINARY_FIELD) {
                    // Casting a null curveTypes is allowed in Java, so curves without a type reach
                    // the factory with null.
                    ecCurve = BinaryWeierstrassCurveFactory.getCurve(
                            (BinaryCurveTypes) curveTypes, 
                            (BinaryField) field, 
                            this.getA(), this.getB(), this.order, this.cofactor,
                            this.auxiliaryParameter);
                } else if (type == FieldTypes.PRIME_FIELD) {
                    ecCurve = PrimeWeierstrassCurveFactory.getCurve(
                            (PrimeCurveTypes) curveTypes, 
                            (AbstractPrimeField) field, 
                            this.getA(), this.getB(), this.order, this.cofactor,
                            this.auxiliaryParameter);
                } else {
                    throw new UnsupportedOperationException("Not yet supported "
                            + "for field types different from binary and prime "
                            + "fields!");
                }
            } catch (final InvalidCurveException ice) {
                // The checked exception becomes unchecked. Nothing is cached on failure, so a
                // later call tries again.
                throw new IllegalArgumentException(
                        "Not a valid curve! " + ice);
            }
            // success, cache curve
            this.iaikCurve = ecCurve;
            // The helper is created only here. setSecondFixedPoint and the compare method rely on
            // this having run before they use it.
            multiplyHelper = new ECDSAMultiplySimultaneouslyAndCompareHelper(
                                    ecCurve);
        }
        return ecCurve;
    }
    
    /**
     * Returns a hash code for this elliptic curve, combining
     * <code>super.hashCode()</code> with the hash code of the generator, if
     * one has been set.
     * @return the hash code for this curve instance.
     */
    @Override
    public final int hashCode() {
        // The generator hash is shifted left by 16, so only its low 16 bits contribute: 0x00010002
        // becomes 0x00020000. Because setGenerator changes the hash, setting a generator while the
        // curve is a hash key breaks lookups.
        return (generator != null ? generator.hashCode() << 16 : 0) 
                + super.hashCode();
    }

    /**
     * Using the generator, this method returns g * n on this curve.
     * @param n the scalar to multiply the generator point with.
     * @return a new point on this curve.
     * @throws NullPointerException if n is null.
     * @throws IllegalStateException if the generator wasn't set yet.
     */
    public final ECPoint multiplyGenerator(final BigInteger n) {
        if (n == null) {
            throw new NullPointerException("n may not be null!");
        }
        // multiplyPrecomputedPoint works from the point precomputed in setGenerator, so a
        // generator must have been set.
        if (generator == null) {
            throw new IllegalStateException("No generator has been set!");
        }
        return getIAIKCurve().multiplyPrecomputedPoint(n).toJDKECPoint();
    }    
    
    /**
     * Computes p * n on this curve.
     * @param p the point to multiply.
     * @param n the scalar to multiply the point with.
     * @return a new point on this curve.
     * @throws NullPointerException if p or n is null.
     */
    public final ECPoint multiplyPoint(final ECPoint p, final BigInteger n) {
        if (p == null || n == null) {
            throw new NullPointerException("At least one of p, n is null!");
        }
        final iaik.security.ec.math.curve.EllipticCurve iaikEC = 
                this.getIAIKCurve();
        return iaikEC.multiplyPoint(iaikEC.newPoint(p), n).toJDKECPoint();
    }
    
    /**
     * Computes the generator multiplied by one scalar simultaneously with
     * <code>q</code> multiplied by the other scalar, using the precomputed
     * generator.
     * @param k a scalar.
     * @param q the second point.
     * @param l a scalar.
     * @return the resulting point.
     * @throws IllegalStateException if the generator wasn't set yet.
     */
    public final ECPoint multiplyPointSimultaneouslyWithGenerator(
            final BigInteger k, final ECPoint q, final BigInteger l) {
        if (k == null || q == null || l == null) {
            throw new NullPointerException("At least one of k, q, l is null!");
        }
        // The precomputed generator from setGenerator is used, so one must have been set.
        if (generator == null) {
            throw new IllegalStateException("No generator has been set!");
        }
        final iaik.security.ec.math.curve.EllipticCurve iaikEC = this
                .getIAIKCurve();
        return iaikEC.multiplySimultaneouslyWithPrecomputedPoint(k,
                iaikEC.newPoint(q), l).toJDKECPoint();
    }
    
    /**
     * Multiplies the generator and the second fixed point simultaneously
     * with the given scalars and compares the result with the expected
     * x-coordinate, as needed for ECDSA signature verification.
     * <p>
     * To call this method, one has to set the second fixed point via
     * {@link #setSecondFixedPoint(ECPoint)} and the generator point via
     * {@link #setGenerator(ECPoint)} before.
     * @param l the first scalar.
     * @param k the second scalar.
     * @param r the expected value.
     * @return the result of the comparison.
     * @throws NullPointerException if at least one argument is <code>null</code>.
     * @throws IllegalStateException in case the generator or second fixed point
     * has not been set.
     */
    public final boolean multiplyPointSimultaneouslyWithGeneratorSecondPointAndCompareWithExpectedX
                (final BigInteger l, final BigInteger k, final BigInteger r) {
        if (l == null || k == null || r == null) {
            throw new NullPointerException(
                    "At least one of k, q, l, r is null!");
        }
        // A non-null generator means getIAIKCurve has run, so multiplyHelper exists. The second
        // point must have been precomputed into it by setSecondFixedPoint.
        if (generator == null || secondFixedPoint == null) {
            throw new IllegalStateException(
                    "No generator or second point has been set!");
        }
        return multiplyHelper.multiplyAndCompare(l, k, r);
    }
    
    /**
     * Computes and returns <code>-p</code> on this elliptic curve. The caller
     * should make sure that <code>p</code> is a point on this curve.
     * @param p the point to negate.
     * @return the negated point <code>-p</code>.
     */
    public final ECPoint negatePoint(final ECPoint p) {
        if (p == null) {
            throw new NullPointerException("p is null!");
        }
        final iaik.security.ec.math.curve.EllipticCurve iaikEC = 
        this.getIAIKCurve();
        return iaikEC.negatePoint(iaikEC.newPoint(p)).toJDKECPoint();
    }
    
    /**
     * Same as {@link #multiplyGenerator(BigInteger)}, but the scalar is split
     * with a random blind: the result is computed as
     * g * (k - blind mod order) + g * blind.
     * @param gTimesK the scalar <code>k</code>.
     * @param rng the RNG for generating the blind.
     * @return the resulting point.
     * @throws IllegalStateException if the generator wasn't set yet.
     */
    public final ECPoint secureMultiplyGenerator(final BigInteger gTimesK,
            SecureRandom rng) {
        if (gTimesK == null) {
            throw new NullPointerException("n may not be null!");
        }
        if (generator == null) {
            throw new IllegalStateException("No generator has been set!");
        }
        // The blind is below 2^(bitLength-1) and therefore below the order.
        final BigInteger blind = this.randomScalar(rng);
        final iaik.security.ec.math.curve.EllipticCurve iaikEC = this
                .getIAIKCurve();
        // Splits k into (k - blind) and blind, adding the order when the difference is negative.
        // The sum is k * g because order * g is the point at infinity. With order 31, k = 4 and
        // blind = 10 this gives 25 * g + 10 * g = 35 * g = 4 * g.
        return iaikEC.addPoint(
                iaikEC.multiplyPrecomputedPoint((gTimesK.compareTo(blind) >= 0)
                            ? gTimesK.subtract(blind)
                            : gTimesK.subtract(blind).add(order)),
                iaikEC.multiplyPrecomputedPoint(blind)).toJDKECPoint();
    }
    
    /**
     * Same as {@link #multiplyPoint(ECPoint, BigInteger)}, but the scalar is
     * split with a random blind: the result is computed as
     * p * (n - blind mod order) + p * blind.
     * @param p the point to multiply.
     * @param n the scalar to multiply the point with.
     * @param rng the RNG for generating the blind.
     * @return the resulting point.
     */
    public final ECPoint secureMultiplyPoint(final ECPoint p, 
            final BigInteger n, final SecureRandom rng) {
        if (p == null || n == null) {
            throw new NullPointerException("At least one of p, n is null!");
        }
        // Requires the order to be set. The result equals n * p only when order * p is the point
        // at infinity.
        BigInteger blind = this.randomScalar(rng);
        final iaik.security.ec.math.curve.EllipticCurve iaikEC = 
                this.getIAIKCurve();
        final iaik.security.ec.math.curve.ECPoint pAsIAIKPoint = 
                iaikEC.newPoint(p);
        // The second product uses its own copy of p, so the two multiplications do not share one
        // point object.
        final iaik.security.ec.math.curve.ECPoint blindedPoint =
                pAsIAIKPoint.clone();
   // Same split as in secureMultiplyGenerator: n = 4, blind = 10 and order 31 give 25 * p + 10 *
   // p.
   return 
           iaikEC.addPoint(
                   iaikEC.multiplyPoint(pAsIAIKPoint, (n.compareTo(blind) >= 0)
                                    ? n.subtract(blind) 
                                    : n.subtract(blind).add(order)),
                   iaikEC.multiplyPoint(blindedPoint, 
                           blind)).toJDKECPoint();
    }

    /**
     * Sets the given point as new generator for this curve instance and
     * precomputes it. There is no validity check for the generator.
     * <p>
     * If the generator already had been set and equals the given new 
     * generator, this call will have no effect.
     * @param newGenerator the new point that shall serve as generator for this
     * curve from now on.
     */
    public final void setGenerator(final ECPoint newGenerator) {
        if (newGenerator == null) {
            throw new NullPointerException("g may not be null!");
        }
        // This reference comparison only rejects the shared ECPoint.POINT_INFINITY constant.
        if (newGenerator == ECPoint.POINT_INFINITY) {
            throw new IllegalArgumentException(
                    "The neutral point is not a valid generator!");
        }
        // Skips the costly precomputation when the same generator is set again.
        if (generator == null || !generator.equals(newGenerator)) {
            final iaik.security.ec.math.curve.EllipticCurve iaikEC = 
                    this.getIAIKCurve();
            final iaik.security.ec.math.curve.ECPoint iaikPoint =
                    iaikEC.newPoint(newGenerator);
            // The generator field is assigned only after precompute returns, so a failure leaves
            // it unchanged. A new generator also changes equals and hashCode.
            iaikEC.precompute(iaikPoint);
            generator = newGenerator;
        }
    }
    
    /**
     * Sets a second fixed point for this elliptic curve. This point may 
     * speed up the ECDSA signature verification. 
     * @param h the second point to be set.
     */
    public final void setSecondFixedPoint(ECPoint h) {
        if (h == null) {
            throw new NullPointerException("point may not be null!");
        }
        if (h == ECPoint.POINT_INFINITY) {
            throw new IllegalArgumentException("The neutral point is not a "
                    + "valid point!");
        }
        // Skips the precomputation when the same point is set again.
        if (secondFixedPoint == null || !secondFixedPoint.equals(h)) {
            final iaik.security.ec.math.curve.EllipticCurve iaikCurve = 
                    getIAIKCurve();
            final iaik.security.ec.math.curve.ECPoint iaikPoint = 
                    iaikCurve.newPoint(h);
            // getIAIKCurve above also creates multiplyHelper, which receives this precomputation.
            multiplyHelper.precomputeSecondPoint(iaikPoint);
            secondFixedPoint = h;
        }
    }    
    
    /**
     * Computes and returns <code>p - q</code> on this elliptic curve. The caller
     * should make sure that <code>p, q</code> are points on this curve.
     * @param p the minuend.
     * @param q the subtrahend.
     * @return the difference.
     */
    public final ECPoint subtractPoint(final ECPoint p, final ECPoint q) {
        if (p == null || q == null) {
            throw new NullPointerException("At least one of p, q is null!");
        }
        final iaik.security.ec.math.curve.EllipticCurve iaikEC = 
                this.getIAIKCurve();
        return iaikEC.subtractPoint(iaikEC.newPoint(p),
                iaikEC.newPoint(q)).toJDKECPoint();
    }
    
    /**
     * Returns the point <code>p</code> as an ASN.1 octet string, using the
     * default point encoding, or a single 0x00 octet for the point at
     * infinity.
     * @param point the point to encode.
     * @return the encoded point.
     */
    public final OCTET_STRING toASN1Object(final ECPoint point) {
        if (point == null) {
            throw new NullPointerException("p may not be null!");
        }
        OCTET_STRING encodedPoint = null;
        // Reference comparison: only the JDK constant gets the one-octet 0x00 encoding; every
        // other point goes through the default encoder.
        if (java.security.spec.ECPoint.POINT_INFINITY == point) {
            encodedPoint = new OCTET_STRING(infinityEncoding);
        } else {
            final iaik.security.ec.math.curve.ECPoint encodedGenerator =
                this.getIAIKCurve().newPoint(point);
            // Depends on the JVM-wide default encoder, as encodePoint(ECPoint) does.
            final byte[] encoding = encodedGenerator.encodePoint(
                    PointEncoders.getDefaultPointEncoder());
            encodedPoint = new OCTET_STRING(encoding);
        }
        return encodedPoint; 
    }
    
    /**
     * Encodes this curve as an ASN.1 sequence of the coefficients a, b and,
     * if present, the seed.
     * @return the curve as ASN.1 object.
     */
    public final SEQUENCE toASN1Object() {
        SEQUENCE curveAsASN1Object = new SEQUENCE();
        // toByteArray() is two's complement and may prepend a 0x00 sign octet (255 gives 00 FF).
        // fromASN1Object reads the bytes as unsigned, so the value round-trips.
        curveAsASN1Object.addComponent(new OCTET_STRING(this.getA().toByteArray()));
        curveAsASN1Object.addComponent(new OCTET_STRING(this.getB().toByteArray()));
        byte[] seed = this.getSeed();
        if (seed != null) {
            // The seed is written only when present, matching the optional third component read by
            // fromASN1Object.
            curveAsASN1Object.addComponent(new BIT_STRING(seed));
        }
        return curveAsASN1Object;
    }
    
    /**
     * @param p the point to convert.
     * @return the same point, but as IAIK <CODE>ECPoint</CODE>.
     */
    public final iaik.security.ec.math.curve.ECPoint toIAIKECPoint(
            ECPoint p) {
        if (p == null) {
            throw new NullPointerException("p may not be null!");
        }
        return this.getIAIKCurve().newPoint(p);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        // Builds the IAIK curve on first use, so toString can throw the same exceptions as
        // getIAIKCurve.
        return this.getIAIKCurve().toString();
    }

}
