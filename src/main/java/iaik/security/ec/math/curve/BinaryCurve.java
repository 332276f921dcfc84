package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;

import java.math.BigInteger;

/**
 * Declares the operations of a curve over a binary field, grouped into four kinds. It squares
 * points in place, either fully or partially, and chooses the multiplication algorithm and
 * recoding mode. It precomputes for a fixed point and multiplies several scalars and points at
 * once. It also scales points and adds or subtracts them in scaled form, and exposes the field,
 * coefficients, cofactor, sign, generator, neutral point and order. BinaryCurveWithCoefficients
 * implements it on top of LopezDahabCurve.
 */
interface BinaryCurve {

  ECPoint squarePoint(ECPoint p);


  PrecomputationMethod getMultiplyAlgorithm();


  void setPrecomputationMode(ScalarRecoding mode);


  boolean isScaledTo(PointPairLike coordinates);


  ECPoint squarePointPartial(ECPoint p);


  PrecomputedMultiplier getDefaultMultiplier();


  void setMultiplyAlgorithm(PrecomputationMethod multiplyAlgorithm);


  int getCofactor();


  int getFieldDegree();


  int getSign();


  BigInteger getCoefficientF();


  BigInteger getCoefficientG();


  ECPoint getGenerator();


  ECPoint getNeutralPoint();


  BigInteger getOrder();


  ScalarDecomposer getPrecomputer();


  BinaryField getBinaryField();


  BinaryFieldElement getCoefA();


  ECPoint multiplyPrecomputedPoint(BigInteger k);


  ECPoint multiplySimultaneously(ECPoint p, BigInteger a, ECPoint q,
                                 BigInteger b);


  ECPoint multiplySimultaneously(BigInteger[] scalars, ECPoint[] points);


  ECPoint multiplySimultaneouslyWithPrecomputedPoint(BigInteger kp,
                                                     ECPoint q,
                                                     BigInteger kq);


  void precompute(ECPoint point);


  ECPoint[] scalePoints(ECPoint[] points);


  ECPoint scaledAddPoint(ECPoint p, ECPoint q);


  ECPoint scaledSubtractPoint(ECPoint p, ECPoint q);
}
