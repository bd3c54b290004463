package app.keystore;

/**
 * Reads the result Bundles of one keystore provider variant (KeystoreResultParser).
 */
public interface ResultParser {
}
