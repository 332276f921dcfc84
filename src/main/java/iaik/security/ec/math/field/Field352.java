/*
 * Supplies 352-bit operands as WordFieldElement values. Every factory method and both constants
 * create that type, and one() and zero() use 12-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field352 implements FieldSpec {
    private static Field352 INSTANCE = null;
    
    private Field352() {
        // nothing to do
    }

    // lazy initialization
    static Field352 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field352();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 320 and up to 352.
        return 352;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new WordFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new WordFieldElement(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new WordFieldElement(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[12];
        value[0] = 0x01;
        
        return new WordFieldElement(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new WordFieldElement(new int[12]);
    }
}
