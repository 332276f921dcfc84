/*
 * Builds extension fields from a requested degree: 2 or 12 over a prime field, or 6 over a field
 * whose degree over its immediate sub-field is 2, optionally with a chosen non-residue. Degree 12
 * is built in two steps, first a quadratic extension and then a sextic tower on top of it. Each
 * unsupported combination leaves the result null and ends in an IllegalArgumentException.
 */
package iaik.security.ec.math.field;

public final class ExtensionFieldFactory {

	/**
	 * Private so that the class is used only through its static methods.
	 */
	private ExtensionFieldFactory() {
	}

	/**
	 * Constructs an extension field of degree 2 or 12 over the given prime field.
	 */
	public static ExtensionField getField(final AbstractPrimeField baseField, final int degree)
	{
		AbstractExtensionField result = null;

		switch (degree) {
			case 2 :
				result = QuadraticExtensionFieldByPrimeFactory.getField(baseField.getP());
				break;
			case 12 :
				// For getField(Fp, 12) this first calls getField(Fp, 2) to get the quadratic
				// field, then builds a sextic tower on it: 2 × 6 = 12.
				result = SexticTowerFactory.getField((QuadraticExtensionField) ExtensionFieldFactory.getField(baseField, 2));
				break;
			default :
				break;
		}

		if (result == null) {
			throw new IllegalArgumentException(
					"Unable to construct extension field of degree " + degree + " over " + baseField + ".");
		}

		return result;
	}

	public static ExtensionField getField(final ExtensionField baseField, final int degree)
	{
		SexticOverQuadraticTowerExtensionField result = null;

		switch (degree) {
			case 6 :
				// The cast below relies on this check, so a base field of any other degree falls
				// through to the exception.
				if (!(baseField.getDegreeOverBaseField()==2)) {
					break;
				}
				result = SexticTowerFactory.getField((QuadraticExtensionField) baseField);
				break;
			default :
				break;
		}

		if (result == null) {
			throw new IllegalArgumentException(
					"Unable to construct extension field of degree " + degree + " over " + baseField + ".");
		}

		return result;
	}

	public static ExtensionField getField(final ExtensionField baseField, final ExtensionFieldElement nonResidue,
			final int degree)
	{
		SexticOverQuadraticTowerExtensionField result = null;

		// Checked before the degree, so a non-residue from another field fails even when the
		// degree is unsupported.
		if (!nonResidue.getField().equals(baseField)) {
			throw new IllegalArgumentException("Non-residue not contained in the base field.");
		}

		switch (degree) {
			case 6 :
				if (!(baseField.getDegreeOverBaseField()==2)) {
					break;
				}
				result = SexticTowerFactory.getField(
							(QuadraticExtensionField) baseField,
							(QuadraticExtensionFieldElement) nonResidue);
				break;
			default :
				break;
		}

		if (result == null) {
			throw new IllegalArgumentException(
					"Unable to construct extension field of degree " + degree + " over " + baseField + ".");
		}

		return result;
	}

}
