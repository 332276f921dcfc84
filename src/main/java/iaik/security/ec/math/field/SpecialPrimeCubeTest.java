package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * A {@link CubeTest} with precomputed results for the elements 2, 3, 5, 6
 * and 7.
 */
final class SpecialPrimeCubeTest extends PrimeCubeTest {
	/**
	 * Bit mask telling which of the elements 2, 3, 5, 6 and 7 are cubes
	 * (bit 0 for 2 up to bit 4 for 7).
	 */
	private final int residueMask;

	SpecialPrimeCubeTest(AbstractPrimeField field, BigInteger alpha,
	    BigInteger beta) {
		super(field);

		BigInteger alphaPlusBeta = alpha.add(beta);
		BigInteger alphaMinusBeta = alpha.subtract(beta);
		BigInteger twoAlpha = alpha.shiftLeft(1);
		BigInteger twoAlphaPlusBeta = twoAlpha.add(beta);
		BigInteger twoAlphaMinusBeta = twoAlpha.subtract(beta);
		BigInteger twoBeta = beta.shiftLeft(1);
		BigInteger alphaMinusTwoBeta = alpha.subtract(twoBeta);
		BigInteger alphaPlusTwoBeta = alpha.add(twoBeta);
		BigInteger fourBeta = twoBeta.shiftLeft(1);
		BigInteger alphaPlusFourBeta = alpha.add(fourBeta);
		BigInteger alphaMinusFourBeta = alpha.subtract(fourBeta);

		// Divisibility of the combinations by 3, 5, 7, 9, 15 and 21
		int beta3 = divisibilityBit(beta, 3);
		int beta9 = divisibilityBit(beta, 9);
		int sum9 = divisibilityBit(alphaPlusBeta, 9);
		int diff9 = divisibilityBit(alphaMinusBeta, 9);
		int beta15 = divisibilityBit(beta, 15);
		int alpha5 = divisibilityBit(alpha, 5);
		int sum15 = divisibilityBit(alphaPlusBeta, 15);
		int diff15 = divisibilityBit(alphaMinusBeta, 15);
		int twoAlphaPlusBeta15 = divisibilityBit(twoAlphaPlusBeta, 15);
		int twoAlphaMinusBeta15 = divisibilityBit(twoAlphaMinusBeta, 15);
		int alphaPlusTwoBeta9 = divisibilityBit(alphaPlusTwoBeta, 9);
		int alphaMinusTwoBeta9 = divisibilityBit(alphaMinusTwoBeta, 9);
		int beta21 = divisibilityBit(beta, 21);
		int alpha7 = divisibilityBit(alpha, 7);
		int sum21 = divisibilityBit(alphaPlusBeta, 21);
		int diff21 = divisibilityBit(alphaMinusBeta, 21);
		int alphaPlusFourBeta7 = divisibilityBit(alphaPlusFourBeta, 7);

		// Bit 0 (2): 3 divides beta. Bit 1 (3): 9 divides beta or alpha ± beta. Bit 2 (5): 15
		// divides beta, alpha ± beta or 2alpha ± beta, or 5 divides alpha and 3 divides beta. Bit
		// 3 (6): 9 divides beta or alpha ± 2beta. Bit 4 (7): 21 divides beta or alpha ± beta, 7
		// divides alpha ± 4beta or 2alpha ± beta, or 7 divides alpha and 3 divides beta. For
		// example, alpha = 2 and beta = 3 give 0b10001 = 17.
		residueMask = (sum21 | diff21 | (alpha7 & beta3 | beta21)
		    | (divisibilityBit(alphaMinusFourBeta, 7) | alphaPlusFourBeta7)
		    | (divisibilityBit(twoAlphaPlusBeta, 7)
		        | divisibilityBit(twoAlphaMinusBeta, 7))) << 4
		    | ((sum9 | diff9 | beta9) << 1 | beta3
		        | (alpha5 & beta3 | beta15 | (sum15 | diff15)
		            | (twoAlphaPlusBeta15 | twoAlphaMinusBeta15)) << 2
		        | (alphaMinusTwoBeta9 | alphaPlusTwoBeta9 | beta9) << 3);

		// isCube compares its argument against these to pick the mask bit.
		element2 = field.newElement(Constants.BIG_2);
		element3 = field.newElement(Constants.BIG_3);
		element5 = field.newElement(Constants.BIG_5);
		element6 = field.newElement(Constants.BIG_6);
		element7 = field.newElement(Constants.BIG_7);
	}

	private static int divisibilityBit(BigInteger value, int divisor) {
		return BigIntegerDivisibility.isDivisibleBy(value, divisor) ? 1 : 0;
	}

	/**
	 * The field element 2.
	 */
	private final PrimeFieldElement element2;

	/**
	 * The field element 3.
	 */
	private final PrimeFieldElement element3;

	/**
	 * The field element 5.
	 */
	private final PrimeFieldElement element5;

	/**
	 * The field element 6.
	 */
	private final PrimeFieldElement element6;

	/**
	 * The field element 7.
	 */
	private final PrimeFieldElement element7;

	/**
	 * Check whether the given prime field element is a cube.
	 * <p>
	 * If the element is 2, 3, 5, 6 or 7 the precomputed bit mask is used.
	 * </p>
	 */
	@Override
	public final boolean isCube(PrimeFieldElement e) {
		if (e.isZero() || e.isOne()) {
			// 0^3 ≡ 0 and 1^3 ≡ 1 (mod p)
			return true;
		}
		if (e.equals(element2)) {
			return (residueMask & 0x1) != 0;
		}
		if (e.equals(element3)) {
			return (residueMask & 0x2) != 0;
		}
		if (e.equals(element5)) {
			return (residueMask & 0x4) != 0;
		}
		if (e.equals(element6)) {
			return (residueMask & 0x8) != 0;
		}
		if (e.equals(element7)) {
			return (residueMask & 0x10) != 0;
		}
		// Every other value falls back to the exponent test in PrimeCubeTest.
		return super.isCube(e);
	}
}
