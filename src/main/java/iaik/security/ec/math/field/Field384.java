/*
 * Supplies 384-bit operands as IntArrayFieldElement2 values. Each conversion method and both
 * constants build that type, and one() and zero() use 13-int arrays, with one() setting only word
 * 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field384 implements FieldSpec {
    private static Field384 INSTANCE = null;
    
    private Field384() {
        // nothing to do
    }

    // lazy initialization
    static Field384 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field384();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 352 and up to 384.
        return 384;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new IntArrayFieldElement2(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new IntArrayFieldElement2(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new IntArrayFieldElement2(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[13];
        value[0] = 0x01;
        
        return new IntArrayFieldElement2(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new IntArrayFieldElement2(new int[13]);
    }
}
