/*
 * Tests whether a prime field element is a cube by raising a clone of it to (p-1)/3, using integer
 * division, and checking whether the result is one.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * A generic {@link CubeTest}.
 */
class PrimeCubeTest implements CubeTest {
	final BigInteger cubeExponent;

	PrimeCubeTest(AbstractPrimeField f) {
		super();
		cubeExponent = f.getP().subtract(Constants.BIG_1)
		    .divide(Constants.BIG_3);
	}

	@Override
	public boolean isCube(PrimeFieldElement e) {
		PrimeFieldElement r = e.clone().exponentiate(cubeExponent);
		return r.isOne();
	}
}
