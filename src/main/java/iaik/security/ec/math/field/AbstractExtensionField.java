/*
 * Holds what every extension field built over a sub-field shares: the degree, the sub-field, the
 * non-residue and the values derived from them, plus the operations that do not depend on how
 * elements are stored. The constructor works out the prime base field, the nesting depth and the
 * cardinality once, so the getters only read fields. getDegreeOverBaseField recurses down
 * getSubField until it reaches a sub-field that is not an extension field. Both exponentiate
 * overloads go to one static GenericFieldPower shared by all instances, and batch inversion goes
 * to BatchInverter. exponentiateByPowerOf2 depends on the square method that concrete subclasses
 * provide.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

abstract class AbstractExtensionField implements ExtensionField {

    // shared helper for generic exponentiation
    private static final GenericFieldPower EXPONENTIATOR = FieldPowerFactory.create();

    final AbstractPrimeField baseField;
    final PrimeCharacteristicField subField;
    final PrimeCharacteristicFieldElement nonResidue;
    private final int depth;
    final int degree;
    private final BigInteger cardinality;

    /**
     * Create a new polynomial field as extension of the given sub-field.
     *
     * @param subField the sub-field
     * @param degree the degree of this field
     * @param n the non-residue of this extension
     */
    AbstractExtensionField(PrimeCharacteristicField subField, int degree, PrimeCharacteristicFieldElement n) {
        // The cast needs the sub-field's base field to be an AbstractPrimeField; any other type
        // throws ClassCastException here.
        this.baseField = (AbstractPrimeField) subField.getBaseField();
        this.subField = subField;
        this.nonResidue = n;
        // A sub-field that is not an ExtensionField counts as depth 0. So a quadratic over a prime
        // field has depth 1, and a cubic built on that quadratic has depth 2.
        this.depth = subField instanceof ExtensionField ? ((ExtensionField) subField).getDepth() + 1 : 1;
        this.degree = degree;
        // For a quadratic over F_p this is p^2, and a cubic on top of that gives (p^2)^3 = p^6.
        // BigInteger.pow throws ArithmeticException for a negative degree.
        this.cardinality = subField.getCardinality().pow(degree);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (obj == this) {
            result = true;
        } else if (!(obj instanceof AbstractExtensionField)) {
            result = false;
        } else {
            AbstractExtensionField other = (AbstractExtensionField) obj;
            // Any two AbstractExtensionField subclasses compare equal when degree, sub-field and
            // non-residue match; the concrete class is not checked.
            if (degree != other.degree
                    || !subField.equals(other.subField)
                    || !nonResidue.equals(other.nonResidue)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public ExtensionFieldElement exponentiate(GenericFieldElement element, int exponent) {
        return (ExtensionFieldElement) EXPONENTIATOR.pow(element, exponent);
    }

    @Override
    public ExtensionFieldElement exponentiate(GenericFieldElement element, BigInteger exponent) {
        return (ExtensionFieldElement) EXPONENTIATOR.pow(element, exponent);
    }

    @Override
    public ExtensionFieldElement exponentiateByPowerOf2(GenericFieldElement element, int exponent) {
        // An exponent of 0 or below skips the loop and returns the argument object itself.
        // Exponent 3 passes the value through square three times in a row.
        ExtensionFieldElement result = (ExtensionFieldElement) element;

        for (int i = 0; i < exponent; ++i) {
            result = square(result);
        }

        return result;
    }

    @Override
    public AbstractPrimeField getBaseField() {
        return (AbstractPrimeField) subField.getBaseField();
    }

    @Override
    public BigInteger getCardinality() {
        return cardinality;
    }

    @Override
    public int getDegree() {
        return degree;
    }

    @Override
    public int getDegreeOverBaseField() {
        ExtensionField sf = getSubField();

        int result;
        // Recursion stops at a sub-field that is not an extension field. For example, degree 2
        // over a degree-3 extension of the prime field gives 2 * 3 = 6.
        if (sf == null) {
            result = getDegree();
        } else {
            int degree = getDegree();
            int degreeOfSubfield = sf.getDegreeOverBaseField();
            result = degree * degreeOfSubfield;
        }

        return result;
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public int getFieldSize() {
        // Multiplies the sub-field's size by the degree at each level.
        return subField.getFieldSize() * degree;
    }

    @Override
    public FieldTypes getFieldType() {
        return FieldTypes.EXTENSION_FIELD;
    }

    public GenericFieldElement getNonResidue() {
        return nonResidue.clone();
    }

    @Override
    public ExtensionField getSubField() {
        return subField instanceof ExtensionField
                ? (ExtensionField) subField
                : null;
    }

    @Override
    public int hashCode() {
        // degree is left out, so fields that equals treats as equal still always get the same
        // hash.
        return subField.hashCode() ^ (nonResidue.hashCode() << 16);
    }

    @Override
    public GenericFieldElement[] invertElements(GenericFieldElement[] elements) {
        return BatchInverter.invertAll(elements);
    }
}
