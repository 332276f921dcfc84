package iaik.security.ec.common;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Global constants. No need to instantiate new big integers everywhere.
 * 
 */
public final class Constants {

    /**
     * The certainty to use when running the Miller-Rabin test to determine
     * whether an integer is prime.
     */
    public static final int MILLER_RABIN_CERTAINTY = 100;

    /**
     * Big -1.
     */
    public static final BigInteger BIG_M1 = BigInteger.valueOf(-1);

    /**
     * Big -2.
     */
    public static final BigInteger BIG_M2 = BigInteger.valueOf(-2);

    /**
     * Big -3.
     */
    public static final BigInteger BIG_M3 = BigInteger.valueOf(-3);

    /**
     * Big -4.
     */
    public static final BigInteger BIG_M4 = BigInteger.valueOf(-4);
    
    /**
     * Big -5.
     */
    public static final BigInteger BIG_M5 = BigInteger.valueOf(-5);

    /**
     * Big 0.
     */
    public static final BigInteger BIG_0 = BigInteger.ZERO;

    /**
     * Big 1.
     */
    public static final BigInteger BIG_1 = BigInteger.ONE;

    /**
     * Big 2.
     */
    public static final BigInteger BIG_2 = BigInteger.valueOf(2);

    /**
     * Big 3.
     */
    public static final BigInteger BIG_3 = BigInteger.valueOf(3);

    /**
     * Big 4.
     */
    public static final BigInteger BIG_4 = BigInteger.valueOf(4);

    /**
     * Big 5.
     */
    public static final BigInteger BIG_5 = BigInteger.valueOf(5);

    /**
     * Big 6.
     */
    public static final BigInteger BIG_6 = BigInteger.valueOf(6);

    /**
     * Big 7.
     */
    public static final BigInteger BIG_7 = BigInteger.valueOf(7);

    /**
     * Big 8.
     */
    public static final BigInteger BIG_8 = BigInteger.valueOf(8);

    /**
     * Big 9.
     */
    public static final BigInteger BIG_9 = BigInteger.valueOf(9);

    /**
     * Big decimal 0.
     */
    static final BigDecimal BIG_DECIMAL_0 = BigDecimal.ZERO;

    /**
     * Big decimal 1.
     */
    static final BigDecimal BIG_DECIMAL_1 = BigDecimal.ONE;

    /**
     * Big decimal 2.
     */
    static final BigDecimal BIG_DECIMAL_2 = BigDecimal.valueOf(2);

    /**
     * Restricted contructor, only static use.
     */
    private Constants() {
        // nothing to do
    }

}
