/*
 * Implements prime field arithmetic for any prime by storing each element's value in Montgomery
 * form. wrapElement converts incoming reduced values into that form, and products and squares go
 * through Montgomery reduction. Every method that exposes a value (bit, BigInteger, text, bytes)
 * first reduces a copy back to ordinary form. The in-place operations overwrite the first
 * operand's value and return that operand, while the OutOfPlace variants wrap their result in a
 * new PrimeFieldElement. The fields one and powers are built once in the constructor and only read
 * afterwards.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;

import java.math.BigInteger;

/**
 * A default field for prime characteristic arithmetic, using Montgomery
 * representation of field elements.
 */
class GenericPrimeField extends AbstractPrimeField {

    /*
     * Correction values, indexed by the word above the bit length.
     */
    private final MultiWordInteger[] powers;

    /**
     * Montgomery form of one. getOne and exponentiate start from a copy of it, so this shared
     * instance keeps the value that isOne compares against.
     */
    private final MultiWordInteger one;

    /**
     * Fills powers[i] with (i+1) * modulus for i = 0..15, e.g. powers[2] = 3 * modulus. Lookups take
     * min(word, 16) - 1, so the index never exceeds 15.
     */
    GenericPrimeField(final BigInteger prime) {
        super(prime, false);

        this.powers = new MultiWordInteger[16];
        this.one = this.toMontgomeryForm(this.elementFactory.one());

        this.powers[0] = this.modulus;
        for (int i = 1; i < 16; ++i) {
            // Each entry adds one more modulus to the one before, so powers[15] = 16 * modulus.
            this.powers[i] = this.powers[i - 1].addOutOfPlace(this.modulus);
        }
    }

    /**
     * Returns the bit of the ordinary value, not of the Montgomery form, so a copy is reduced and
     * the stored value stays as it was; testBit below works the same way.
     */
    @Override
    final int getBit(final MultiWordInteger element, final int i) {
        return this.montgomeryReduceCopy(element.copy()).getBit(i);
    }

    /**
     * Both inputs are in Montgomery form (aR, bR), so reducing their full product gives abR, again
     * in Montgomery form. multiplyOutOfPlace uses this so that neither operand's value field is
     * reassigned.
     */
    final MultiWordInteger multiplyRaw(final MultiWordInteger a, final MultiWordInteger b) {
        return this.montgomeryReduce(a.multiplyOutOfPlace((FieldOperand) b));
    }

    @Override
    final boolean testBit(final MultiWordInteger element, final int i) {
        return this.montgomeryReduceCopy(element.copy()).testBit(i);
    }

    @Override
    final MultiWordInteger reduceAfterShift(final MultiWordInteger element) {
        // Not used, since Montgomery reduction is applied instead.
        throw new UnsupportedOperationException("This should never occur!");
    }

    @Override
    final MultiWordInteger reduceProduct(final MultiWordInteger p) {
        // Not used, since Montgomery reduction is applied instead.
        throw new UnsupportedOperationException("This should never occur!");
    }

    /**
     * Left-to-right square-and-multiply from the highest set bit of e. For e = 5 (binary 101), v
     * goes 1, then b, then b^2, then b^4 * b = b^5. With e = 0 the loop does not run and the
     * result is one. The result replaces base's value, so the element passed in is changed.
     */
    @Override
    public final PrimeFieldElement exponentiate(
            final GenericFieldElement base, final int e) {
        final PrimeFieldElement b = (PrimeFieldElement) base;
        final MultiWordInteger bVal = b.value;
        MultiWordInteger v = this.one.copy();
        for (int i = 31 - Integer.numberOfLeadingZeros(e); i >= 0; --i) {
            v = this.squareRaw(v);

            if (((e >>> i) & 0x01) != 0) {
                v = this.montgomeryMultiply(v, bVal);
            }
        }
        b.value = v;
        return b;
    }

    /**
     * Runs the same square-and-multiply as the int version over e.bitLength() bits. bVal is read
     * before the loop, so b's value changes only once the loop ends.
     */
    @Override
    public final PrimeFieldElement exponentiate(
            final GenericFieldElement base, final BigInteger e) {
        final PrimeFieldElement b = (PrimeFieldElement) base;
        final MultiWordInteger bVal = b.value;
        MultiWordInteger v = this.one.copy();
        for (int i = e.bitLength() - 1; i >= 0; --i) {
            v = this.squareRaw(v);

            if (e.testBit(i)) {
                v = this.montgomeryMultiply(v, bVal);
            }
        }
        b.value = v;
        return b;
    }

    /**
     * Rejects null and any value isReduced refuses, then stores the accepted value in Montgomery
     * form.
     */
    @Override
    final PrimeFieldElement wrapElement(final MultiWordInteger value) {
        if (value == null) {
            throw new NullPointerException("value must not be null!");
        }
        if (!this.isReduced(value)) {
            throw new IllegalArgumentException("Not a valid field element!");
        }
        return new PrimeFieldElement(this, this.toMontgomeryForm(value));
    }

    @Override
    public final PrimeFieldElement getOne() {
        return new PrimeFieldElement(this, this.one.copy());
    }

    /**
     * Leaves Montgomery form on a copy, so v keeps its stored form.
     */
    @Override
    final BigInteger toBigInteger(final MultiWordInteger v) {
        return this.montgomeryReduceCopy(v.copy()).toBigInteger();
    }

    /**
     * Zero has no inverse and is rejected first; otherwise binaryInverse replaces op's value and
     * op itself is returned.
     */
    @Override
    public final PrimeFieldElement invert(final GenericFieldElement op) {
        if (op.isZero()) {
            throw new IllegalArithmeticalOperationException(
                "Division by zero!");
        }
        final PrimeFieldElement a = (PrimeFieldElement) op;
        a.value = this.binaryInverse(a.value);
        return a;
    }

    @Override
    final boolean isOne(final MultiWordInteger op) {
        // compares with the Montgomery form of one
        return op.equals(this.one);
    }

    @Override
    final String formatValue(final MultiWordInteger value) {
        return this.montgomeryReduceCopy(value.copy()).toString();
    }

    /**
     * Squaring aR and reducing gives a^2 R, so the result stays in Montgomery form; squareCopyRaw
     * below is the out-of-place counterpart used by squareOutOfPlace.
     */
    final MultiWordInteger squareRaw(final MultiWordInteger a) {
        return this.montgomeryReduce(a.square());
    }

    final MultiWordInteger squareCopyRaw(final MultiWordInteger a) {
        return this.montgomeryReduce(a.squareOutOfPlace());
    }

    @Override
    public final PrimeFieldElement multiply(final GenericFieldElement op1,
            final GenericFieldElement op2) {

        final PrimeFieldElement a = (PrimeFieldElement) op1;
        final PrimeFieldElement b = (PrimeFieldElement) op2;
        a.value = this.montgomeryMultiply(a.value, b.value);
        return a;
    }

    /**
     * i is reduced mod p (BigInteger.mod gives 0..p-1 even for a negative i) and moved into
     * Montgomery form first. A Montgomery product of aR with a plain i would give a*i without the
     * R factor, which is no longer in Montgomery form.
     */
    @Override
    public final PrimeFieldElement multiply(final GenericFieldElement op,
            final BigInteger i) {

        final PrimeFieldElement a = (PrimeFieldElement) op;
        a.value = this.montgomeryMultiply(a.value,
            this.toMontgomeryForm(this.elementFactory.fromBigInteger(i.mod(this.getP()))));
        return a;
    }

    /**
     * Shifting works on the Montgomery value directly, because (aR) * 2^j = (a * 2^j)R. Each round
     * shifts by at most 4 bits, so the part above bitLength stays small enough to index powers.
     * While that part is nonzero, that many moduli are subtracted and it is read again; a word of
     * 3 subtracts powers[2] = 3 * modulus. A last conditional subtraction brings the value below
     * the modulus. j = 0 still runs one round with a 0-bit shift.
     */
    @Override
    public final PrimeFieldElement multiplyByPowerOf2(
            final PrimeCharacteristicFieldElement op, final int j) {

        int j2 = j;
        final PrimeFieldElement a = (PrimeFieldElement) op;
        MultiWordInteger p = a.value;
        do {
            p = p.shiftLeftThis(Math.min(j2, 4));
            j2 -= 4;
            int pWord = p.getWord(this.bitLength);
            while (pWord > 0) {
                p = p.subtractFromThis(this.powers[Math.min(pWord, 16) - 1]);
                pWord = p.getWord(this.bitLength);
            }
        } while (j2 > 0);
        a.value = p.compareMagnitude(this.modulus) >= 0
                ? p.subtractFromThis(this.modulus) : p;
        return a;
    }

    /**
     * Runs the same rounds as multiplyByPowerOf2, but each shift uses shiftLeftOutOfPlace and the
     * result goes into a new element instead of op.
     */
    @Override
    public final PrimeFieldElement multiplyByPowerOf2OutOfPlace(
            final PrimeCharacteristicFieldElement op, final int j) {
        int j2 = j;
        MultiWordInteger p = ((PrimeFieldElement) op).value;
        do {
            p = p.shiftLeftOutOfPlace(Math.min(j2, 4));
            j2 -= 4;
            int pWord = p.getWord(this.bitLength);
            while (pWord > 0) {
                p = p.subtractFromThis(this.powers[Math.min(pWord, 16) - 1]);
                pWord = p.getWord(this.bitLength);
            }
        } while (j2 > 0);
        final MultiWordInteger result = p.compareMagnitude(this.modulus) >= 0
                ? p.subtractFromThis(this.modulus) : p;
        return new PrimeFieldElement(this, result);
    }

    @Override
    public final PrimeFieldElement multiplyOutOfPlace(
            final GenericFieldElement op1, final GenericFieldElement op2) {
        final MultiWordInteger op1v = ((PrimeFieldElement) op1).value;
        final MultiWordInteger op2v = ((PrimeFieldElement) op2).value;

        return new PrimeFieldElement(this, this.multiplyRaw(op1v, op2v));
    }

    /**
     * As in multiply(op, i), i is reduced mod p and moved into Montgomery form so that the product
     * stays in Montgomery form.
     */
    @Override
    public final PrimeFieldElement multiplyOutOfPlace(
            final GenericFieldElement op, final BigInteger i) {
        final MultiWordInteger a = ((PrimeFieldElement) op).value;

        final MultiWordInteger b = this.toMontgomeryForm(this.elementFactory.fromBigInteger(i.mod(this.getP())));
        return new PrimeFieldElement(this, this.montgomeryMultiply(b, a));
    }

    @Override
    public final PrimeFieldElement square(final GenericFieldElement op) {
        final PrimeFieldElement v = (PrimeFieldElement) op;
        v.value = this.squareRaw(v.value);
        return v;
    }

    @Override
    public PrimeFieldElement squareOutOfPlace(final GenericFieldElement op) {
        final MultiWordInteger a = ((PrimeFieldElement) op).value;
        // Duplicate element:
        return new PrimeFieldElement(this, this.squareCopyRaw(a));
    }

    /**
     * Encodes the ordinary value, not its Montgomery form, in byteLength bytes, working on a copy.
     */
    @Override
    public final byte[] toByteArray(final FieldElement op) {
        return this.montgomeryReduceCopy(
            ((PrimeFieldElement) op).value.copy()).toBytes(this.byteLength);
    }

}
