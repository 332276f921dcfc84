/*
 * Supplies 256-bit operands as Field256Element values. Each conversion method and both constants
 * build that type, and one() and zero() use 9-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field256 implements FieldSpec {
    private static Field256 INSTANCE = null;
    
    private Field256() {
        // nothing to do
    }

    // lazy initialization
    static Field256 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field256();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 224 and up to 256.
        return 256;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new Field256Element(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new Field256Element(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new Field256Element(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[9];
        value[0] = 0x01;
        
        return new Field256Element(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new Field256Element(new int[9]);
    }
}
