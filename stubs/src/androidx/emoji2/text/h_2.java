// Stand-in for androidx.emoji2's EmojiCompat.MetadataRepoLoader (outside library code): starts loading
// and reports to the callback.
package androidx.emoji2.text;

public interface h_2 {
    void a(android.support.v4.media.a_2 callback);
}
