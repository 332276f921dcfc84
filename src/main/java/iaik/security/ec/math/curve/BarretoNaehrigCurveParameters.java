/*
 * Derives a curve family's numbers from one seed u. It builds a prime field from 6u^2 + 3u + 1 and
 * u, and computes the norm, the order and a twist order from those two. Subclasses supply the
 * elements, fields, twist type and point construction. setCoordinates and copyCoordinates keep one
 * scaled point that can be handed out in any coordinate type.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.security.ec.math.field.PrimeFieldSumABFactory;

import java.math.BigInteger;

/**
 * Parameters derived from one seed u. Norm, order and twist order are computed on first use and cached.
 */
abstract class BarretoNaehrigCurveParameters
{

  private PointPairLike coordinates;
  private BigInteger norm;
  private BigInteger order;
  final BigInteger seed;
  private BigInteger twistOrder;


  BarretoNaehrigCurveParameters(BigInteger seed)
  {
    this.seed = seed;
  }


  /**
   * Maps JACOBIAN, AFFINE and EXTENDED_JACOBIAN to their point classes and any other type to
   * ProjectiveCoordinates; a null type throws NullPointerException from the switch.
   */
  static PointPairLike createCoordinates(PrimeCurveTypes type,
      GenericFieldElement cordinateX, GenericFieldElement coordinateY)
  {
    PointPairLike coordinates;
    switch (type) {
      case JACOBIAN:
        coordinates = new GenericProjectivePoint(cordinateX, coordinateY);
        break;
      case AFFINE:
        coordinates = new AffinePoint(cordinateX, coordinateY);
        break;
      case EXTENDED_JACOBIAN:
        coordinates = new PrimeExtendedJacobianPoint(cordinateX, coordinateY);
        break;
      default:
        coordinates = new ProjectiveCoordinates(cordinateX, coordinateY);
        break;
    }
    return coordinates;
  }


  static AbstractPrimeField createField(BigInteger seed)
  {
    return PrimeFieldSumABFactory.getField(fieldModulus(seed), identity(seed));
  }


  // 36u^4 + 36u^3 + 18u^2 + 6u + 1 in Horner form
  static BigInteger orderPolynomial(BigInteger seed)
  {
    // Example: u = 1 gives ((2*36*1 + 18)*1 + 6)*1 + 1 = 97, matching 36 + 36 + 18 + 6 + 1.
    return seed.add(Constants.BIG_1).multiply(BigInteger.valueOf(36)).multiply(seed)
        .add(BigInteger.valueOf(18)).multiply(seed).add(Constants.BIG_6).multiply(seed)
        .add(Constants.BIG_1);
  }


  // a^2 + 3b^2 with a = 6u^2 + 3u + 1 and b = u
  public static BigInteger normOf(BigInteger seed)
  {
    // Example: u = 1 gives a = 10 and b = 1, so the norm is 100 + 3 = 103.
    return fieldModulus(seed).pow(2).add(identity(seed).pow(2).multiply(Constants.BIG_3));
  }


  private static BigInteger fieldModulus(BigInteger seed)
  {
    return seed.pow(2).multiply(Constants.BIG_6).add(seed.multiply(Constants.BIG_3)).add(Constants.BIG_1);
  }


  private static BigInteger identity(BigInteger seed)
  {
    return seed;
  }


  public abstract PointPairLike makeCoordinates(PrimeCurveTypes
      requestedCoordinateType);


  public BigInteger getSeed()
  {

    return seed;
  }


  void setCoordinates(PointPairLike coordinates)
  {
    // copyCoordinates later rebuilds the point from x and y alone, which is why only scaled points
    // are accepted; a null argument fails with NullPointerException here.
    if (!coordinates.isScaled()) {
      throw new IllegalArgumentException("coord must be scaled.");
    }
    this.coordinates = coordinates;
  }


  public abstract PointPairLike makeAlternateCoordinates(PrimeCurveTypes type);


  public BigInteger getNorm()
  {
    // The value is cached on first use, and the field is read once into a local so the null test
    // and the returned value refer to the same object.
    BigInteger norm = this.norm;
    if (norm == null) {
      norm = normOf(seed);
      this.norm = norm;
    }
    return norm;
  }


  public PointPairLike copyCoordinates(PrimeCurveTypes type)
  {
    // Returns null until setCoordinates has stored a point; otherwise it builds the requested type
    // from clones of the stored x and y.
    if (coordinates == null) {
      return null;
    }
    final GenericFieldElement x = coordinates.getX().clone();
    final GenericFieldElement y = coordinates.getY().clone();
    return createCoordinates(type, x, y);
  }


  public BigInteger getOrder()
  {
    BigInteger order = this.order;
    if (order == null) {
      order = orderPolynomial(seed);
      this.order = order;
    }
    return order;
  }


  public final BigInteger getTwistOrder()
  {
    BigInteger twistOrder = this.twistOrder;
    if (twistOrder == null) {
      final BigInteger order = getOrder();
      // Computes (2 * norm - order) * order through the overridable getters; for u = 1 this is
      // (206 - 97) * 97 = 10573.
      twistOrder = getNorm().shiftLeft(1).subtract(order).multiply(order);
      this.twistOrder = twistOrder;
    }
    return twistOrder;
  }


  public AbstractPrimeField getField()
  {
    // The factory is called on every call; the field is not cached here.
    return createField(seed);
  }


  @Override
  public boolean equals(Object o)
  {
    boolean equals = this == o;
    // instanceof accepts any subclass, so parameters from different subclasses are equal when seed
    // and base element match.
    if (!equals && o instanceof BarretoNaehrigCurveParameters) {
      final BarretoNaehrigCurveParameters that =
          (BarretoNaehrigCurveParameters) o;
      equals = getSeed().equals(that.getSeed()) && getBaseElement()
          .equals(that.getBaseElement());
    }
    return equals;
  }


  public abstract PrimeFieldElement getBaseElement();


  public abstract ExtensionFieldElement getExtensionElement();


  public abstract ExtensionField getExtensionField();


  @Override
  public int hashCode()
  {
    // Mixes the same two values that equals compares, taking the base element in its BigInteger
    // form.
    return getSeed().hashCode() ^ getBaseElement().toBigInteger().hashCode();
  }


  public abstract ExtensionField getTwistField();


  public abstract TwistTypes getTwistType();


  /**
   * toString yields the one-letter symbol, D or M, instead of the constant name.
   */
  public enum TwistTypes
  {
    TYPE_D("D"), TYPE_M("M");

    private final String symbol;


    TwistTypes(String symbol)
    {
      this.symbol = symbol;
    }


    @Override
    public final String toString()
    {
      return symbol;
    }
  }
}
