package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * Projective coordinates, which suppose that the parameter <i>a</i> of the Weierstrass-equation (<i>y<sup>2</sup> = x<sup>3</sup> + ax + b</i>) is equal to
 * zero.
 */
class ProjectiveZeroACurve extends ProjectiveCurve
{
  /**
   * Constructor, that builds a new {@link ProjectiveZeroACurve} with the given parameters <code>field</code>, <code>y</code> and <code>order</code>.<br>
   * <br/> The curve coefficient a is set to zero.
   *
   * @param field            the underlying field the curve lives in
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   */
  ProjectiveZeroACurve(AbstractPrimeField field, PrimeFieldElement y, BigInteger order, ProjectiveCoordinates coordinates)
  {
    // Coefficient a is zero here. isScaledTo and both doubling methods below rely on that and
    // never read coefA.
    super(field, field.getZero(), y, order, coordinates);
  }

  /**
   * Constructor, that builds a new {@link ProjectiveZeroACurve} with the given parameters <code>field</code>, <code>y</code> and <code>order</code>.<br>
   * <br/> The curve coefficient a is set to zero.
   *
   * @param field            the underlying field the curve lives in
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   */
  ProjectiveZeroACurve(ExtensionField field, ExtensionFieldElement y, BigInteger order, ProjectiveCoordinates coordinates)
  {
    super(field, field.getZero(), y, order, coordinates);
  }

  /**
   * Constructor, that builds a new {@link ProjectiveZeroACurve} with the given parameters <code>field</code>, <code>y</code> and <code>order</code>.<br>
   * <br/> The curve coefficient a is set to zero.
   *
   * @param field            the underlying field the curve lives in
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   * @param pointTransformer the point transformer for this curve
   */
  ProjectiveZeroACurve(ExtensionField field, ExtensionFieldElement y, BigInteger order, ProjectiveCoordinates coordinates, PointTransformer pointTransformer)
  {
    super(field, field.getZero(), y, order, coordinates, pointTransformer);
  }

  /**
   * Constructs a new {@link ProjectiveZeroACurve} with the given parameters <code>field</code>, <code>y</code> and <code>order</code>.<br>
   * <br/> The curve coefficient a is set to zero.
   *
   * @param field            the underlying field the curve lives in
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   */
  ProjectiveZeroACurve(ExtensionField field, PrimeFieldElement y, BigInteger order, ProjectiveCoordinates coordinates)
  {
    // Zero is taken from the field of y, not from the extension field, so a and b share a field.
    super(field, y.getField().getZero(), y, order, coordinates);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  boolean isScaledTo(PointPairLike pointCoordinate)
  {
    ProjectiveCoordinates p = (ProjectiveCoordinates)pointCoordinate;
    boolean result;

    GenericFieldElement z = p.projZ;
    // Any triple with Z = 0 is accepted whatever its X and Y.
    if(z.isZero()) {
      // Z = 0: the neutral point
      result = true;
    }
    else {
      // With a = 0 the curve check reduces to Y^2*Z == b*Z^3 + X^3.
      GenericFieldElement x = p.projX;
      GenericFieldElement t1; // auxiliary element
      PrimeCharacteristicFieldElement t2; // auxiliary element
      GenericFieldElement t3; // auxiliary element

      // Y*Y*Z
      t1 = p.projY.squareOutOfPlace().multiply(z);
      // Z*Z*Z
      t2 = (PrimeCharacteristicFieldElement)z.squareOutOfPlace().multiply(z);
      // X*X*X
      t3 = x.squareOutOfPlace().multiply(x);

      // (Y*Y)*Z == b*Z*Z*Z + X^3 ?
      result = t1.equals(ops.multiply(t2, this.coefB).add(t3));
    }

    return result;
  }

  /**
   * Computes the doubling of a point. <br>
   * <br>
   * Thereby it works with projective coordinates and following algorithm:<br>
   * <br>
   * Lets assume the point is P=(X1:Y1:Z1)<br>
   * <br>
   * Calculate X1Square = X1*X1<br>
   * W = 3*X1Square<br>
   * Ys = Y1*Z1<br>
   * U = 2*Ys<br>
   * V = 2*U*Y1*X1<br>
   * A = W*W - 2*V<br>
   * X3 = U*A<br>
   * Y3 = W*(V-A) - 2*U*U*Y1*Y1<br>
   * Z3 = U*U*U<br>
   * <br>
   *
   * @param one              one point on the curve
   * @return P=(X1:Y1:Z1) + P=(X1:Y1:Z1) = 2P = (X3:Y3:Z3) &isin; &#8477;<sup>3</sup>
   */
  @Override
  public ECPoint doublePoint(ECPoint one)
  {
    ProjectiveCoordinates p = (ProjectiveCoordinates)one.coordinate;
    PrimeCharacteristicFieldElement z1 = (PrimeCharacteristicFieldElement)p.projZ;
    // Z = 0 doubles to itself. Y1 = 0 gives U = 0 and Z3 = 0, the neutral point.
    if(!z1.isZero()) {
      // X1, Y1, Z1
      PrimeCharacteristicFieldElement x1 = (PrimeCharacteristicFieldElement)p.projX;
      PrimeCharacteristicFieldElement y1 = (PrimeCharacteristicFieldElement)p.projY;
      // auxiliary elements for algorithm
      PrimeCharacteristicFieldElement t1;
      // These are the steps of ProjectiveCurve.doublePoint with W = 3*X1^2, since the a*Z1^2 term
      // vanishes. z1, y1 and x1 are overwritten in place only after their last original use.
      PrimeCharacteristicFieldElement t2;
      PrimeCharacteristicFieldElement t3;
      PrimeCharacteristicFieldElement t4;
      PrimeCharacteristicFieldElement t5;
      PrimeCharacteristicFieldElement t6;
      PrimeCharacteristicFieldElement t7;
      PrimeCharacteristicFieldElement t8;
      PrimeCharacteristicFieldElement t9;
      PrimeCharacteristicFieldElement t10;

      // X1Square = X1*X1
      t1 = x1.squareOutOfPlace();
      // W = 3*X1Square
      t9 = t1.multiplyBy3OutOfPlace();
      // Ys = Y1*Z1
      t3 = z1.multiply(y1);
      // U = Ys + Ys
      t4 = t3.multiplyBy2();
      // UCube = U*U*U
      t3 = t4.multiplyOutOfPlace(t4.squareOutOfPlace());
      // R = Y1*U
      t5 = y1.multiply(t4);
      // X1 + R
      t2 = x1.add(t5);
      // RSquare = R*R
      t6 = t5.squareOutOfPlace();
      // V = (X1 + R)*(X1 + R) - X1Square - RSquare
      t7 = t2.square();
      t7 = t7.subtract(t1);
      // V = (X1+R)^2 - X1^2 - R^2 = 2*X1*R = 2*U*Y1*X1.
      t7 = t7.subtract(t6);
      // A = W*W - 2*V
      t8 = t9.squareOutOfPlace();
      // The OutOfPlace doubling keeps V intact for Y3.
      t8 = t8.subtract(t7.multiplyBy2OutOfPlace());
      // X3 = A*U
      t2 = t8.multiplyOutOfPlace(t4);
      // Y3 = W*(V - A) - 2*RSquare
      t6 = t6.multiplyBy2();
      // 2*RSquare = 2*U^2*Y1^2. RSquare is doubled in place since it is not needed afterwards.
      t10 = t7.subtract(t8).multiply(t9).subtract(t6);

      p.projX = t2;
      p.projY = t10;
      p.projZ = t3;
    }

    return one;
  }

  /**
   * Computes the doubling of a scaled projective point (<i>P => (X1 : Y1 : 1)</i>).
   *
   * <i>W0 = 3*X1*X1</i><br>
   * <i>W1 = 2*Y1*Y1</i><br>
   * <i>W2 = 4*Y1*W1</i><br>
   * <i>W3 = X1+W1</i><br>
   * <i>W4 = W1*W1</i><br>
   * <i>W5 = W3*W3 - X1*X1 - W4</i><br>
   * <i>W6 = W0*W0 - 2*W5</i><br>
   * <i>X3 = 2*Y1*W6</i><br>
   * <i>Y3 = W0*(W5 - W6) - 2*W4</i><br>
   * <i>Z3 = W2</i><br>
   *
   * @param one              One projective point (<i>P => (X1 : Y1 : 1)</i>) on the curve
   * @return The doubled point
   */
  @Override
  public ECPoint scaledDoublePoint(final ECPoint one)
  {
    // Z1 = 1 is assumed. Because a = 0, W0 = 3*X1^2, so x1Square3 serves as W0.
    if(!one.isNeutralPoint()) {
      final ProjectiveCoordinates p = (ProjectiveCoordinates)one.coordinate;
      /// X1, Y1, Z1
      final PrimeCharacteristicFieldElement x1 = (PrimeCharacteristicFieldElement)p.projX;
      final PrimeCharacteristicFieldElement y1 = (PrimeCharacteristicFieldElement)p.projY;

      final PrimeCharacteristicFieldElement t1 = x1.squareOutOfPlace();
      final PrimeCharacteristicFieldElement x1Square3 = t1.multiplyBy3OutOfPlace();
      final PrimeCharacteristicFieldElement w1 = y1.squareOutOfPlace().multiplyBy2OutOfPlace();
      // W2 = 8*Y1^3, which is U^3 for U = 2*Y1, the Z3 of doublePoint with Z1 = 1.
      final PrimeCharacteristicFieldElement w2 = y1.multiplyByPowerOf2OutOfPlace(2).multiply(w1);
      final PrimeCharacteristicFieldElement w4 = w1.squareOutOfPlace();

      final PrimeCharacteristicFieldElement w5 = x1.add(w1).square().subtract(t1).subtract(w4);

      // Despite their names, x3 holds W6, y3 holds X3 and z3 holds Y3. The assignments below put
      // each into its proper coordinate.
      final PrimeCharacteristicFieldElement x3 = x1Square3.squareOutOfPlace().subtract(w5.multiplyBy2OutOfPlace()); // W6
      // y1 is changed in place here, after its last use in W1 and W2.
      final PrimeCharacteristicFieldElement y3 = y1.multiply(x3).multiplyBy2(); // 2*Y1*W6
      final PrimeCharacteristicFieldElement z3 = w5.subtract(x3).multiply(x1Square3).subtract(w4.multiplyBy2());
      final PrimeCharacteristicFieldElement w8 = w2;

      p.projX = y3;
      p.projY = z3;
      p.projZ = w8;
    }

    return one;
  }
}
