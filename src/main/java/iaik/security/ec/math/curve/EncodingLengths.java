package iaik.security.ec.math.curve;

/**
 * Wrapper for the different lengths in bytes of field elements, resp. of encoded curve points.
 */
class EncodingLengths {
  
  /**
   * The length in bytes needed to encode field elements of the first underlying
   * field.
   */
  final int s1;
  
  /**
   * The length in bytes needed to encode field elements of the second underlying
   * field.
   */
  final int s2;
  
  /**
   * The length in bytes of an encoded point: one tag byte plus two elements
   * of each field.
   */
  final int s; 
  
  /**
   * Creates and initializes a new reference object holding single and combined encoding
   * lengths.
   * 
   * @param s1 The length of encoded first field elements.
   * @param s2 The length of encoded second field elements.
   */
  EncodingLengths(int s1, int s2) {
    this.s1 = s1; this.s2 = s2;
    // s = 2*s1 + 2*s2 + 1. For example, 32 and 48 give 64 + 96 + 1 = 161.
    this.s = (s1 << 1) + (s2 << 1) + 1;
  }
}
