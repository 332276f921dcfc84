package iaik.security.ec.math.field;

/**
 * Functional interface for mappings of field operands.
 */
interface ElementMap {

    /**
     * Map the specified FieldOperand.
     *
     * @param element the FieldOperand that is to be mapped
     * @return the result of the mapping
     */
    FieldOperand apply(FieldOperand element);
}
