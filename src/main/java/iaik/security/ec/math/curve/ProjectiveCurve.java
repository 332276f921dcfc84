package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * Implementation of projective coordinates.<br>
 * In this case, we use homogeneous coordinates. A point (x,y) on the elliptic curve corresponds to the equivalence class of triples (X,Y,Z) with
 * x = X/Z and y = Y/Z.
 * <p/>
 * The neutral point is O = (0,1,0), i.e. the corresponding point at infinity.<br>
 * Therefore for a point Q=(X,Y,Z), Z=0 means that Q is the point at infinity.
 * <p/>
 * With the projective coordinates the arithmetic can be implemented more effectively (i.e. fast) because with projective coordinates it is not
 * necessary to compute a modular inverse. This is only necessary when you want to compute the affine coordinates (x,y) of a point Q=(X,Y,Z).
 * <p/>
 * For X,Y,Z the following equation must be fulfilled:<br>
 * <br>
 * Z*Y<sup>2</sup> = X<sup>3</sup> + aXZ<sup>2</sup> + bZ<sup>3</sup>
 */
class ProjectiveCurve extends AbstractWeierstrassCurve
{
  /**
   * endoBeta and endoLambda are either both set or both null. squarePoint tests only endoBeta to
   * decide whether the endomorphism is available.
   */
  final PrimeFieldElement endoBeta;
  final BigInteger endoLambda;

  /**
   * Constructor, that builds a new {@link ProjectiveCurve} with the given parameters <code>field</code>, <code>x</code>, <code>y</code> and <code>order</code>.
   *
   * @param field            the underlying field the curve lives in
   * @param x                the curve coefficient a
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   */
  ProjectiveCurve(AbstractPrimeField field, PrimeFieldElement x, PrimeFieldElement y, BigInteger order, ProjectiveCoordinates coordinates)
  {
    this(field, x, y, order, coordinates, null, null);
  }

  /**
   * Constructor, that builds a new {@link ProjectiveCurve} with the given parameters <code>field</code>, <code>x</code>, <code>y</code>, and <code>order</code>
   * , <code>coordinates</code> that belong to the curve.
   *
   * @param field            the underlying field the curve lives in
   * @param x                the curve coefficient a
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   * @param beta             the value defining the endomorphism (x, y) -&gt; (beta*x, y), or <code>null</code>
   * @param lambda           the scalar belonging to the endomorphism, or <code>null</code>
   */
  ProjectiveCurve(AbstractPrimeField field, PrimeFieldElement x, PrimeFieldElement y, BigInteger order, ProjectiveCoordinates coordinates,
      BigInteger beta, BigInteger lambda)
  {
    super(field, x, y, order, coordinates, IdentityFrobeniusMap.getInstance());
    // If either beta or lambda is missing, the endomorphism is disabled completely, and a lone
    // non-null value is dropped.
    if((beta == null) || (lambda == null)) {
      endoBeta = null;
      endoLambda = null;
    }
    else {
      // Beta is stored as an element of the prime field so that squarePoint can multiply X by it
      // directly.
      endoBeta = field.newElement(beta);
      endoLambda = lambda;
    }
  }

  /**
   * Constructor, that builds a new {@link ProjectiveCurve} with the given parameters <code>field</code>, <code>x</code>, <code>y</code> and <code>order</code>.
   *
   * @param field            the underlying field the curve lives in
   * @param x                the curve coefficient a
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   * @param beta             the value defining the endomorphism (x, y) -&gt; (beta*x, y), or <code>null</code>
   * @param lambda           the scalar belonging to the endomorphism, or <code>null</code>
   */
  ProjectiveCurve(AbstractPrimeField field, BigInteger x, BigInteger y, BigInteger order, ProjectiveCoordinates coordinates,
      BigInteger beta, BigInteger lambda)
  {
    this(field, field.newElement(x), field.newElement(y), order, coordinates, beta, lambda);
  }

  /**
   * Constructs a new {@link ProjectiveCurve} with the given parameters <code>field</code>, <code>x</code>, <code>y</code> and <code>order</code>.<br>
   *
   * @param field            the underlying field the curve lives in
   * @param x                the curve coefficient a
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   */
  ProjectiveCurve(ExtensionField field, ExtensionFieldElement x, ExtensionFieldElement y, BigInteger order, ProjectiveCoordinates coordinates)
  {
    super(field, x, y, order, coordinates, null);

    // Curves built over an extension field never carry an endomorphism, so squarePoint always
    // throws for them.
    this.endoBeta = null;
    this.endoLambda = null;
  }

  /**
   * Constructs a new {@link ProjectiveCurve} with the given parameters <code>field</code>, <code>x</code>, <code>y</code> and <code>order</code>.<br>
   *
   * @param field            the underlying field the curve lives in
   * @param x                the curve coefficient a
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   * @param pointTransformer the point transformer for this curve
   */
  ProjectiveCurve(ExtensionField field, ExtensionFieldElement x, ExtensionFieldElement y, BigInteger order, ProjectiveCoordinates coordinates,
      PointTransformer pointTransformer)
  {
    super(field, x, y, order, coordinates, pointTransformer);

    this.endoBeta = null;
    this.endoLambda = null;
  }

  /**
   * Constructor, that builds a new {@link ProjectiveCurve} with the given parameters <code>field</code>, <code>x</code>, <code>y</code>, and <code>order</code>
   * .
   *
   * @param field            the underlying field the curve lives in
   * @param x                the curve coefficient a
   * @param y                the curve coefficient b
   * @param order            the order
   * @param coordinates      the projective coordinates used by the curve
   */
  ProjectiveCurve(ExtensionField field, PrimeFieldElement x, PrimeFieldElement y, BigInteger order, ProjectiveCoordinates coordinates)
  {
    super(field, x, y, order, coordinates, ExtensionFrobeniusMap.getInstance());

    this.endoBeta = null;
    this.endoLambda = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ECPoint squarePoint(final ECPoint point)
  {
    // With no beta there is no map to apply, so the call fails instead of returning the point
    // unchanged.
    if(this.endoBeta == null)
      throw new IllegalArithmeticalOperationException("No efficient endomorphism on this "
          + "curve!");

    final ProjectiveCoordinates p = (ProjectiveCoordinates)point.coordinate;

    // Only X is scaled: (X : Y : Z) becomes (beta*X : Y : Z), which is affine (beta*x, y) because
    // x = X/Z scales the same way. The point is changed in place and the same object is returned.
    p.projX = p.projX.multiply(this.endoBeta);

    return point;
  }

  /**
   * Scales the projective coordinates of a point by a given scaling-factor and sets Z to one.
   *
   * @param point            the point to scale
   * @param scale            the scaling-factor with that the coordinates are scaled
   * @return the point (scale*X, scale*Y, 1)
   */
  @Override
  ECPoint scaleWithInverse(ECPoint point, GenericFieldElement scale)
  {
    // Z is reset to one, not multiplied, so the result denotes the same point only when scale is
    // the inverse of Z. For example, (6 : 4 : 2) with scale 1/2 gives (3 : 2 : 1).
    ProjectiveCoordinates p = (ProjectiveCoordinates)point.coordinate;
    GenericFieldElement newX; // new x coordinate
    GenericFieldElement newY; // new y coordinate

    newX = p.projX.multiply(scale);
    newY = p.projY.multiply(scale);

    p.projX = newX;
    p.projY = newY;
    p.projZ = this.getPrimeField().getOne();

    return point;
  }

  /**
   * Creates the projective coordinates of a point from the given coordinates. Does not check explicitly if the point lies on the curve (for optimization
   * purpose).
   *
   * @param x                the x-coordinate of the point
   * @param y                the y-coordinate of the point
   * @return the projective coordinates of the point
   */
  ProjectiveCoordinates createPoint(GenericFieldElement x, GenericFieldElement y)
  {
    // Coordinates are taken as given. isScaledTo is the curve-membership test.
    return new ProjectiveCoordinates(x, y);
  }

  /**
   * Checks whether the given projective coordinates describe a point on the curve.<br>
   * <br>
   * The point P=(X,Y,Z) lies on the curve if it fulfills the following properties:<br>
   * <br>
   * Z=0, or Z*Y<sup>2</sup> = X<sup>3</sup> + aXZ<sup>2</sup> + bZ<sup>3</sup><br/>
   *
   * @param pointCoordinate  the projective coordinates to check
   * @return true if the point lies on the curve<br/>
   * false otherwise
   */
  @Override
  boolean isScaledTo(PointPairLike pointCoordinate)
  {
    ProjectiveCoordinates p = (ProjectiveCoordinates)pointCoordinate;
    boolean result;

    // Any triple with Z = 0 is accepted whatever its X and Y, so (5 : 7 : 0) passes as the neutral
    // point.
    PrimeCharacteristicFieldElement z = (PrimeCharacteristicFieldElement)p.projZ;
    if(z.isZero()) {
      // Z = 0: the neutral point
      result = true;
    }
    else {
      // The right side is regrouped as (a*X + b*Z)*Z^2 + X^2*X, which equals X^3 + aXZ^2 + bZ^3.
      // Both sides are compared as field elements, so Z need not be normalised first.
      PrimeCharacteristicFieldElement x = (PrimeCharacteristicFieldElement)p.projX;
      GenericFieldElement t1; // auxiliary element
      PrimeCharacteristicFieldElement t2; // auxiliary element
      GenericFieldElement t3; // auxiliary element

      // Y*Y*Z
      t1 = p.projY.squareOutOfPlace().multiply(z);
      // Z*Z
      t2 = z.squareOutOfPlace();
      // X*X
      t3 = x.squareOutOfPlace();

      // (Y*Y)*Z == (a*X + b*Z)*Z*Z + X*X*X ?
      result = t1.equals(ops.multiplyOutOfPlace(x, this.coefA)
          .add(ops.multiplyOutOfPlace(z, this.coefB)).multiply(t2).add(t3.multiply(x)));
    }

    return result;
  }

  /**
   * Adds together two points. <br>
   * <br>
   * Thereby it works with projective coordinates and uses the following algorithm to add two points on a curve: <br>
   * <br>
   * Lets assume the point is P=(X1:Y1:Z1) and Q=(X2:Y2:Z2)<br>
   * <br>
   * Calculate U1 = Y2*Z1, U2 = Y1*Z2<br>
   * V1 = X2*Z1, V2 = X1*Z2<br>
   * W = Z1*Z2<br>
   * U3 = U1 - U2<br>
   * V3 = V1 - V2<br>
   * V3Square = V3 * V3<br>
   * V3Cube = V3Square * V3<br>
   * A = U3 * U3 * W - V3Cube - 2 * V3Square * V2<br>
   * X3 = V3 * A<br>
   * Y3 = U3 * (V3Square * V2 - A) - V3Cube * U2<br>
   * Z3 = V3Cube*W<br>
   *
   * @param one              one point on the curve
   * @param other            another point on the curve
   * @return P=(X1:Y1:Z1) + Q=(X2:Y2:Z2) = (X1:Y1:Z1) + (X2:Y2:Z2) = (X3:Y3:Z3) &isin; &#8477;<sup>3</sup>
   */
  @Override
  public final ECPoint addPoint(ECPoint one, ECPoint other)
  {
    // An addend at infinity leaves one unchanged. A neutral one takes over the coordinates of
    // other.
    if(!other.isNeutralPoint()) // if other != (0:1:0)
    {
      if(one.isNeutralPoint())
        one = one.setCoordinate(other.getCoordinate());
      else {
        // P and Q elements are used only as arguments or OutOfPlace receivers until the final
        // assignment. So other is never changed, and P keeps its original values up to the branch
        // below.
        ProjectiveCoordinates p = (ProjectiveCoordinates)one.coordinate;
        ProjectiveCoordinates q = (ProjectiveCoordinates)other.coordinate;
        /// X1, Y1, Z1
        GenericFieldElement x1 = p.projX;
        GenericFieldElement y1 = p.projY;
        PrimeCharacteristicFieldElement z1 = (PrimeCharacteristicFieldElement)p.projZ;
        /// X2, Y2, Z2
        GenericFieldElement x2 = q.projX;
        GenericFieldElement y2 = q.projY;
        GenericFieldElement z2 = q.projZ;

        // auxiliary elements for algorithm steps
        GenericFieldElement t1;
        GenericFieldElement t2;
        GenericFieldElement t3;
        GenericFieldElement t4;
        GenericFieldElement t5;
        PrimeCharacteristicFieldElement t6;
        GenericFieldElement t7;
        PrimeCharacteristicFieldElement t9;
        GenericFieldElement t11;
        GenericFieldElement t12;
        // Calls without OutOfPlace overwrite their receiver, so the order below matters. V3Cube
        // must be taken from V3Square before V3Square becomes V3m in place. Y3 must be formed
        // before Z3 reuses V3Cube as its receiver.
        GenericFieldElement t13;

        // U2 = Y1*Z2
        t1 = y1.multiplyOutOfPlace(z2);
        // V2 = X1*Z2
        t2 = x1.multiplyOutOfPlace(z2);
        // W = Z1*Z2
        t3 = z2.multiplyOutOfPlace(z1);
        // U3 = U1 - U2
        t4 = y2.multiplyOutOfPlace(z1).subtract(t1);
        // U3Square = U3*U3
        t5 = t4.squareOutOfPlace();
        // V3 = V1 - V2
        t9 = z1.multiplyOutOfPlace(x2).subtract(t2);
        // V3Square = V3*V3
        t6 = t9.squareOutOfPlace();
        // V3Cube = V3Square*V3
        t7 = t9.multiplyOutOfPlace(t6);
        // V3m = V3Square*V2
        t6 = t6.multiply(t2);
        // A = U3Square*W - V3Cube - 2*V3m
        t5 = t5.multiply(t3).subtract(t7).subtract(t6.multiplyBy2OutOfPlace());
        // X3 = V3*A
        t11 = t9.multiply(t5);
        // Y3 = U3*(V3m - A) - V3Cube*U2
        t12 = t6.subtract(t5).multiply(t4).subtract(t1.multiply(t7));
        // Z3 = V3Cube*W
        t13 = t7.multiply(t3);

        // If V3 = 0 (equal affine x), then X3 = 0 and Y3 = -U3^3*W. That is zero only when U3 = 0
        // as well, i.e. P = Q, where the general formula gives all zeros. If U3 is non-zero, Q =
        // -P and the sum is neutral.
        if(t11.isZero()) {
          // doublePoint receives one with its original coordinates, because P is overwritten only
          // in the other branch.
          if(t12.isZero())
            one = this.doublePoint(one);
          else
            one = this.getNeutralPoint();
        }
        else {
          p.projX = t11;
          p.projY = t12;
          p.projZ = t13;
        }
      }
    }

    return one;
  }

  /**
   * Creates a (weak) point on the curve. Does not check explicitly if the point lies on the curve (for optimization purpose).
   *
   * @param x                the x-coordinate of the point
   * @param y                the y-coordinate of the point
   * @return coordinate of a point for optimized operations on the curve
   */
  @Override
  PointPairLike createPointFromCoordinates(GenericFieldElement x, GenericFieldElement y)
  {
    return this.createPoint(x, y);
  }

  /**
   * Obtains a neutral point.
   *
   * @return implementation specific neutral point of the underlying curve
   */
  @Override
  PointPairLike getNeutralRepresentation()
  {
    return this.createNeutralPoint();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BigInteger getEndomorphismLambda()
  {
    return endoLambda;
  }

  /**
   * Creates the projective coordinates (0,1,0) of the neutral point.
   *
   * @return the coordinates of the neutral point
   */
  ProjectiveCoordinates createNeutralPoint()
  {
    return new ProjectiveCoordinates(getPrimeField().getZero(), getPrimeField().getOne(), getPrimeField().getZero());
  }

  /**
   * Computes the doubling of a point. <br>
   * <br>
   * Thereby it works with projective coordinates and following algorithm:<br>
   * <br>
   * Lets assume the point is P=(X1:Y1:Z1)<br>
   * <br>
   * Calculate X1Square = X1*X1<br>
   * W = a*Z1*Z1 + 3*X1Square<br>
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
  public ECPoint doublePoint(final ECPoint one)
  {
    ProjectiveCoordinates p = (ProjectiveCoordinates)one.coordinate;
    PrimeCharacteristicFieldElement z1 = (PrimeCharacteristicFieldElement)p.projZ;
    // Z = 0: doubling the neutral point gives itself, so one is returned untouched.
    if(!z1.isZero()) {
      // X1, Y1, Z1
      PrimeCharacteristicFieldElement x1 = (PrimeCharacteristicFieldElement)p.projX;
      PrimeCharacteristicFieldElement y1 = (PrimeCharacteristicFieldElement)p.projY;
      // auxiliary elements for algorithm
      PrimeCharacteristicFieldElement t1;
      // Calls without OutOfPlace overwrite their receiver, including z1, y1 and x1, which are P's
      // own coordinate objects. Each is modified only after its last use as an original value, and
      // P is fully reassigned at the end.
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
      // Z1Square = Z1*Z1
      t2 = z1.squareOutOfPlace();
      // W = a*Z1Square + 3*X1Square
      t3 = ops.multiply(t2, this.coefA).add(t1.multiplyBy3OutOfPlace());
      // Ys = Y1*Z1
      t4 = z1.multiply(y1);
      // U = Ys + Ys
      t5 = t4.multiplyBy2();
      // UCube = U*U*U
      t4 = t5.multiplyOutOfPlace(t5.squareOutOfPlace());
      // R = Y1*U
      t2 = y1.multiply(t5);
      // X1 + R
      t6 = x1.add(t2);
      // RSquare = R*R
      t7 = t2.square();
      // V = (X1 + R)*(X1 + R) - X1Square - RSquare
      t8 = t6.square().subtract(t1);
      // V = (X1+R)^2 - X1^2 - R^2 = 2*X1*R = 2*U*Y1*X1. This reuses X1Square and RSquare, which
      // are needed anyway.
      t8 = t8.subtract(t7);
      // A = W*W - 2*V
      t9 = t3.squareOutOfPlace();
      // The OutOfPlace doubling keeps V intact, since V is needed again for Y3.
      t9 = t9.subtract(t8.multiplyBy2OutOfPlace());
      // X3 = U*A
      t2 = t5.multiply(t9);
      // Y3 = W*(V - A) - 2*RSquare
      t7 = t7.multiplyBy2();
      // RSquare = Y1^2*U^2, so 2*RSquare is the 2*U*U*Y1*Y1 term. t7 is doubled in place because
      // it is not used afterwards.
      t10 = t8.subtract(t9).multiply(t3).subtract(t7);

      p.projX = t2;
      p.projY = t10;
      // Z3 = U^3 = 8*(Y1*Z1)^3, so a point with Y1 = 0 doubles to a triple with Z3 = 0, the
      // neutral point.
      p.projZ = t4;
    }

    return one;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isNeutralPoint(final ECPoint point)
  {
    // Only Z is tested, so any triple with Z = 0 counts as neutral regardless of X and Y.
    return ((ProjectiveCoordinates)point.coordinate).projZ.isZero();
  }

  /**
   * Computes the addition of a projective point (<i>P <= (X1 : Y1 : Z1)</i>) and an affine point (<i>Q <= (X2, Y2)</i>).
   *
   * <i>W0 = Y2*Z1 - Y1</i><br>
   * <i>W1 = X2*Z1 - X1</i><br>
   * <i>W2 = W0*W0</i><br>
   * <i>W3 = W1*W1*W1</i><br>
   * <i>W4 = W1*W1*X1</i><br>
   * <i>W5 = W0*W0*Z1 - W3 - 2*W4</i><br>
   * <i>X3 = W1*W5</i><br>
   * <i>Y3 = W0*(W4-W5) - W3*Y1</i><br>
   * <i>Z3 = Z1*W3</i>
   *
   * @param projPoint        The projective point (<i>P <= (X1 : Y1 : Z1)</i>)
   * @param affPoint         The affine point (<i>Q <= (X2, Y2)</i>)
   * @return The addition of the projective point and the affine point
   */
  @Override
  public final ECPoint mixedAddPoint(ECPoint projPoint, final ECPoint affPoint)
  {
    // affPoint must have Z = 1. Its Z is never read, so X2 and Y2 act as affine x and y.
    if(!affPoint.isNeutralPoint()) {
      if(projPoint.isNeutralPoint())
        projPoint = projPoint.setCoordinate(affPoint.getCoordinate());
      else {
        // affPoint's elements are used only out of place and stay unchanged. projPoint's are
        // overwritten.
        final ProjectiveCoordinates proj = (ProjectiveCoordinates)projPoint.coordinate;
        final ProjectiveCoordinates aff = (ProjectiveCoordinates)affPoint.coordinate;

        final GenericFieldElement x1 = proj.projX;
        final GenericFieldElement y1 = proj.projY;
        final GenericFieldElement z1 = proj.projZ;

        final PrimeCharacteristicFieldElement x2 = (PrimeCharacteristicFieldElement)aff.projX;
        final GenericFieldElement y2 = aff.projY;

        final GenericFieldElement w0 = y2.multiplyOutOfPlace(z1).subtract(y1);
        final GenericFieldElement w2 = w0.squareOutOfPlace();

        final PrimeCharacteristicFieldElement w1 = x2.multiplyOutOfPlace(z1).subtract(x1);
        final PrimeCharacteristicFieldElement w3 = w1.squareOutOfPlace();
        // W3 (the cube) must be formed from W1^2 before the next line turns that value into
        // W1^2*X1 in place.
        final GenericFieldElement w6 = w1.multiplyOutOfPlace(w3);
        final PrimeCharacteristicFieldElement w4 = w3.multiply(x1);

        final GenericFieldElement w5 = w2.multiply(z1).subtract(w6).subtract(w4.multiplyBy2OutOfPlace());

        final GenericFieldElement x3 = w1.multiply(w5);
        // If W1 = 0 (equal affine x), then X3 = 0 and Y3 = -W0^3*Z1. That is zero only when W0 = 0
        // as well, i.e. equal points, where the general formula degenerates to all zeros.
        if(x3.isZero()) {
          final GenericFieldElement y3 = w4.subtract(w5).multiply(w0).subtract(y1.multiply(w6));

          // Doubling works on a copy of the affine point, which has Z = 1, so scaledDoublePoint
          // applies and affPoint is left as it was. The returned object then differs from
          // projPoint.
          if(y3.isZero())
            projPoint = scaledDoublePoint(affPoint.clone());
          else
            projPoint = this.getNeutralPoint();
        }
        else {
          // Y3 must be formed before Z3, because Z3 reuses W6 (W1^3) as an in-place receiver.
          final GenericFieldElement y3 = w4.subtract(w5).multiply(w0).subtract(y1.multiply(w6));
          final GenericFieldElement z3 = w6.multiply(z1);

          proj.projX = x3;
          proj.projY = y3;
          proj.projZ = z3;
        }
      }
    }

    return projPoint;
  }

  /**
   * Computes the subtraction of a projective point (<i>P <= (X1 : Y1 : Z1)</i>) and an affine point (<i>Q <= (X2, Y2)</i>).
   *
   * <i>W0 = -Y2*Z1 - Y1</i><br>
   * <i>W1 = X2*Z1 - X1</i><br>
   * <i>W2 = W0*W0</i><br>
   * <i>W3 = W1*W1*W1</i><br>
   * <i>W4 = W1*W1*X1</i><br>
   * <i>W5 = W0*W0*Z1 - W3 - 2*W4</i><br>
   * <i>X3 = W1*W5</i><br>
   * <i>Y3 = W0*(W4-W5) - W3*Y1</i><br>
   * <i>Z3 = Z1*W3</i>
   *
   * @param projPoint        The projective point (<i>P <= (X1 : Y1 : Z1)</i>)
   * @param affPoint         The affine point (<i>Q <= (X2, Y2)</i>)
   * @return The subtraction of the projective point and the affine point
   */
  @Override
  public final ECPoint mixedSubtractPoint(ECPoint projPoint, final ECPoint affPoint)
  {
    // For a neutral projPoint the result is -Q, taken from a negated copy so that affPoint keeps
    // its sign.
    if(!affPoint.isNeutralPoint()) {
      if(projPoint.isNeutralPoint())
        projPoint = projPoint.setCoordinate(negatePoint(affPoint.clone()).coordinate);
      else {
        final ProjectiveCoordinates proj = (ProjectiveCoordinates)projPoint.coordinate;
        final ProjectiveCoordinates aff = (ProjectiveCoordinates)affPoint.coordinate;

        final GenericFieldElement x1 = proj.projX;
        final GenericFieldElement y1 = proj.projY;
        final GenericFieldElement z1 = proj.projZ;

        final PrimeCharacteristicFieldElement x2 = (PrimeCharacteristicFieldElement)aff.projX;
        final GenericFieldElement y2 = aff.projY;

        // Negating Y2*Z1 here folds -Q into the addition formula without touching affPoint. The
        // remaining steps match mixedAddPoint.
        final GenericFieldElement w0 = y2.multiplyOutOfPlace(z1).negate().subtract(y1);
        final GenericFieldElement w2 = w0.squareOutOfPlace();

        final PrimeCharacteristicFieldElement w1 = x2.multiplyOutOfPlace(z1).subtract(x1);
        final PrimeCharacteristicFieldElement w3 = w1.squareOutOfPlace();
        final GenericFieldElement w6 = w1.multiplyOutOfPlace(w3);
        final PrimeCharacteristicFieldElement w4 = w3.multiply(x1);

        final GenericFieldElement w5 = w2.multiply(z1).subtract(w6).subtract(w4.multiplyBy2OutOfPlace());

        final GenericFieldElement x3 = w1.multiply(w5);
        if(x3.isZero()) {
          final GenericFieldElement y3 = w4.subtract(w5).multiply(w0).subtract(y1.multiply(w6));

          // Equal points here mean P = -Q, so it is -Q that is doubled, again on a copy.
          if(y3.isZero())
            projPoint = scaledDoublePoint(negatePoint(affPoint.clone()));
          else
            projPoint = this.getNeutralPoint();
        }
        else {
          final GenericFieldElement y3 = w4.subtract(w5).multiply(w0).subtract(y1.multiply(w6));
          final GenericFieldElement z3 = w6.multiply(z1);

          proj.projX = x3;
          proj.projY = y3;
          proj.projZ = z3;
        }
      }
    }

    return projPoint;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ECPoint negatePoint(final ECPoint projPoint)
  {
    // Y is negated in place and the same object is returned. Callers that must keep the original
    // pass a clone.
    final ProjectiveCoordinates proj = (ProjectiveCoordinates)projPoint.coordinate;

    proj.projY = proj.projY.negate();

    return projPoint;
  }

  /**
   * Computes the addition of a scaled projective point (<i>P <= (X1 : Y1 : Z1)</i>) and a scaled projective point (<i>Q <= (X2 : Y2 : Z2)</i>).
   *
   * <i>W0 = Y2 - Y1</i><br>
   * <i>W1 = X2 - X1</i><br>
   * <i>W2 = W0*W0</i><br>
   * <i>W3 = W1*W1*W1</i><br>
   * <i>W4 = W1*W1*X1</i><br>
   * <i>W5 = W2 - W3 - 2*W4</i><br>
   * <i>X3 = W1*W5</i><br>
   * <i>Y3 = W0*(W4-W5) - W3*Y1</i><br>
   * <i>Z3 = W3</i>
   *
   * @param one              The projective point (<i>P => (X1 : Y1 : Z1)</i>)
   * @param two              The projective point (<i>Q => (X2 : Y2 : Z2)</i>)
   * @return The addition of the two projective points
   */
  @Override
  public final ECPoint scaledAddPoint(ECPoint one, final ECPoint two)
  {
    // Both points must have Z = 1. Z is never read, so X and Y act as affine coordinates.
    if(!two.isNeutralPoint()) {
      if(one.isNeutralPoint())
        one = one.setCoordinate(two.getCoordinate());
      else {
        final ProjectiveCoordinates p = (ProjectiveCoordinates)one.coordinate;
        final ProjectiveCoordinates q = (ProjectiveCoordinates)two.coordinate;
        /// X1, Y1, Z1
        final GenericFieldElement x1 = p.projX;
        final GenericFieldElement y1 = p.projY;
        /// X2, Y2, Z2
        final PrimeCharacteristicFieldElement x2;
        final GenericFieldElement y2;

        // With Z = 1 on both sides, equal X means equal affine x. Equal Y then requires doubling;
        // otherwise Q = -P and the result is neutral.
        if(x1.equals(q.projX)) {
          if(y1.equals(q.projY))
            one = this.scaledDoublePoint(one);
          else
            one = one.setNeutralPoint();
        }
        else {
          x2 = (PrimeCharacteristicFieldElement)q.projX;
          y2 = q.projY;

          // Q's elements are used only out of place, so two stays unchanged.
          final GenericFieldElement w0 = y2.subtractOutOfPlace(y1);
          final GenericFieldElement w2 = w0.squareOutOfPlace();

          final PrimeCharacteristicFieldElement w1 = x2.subtractOutOfPlace(x1);
          final PrimeCharacteristicFieldElement w3 = w1.squareOutOfPlace();
          final PrimeCharacteristicFieldElement w6 = w1.multiplyOutOfPlace(w3);
          final PrimeCharacteristicFieldElement w4 = w3.multiply(x1);

          final GenericFieldElement w5 = w2.subtract(w6).subtract(w4.multiplyBy2OutOfPlace());

          final PrimeCharacteristicFieldElement x3 = w1.multiply(w5);
          final GenericFieldElement y3 = w4.subtract(w5).multiply(w0).subtract(y1.multiply(w6));
          // Z3 = W1^3: the general V3Cube*W with W = Z1*Z2 = 1.
          final PrimeCharacteristicFieldElement z3 = w6;

          p.projX = x3;
          p.projY = y3;
          p.projZ = z3;
        }
      }
    }

    return one;
  }

  /**
   * Computes the doubling of a scaled projective point (<i>P => (X1 : Y1 : 1)</i>).
   *
   * <i>W0 = 3*X1*X1 + a</i><br>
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
    // Z1 = 1 is assumed and never read. With it U = 2*Y1, and the general doubling reduces to the
    // steps below.
    if(!one.isNeutralPoint()) {
      final ProjectiveCoordinates p = (ProjectiveCoordinates)one.coordinate;
      /// X1, Y1, Z1
      final PrimeCharacteristicFieldElement x1 = (PrimeCharacteristicFieldElement)p.projX;
      final PrimeCharacteristicFieldElement y1 = (PrimeCharacteristicFieldElement)p.projY;

      final PrimeCharacteristicFieldElement t1 = x1.squareOutOfPlace();
      final PrimeCharacteristicFieldElement x1Square3 = t1.multiplyBy3OutOfPlace();
      // Adding a to 3*X1^2 is the a*Z1^2 + 3*X1Square of doublePoint with Z1 = 1.
      final PrimeCharacteristicFieldElement w0 = ops.add(x1Square3, this.coefA);
      final PrimeCharacteristicFieldElement w1 = y1.squareOutOfPlace().multiplyBy2();
      // W2 = 4*Y1*2*Y1^2 = 8*Y1^3, which is U^3 for U = 2*Y1, the Z3 of doublePoint with Z1 = 1.
      final PrimeCharacteristicFieldElement w2 = y1.multiplyByPowerOf2OutOfPlace(2).multiply(w1);
      final PrimeCharacteristicFieldElement w3 = x1.add(w1);
      final PrimeCharacteristicFieldElement w4 = w1.square();

      // W5 = (X1+W1)^2 - X1^2 - W1^2 = 2*X1*W1 = 4*X1*Y1^2.
      final PrimeCharacteristicFieldElement w5 = w3.square().subtract(t1).subtract(w4);

      // Despite their names, x3 holds W6, y3 holds X3 = 2*Y1*W6 and z3 holds Y3. The assignments
      // below put each into its proper coordinate.
      final PrimeCharacteristicFieldElement x3 = w0.squareOutOfPlace().subtract(w5.multiplyBy2OutOfPlace()); // W6
      // y1 is changed in place here, after its last use in W1 and W2.
      final PrimeCharacteristicFieldElement y3 = y1.multiply(x3).multiplyBy2(); // 2*Y1*W6
      final PrimeCharacteristicFieldElement z3 = w5.subtract(x3).multiply(w0).subtract(w4.multiplyBy2());
      final PrimeCharacteristicFieldElement w8 = w2;

      p.projX = y3;
      p.projY = z3;
      p.projZ = w8;
    }

    return one;
  }

  /**
   * The string representation of the projective {@link ProjectiveCurve}.
   *
   * @return result String which is the representation of the projective {@link ProjectiveCurve}.
   */
  @Override
  public String toString()
  {
    return "proj. " + super.toString();
  }
}
