/*
 * Supplies 480-bit operands as IntFieldElement values. Every factory method and both constants
 * create that type, and one() and zero() use 16-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field480 implements FieldSpec {
    private static Field480 INSTANCE = null;
    
    private Field480() {
        // nothing to do
    }

    // lazy initialization
    static Field480 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field480();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 448 and up to 480.
        return 480;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new IntFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new IntFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new IntFieldElement(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[16];
        value[0] = 0x01;
        
        return new IntFieldElement(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new IntFieldElement(new int[16]);
    }
}
