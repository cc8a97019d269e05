/*
 * Empty abstract base type; it declares no state or behaviour.
 */
package norverex.transformation;

public abstract class Transformation {

}
