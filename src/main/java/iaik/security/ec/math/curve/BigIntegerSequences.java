/*
 * Builds a BigInteger pair from a linear recurrence, then scales it using a binary curve's degree,
 * coefficient a, sign and cofactor.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

final class BigIntegerSequences {

	/**
	 * Returns {A, B} after k-1 steps of A' = B, B' = ±B - 2A, where B is negated first when
	 * argument is negative; k <= 1 returns the starting pair. Increasing, k=3, argument 1: (2,1) →
	 * (1,-3) → (-3,-5).
	 */
	static BigInteger[] generateSequence(int k, int argument,
			boolean increasing) {
		BigInteger A, B = Constants.BIG_0;

		if (increasing) {
			A = Constants.BIG_2;
			B = BigInteger.valueOf(argument);
		} else {
			A = B;
			B = Constants.BIG_1;
		}

		for (int i = 1; i < k; i++) {
			BigInteger temp = B;
            if (argument < 0) {
                B = temp.negate().subtract(A.shiftLeft(1));
            } else {
                B = temp.subtract(A.shiftLeft(1));
            }
			A = temp;

		}

		return new BigInteger[] { A, B };

	}

	static BigInteger[] computeSequence(BinaryCurve curve) {
		// Example: field degree 163 with a = 1 gives 3 + 163 - 1 = 165 steps.
		int i0 = 3 + curve.getFieldDegree() - curve.getCoefA().toBigInteger().intValue();
		int sgn = curve.getSign();
		BigInteger[] UV = generateSequence(i0, sgn, false);
		BigInteger[] WX = new BigInteger[2];
		for (int j = 0; j < 2; j++) {
			if (sgn < 0) {
				WX[j] = Constants.BIG_1.add(UV[j]);
			} else {
				WX[j] = Constants.BIG_1.subtract(UV[j]);
			}
			// Right shift divides by 2^(cofactor/2), rounding toward negative infinity for
			// negative values.
			WX[j] = WX[j].shiftRight(curve.getCofactor() >>> 1);
		}
		WX[0] = WX[0].negate();
		// Order is swapped: the second scaled value comes first, the negated first value second.
		return new BigInteger[] { WX[1], WX[0] };

	}
}
