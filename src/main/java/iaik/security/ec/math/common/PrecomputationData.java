/*
 * Exposes precomputed data, its size and an original value; binary field element multiplications
 * in this document take it instead of an element.
 */
package iaik.security.ec.math.common;

public interface PrecomputationData {

    int getDataSize();

    Object getData();
    
    Object getOriginalValue();
}
