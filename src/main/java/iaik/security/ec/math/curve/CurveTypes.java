package iaik.security.ec.math.curve;

/**
 * This is a marker Interface for the different types of curves.
 */
public interface CurveTypes {

}
