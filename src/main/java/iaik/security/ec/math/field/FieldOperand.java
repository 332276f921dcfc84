package iaik.security.ec.math.field;

/**
 * Tag interface for operands of field operations.
 */
interface FieldOperand extends Cloneable {

}
