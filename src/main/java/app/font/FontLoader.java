/*
 * Holds the shared state for loading typefaces: a 16-entry cache keyed by family name, a pool with
 * at most one worker, and a lock-guarded map of callers waiting on each key. loadTypeface returns
 * a cached typeface if there is one. Otherwise it queries the font provider, turns the provider
 * and per-font statuses into a single code, and builds and caches a typeface only when that code
 * is 0.
 */
package app.font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v4.media.AppHelpers;

import compat.FontProviderRequest;

import collection.CompactMap;
import collection.FontCache;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
   public static final ThreadPoolExecutor executor;
   public static final FontCache cache = new FontCache(16);
   public static final Object lock = new Object();
   /**
    * Maps a key to the list of ResultDispatchers waiting for it. ResultDispatcher reads and
    * removes entries only while holding lock.
    */
   public static final CompactMap pending = new CompactMap();

   static {
      FontThreadFactory factory = new FontThreadFactory();
      // Core size 0 with an unbounded queue means a single worker is created on demand, and queued
      // tasks run one at a time. That worker ends after 10 seconds idle.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), factory);
      pool.allowCoreThreadTimeOut(true);
      executor = pool;
   }

   public static FontResult loadTypeface(String familyName, Context context, FontProviderRequest request, int style) {
      FontCache fontCache = cache;
      Typeface typeface = (Typeface)fontCache.get(familyName);
      if (typeface != null) {
         return new FontResult(typeface);
      } else {
         FontFamilyResult familyResult;
         try {
            familyResult = AppHelpers.getFontFamilyResult(context, request);
         } catch (PackageManager.NameNotFoundException e) {
            // Status -1 means the provider package was not found.
            return new FontResult(-1);
         }

         int resultCode;
         int status = familyResult.statusCode;
         FontEntry[] fonts = familyResult.fonts;
         // 0 when every font loaded, 1 when there are no fonts, otherwise the first failing code
         check: {
            byte noFonts = 1;
            if (status == 0) {
               if (fonts != null && fonts.length != 0) {
                  int count = fonts.length;
                  int index = 0;

                  while(true) {
                     if (index >= count) {
                        resultCode = 0;
                        break check;
                     }

                     // Example: font codes [0, 2, 0] stop at index 1 and give 2. Any negative code
                     // gives -3. A provider status of 1 maps to -2, and any other non-zero status
                     // to -3.
                     int fontCode = fonts[index].resultCode;
                     if (fontCode != 0) {
                        if (fontCode < 0) {
                           resultCode = -3;
                        } else {
                           resultCode = fontCode;
                        }
                        break;
                     }

                     ++index;
                  }
               } else {
                  resultCode = noFonts;
               }
            } else if (status == 1) {
               resultCode = -2;
            } else {
               resultCode = -3;
            }
         }

         if (resultCode != 0) {
            return new FontResult(resultCode);
         } else {
            // Only a non-null typeface is cached, so a failed build is retried on the next call
            // rather than remembered.
            typeface = typefacecompat.FontFamilyBuilder.instance.createTypeface(context, fonts, style);
            if (typeface != null) {
               fontCache.put(familyName, typeface);
               return new FontResult(typeface);
            } else {
               return new FontResult(-3);
            }
         }
      }
   }
}
