/*
 * Holds one element of a prime field as a MultiWordInteger together with the AbstractPrimeField it
 * belongs to. Most methods forward to the field, passing either this element or only its raw
 * value, so representation and reduction are handled by the field class. Whether an operation
 * updates this element or yields another one is decided by the field method it calls. Within this
 * class, only clone constructs a new element.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

public final class PrimeFieldElement implements FieldElement, PrimeCharacteristicFieldElement {

    /**
     * Final owner of the element. equals and hashCode include it, so equal values from different
     * fields are not equal elements.
     */
    private final AbstractPrimeField field;
    /**
     * Package-private and non-final so code in this package can set or replace the value. It is
     * null after the one-argument constructor until assigned, and clone, equals, hashCode, isZero
     * and the conversion methods all dereference it.
     */
    MultiWordInteger value;

    PrimeFieldElement(AbstractPrimeField field) {
        this(field, null);
    }

    PrimeFieldElement(AbstractPrimeField field, MultiWordInteger elementValue) {
        this.field = field;
        this.value = elementValue;
    }

    @Override
    public final PrimeFieldElement add(GenericFieldElement summand) {
        return this.field.add(this, summand);
    }

    @Override
    public final PrimeFieldElement addBase(GenericFieldElement summand) {
        // Delegates exactly as add does, since both go to the same field.add call.
        return this.field.add(this, summand);
    }

    @Override
    public final PrimeFieldElement addOutOfPlace(GenericFieldElement summand) {
        // The argument is cast to PrimeCharacteristicFieldElement, so any other
        // GenericFieldElement raises ClassCastException.
        return this.field.addOutOfPlace(this, (PrimeCharacteristicFieldElement) summand);
    }

    @Override
    public final PrimeFieldElement addOutOfPlace(PrimeCharacteristicFieldElement summand) {
        return this.field.addOutOfPlace(this, summand);
    }

    @Override
    public final PrimeFieldElement clone() {
        // Builds a new element around value.copy() and the same field reference, which is final
        // and never replaced.
        return new PrimeFieldElement(this.field, this.value.copy());
    }

    @Override
    public final PrimeFieldElement divide(GenericFieldElement divisor) {
        return this.field.divide(this, divisor);
    }

    @Override
    public final PrimeFieldElement divideBy2() {
        return this.field.divideBy2(this);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Requires an exact class match rather than using instanceof. Because this class is final,
        // the check only rejects null and other types.
        if ((o == null) || (o.getClass() != PrimeFieldElement.class)) {
            return false;
        }
        PrimeFieldElement y = (PrimeFieldElement) o;

        // Fields are compared first, so values belonging to different fields never compare equal.
        return (this.field.equals(y.field)) && (this.value.equals(y.value));
    }

    @Override
    public final PrimeFieldElement exponentiate(int k) {
        return this.field.exponentiate(this, k);
    }

    @Override
    public final PrimeFieldElement exponentiate(BigInteger ex) {
        return this.field.exponentiate(this, ex);
    }

    @Override
    public final PrimeFieldElement exponentiateByPowerOf2(int log2) {
        return this.field.exponentiateByPowerOf2(this, log2);
    }

    @Override
    public final int getBit(int n) {
        return this.field.getBit(this.value, n);
    }

    @Override
    public final AbstractPrimeField getField() {
        return this.field;
    }

    @Override
    public final int getQuadraticCharacter() {
        return this.field.getQuadraticCharacter(this);
    }

    @Override
    public final int hashCode() {
        // Shifts the field hash left by 16 and adds the value hash, with int wraparound. For
        // example, a field hash of 1 and a value hash of 5 give 65541. It uses the same two parts
        // as equals, so equal elements hash alike.
        return (this.field.hashCode() << 16) + this.value.hashCode();
    }

    @Override
    public final PrimeFieldElement invert() {
        return this.field.invert(this);
    }

    @Override
    public final boolean isOne() {
        // Unlike isZero, which checks the value directly, the test for one is answered by the
        // field from the stored value.
        return this.field.isOne(this.value);
    }

    /**
     * Not declared by the implemented interfaces. It forwards qth unchanged to the field.
     */
    public final boolean isQthResidue(int qth) {
        return this.field.isQthResidue(this, qth);
    }

    @Override
    public final boolean isZero() {
        return this.value.isZero();
    }

    @Override
    public final PrimeFieldElement multiply(GenericFieldElement factor) {
        return this.field.multiply(this, factor);
    }

    @Override
    public final PrimeFieldElement multiply(BigInteger k) {
        return this.field.multiply(this, k);
    }

    @Override
    public final PrimeFieldElement multiplyBy2() {
        return this.field.multiplyBy2(this);
    }

    @Override
    public final PrimeFieldElement multiplyBy2OutOfPlace() {
        return this.field.multiplyBy2OutOfPlace(this);
    }

    @Override
    public final PrimeFieldElement multiplyBy3() {
        return this.field.multiplyBy3(this);
    }

    @Override
    public final PrimeFieldElement multiplyBy3OutOfPlace() {
        return this.field.multiplyBy3OutOfPlace(this);
    }

    @Override
    public final PrimeFieldElement multiplyByBase(GenericFieldElement z) {
        // Delegates exactly as multiply does, and the OutOfPlace form below delegates as
        // multiplyOutOfPlace does.
        return this.field.multiply(this, z);
    }

    @Override
    public final PrimeFieldElement multiplyByBaseOutOfPlace(GenericFieldElement z) {
        return this.field.multiplyOutOfPlace(this, z);
    }

    @Override
    public final PrimeFieldElement multiplyByPowerOf2(int log2) {
        return this.field.multiplyByPowerOf2(this, log2);
    }

    @Override
    public final PrimeFieldElement multiplyByPowerOf2OutOfPlace(int log2) {
        return this.field.multiplyByPowerOf2OutOfPlace(this, log2);
    }

    @Override
    public final PrimeFieldElement multiplyOutOfPlace(GenericFieldElement z) {
        return this.field.multiplyOutOfPlace(this, z);
    }

    @Override
    public final PrimeFieldElement multiplyOutOfPlace(BigInteger k) {
        return this.field.multiplyOutOfPlace(this, k);
    }

    @Override
    public final PrimeFieldElement negate() {
        return this.field.negate(this);
    }

    @Override
    public final PrimeFieldElement square() {
        return this.field.square(this);
    }

    @Override
    public final PrimeFieldElement squareOutOfPlace() {
        return this.field.squareOutOfPlace(this);
    }

    @Override
    public final PrimeFieldElement squareRoot() {
        return this.field.squareRoot(this);
    }

    @Override
    public final PrimeFieldElement squareRoot(boolean smaller) {
        // Passes the flag to computeSquareRoot, whereas squareRoot() goes to the field's
        // squareRoot method.
        return this.field.computeSquareRoot(this, smaller);
    }

    @Override
    public final PrimeFieldElement subtract(GenericFieldElement subtrahend) {
        return this.field.subtract(this, subtrahend);
    }

    @Override
    public final PrimeFieldElement subtractOutOfPlace(GenericFieldElement subtrahend) {
        return this.field.subtractOutOfPlace(this, subtrahend);
    }

    @Override
    public final PrimeFieldElement subtractOutOfPlace(PrimeCharacteristicFieldElement subtrahend) {
        return this.field.subtractOutOfPlace(this, subtrahend);
    }

    @Override
    public final boolean testBit(int n) {
        return this.field.testBit(this.value, n);
    }

    @Override
    public final BigInteger toBigInteger() {
        return this.field.toBigInteger(this.value);
    }

    @Override
    public final byte[] toByteArray() {
        // Passes the whole element to the field, whereas getBit, testBit, toBigInteger and
        // toString pass only the raw value.
        return this.field.toByteArray(this);
    }

    @Override
    public final String toString() {
        return this.field.formatValue(this.value);
    }
}
