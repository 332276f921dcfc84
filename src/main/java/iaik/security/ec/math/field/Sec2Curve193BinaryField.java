/*
 * Reduces 193-bit binary field products modulo x^193+x^15+1 into four words, folding down
 * everything above bit 192; the trace is bit 0.
 */
package iaik.security.ec.math.field;

final class Sec2Curve193BinaryField extends BinaryField {
  private static final BinaryPolynomial irreducible2;

  static {
    long[] irreducible2Words = new long[] { 0x100L, 0x200000000L };
    irreducible2 = new BinaryPolynomial(irreducible2Words, 97);
  }

  Sec2Curve193BinaryField() {
    super(BinaryFieldParams.reductionPolynomial(193), BinaryFieldParams.midTerms(193), irreducible2,
        true, false);
  }

  @Override
  final BinaryPolynomial reduce(BinaryPolynomial input) {
    long[] z = input.words;
    int nWords = Math.min(z.length, 7);
    if (nWords > 3) {
      for (int i = nWords - 1; i > 3; i -= 1) {
        long tw = z[i];
        // Word i starts at x^(64(i-4)+63)·x^193, so the 1 term lands at bit 63 of word i-4 and
        // x^15 at bit 14 of word i-3, each spilling into the next word.
        z[i - 4] ^= tw << 63;
        z[i - 3] ^= tw << 14 ^ tw >>> 1;
        z[i - 2] ^= tw >>> 50;
      }
      long tw = z[3] >>> 1;
      z[0] ^= tw << 15 ^ tw;
      z[1] ^= tw >>> 49;
      z[3] &= BitMasks.LONG_MASKS[1];
      input.words = BinaryPolynomial.resizeWords(z, 4);
    }
    return input;
  }

  @Override
  public final int getTrace(BinaryFieldElement element) {
    long[] z = element.value.words;
    return (z.length > 0) ? (int) (z[0] & 1L) : 0;
  }

  @Override
  public final String toString() {
    return "SEC2 v1.0 F_2^193";
  }
}
