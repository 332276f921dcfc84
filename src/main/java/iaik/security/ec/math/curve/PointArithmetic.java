/*
 * Declares point operations: simultaneous and summed multiples of points, a multiply-add,
 * addScalars, and in-place conversion between affine and projective forms.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

interface PointArithmetic {

	abstract ECPoint simultaneousMultiply(ECPoint P, BigInteger k,
										  ECPoint Q, BigInteger l);

	abstract ECPoint multiplyAdd(BigInteger e1, ECPoint P, BigInteger e2);

	ECPoint addScalars(BigInteger A, BigInteger B);

	ECPoint multiplySum(BigInteger[] factors, ECPoint[] points);

	void makeAffine(ECPoint point);

	void makeProjective(ECPoint point);

}
