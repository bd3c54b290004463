// Stand-in for androidx.emoji2's background load task (outside library code): run on the loader's
// thread, it finds the emoji font provider (intent action androidx.content.action.LOAD_EMOJI_FONT),
// loads the emoji font through app.font.FontLoader and reports the Typeface to the callback's onLoaded,
// or the failure to onFailed; then it shuts the executor down.
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import app.compat.EmojiInitializer;
import app.font.FontLoader;
import app.font.FontResult;
import compat.FontProviderRequest;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class EmojiLoadTask implements Runnable {
    public final EmojiInitializer loader;
    public final EmojiCompat.MetadataRepoLoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public EmojiLoadTask(EmojiInitializer loader, EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            Context context = loader.context;
            List<ResolveInfo> providers = context.getPackageManager()
                    .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
            if (providers.isEmpty()) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            ProviderInfo provider = providers.get(0).providerInfo;
            FontProviderRequest request = new FontProviderRequest(provider.authority, provider.packageName, "emojicompat-emoji-font");
            FontResult result = FontLoader.loadTypeface("emojicompat-emoji-font", context, request, 0);
            if (result.typeface == null) {
                throw new RuntimeException("fetchFonts result is not OK. (" + result.statusCode + ")");
            }
            callback.onLoaded(result.typeface);
        } catch (Throwable t) {
            callback.onFailed(t);
        } finally {
            executor.shutdown();
        }
    }
}
