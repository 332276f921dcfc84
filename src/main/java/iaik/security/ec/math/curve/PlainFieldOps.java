/*
 * Forwards each FieldOps call to the operation of the same name on the first element, for curves
 * whose coefficients are extension-field elements.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

final class PlainFieldOps implements FieldOps {
	private static PlainFieldOps INSTANCE = null;

	private PlainFieldOps() {
		// empty
	}

	/**
	 * Creates the single stateless instance on first use and returns it on every later call.
	 */
	public final static PlainFieldOps getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PlainFieldOps();
		}
		return INSTANCE;
	}

	@Override
	public final PrimeCharacteristicFieldElement multiply(final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v) {
		return u.multiply(v);
	}

	@Override
	public final PrimeCharacteristicFieldElement multiplyOutOfPlace(final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v) {
		return u.multiplyOutOfPlace(v);
	}

	@Override
	public final PrimeCharacteristicFieldElement add(final PrimeCharacteristicFieldElement u,
			final PrimeCharacteristicFieldElement v) {
		return u.add(v);
	}
}
