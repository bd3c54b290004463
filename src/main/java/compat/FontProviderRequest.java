package compat;

/**
 * Names a font provider (its authority and package) and the query to send it.
 */
public final class FontProviderRequest {
  public final String authority;
  public final String providerPackage;
  public final String query;

  /**
   * All three are stored as given; nothing here checks for null or empty values.
   */
  public FontProviderRequest(String authority, String providerPackage, String query) {
    this.authority = authority;
    this.providerPackage = providerPackage;
    this.query = query;
  }
}
