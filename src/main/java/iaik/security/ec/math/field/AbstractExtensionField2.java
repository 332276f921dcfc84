package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Base class for implementations of algebraic extension fields {@code F} of degree 2 over
 * a given field {@code E}. Elements have the form {@code a + b*X}, where {@code X^2}
 * equals the non-residue of the field.
 */
abstract class AbstractExtensionField2 extends AbstractExtensionField {

    /**
     * Creates a finite field of the form {@code F = E(\sqrt{n})},
     * where {@code E} denotes the base field of this extension field and {@code n} is the
     * given non-residue.
     *
     * @param pBase the prime field the extension is built upon.
     * @param nonResidue the non-residue {@code n \in E} to be used for the construction of
     *          this field.
     */
    AbstractExtensionField2(AbstractPrimeField pBase, PrimeCharacteristicFieldElement nonResidue) {
        // Degree 2 is fixed here for every subclass.
        super(pBase, 2, nonResidue);
    }

    /**
     * Adds the given value to the constant part of the given element.
     *
     * @param elem the element to be altered (destructive in place). The computed result
     *            becomes the constant part of this element.
     * @param value the value to be added to the constant part of {@code elem}.
     * @return the alteration result.
     */
    static QuadraticExtensionFieldElement addToBase(QuadraticExtensionFieldElement elem,
            PrimeFieldElement value) {
        // Only the constant coefficient changes; the X coefficient and value are left as they are.
        elem.realPart = elem.realPart.addBase(value);
        return elem;
    }

    @Override
    public QuadraticExtensionFieldElement add(GenericFieldElement a, GenericFieldElement b) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        QuadraticExtensionFieldElement ext_b = (QuadraticExtensionFieldElement) b;
        // a = ext_a.a + ext_a.b*X
        // b = ext_b.a + ext_b.b*X
        // a+b = (ext_a.a+ext_b.a) + (ext_a.b+ext_b.b)*X
        ext_a.realPart = ext_a.realPart.add(ext_b.realPart);
        ext_a.imaginaryPart = ext_a.imaginaryPart.add(ext_b.imaginaryPart);
        // In-place: the result is written into a and a is returned. The non-OutOfPlace methods of
        // this class follow the same rule.
        return ext_a;
    }

    @Override
    public QuadraticExtensionFieldElement addOutOfPlace(PrimeCharacteristicFieldElement a,
            PrimeCharacteristicFieldElement b) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        QuadraticExtensionFieldElement ext_b = (QuadraticExtensionFieldElement) b;
        // OutOfPlace variants build a new element and leave both operands unchanged.
        QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
        result.realPart = ext_a.realPart.addOutOfPlace(ext_b.realPart);
        result.imaginaryPart = ext_a.imaginaryPart.addOutOfPlace(ext_b.imaginaryPart);
        return result;
    }

    @Override
    public abstract QuadraticExtensionFieldElement applyFrobenius(ExtensionFieldElement a, int j);

    @Override
    public QuadraticExtensionFieldElement conjugate(ExtensionFieldElement value) {
        return conjugate(value, 1);
    }

    @Override
    public QuadraticExtensionFieldElement conjugate(ExtensionFieldElement value, int nTimes) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        // a = ext_a.a + ext_a.b*X
        // -> conjugate(a) = ext_a.a - ext_a.b*X
        // if applied twice, conjugation still yields a
        if ((nTimes & 1) == 1) {
            ext_value.imaginaryPart = ext_value.imaginaryPart.negate();
        }
        return ext_value;
    }

    @Override
    public QuadraticExtensionFieldElement divide(GenericFieldElement a, GenericFieldElement b) {
        // The divisor is cloned so that the in-place inversion leaves the caller's b intact; the
        // quotient is written into a.
        if (b.isZero()) {
            throw new IllegalArgumentException("Division by zero.");
        }
        // division is inversion and multiplication
        return multiply(a, b.clone().invert());
    }

    @Override
    public QuadraticExtensionFieldElement divideBy2(PrimeCharacteristicFieldElement a) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        ext_a.realPart = ext_a.realPart.divideBy2();
        ext_a.imaginaryPart = ext_a.imaginaryPart.divideBy2();
        return ext_a;
    }

    @Override
    public QuadraticExtensionFieldElement getOne() {
        return new QuadraticExtensionFieldElement(this, subField.getOne(), subField.getZero());
    }

    @Override
    public QuadraticExtensionFieldElement getZero() {
        return new QuadraticExtensionFieldElement(this, subField.getZero(), subField.getZero());
    }

    @Override
    public abstract QuadraticExtensionFieldElement invert(GenericFieldElement value);

    @Override
    public QuadraticExtensionFieldElement multiply(ExtensionFieldElement a, PrimeFieldElement b) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        // Scaling by a prime-field value needs no cross term, so each coefficient is multiplied on
        // its own.
        ext_a.realPart = ext_a.realPart.multiplyByBase(b);
        ext_a.imaginaryPart = ext_a.imaginaryPart.multiplyByBase(b);
        return ext_a;
    }

    @Override
    public abstract QuadraticExtensionFieldElement multiply(GenericFieldElement a,
            GenericFieldElement b);

    @Override
    public QuadraticExtensionFieldElement multiply(GenericFieldElement value, BigInteger b) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        // The scalar is converted once and reused for both coefficients.
        PrimeFieldElement fQ = baseField.newElement(b);
        ext_value.realPart = ext_value.realPart.multiply(fQ);
        ext_value.imaginaryPart = ext_value.imaginaryPart.multiply(fQ);
        return ext_value;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy2(PrimeCharacteristicFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        ext_value.realPart = ext_value.realPart.multiplyBy2();
        ext_value.imaginaryPart = ext_value.imaginaryPart.multiplyBy2();
        return ext_value;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy2OutOfPlace(PrimeCharacteristicFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
        result.realPart = ext_value.realPart.multiplyBy2OutOfPlace();
        result.imaginaryPart = ext_value.imaginaryPart.multiplyBy2OutOfPlace();
        return result;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy3(PrimeCharacteristicFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        ext_value.realPart = ext_value.realPart.multiplyBy3();
        ext_value.imaginaryPart = ext_value.imaginaryPart.multiplyBy3();
        return ext_value;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy3OutOfPlace(PrimeCharacteristicFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
        result.realPart = ext_value.realPart.multiplyBy3OutOfPlace();
        result.imaginaryPart = ext_value.imaginaryPart.multiplyBy3OutOfPlace();
        return result;
    }

    @Override
    public abstract QuadraticExtensionFieldElement multiplyByAdjointRoot(ExtensionFieldElement a);

    /**
     * Out-of-place variant of {@link #multiplyByAdjointRoot(ExtensionFieldElement)}.
     *
     * @param value the element to be multiplied by the adjoint root of this field.
     * @return the multiplication result.
     */
    public abstract QuadraticExtensionFieldElement multiplyByAdjointRootOutOfPlace(ExtensionFieldElement value);

    @Override
    public QuadraticExtensionFieldElement multiplyByPowerOf2(PrimeCharacteristicFieldElement a,
            int pow2) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        ext_a.realPart = ext_a.realPart.multiplyByPowerOf2(pow2);
        ext_a.imaginaryPart = ext_a.imaginaryPart.multiplyByPowerOf2(pow2);
        return ext_a;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyByPowerOf2OutOfPlace(PrimeCharacteristicFieldElement a,
            int pow2) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
        result.realPart = ext_a.realPart.multiplyByPowerOf2OutOfPlace(pow2);
        result.imaginaryPart = ext_a.imaginaryPart.multiplyByPowerOf2OutOfPlace(pow2);
        return result;
    }

    public QuadraticExtensionFieldElement multiplyOutOfPlace(ExtensionFieldElement a, PrimeFieldElement value) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        PrimeCharacteristicFieldElement c = ext_a.realPart.multiplyByBaseOutOfPlace(value);
        PrimeCharacteristicFieldElement l = ext_a.imaginaryPart.multiplyByBaseOutOfPlace(value);
        return new QuadraticExtensionFieldElement(this, c, l);
    }

    @Override
    public abstract QuadraticExtensionFieldElement multiplyOutOfPlace(GenericFieldElement a,
            GenericFieldElement b);

    @Override
    public QuadraticExtensionFieldElement multiplyOutOfPlace(GenericFieldElement a, BigInteger s) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        // this.a is needed because the parameter a shadows the field a.
        PrimeFieldElement sQ = this.baseField.newElement(s);
        PrimeCharacteristicFieldElement c = ext_a.realPart.multiplyOutOfPlace(sQ);
        PrimeCharacteristicFieldElement l = ext_a.imaginaryPart.multiplyOutOfPlace(sQ);
        return new QuadraticExtensionFieldElement(this, c, l);
    }

    @Override
    public QuadraticExtensionFieldElement negate(GenericFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        // Negation is in place; both coefficients of value are overwritten.
        ext_value.realPart = ext_value.realPart.negate();
        ext_value.imaginaryPart = ext_value.imaginaryPart.negate();
        return ext_value;
    }

    @Override
    public abstract QuadraticExtensionFieldElement square(GenericFieldElement a);

    @Override
    public abstract QuadraticExtensionFieldElement squareOutOfPlace(GenericFieldElement a);

    @Override
    public abstract QuadraticExtensionFieldElement squareRoot(ExtensionFieldElement a);

    @Override
    public abstract QuadraticExtensionFieldElement squareRoot(ExtensionFieldElement a, boolean check);

    @Override
    public QuadraticExtensionFieldElement subtract(GenericFieldElement a, GenericFieldElement b) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        QuadraticExtensionFieldElement ext_b = (QuadraticExtensionFieldElement) b;
        // a = ext_a.a + ext_a.b*X
        // b = ext_b.a + ext_b.b*X
        // a-b = (ext_a.a-ext_b.a) + (ext_a.b-ext_b.b)*X
        ext_a.realPart = ext_a.realPart.subtract(ext_b.realPart);
        ext_a.imaginaryPart = ext_a.imaginaryPart.subtract(ext_b.imaginaryPart);
        return ext_a;
    }

    @Override
    public QuadraticExtensionFieldElement subtractOutOfPlace(GenericFieldElement a, GenericFieldElement b) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        QuadraticExtensionFieldElement ext_b = (QuadraticExtensionFieldElement) b;
        QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
        // Each coefficient is subtracted out of place, so neither operand is modified.
        result.realPart = ext_a.realPart.subtractOutOfPlace(ext_b.realPart);
        result.imaginaryPart = ext_a.imaginaryPart.subtractOutOfPlace(ext_b.imaginaryPart);
        return result;
    }

    @Override
    public String toString() {
        // we denote F=K[sqrt(nonResidue)]
        return subField + "/(X^2-" + nonResidue + ")";
    }
}
