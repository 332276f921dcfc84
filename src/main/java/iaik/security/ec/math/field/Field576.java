/*
 * Supplies 576-bit operands as WordFieldElement3 values. Each conversion method and both constants
 * build that type, and one() and zero() use 19-int arrays, with one() setting only word 0 to 1.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field576 implements FieldSpec {
    private static Field576 INSTANCE = null;
    
    private Field576() {
        // nothing to do
    }

    // lazy initialization
    static Field576 getInstance() {
        // The instance is built on the first call and reused after that.
        if (INSTANCE == null) {
            INSTANCE = new Field576();
        }
        
        return INSTANCE;
    }

    @Override
    public final int getBitSize() {
        // FieldSelector.forBits picks this spec for bit sizes above 544 and up to 576.
        return 576;
    }

    @Override
    public final MultiWordInteger fromBigInteger(BigInteger value) {
        return new WordFieldElement3(value);
    }

    @Override
    public final MultiWordInteger fromBytes(byte[] value) {
        return new WordFieldElement3(value);
    }

    @Override
    public final MultiWordInteger fromInts(int[] value) {
        return new WordFieldElement3(value);
    }

    @Override
    public final MultiWordInteger one() {
        int[] value = new int[19];
        value[0] = 0x01;
        
        return new WordFieldElement3(value);
    }

    @Override
    public final MultiWordInteger zero() {
        return new WordFieldElement3(new int[19]);
    }
}
