/*
 * Divides and inverts GF(2^m) elements with a binary extended Euclidean algorithm on polynomials
 * modulo the field's irreducible. Results are written into the first argument, which is also
 * returned; the apply methods cast and forward.
 */
package iaik.security.ec.math.field;

final class BinaryFieldInverter implements FieldElementOp {
	private final int degree;

	private final BinaryPolynomial modulus;

	public BinaryFieldInverter(BinaryField field) {
		super();
		degree = field.getM();
		modulus = field.getIrreducible();
	}

	/**
	 * Binary extended Euclidean algorithm in GF(2^m); computes y / f.
	 */
	private BinaryPolynomial extendedEuclid(BinaryPolynomial y,
	    BinaryPolynomial f) {
		// The pairs (f, y) and (g, x) keep f·y0 ≡ y·f0 and g·y0 ≡ x·f0 modulo the irreducible,
		// where y0 and f0 are the inputs, so when f reaches degree 0, y equals y0/f0.
		BinaryPolynomial x = BinaryPolynomial.zero();
		BinaryPolynomial g = modulus.copy();
		int j = f.degree();
		int i = degree;
		int b = f.lowestSetBitBelow(j);
		for (;;) {
			/* while f is even */
			if (b > 0) {
				j -= b;
				f = f.shiftRightInPlace(b);
				int k = y.lowestSetBitBelow(b);
				do {
					if (k > 0) {
						y = y.shiftRightInPlace(k);
						b -= k;
						k = 0;
					} else {
						// Here y is odd: adding the modulus, whose constant term is 1, clears bit
						// 0 so the next shift divides by x modulo the irreducible.
						y = y.addInPlace(modulus);
						k = y.lowestSetBitBelow(b);
					}
				} while (b > 0);
			}
			if (j == 0) {
				return y;
			}
			BinaryPolynomial u;
			BinaryPolynomial v;
			if (j < i) {
				u = g;
				v = y;
			} else {
				int t = i;
				i = j;
				j = t;
				v = x;
				x = y;
				u = f;
				f = g;
			}

			/* sum = f + g */
			BinaryPolynomial sum = u.addInPlace(f);
			// Equal degrees cancel the leading terms, so the sum's degree is searched below i.
			if (i == j) {
				i--;
				i = sum.degreeBelow(i);
			}
			b = sum.lowestSetBitBelow(i);
			y = x.addInPlace(v);
			x = v;
			g = f;
			f = sum;
			int t = j;
			j = i;
			i = t;
		}
	}

	public final BinaryFieldElement invert(BinaryFieldElement x) {
		x.value = extendedEuclid(BinaryPolynomial.one(), x.value);
		return x;
	}

	public final BinaryFieldElement divide(BinaryFieldElement x,
	    BinaryFieldElement y) {
		x.value = extendedEuclid(x.value, y.value);
		return x;
	}

	@Override
	public final FieldElement apply(FieldElement x) {
		return invert((BinaryFieldElement) x);
	}

	@Override
	public final FieldElement apply(FieldElement x, FieldElement y) {
		return divide((BinaryFieldElement) x, (BinaryFieldElement) y);
	}
}
