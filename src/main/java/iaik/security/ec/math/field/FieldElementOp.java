/*
 * Operations on FieldElement values, with one apply overload taking one operand and another taking
 * two.
 */
package iaik.security.ec.math.field;

interface FieldElementOp {
    FieldElement apply(FieldElement x);
    FieldElement apply(FieldElement x, FieldElement y);
}
