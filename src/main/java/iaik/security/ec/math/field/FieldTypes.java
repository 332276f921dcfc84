/*
 * Tags a field as binary, prime or extension, as returned by GenericField.getFieldType.
 */
package iaik.security.ec.math.field;

public enum FieldTypes {
	
	BINARY_FIELD,
	
	PRIME_FIELD,
	
	EXTENSION_FIELD;

}
