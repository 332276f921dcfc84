/*
 * Raises generic field elements to int or BigInteger exponents.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

interface GenericFieldPower {
	GenericFieldElement pow(GenericFieldElement e, int n);

	GenericFieldElement pow(GenericFieldElement e, BigInteger n);
}
