/*
 * Pairs a font-provider status code with the font entries it returned. FontLoader reads both.
 */
package app.font;

public final class FontFamilyResult {
   public final int statusCode;
   public final FontEntry[] fonts;

   public FontFamilyResult(int status, FontEntry[] fonts) {
      this.statusCode = status;
      this.fonts = fonts;
   }
}
