// Stand-in for the mobile service's open-session provider
// (com.samsung.android.mobileservice.social.common.provider.OpenSessionProvider), which newer mobile-service
// versions (1300500005 and up) serve: its call "getSocialPickerIntent" turns the picker parameters into the
// extras of the social picker intent (here the parameters themselves), recorded as "social picker intent".
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public final class OpenSessionProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.mobileservice.social.common.provider.OpenSessionProvider";

    MobileService service;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"getSocialPickerIntent".equals(method) || extras == null) {
            return null;
        }
        service.record("social picker intent for " + extras.getString("app_id"));
        return new Bundle(extras);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("call only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("call only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("call only");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
