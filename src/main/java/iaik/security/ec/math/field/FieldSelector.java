/*
 * Turns a word count into the FieldSpec singleton with the smallest bit size, from 160 up to 640
 * in steps of 32, that covers that count; larger requests throw.
 */
package iaik.security.ec.math.field;

final class FieldSelector {

    static final int[] BIT_SIZES = {160, 192, 224, 256, 288, 320, 352, 384, 416, 448, 480, 512, 544, 576, 608, 640};
    
    /**
     * Return the field that has the required bitsize.
     *
     * @param length the number of words in the field
     * @param cardinality not used
     * @return the field to be used
     */
    static FieldSpec forBits(int length, int cardinality) {
        final FieldSpec result;
        // Shifting left by 5 multiplies the word count by 32. For example, length 8 gives 256 and
        // selects Field256, length 9 gives 288 and selects Field288, and any length of 5 or less,
        // including 0 and negative values, lands on Field160.
        int bitSize = length << 5;
        
        if (bitSize <= 160) {
            result = Field160.getInstance();
        } else if (bitSize <= 192) {
            result = Field192.getInstance();
        } else if (bitSize <= 224) {
            result = Field224.getInstance();
        } else if (bitSize <= 256) {
            result = Field256.getInstance();
        } else if (bitSize <= 288) {
            result = Field288.getInstance();
        } else if (bitSize <= 320) {
            result = Field320.getInstance();
        } else if (bitSize <= 352) {
            result = Field352.getInstance();
        } else if (bitSize <= 384) {
            result = Field384.getInstance();
        } else if (bitSize <= 416) {
            result = Field416.getInstance();
        } else if (bitSize <= 448) {
            result = Field448.getInstance();
        } else if (bitSize <= 480) {
            result = Field480.getInstance();
        } else if (bitSize <= 512) {
            result = Field512.getInstance();
        } else if (bitSize <= 544) {
            result = Field544.getInstance();
        } else if (bitSize <= 576) {
            result = Field576.getInstance();
        } else if (bitSize <= 608) {
            result = Field608.getInstance();
        } else if (bitSize <= 640) {
            result = Field640.getInstance();
        } else {
            // Above 640 bits, which means length 21 or more, no spec matches, so a
            // RuntimeException that reports the computed bit count is thrown.
            throw new RuntimeException("dont use generic integers, please (tried to use " + bitSize + " bits)");
        }
            
        return result;
    }
}
