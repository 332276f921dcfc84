/*
 * Models a curve y² = x³ + a·x + b over a prime or extension field. It keeps cloned coefficients,
 * the field, an optional point map and a FieldOps strategy that the constructor fixes. Coordinates
 * enter through createPoint and toCoordinates, and computeYForBit solves compressed points.
 * Subclasses supply point squaring and the endomorphism scalar that drives hasEndomorphism.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicField;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * Abstract base class for curves in short Weierstrass form over fields of prime characteristic.
 * 
 */
abstract class AbstractWeierstrassCurve extends PointCodecCurve {

	private final static BigInteger NEG_SIXTEEN = BigInteger.valueOf(-16);
	private final static BigInteger TWENTY_SEVEN = BigInteger.valueOf(27);

	/**
	 * Built on the first createCompressor call and reused on every later call.
	 */
	private PointCompressorDecompressor compressor;
	private final PrimeCharacteristicField field;
	final PrimeCharacteristicFieldElement coefA;
	final PrimeCharacteristicFieldElement coefB;
	/**
	 * Null when the curve is built by the five-argument constructors, so tauPoint throws instead
	 * of mapping.
	 */
	private final PointTransformer tauMap;
	/**
	 * ScaledFieldOps when the coefficients are prime-field elements and PlainFieldOps when they
	 * are extension-field elements; it does not change after construction.
	 */
	final FieldOps ops;

	/**
	 * Combines x³ scaled by multiplyByPowerOf2(2) with 27·y², then applies multiplyByPowerOf2(4),
	 * mirroring discriminant's 4a³ + 27b² without its negation. It works on a clone of x and an
	 * out-of-place square of y.
	 */
	public static PrimeCharacteristicFieldElement doublingNumerator(PrimeCharacteristicFieldElement x,
			PrimeCharacteristicFieldElement y) {
		return x.clone().exponentiate(3).multiplyByPowerOf2(2).add(y.squareOutOfPlace().multiply(TWENTY_SEVEN))
				.multiplyByPowerOf2(4);
	}

	/**
	 * Returns −16·(4a³ + 27b²) mod p, which lies in [0, p) because BigInteger.mod is non-negative.
	 * Example with a = 1, b = 1, p = 7: 4 + 27 = 31, times −16 gives −496, and −496 mod 7 = 1.
	 */
	public static PrimeFieldElement discriminant(AbstractPrimeField field, BigInteger coefA, BigInteger coefB) {
		return field
				.newElement(coefA.pow(3).multiply(Constants.BIG_4).add(coefB.pow(2).multiply(TWENTY_SEVEN)).multiply(NEG_SIXTEEN)
						.mod(field.getP()));
	}

	/**
	 * A prime-field element uses its bit 0. An extension element is unwrapped through coefficient
	 * 0 at each tower level until a prime-field element remains, and that element's bit 0 decides.
	 */
	private static boolean isOdd(GenericFieldElement z) {
		boolean isOdd;
		if (z instanceof PrimeFieldElement) {
			isOdd = ((PrimeFieldElement) z).testBit(0);
		} else {
			GenericFieldElement inner = z;
			do {
				inner = ((ExtensionFieldElement) inner).getValue(0);
			} while (inner instanceof ExtensionFieldElement);
			isOdd = ((PrimeFieldElement) inner).testBit(0);
		}
		return isOdd;
	}

	AbstractWeierstrassCurve(
		final AbstractPrimeField field,
		final PrimeFieldElement a, final PrimeFieldElement b,
		final BigInteger order, 
		final PointPairLike basePoint
	) {
		this(field, a, b, order, basePoint, null);
	}

	AbstractWeierstrassCurve(
		final AbstractPrimeField field,
		final PrimeFieldElement a, final PrimeFieldElement b,
		final BigInteger order, 
		final PointPairLike basePoint,
		final PointTransformer tauMap
	) {
		super(field, order, basePoint);
		this.coefA = a.clone();
		this.coefB = b.clone();
		this.field = field;
		this.tauMap = tauMap;
		this.ops = ScaledFieldOps.getInstance();
	}

	AbstractWeierstrassCurve(
		final AbstractPrimeField field,
		final BigInteger a, final BigInteger b,
		final BigInteger order, 
		final PointPairLike basePoint 
	) {
		this(field, field.newElement(a), field.newElement(b), order, basePoint);
	}

	AbstractWeierstrassCurve(
		final ExtensionField field,
		final ExtensionFieldElement a, final ExtensionFieldElement b,
		final BigInteger order,
		final PointPairLike basePoint,
	    final PointTransformer tauMap
	) {
		super(field, order, basePoint);
		this.coefA = a.clone();
		this.coefB = b.clone();
		this.field = field;
		this.tauMap = tauMap;
		this.ops = PlainFieldOps.getInstance();
	}

	AbstractWeierstrassCurve(
		final ExtensionField field,
		final PrimeFieldElement a, final PrimeFieldElement b,
		final BigInteger order,
		final PointPairLike basePoint,
		final PointTransformer tauMap
	) {
		super(field, order, basePoint);
		this.coefA = a.clone();
		this.coefB = b.clone();
		this.field = field;
		this.tauMap = tauMap;
		this.ops = ScaledFieldOps.getInstance();
	}

	public abstract ECPoint squarePoint(ECPoint p);

	/**
	 * Forwards p and k to the point map. Without a map it throws UnsupportedOperationException,
	 * which callers can avoid by testing hasTauMap first.
	 */
	public ECPoint tauPoint(final ECPoint p, final int k) {
		if (tauMap != null) {
			return tauMap.transformPoint(p, k);
		}
		throw new UnsupportedOperationException("tauPoint not implemented for this curve.");
	}

	@Override
	PointPairLike createPoint(final Object x, final Object y) {
		Object newX = x;
		Object newY = y;
		final PointPairLike p;
		// A null coordinate, as returned by java.security.spec.ECPoint.POINT_INFINITY, yields the
		// neutral element rather than an error.
		if (newX == null || newY == null) {
			p = getNeutralRepresentation();
		} else {
			// The coordinate types must match the field: two BigIntegers for a prime field, or two
			// Object[] for an extension field. Any other mix is rejected.
			if (this.field.getFieldType() == FieldTypes.PRIME_FIELD && newX instanceof BigInteger
					&& newY instanceof BigInteger) {
				final AbstractPrimeField primeField = (AbstractPrimeField) this.field;
				p = createPointFromCoordinates(primeField.newElement((BigInteger) newX),
						primeField.newElement((BigInteger) newY));
			} else if (this.field.getFieldType() == FieldTypes.EXTENSION_FIELD
					&& newX instanceof Object[] && newY instanceof Object[]) {
				p = createPointFromCoordinates(((ExtensionField) this.field).newElement(newX),
						((ExtensionField) this.field).newElement(newY));
			} else {
				throw new IllegalArgumentException(
						"Arguments must be either both of type BigInteger or both of type BigInteger[]!");
			}
		}
		return p;
	}

	@Override
	PointPairLike toCoordinates(java.security.spec.ECPoint pt) {
		// On an extension-field curve, the BigInteger affine coordinates fall to createPoint's
		// rejecting branch.
		return (pt == null) ? this.getNeutralRepresentation() : createPoint(pt.getAffineX(), pt.getAffineY());
	}

	public ECPoint tauPointOnce(ECPoint p) {
		return tauPoint(p, 1);
	}

	@Override
	GenericFieldElement computeYForBit(final GenericFieldElement x, final int yp) {
		GenericFieldElement y;
		final PrimeCharacteristicFieldElement xx = (PrimeCharacteristicFieldElement) x.squareOutOfPlace();
		final PrimeCharacteristicFieldElement temp = ops.add(xx, this.coefA);
		final PrimeCharacteristicFieldElement rhsPoly = ops.add(temp.multiply(x), this.coefB);
		y = rhsPoly.squareRoot();
		if (y == null) {
			y = null;
		} else {
			// a bit value of 1 requests the root with the lowest bit set
			final boolean yTilde = (yp == 1);
			// Negates the root when its parity and yp disagree. Example over F₇ with a = b = 1 and
			// x = 0: the right side is 1, with roots 1 and 6. If squareRoot gives 6 and yp is 1,
			// the XOR is true and y becomes −6 = 1.
			if (yTilde ^ isOdd(y)) {
				y = y.negate();
			}
		}
		return y;
	}

	public abstract BigInteger getEndomorphismLambda();

	/**
	 * Returns a clone, as getCoefB does, so callers cannot alter the curve's coefficients.
	 */
	public PrimeCharacteristicFieldElement getCoefA() {
		return coefA.clone();
	}

	public PrimeCharacteristicFieldElement getCoefB() {
		return coefB.clone();
	}

	@Override
	public GenericField getField() {
		// Returns the stored field, which is an ExtensionField for curves built by the extension
		// constructors.
		return getPrimeField();
	}

	public PrimeCharacteristicField getPrimeField() {
		return field;
	}

	boolean hasTauMap() {
		return tauMap != null;
	}

	public boolean hasEndomorphism() {
		// When this is true, CurveFactory.createAdapter chooses PrecomputedPointMultiplier.
		return this.getEndomorphismLambda() != null;
	}

	@Override
	PointCompressorDecompressor createCompressor() {
		if (compressor == null) {
			compressor = new CompressedPointEncoder(this);
		}
		return compressor;
	}

	@Override
	public GenericFieldElement getB() {
		return getCoefB();
	}

	@Override
	public GenericFieldElement getA() {
		return getCoefA();
	}
}
