/*
 * Supplies 192-bit operands as Field224Element values. Each conversion method and both constants
 * build that type, and one() and zero() use 7-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field192 implements FieldSpec {
    private static Field192 INSTANCE = null;
    
    private Field192() {
        // nothing to do
    }

    // lazy initialization
    static Field192 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field192();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 160 and up to 192.
        return 192;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new Field224Element(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new Field224Element(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new Field224Element(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[7];
        value[0] = 0x01;
        
        return new Field224Element(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new Field224Element(new int[7]);
    }
}
