/*
 * Supplies 608-bit operands as Field608Element values. Every factory method and both constants
 * create that type, and one() and zero() use 20-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field608 implements FieldSpec {
    private static Field608 INSTANCE = null;
    
    private Field608() {
        // nothing to do
    }

    // lazy initialization
    static Field608 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field608();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 576 and up to 608.
        return 608;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new Field608Element(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new Field608Element(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new Field608Element(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[20];
        value[0] = 0x01;
        
        return new Field608Element(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new Field608Element(new int[20]);
    }
}
