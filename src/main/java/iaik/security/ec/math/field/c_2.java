package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Base class for implementations of algebraic extension fields {@code F} of degree 2 over
 * a given field {@code E}. Elements have the form {@code a + b*X}, where {@code X^2}
 * equals the non-residue of the field.
 */
abstract class c_2 extends a_2 {

    /**
     * Creates a finite field of the form {@code F = E(\sqrt{n})},
     * where {@code E} denotes the base field of this extension field and {@code n} is the
     * given non-residue.
     *
     * @param pBase the prime field the extension is built upon.
     * @param nonResidue the non-residue {@code n \in E} to be used for the construction of
     *          this field.
     */
    c_2(AbstractPrimeField pBase, PrimeCharacteristicFieldElement nonResidue) {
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
    static QuadraticExtensionFieldElement a(QuadraticExtensionFieldElement elem,
            PrimeFieldElement value) {
        // Only the constant coefficient changes; the X coefficient and value are left as they are.
        elem.a = elem.a.addBase(value);
        return elem;
    }

    @Override
    public QuadraticExtensionFieldElement add(GenericFieldElement a, GenericFieldElement b) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        QuadraticExtensionFieldElement ext_b = (QuadraticExtensionFieldElement) b;
        // a = ext_a.a + ext_a.b*X
        // b = ext_b.a + ext_b.b*X
        // a+b = (ext_a.a+ext_b.a) + (ext_a.b+ext_b.b)*X
        ext_a.a = ext_a.a.add(ext_b.a);
        ext_a.b = ext_a.b.add(ext_b.b);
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
        result.a = ext_a.a.addOutOfPlace(ext_b.a);
        result.b = ext_a.b.addOutOfPlace(ext_b.b);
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
            ext_value.b = ext_value.b.negate();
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
        ext_a.a = ext_a.a.divideBy2();
        ext_a.b = ext_a.b.divideBy2();
        return ext_a;
    }

    @Override
    public QuadraticExtensionFieldElement getOne() {
        return new QuadraticExtensionFieldElement(this, b.getOne(), b.getZero());
    }

    @Override
    public QuadraticExtensionFieldElement getZero() {
        return new QuadraticExtensionFieldElement(this, b.getZero(), b.getZero());
    }

    @Override
    public abstract QuadraticExtensionFieldElement invert(GenericFieldElement value);

    @Override
    public QuadraticExtensionFieldElement multiply(ExtensionFieldElement a, PrimeFieldElement b) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        // Scaling by a prime-field value needs no cross term, so each coefficient is multiplied on
        // its own.
        ext_a.a = ext_a.a.multiplyByBase(b);
        ext_a.b = ext_a.b.multiplyByBase(b);
        return ext_a;
    }

    @Override
    public abstract QuadraticExtensionFieldElement multiply(GenericFieldElement a,
            GenericFieldElement b);

    @Override
    public QuadraticExtensionFieldElement multiply(GenericFieldElement value, BigInteger b) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        // Here b is the BigInteger parameter, which shadows the field b. The scalar is converted
        // once and reused for both coefficients.
        PrimeFieldElement fQ = a.newElement(b);
        ext_value.a = ext_value.a.multiply(fQ);
        ext_value.b = ext_value.b.multiply(fQ);
        return ext_value;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy2(PrimeCharacteristicFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        ext_value.a = ext_value.a.multiplyBy2();
        ext_value.b = ext_value.b.multiplyBy2();
        return ext_value;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy2OutOfPlace(PrimeCharacteristicFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
        result.a = ext_value.a.multiplyBy2OutOfPlace();
        result.b = ext_value.b.multiplyBy2OutOfPlace();
        return result;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy3(PrimeCharacteristicFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        ext_value.a = ext_value.a.multiplyBy3();
        ext_value.b = ext_value.b.multiplyBy3();
        return ext_value;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy3OutOfPlace(PrimeCharacteristicFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
        result.a = ext_value.a.multiplyBy3OutOfPlace();
        result.b = ext_value.b.multiplyBy3OutOfPlace();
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
        ext_a.a = ext_a.a.multiplyByPowerOf2(pow2);
        ext_a.b = ext_a.b.multiplyByPowerOf2(pow2);
        return ext_a;
    }

    @Override
    public QuadraticExtensionFieldElement multiplyByPowerOf2OutOfPlace(PrimeCharacteristicFieldElement a,
            int pow2) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
        result.a = ext_a.a.multiplyByPowerOf2OutOfPlace(pow2);
        result.b = ext_a.b.multiplyByPowerOf2OutOfPlace(pow2);
        return result;
    }

    public QuadraticExtensionFieldElement multiplyOutOfPlace(ExtensionFieldElement a, PrimeFieldElement value) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        PrimeCharacteristicFieldElement c = ext_a.a.multiplyByBaseOutOfPlace(value);
        PrimeCharacteristicFieldElement l = ext_a.b.multiplyByBaseOutOfPlace(value);
        return new QuadraticExtensionFieldElement(this, c, l);
    }

    @Override
    public abstract QuadraticExtensionFieldElement multiplyOutOfPlace(GenericFieldElement a,
            GenericFieldElement b);

    @Override
    public QuadraticExtensionFieldElement multiplyOutOfPlace(GenericFieldElement a, BigInteger s) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        // this.a is needed because the parameter a shadows the field a.
        PrimeFieldElement sQ = this.a.newElement(s);
        PrimeCharacteristicFieldElement c = ext_a.a.multiplyOutOfPlace(sQ);
        PrimeCharacteristicFieldElement l = ext_a.b.multiplyOutOfPlace(sQ);
        return new QuadraticExtensionFieldElement(this, c, l);
    }

    @Override
    public QuadraticExtensionFieldElement negate(GenericFieldElement value) {
        QuadraticExtensionFieldElement ext_value = (QuadraticExtensionFieldElement) value;
        // Negation is in place; both coefficients of value are overwritten.
        ext_value.a = ext_value.a.negate();
        ext_value.b = ext_value.b.negate();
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
        ext_a.a = ext_a.a.subtract(ext_b.a);
        ext_a.b = ext_a.b.subtract(ext_b.b);
        return ext_a;
    }

    @Override
    public QuadraticExtensionFieldElement subtractOutOfPlace(GenericFieldElement a, GenericFieldElement b) {
        QuadraticExtensionFieldElement ext_a = (QuadraticExtensionFieldElement) a;
        QuadraticExtensionFieldElement ext_b = (QuadraticExtensionFieldElement) b;
        QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
        // Each coefficient is subtracted out of place, so neither operand is modified.
        result.a = ext_a.a.subtractOutOfPlace(ext_b.a);
        result.b = ext_a.b.subtractOutOfPlace(ext_b.b);
        return result;
    }

    @Override
    public String toString() {
        // we denote F=K[sqrt(nonResidue)]
        return b + "/(X^2-" + c + ")";
    }
}
