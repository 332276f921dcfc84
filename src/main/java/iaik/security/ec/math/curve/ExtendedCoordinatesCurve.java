package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * {@link JacobianCurve} that uses extended Jacobian coordinates \( (X,Y,Z,Z^2). \)
 * 
 */
class ExtendedCoordinatesCurve extends JacobianCurve {

  /**
   * Instantiate a curve with extended Jacobian coordinates.
   * 
   * @param primeField
   *          the field that {@code coefficientA} and {@code coefficientB} below, which define the curve, are over.
   * @param coefficientA
   *          the curve's coefficient a
   * @param coefficientB
   *          the curve's coefficient b
   * @param theCoFactor
   *          the cofactor
   * @param neutralPoint
   *          the curve's neutral point's coordinates.
   */
  ExtendedCoordinatesCurve(AbstractPrimeField primeField, PrimeFieldElement coefficientA,
      PrimeFieldElement coefficientB, BigInteger theCoFactor, PrimeExtendedJacobianPoint neutralPoint) {
    // With no endomorphism constants given, lambda and omega are passed on as null.
    this(primeField, coefficientA, coefficientB, theCoFactor, neutralPoint, null, null);
  }

  /**
   * Create the curve.
   * 
   * @param field
   *          the underlying prime field
   * @param coefficientA
   *          the curve's coefficient a
   * @param coefficientB
   *          the curve's coefficient b
   * @param theCoFactor
   *          the cofactor
   * @param neutralPoint
   *          the neutral point
   * @param lambda
   *          the endomorphism constant, if it exists (optional)
   * @param omega
   *          the endomorphism constant, if it exists (optional)
   */
  ExtendedCoordinatesCurve(AbstractPrimeField field, PrimeFieldElement coefficientA,
      PrimeFieldElement coefficientB, BigInteger theCoFactor, PrimeExtendedJacobianPoint neutralPoint,
      BigInteger lambda, BigInteger omega) {
    super(field, coefficientA, coefficientB, theCoFactor, neutralPoint, lambda, omega);
  }

  /**
   * Create the curve.
   * 
   * @param field
   *          the underlying prime field
   * @param coefficientA
   *          the curve's coefficient a
   * @param coefficientB
   *          the curve's coefficient b
   * @param theCoFactor
   *          the cofactor
   * @param neutralPoint
   *          the neutral point
   * @param lambda
   *          the endomorphism constant, if it exists (optional)
   * @param omega
   *          the endomorphism constant, if it exists (optional)
   */
  ExtendedCoordinatesCurve(AbstractPrimeField field, BigInteger coefficientA,
      BigInteger coefficientB, BigInteger theCoFactor, PrimeExtendedJacobianPoint neutralPoint,
      BigInteger lambda, BigInteger omega) {
    // The BigInteger coefficients are turned into elements of the given prime field before the
    // parent constructor sees them.
    super(field, field.newElement(coefficientA), field.newElement(coefficientB), theCoFactor,
        neutralPoint, lambda, omega);
  }

  /**
   * Create an {@link ExtendedCoordinatesCurve} instance over \(\mathbb{F}_{p^k}\).
   * 
   * @param extensionField
   *          the extension field
   * @param curveCoordinateA
   *          the curve's coefficient a
   * @param curveCoordinateB
   *          the curve's coefficient b
   * @param rParameterOfCurve
   *          the curve's \(r\)
   * @param neutralPoint
   *          the neutral point
   */
  ExtendedCoordinatesCurve(ExtensionField extensionField, ExtensionFieldElement curveCoordinateA,
      ExtensionFieldElement curveCoordinateB, BigInteger rParameterOfCurve,
      PrimeExtendedJacobianPoint neutralPoint) {
    super(extensionField, curveCoordinateA, curveCoordinateB, rParameterOfCurve, neutralPoint);
  }

  /**
   * Create an {@link ExtendedCoordinatesCurve} instance over \(\mathbb{F}_{p^k}\).
   * 
   * @param extensionField
   *          the extension field
   * @param curveCoordinateA
   *          the curve's coefficient a
   * @param curveCoordinateB
   *          the curve's coefficient b
   * @param rParameterOfCurve
   *          the curve's \(r\)
   * @param neutralPoint
   *          the neutral point
   * @param transformer
   *          the point transformer
   */
  ExtendedCoordinatesCurve(ExtensionField extensionField, ExtensionFieldElement curveCoordinateA,
      ExtensionFieldElement curveCoordinateB, BigInteger rParameterOfCurve,
      PrimeExtendedJacobianPoint neutralPoint, PointTransformer transformer) {
    super(
        extensionField,
        curveCoordinateA,
        curveCoordinateB,
        rParameterOfCurve,
        neutralPoint,
        transformer);
  }

  /**
   * Create an {@link ExtendedCoordinatesCurve} instance over \(\mathbb{F}_{p^k}\) with coefficients from the prime
   * field.
   * 
   * @param extensionField
   *          the field \(\mathbb{F}_{p^k}\)
   * @param coefficientA
   *          the curve's coefficient a
   * @param coefficientB
   *          the curve's coefficient b
   * @param rParameterOfCurve
   *          the curve's r
   * @param neutralPoint
   *          the neutral point
   */
  ExtendedCoordinatesCurve(ExtensionField extensionField, PrimeFieldElement coefficientA,
      PrimeFieldElement coefficientB, BigInteger rParameterOfCurve,
      PrimeExtendedJacobianPoint neutralPoint) {
    // Coefficients from the prime field always get the squaring Frobenius map as transformer; the
    // other extension-field constructors leave the choice to the caller.
    super(
        extensionField,
        coefficientA,
        coefficientB,
        rParameterOfCurve,
        neutralPoint,
        SquaringFrobeniusMap.getInstance());
  }

  /**
   * Every formula here relies on the fourth coordinate W being Z^2. After the parent has scaled
   * the point to Z = 1, W is reset to one to keep that rule.
   */
  @Override
  final ECPoint scaleWithInverse(ECPoint pointToInvertScale,
      GenericFieldElement inverseOfMultiplicativeElement) {
    super.scaleWithInverse(pointToInvertScale, inverseOfMultiplicativeElement);
    ((PrimeExtendedJacobianPoint) pointToInvertScale.coordinate).fourthCoordinate = getPrimeField()
        .getOne();
    return pointToInvertScale;
  }

  final PrimeExtendedJacobianPoint newCoordinates(GenericFieldElement x, GenericFieldElement y) {
    return new PrimeExtendedJacobianPoint(x, y);
  }

  /**
   * Curve check in Jacobian form. With x = X/Z^2 and y = Y/Z^3, y^2 = x^3 + a*x + b becomes Y^2 =
   * X^3 + a*X*Z^4 + b*Z^6, evaluated as (a*X + b*W)*W*W + X^2*X. A point with W = 0 is accepted as
   * the neutral element without evaluating anything.
   */
  @Override
  boolean isScaledTo(PointPairLike pointCoordinates) {
    PrimeExtendedJacobianPoint extendedJacobianCoordinates = (PrimeExtendedJacobianPoint) pointCoordinates;
    PrimeCharacteristicFieldElement scaleFactor =
        (PrimeCharacteristicFieldElement) extendedJacobianCoordinates.fourthCoordinate;
    if (scaleFactor.isZero()) {
      // is neutral element on the curve
      return true;
    }
    // equation Y^2 = X^3 + a*X*W^2 + b*W^3 with W = Z^2
    PrimeCharacteristicFieldElement x = (PrimeCharacteristicFieldElement) extendedJacobianCoordinates.projX;
    GenericFieldElement ySquare = extendedJacobianCoordinates.projY.squareOutOfPlace();
    GenericFieldElement xSquare = x.squareOutOfPlace();
    return ySquare.equals(ops.multiplyOutOfPlace(x, coefA)
        .add(ops.multiplyOutOfPlace(scaleFactor, coefB))
        .multiply(scaleFactor).multiply(scaleFactor).add(xSquare.multiply(x)));
  }

  /**
   * General addition of two points with any Z, written into self's coordinates. U1 = X1*Z2^2, U2 =
   * X2*Z1^2, S1 = Y1*Z2^3 and S2 = Y2*Z1^3 take each Z^2 from W, so no Z is squared here.
   */
  @Override
  public final ECPoint addPoint(ECPoint self, ECPoint other) {
    if (!other.isNeutralPoint()) {
      if (self.isNeutralPoint()) {
        self = self.setCoordinate(other.getCoordinate());
      } else {
        PrimeExtendedJacobianPoint thisCoords = (PrimeExtendedJacobianPoint) self.coordinate;
        PrimeExtendedJacobianPoint otherCoords = (PrimeExtendedJacobianPoint) other.coordinate;
        PrimeCharacteristicFieldElement thisX =
            (PrimeCharacteristicFieldElement) thisCoords.projX;
        PrimeCharacteristicFieldElement thisY =
            (PrimeCharacteristicFieldElement) thisCoords.projY;
        PrimeCharacteristicFieldElement thisZ = (PrimeCharacteristicFieldElement) thisCoords.projZ;
        GenericFieldElement thisW2 = thisCoords.fourthCoordinate;

        PrimeCharacteristicFieldElement otherX =
            (PrimeCharacteristicFieldElement) otherCoords.projX;
        PrimeCharacteristicFieldElement otherY =
            (PrimeCharacteristicFieldElement) otherCoords.projY;
        GenericFieldElement otherZ = otherCoords.projZ;
        GenericFieldElement otherW2 = otherCoords.fourthCoordinate;

        // Up to the point where the result is stored, self's and other's coordinates are read only
        // through out-of-place operations. Self therefore still holds its input when the
        // equal-points branch doubles it.
        PrimeCharacteristicFieldElement u1 = thisX.multiplyOutOfPlace(otherW2);
        PrimeCharacteristicFieldElement u2 = otherX.multiplyOutOfPlace(thisW2);
        PrimeCharacteristicFieldElement s1 =
            thisY.multiplyOutOfPlace(otherZ).multiply(otherW2);
        PrimeCharacteristicFieldElement s2 =
            otherY.multiplyOutOfPlace(thisZ).multiply(thisW2);

        // i = (2*H)^2 = 4*H^2 and r = 2*(S2 - S1). These factors of 2 are balanced by Z3 =
        // 2*Z1*Z2*H.
        PrimeCharacteristicFieldElement h = u2.subtract(u1);
        PrimeCharacteristicFieldElement i = h.multiplyBy2OutOfPlace().square();
        PrimeCharacteristicFieldElement j = h.multiplyOutOfPlace(i);
        PrimeCharacteristicFieldElement r = s2.subtract(s1).multiplyBy2();
        PrimeCharacteristicFieldElement v = u1.multiply(i);
        thisX =
            r.squareOutOfPlace().subtract(j).subtract(v.multiplyBy2OutOfPlace());
        thisY = v.subtract(thisX).multiply(r).subtract(s1.multiply(j).multiplyBy2());

        if (thisX.isZero()) {
          if (thisY.isZero()) {
            /* this == other, double it and return */
            self = doublePoint(self);
          } else {
            /* this is inverted to other */
            self = getNeutralPoint();
          }
        } else {
          // (Z1 + Z2)^2 - Z1^2 - Z2^2 = 2*Z1*Z2 costs one squaring because W1 and W2 already hold
          // the squares. thisW2 must still be the old W1 here, so it is only overwritten on the
          // next line.
          thisZ = thisZ.add(otherZ).square().subtract(thisW2).subtract(otherW2).multiply(h);
          thisW2 = thisZ.squareOutOfPlace();
          thisCoords.projX = thisX;
          thisCoords.projY = thisY;
          thisCoords.projZ = thisZ;
          thisCoords.fourthCoordinate = thisW2;
        }
      }
    }
    return self;
  }

  @Override
  PointPairLike createPointFromCoordinates(GenericFieldElement x, GenericFieldElement y) {
    return newCoordinates(x, y);
  }

  @Override
  PointPairLike getNeutralRepresentation() {
    return newIdentityCoordinates();
  }

  @Override
  GenericProjectivePoint newJacobianCoordinates(GenericFieldElement x, GenericFieldElement y) {
    return newCoordinates(x, y);
  }

  /**
   * The neutral element is (1, 1, 0, 0). Its zero Z and zero W are what doublePoint and isScaledTo
   * test for.
   */
  final PrimeExtendedJacobianPoint newIdentityCoordinates() {
    return new PrimeExtendedJacobianPoint(getPrimeField().getOne(), getPrimeField().getOne(),
        getPrimeField().getZero(), getPrimeField().getZero());
  }

  /**
   * In-place doubling for any Z. a*Z^4 comes from squaring W rather than squaring Z twice. A point
   * with Z = 0 is the neutral element and is returned unchanged.
   */
  @Override
  public ECPoint doublePoint(ECPoint pointToDoublePoint) {
    PrimeExtendedJacobianPoint pointCoordinates =
        (PrimeExtendedJacobianPoint) pointToDoublePoint.coordinate;

    GenericFieldElement pointZ = pointCoordinates.projZ;
    if (!pointZ.isZero()) {
      PrimeCharacteristicFieldElement pointX =
          (PrimeCharacteristicFieldElement) pointCoordinates.projX;
      PrimeCharacteristicFieldElement pointY =
          (PrimeCharacteristicFieldElement) pointCoordinates.projY;
      PrimeCharacteristicFieldElement pointW = (PrimeCharacteristicFieldElement) pointCoordinates.fourthCoordinate;
      // a must be taken before d, because pointX.add(b) below changes the stored X in place.
      PrimeCharacteristicFieldElement a = pointX.squareOutOfPlace();

      PrimeCharacteristicFieldElement b = pointY.squareOutOfPlace();
      PrimeCharacteristicFieldElement c = b.squareOutOfPlace();
      // d = 2*((X + Y^2)^2 - X^2 - Y^4) = 4*X*Y^2. For X = 1, Y = 1: 2*(4 - 1 - 1) = 4.
      PrimeCharacteristicFieldElement d =
          pointX.add(b).square().subtract(a).subtract(c).multiplyBy2();

      PrimeCharacteristicFieldElement e = a.multiplyBy3();

      PrimeCharacteristicFieldElement k = pointW.squareOutOfPlace();
      // gamma := 3*X^2 + a*Z^4
      PrimeCharacteristicFieldElement gamma = e.add(ops.multiply(k, coefA));

      // pointX_new := gamma^2 - 2*d
      pointX = gamma.squareOutOfPlace().subtract(d.multiplyBy2OutOfPlace());
      // Y3 = gamma*(d - X3) - 8*Y^4. The Z step after this adds Z into the stored Y in place, so
      // it must follow every other use of Y; b was taken at the start.
      PrimeCharacteristicFieldElement newY =
          d.subtract(pointX).multiply(gamma).subtract(
              c.multiplyByPowerOf2(3));
      // pointZ_new := (Y + Z)^2 - Y^2 - Z^2 = 2*Y*Z
      PrimeCharacteristicFieldElement newZ =
          pointY.add(pointZ).square().subtract(b).subtract(pointW);
      // W3 = Z3^2 keeps the invariant the other formulas read.
      PrimeCharacteristicFieldElement newW = newZ.squareOutOfPlace();

      /* store the result in pointToDouble */
      pointCoordinates.projX = pointX;
      pointCoordinates.projY = newY;
      pointCoordinates.projZ = newZ;
      pointCoordinates.fourthCoordinate = newW;
    }
    return pointToDoublePoint;
  }

  @Override
  GenericProjectivePoint neutralCoordinates() {
    return newIdentityCoordinates();
  }

  /**
   * Z2 = 1 is assumed for other, so U1 = X1 and S1 = Y1, and only self's W and Z enter U2 and S2.
   */
  @Override
  public final ECPoint mixedAddPoint(ECPoint self, ECPoint other) {
    /* If other is the neutral element, just return this */
    if (!other.isNeutralPoint()) {
      /* If this is the neutral element, take over the coordinates of other */
      if (self.isNeutralPoint()) {
        self = self.setCoordinate(other.getCoordinate());
      } else {
        /*
         * Increase the performance by assuming the Z-coordinate of other is 1.
         */

        PrimeExtendedJacobianPoint thisCoords = (PrimeExtendedJacobianPoint) self.coordinate;
        PrimeExtendedJacobianPoint otherCoords = (PrimeExtendedJacobianPoint) other.coordinate;

        PrimeCharacteristicFieldElement thisX =
            (PrimeCharacteristicFieldElement) thisCoords.projX;
        PrimeCharacteristicFieldElement thisY =
            (PrimeCharacteristicFieldElement) thisCoords.projY;
        GenericFieldElement thisZ = thisCoords.projZ;
        PrimeCharacteristicFieldElement thisW =
            (PrimeCharacteristicFieldElement) thisCoords.fourthCoordinate;

        PrimeCharacteristicFieldElement otherX =
            (PrimeCharacteristicFieldElement) otherCoords.projX;
        PrimeCharacteristicFieldElement otherY =
            (PrimeCharacteristicFieldElement) otherCoords.projY;

        PrimeCharacteristicFieldElement u =
            otherX.multiplyOutOfPlace(thisW); // u := x2*W1
        PrimeCharacteristicFieldElement s = otherY.multiplyOutOfPlace(thisZ).multiply(thisW); // s := y2*Z1*W1
        PrimeCharacteristicFieldElement h = u.subtract(thisX);
        PrimeCharacteristicFieldElement hSquare = h.squareOutOfPlace();
        PrimeCharacteristicFieldElement i = hSquare.multiplyByPowerOf2OutOfPlace(2);
        PrimeCharacteristicFieldElement j = h.multiplyOutOfPlace(i);
        PrimeCharacteristicFieldElement r = s.subtract(thisY).multiplyBy2();
        // v is computed in place on self's X, and newY below on self's Y. From here on self no
        // longer holds its input.
        PrimeCharacteristicFieldElement v = thisX.multiply(i);

        GenericFieldElement newX = r.squareOutOfPlace().subtract(j).subtract(v.multiplyBy2OutOfPlace());
        GenericFieldElement newY = v.subtract(newX).multiply(r).subtract(thisY.multiply(j).multiplyBy2());

        /* handle special cases if newX and newY are zero */
        if (newX.isZero()) {
          // Self's X and Y were already overwritten. The doubling uses a copy of other instead,
          // which equals self here and has Z = 1 as scaledDoublePoint expects.
          if (newY.isZero()) {
            /* this == other, double it and return */
            self = scaledDoublePoint(other.clone());
          } else {
            /* this is inverted to other */
            self = getNeutralPoint();
          }
        } else {
          // (H + Z1)^2 - Z1^2 - H^2 = 2*Z1*H, with Z1^2 read from W1. H is changed in place here,
          // so this must be its last use.
          PrimeCharacteristicFieldElement newZ = h.add(thisZ).square().subtract(thisW.add(hSquare));
          PrimeCharacteristicFieldElement newW = newZ.squareOutOfPlace();

          /* set result */
          thisCoords.projX = newX;
          thisCoords.projY = newY;
          thisCoords.projZ = newZ;
          thisCoords.fourthCoordinate = newW;
        }
      }
    }
    return self;
  }

  /**
   * Same formulas as mixedAddPoint with other's y negated. Only S changes sign, so other need not
   * be negated first.
   */
  @Override
  public final ECPoint mixedSubtractPoint(ECPoint self, ECPoint other) {
    /* If other is neutral element, just return this */
    if (!other.isNeutralPoint()) {
      /* If this is the neutral element, take over the coordinates of the negated other */
      if (self.isNeutralPoint()) {
        // Negation is applied to a clone, leaving other as passed in.
        self = self.setCoordinate(negatePoint(other.clone()).coordinate);
      } else {
        /*
         * Increase the performance by assuming the Z-coordinate of other is 1.
         */
        PrimeExtendedJacobianPoint thisCoords = (PrimeExtendedJacobianPoint) self.coordinate;
        PrimeExtendedJacobianPoint othersCoords = (PrimeExtendedJacobianPoint) other.coordinate;

        PrimeCharacteristicFieldElement thisX =
            (PrimeCharacteristicFieldElement) thisCoords.projX;
        PrimeCharacteristicFieldElement thisY =
            (PrimeCharacteristicFieldElement) thisCoords.projY;
        GenericFieldElement thisZ = thisCoords.projZ;
        PrimeCharacteristicFieldElement thisW =
            (PrimeCharacteristicFieldElement) thisCoords.fourthCoordinate;

        PrimeCharacteristicFieldElement otherX =
            (PrimeCharacteristicFieldElement) othersCoords.projX;
        PrimeCharacteristicFieldElement otherY =
            (PrimeCharacteristicFieldElement) othersCoords.projY;

        PrimeCharacteristicFieldElement u =
            otherX.multiplyOutOfPlace(thisW); // u := x2*W1
        PrimeCharacteristicFieldElement s = otherY.multiplyOutOfPlace(thisZ).multiply(thisW); // s := y2*Z1*W1
        PrimeCharacteristicFieldElement h = u.subtract(thisX);
        PrimeCharacteristicFieldElement hSquare = h.squareOutOfPlace();
        PrimeCharacteristicFieldElement i = hSquare.multiplyByPowerOf2OutOfPlace(2);
        PrimeCharacteristicFieldElement j = h.multiplyOutOfPlace(i);
        // the negated s accounts for the negated other
        PrimeCharacteristicFieldElement r = s.negate().subtract(thisY).multiplyBy2();
        PrimeCharacteristicFieldElement v = thisX.multiply(i);

        GenericFieldElement newX = r.squareOutOfPlace().subtract(j).subtract(v.multiplyBy2OutOfPlace());
        GenericFieldElement newY = v.subtract(newX).multiply(r).subtract(thisY.multiply(j).multiplyBy2());

        /* handle special cases if newX and newY are zero */
        if (newX.isZero()) {
          // Self's X and Y were already overwritten in place. The doubling uses a negated copy of
          // other, which equals self here.
          if (newY.isZero()) {
            /* this == -other, double it and return */
            self = scaledDoublePoint(negatePoint(other.clone()));
          } else {
            /* this is inverted to -other */
            self = getNeutralPoint();
          }
        } else {
          PrimeCharacteristicFieldElement newZ = h.add(thisZ).square().subtract(thisW.add(hSquare));
          PrimeCharacteristicFieldElement newW = newZ.squareOutOfPlace();

          /* set result */
          thisCoords.projX = newX;
          thisCoords.projY = newY;
          thisCoords.projZ = newZ;
          thisCoords.fourthCoordinate = newW;
        }
      }
    }
    return self;
  }

  /**
   * Both points must be affine (Z = 1), since U and S are formed without any Z factors. The result
   * has Z3 = 2*u and W3 = 4*u^2 = Z3^2; for u = 3, Z3 = 6 and W3 = 36.
   */
  @Override
  public final ECPoint scaledAddPoint(ECPoint self, ECPoint other) {
    /* If other is the neutral element, just return this */
    if (!other.isNeutralPoint()) {
      /* If this is the neutral element, take over the coordinates of other */
      if (self.isNeutralPoint()) {
        self = self.setCoordinate(other.getCoordinate());
      } else {
        // Because both points are affine, equal and opposite points are found by comparing
        // coordinates directly. This happens before any arithmetic changes self, so the doubling
        // can use self.
        PrimeExtendedJacobianPoint thisCoords = (PrimeExtendedJacobianPoint) self.coordinate;
        PrimeExtendedJacobianPoint otherCoords = (PrimeExtendedJacobianPoint) other.coordinate;

        PrimeCharacteristicFieldElement thisX =
            (PrimeCharacteristicFieldElement) thisCoords.projX;
        PrimeCharacteristicFieldElement thisY =
            (PrimeCharacteristicFieldElement) thisCoords.projY;

        /* handle special cases if X1 equals X2 */
        if (thisX.equals(otherCoords.projX)) /* case X1 == X2 */{
          if (thisY.equals(otherCoords.projY)) {
            /* this == other, double it and return */
            self = scaledDoublePoint(self);
          } else {
            /* this is inverted to other */
            self = self.setNeutralPoint();
          }
        } else {
          PrimeCharacteristicFieldElement otherX =
              (PrimeCharacteristicFieldElement) otherCoords.projX;
          PrimeCharacteristicFieldElement otherY =
              (PrimeCharacteristicFieldElement) otherCoords.projY;

          PrimeCharacteristicFieldElement u =
              otherX.subtractOutOfPlace(thisX); // u := x2 - X1
          PrimeCharacteristicFieldElement u2 = u.squareOutOfPlace().multiplyByPowerOf2(2); // u2 := 4*u^2
          PrimeCharacteristicFieldElement v = u.multiplyOutOfPlace(u2); // v := u2*u
          PrimeCharacteristicFieldElement s =
              otherY.subtractOutOfPlace(thisY).multiplyBy2(); // s := 2*(y2 - Y1)
          // Multiplies self's X in place. w = X1*u2 is all that the remaining formulas need from
          // X1: Y3 = (w - X3)*s - 2*Y1*v.
          PrimeCharacteristicFieldElement thisW = thisX.multiply(u2); // w := u2*X1

          thisX = s.squareOutOfPlace().subtract(v).subtract(thisW.multiplyBy2OutOfPlace());
          thisW = thisW.subtract(thisX); // thisW is reused
          thisY = thisW.multiply(s).subtract(thisY.multiply(v).multiplyBy2());
          // u is doubled in place, so this must come after its last use in v.
          PrimeCharacteristicFieldElement thisZ = u.multiplyBy2(); // thisZ := 2*u

          /* set result */
          thisCoords.projX = thisX;
          thisCoords.projY = thisY;
          thisCoords.projZ = thisZ;
          thisCoords.fourthCoordinate = u2;
        }
      }
    }
    return self;
  }

  /**
   * Doubling for an affine point (Z = 1), where a*Z^4 reduces to a and W is not read. The result
   * has Z3 = 2*Y and W3 = 4*Y^2; for Y = 3, Z3 = 6 and W3 = 36 = Z3^2.
   */
  @Override
  public final ECPoint scaledDoublePoint(ECPoint pointToDoublePoint) {
    if (!pointToDoublePoint.isNeutralPoint()) {
      PrimeExtendedJacobianPoint pointCoordinates =
          (PrimeExtendedJacobianPoint) pointToDoublePoint.coordinate;
      PrimeCharacteristicFieldElement pointX =
          (PrimeCharacteristicFieldElement) pointCoordinates.projX;
      PrimeCharacteristicFieldElement pointY =
          (PrimeCharacteristicFieldElement) pointCoordinates.projY;

      /* equations for doubling in modified Jacobian coordinates */

      PrimeCharacteristicFieldElement a = pointX.squareOutOfPlace();

      PrimeCharacteristicFieldElement b = pointY.squareOutOfPlace();
      PrimeCharacteristicFieldElement c = b.squareOutOfPlace();
      // pointX.add(b) changes the stored X in place, which is why a = X^2 is taken first.
      PrimeCharacteristicFieldElement d =
          pointX.add(b).square().subtract(a).subtract(c).multiplyBy2();

      PrimeCharacteristicFieldElement e = a.multiplyBy3();
      PrimeCharacteristicFieldElement f = ops.add(e, coefA);
      // NOTE
      // f := 3X^2 + a

      /* set result */
      // pointX_new := f^2 - 2*d
      pointX = f.squareOutOfPlace().subtract(d.multiplyBy2OutOfPlace());

      // pointY_new := (d - pointX)* f - 8c
      PrimeCharacteristicFieldElement newY = d.subtract(pointX).multiply(f).subtract(c.multiplyByPowerOf2(3));
      // pointZ_new := 2*pointY
      PrimeCharacteristicFieldElement pointZ = pointY.multiplyBy2();
      // pointW_new := 4*pointY^2
      PrimeCharacteristicFieldElement pointW = b.multiplyByPowerOf2(2);

      /* store the result in pointToDouble */
      pointCoordinates.projX = pointX;
      pointCoordinates.projY = newY;
      pointCoordinates.projZ = pointZ;
      pointCoordinates.fourthCoordinate = pointW;
    }
    return pointToDoublePoint;
  }

  @Override
  public final String toString() {
    return "ext. " + super.toString();
  }
}
