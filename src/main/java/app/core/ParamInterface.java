package app.core;

/**
 * Stands in for the unidentified library interface ParamBase implements (it declares nothing here).
 */
public interface ParamInterface {
}
