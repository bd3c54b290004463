package app.keystore;

/**
 * The key names of one keystore provider variant (KeyNames).
 */
public interface KeyNameSet {
}
