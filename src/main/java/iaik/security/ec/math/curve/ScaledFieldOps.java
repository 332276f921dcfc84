/*
 * Forwards each FieldOps call to the base-operand variant on the first element (multiplyByBase,
 * multiplyByBaseOutOfPlace, addBase), for curves whose coefficients are prime-field elements. The
 * second argument is the base-field operand, as in computeYForBit's addition of x² and a.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

final class ScaledFieldOps implements FieldOps {
	private static ScaledFieldOps INSTANCE = null;

	private ScaledFieldOps() {
		// empty
	}

	/**
	 * Creates one instance lazily, and every curve using these operations shares it.
	 */
	public final static ScaledFieldOps getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ScaledFieldOps();
		}
		return INSTANCE;
	}

	@Override
	public final PrimeCharacteristicFieldElement multiply(final PrimeCharacteristicFieldElement a,
			final PrimeCharacteristicFieldElement b) {
		return a.multiplyByBase(b);
	}

	@Override
	public final PrimeCharacteristicFieldElement multiplyOutOfPlace(final PrimeCharacteristicFieldElement a,
			final PrimeCharacteristicFieldElement b) {
		return a.multiplyByBaseOutOfPlace(b);
	}

	@Override
	public final PrimeCharacteristicFieldElement add(final PrimeCharacteristicFieldElement a,
			final PrimeCharacteristicFieldElement b) {
		return a.addBase(b);
	}
}
