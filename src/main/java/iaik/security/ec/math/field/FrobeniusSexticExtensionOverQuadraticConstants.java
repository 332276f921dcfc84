/*
 * Precomputes, for a prime p and a non-residue of a quadratic extension, w = nonResidue^((p-1)/6),
 * the powers w^1 to w^5, the norms N(w)^1 to N(w)^4, and the products w^(i+1)·N(w)^(i mod 3 + 1).
 * multiplyWithConstant then multiplies an element by one of these entries, chosen by numerator and
 * denominator.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * Precomputed constants for applying the Frobenius map in a sextic extension over a quadratic extension field.
 */
public final class FrobeniusSexticExtensionOverQuadraticConstants {

	private final QuadraticExtensionFieldElement[] powers;
	
	private final PrimeFieldElement[] norms;

	private final QuadraticExtensionFieldElement[] products;
	
	/**
	 * nonResidue is exponentiated through a clone, so the argument itself is never the receiver of
	 * exponentiate.
	 */
	FrobeniusSexticExtensionOverQuadraticConstants(final BigInteger p,
			final QuadraticExtensionFieldElement nonResidue)
	{
		// nonResidue^((p - 1) / 6)
		final QuadraticExtensionFieldElement nonResiduePowerP =
				nonResidue.clone().exponentiate(p.subtract(Constants.BIG_1).divide(Constants.BIG_6));
				
		powers = new QuadraticExtensionFieldElement[5];
		powers[0] = nonResiduePowerP.clone();
		powers[1] = powers[0].squareOutOfPlace();
		powers[2] = powers[1].multiplyOutOfPlace(powers[0]);
		powers[3] = powers[1].squareOutOfPlace();
		powers[4] = powers[3].multiplyOutOfPlace(powers[0]);
		
		norms = new PrimeFieldElement[4];
		norms[0] = nonResiduePowerP.getNorm();
		norms[1] = norms[0].squareOutOfPlace();
		norms[2] = norms[1].multiplyOutOfPlace(norms[0]);
		norms[3] = norms[1].squareOutOfPlace();
				
		products = new QuadraticExtensionFieldElement[powers.length];

		for (int i = 0, l = products.length; i < l; ++i) {
			// Example: i = 3 gives powers[3]·norms[0] = w^4·N(w).
			products[i] = powers[i].multiplyByBaseOutOfPlace(norms[i % 3]);
		}
	}

	/**
	 * Multiplies {@code op1} with the precomputed constant selected by {@code numerator} and {@code denominator}.
	 */
	public final ExtensionFieldElement multiplyWithConstant(final ExtensionFieldElement op1, final int numerator, final int denominator)
	{
		ExtensionFieldElement result;
		
		// Numerator 1 selects w^denominator, 2 selects N(w)^denominator, and any other value
		// selects a product. Denominator must lie in 1..5, or in 1..4 for numerator 2, or the
		// array index is out of range.
		switch (numerator) {
			case 1 :
				result = op1.multiply(powers[denominator-1]);
				break;
			case 2 :
				result = op1.multiplyByBase(norms[denominator-1]);
				break;
			default :
				result = op1.multiply(products[denominator-1]);
				break;
		}
		
		return result;
	}

}
