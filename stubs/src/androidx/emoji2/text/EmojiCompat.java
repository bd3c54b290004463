// Stand-in for androidx.emoji2's EmojiCompat (outside library code): its MetadataRepoLoader, which starts
// loading, and the MetadataRepoLoaderCallback it reports to.
package androidx.emoji2.text;

public class EmojiCompat {
    public interface MetadataRepoLoader {
        void load(MetadataRepoLoaderCallback loaderCallback);
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded(Object result);

        public abstract void onFailed(Throwable throwable);
    }
}
