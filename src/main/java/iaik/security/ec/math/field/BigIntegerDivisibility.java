package iaik.security.ec.math.field;

import java.math.BigInteger;

final class BigIntegerDivisibility {
	/**
	 * Check if the given {@code BigInteger} instance is even.
	 * @param x
	 *            the {@code BigInteger}
	 * @return {@code true} if {@code x} is even; {@code false} otherwise
	 */
	static boolean isEven(BigInteger x) {
		return !x.testBit(0);
	}

	/**
	 * Test the divisibility of the absolute value of a {@code BigInteger}.
	 * @param x
	 *            the {@code BigInteger}
	 * @param d
	 *            the divisor (must be positive)
	 * @return {@code true} if the absolute value of {@code x} is divisible
	 *         by {@code d}; {@code false} otherwise
	 */
	static boolean isDivisibleBy(BigInteger x, int d) {
		// Runs at most once and leaves x non-negative.
		while (x.signum() < 0) {
			x = x.negate();
		}
		boolean isDivisible;
		switch (d) {
		case 2:
			isDivisible = isEven(x);
			break;
		case 4:
			isDivisible = isDivisibleBy4(x);
			break;
		default:
			// BigInteger.mod throws ArithmeticException for d <= 0, so d must be positive.
			isDivisible = x.mod(BigInteger.valueOf(d)).signum() == 0;
			break;
		}
		return isDivisible;
	}

	static boolean isDivisibleBy4(BigInteger x) {
		// The low two bits of the two's-complement value decide divisibility by 4 for either sign.
		return (x.intValue() & 0x3) == 0;
	}
}
