// Stand-in for the mobile service (package com.samsung.android.mobileservice), a server the app binds to: the auth,
// social and profile binders for the app's bindService intents (actions com.samsung.android.mobileservice.
// {auth|social|profile}.REQUEST_SERVICE), the group server's state kept in memory, the local group and member
// providers (n0 URIs) a sync fills from it, the profile provider, and the installed packages
// com.samsung.android.mobileservice and com.osp.app.signin. Plain Binder subclasses answer the transaction codes
// the app's proxies write; callbacks are answered on the main looper, failures with code 3 and an error bundle.
// Server error codes (errors.ErrorMapper): 4001 already a member, 4002 invitation expired, 4003 invitation withdrawn
// by its requester, 4004 group changed or gone; "other" errors: 4000 no such invitation, 4005 not the group owner.
// "me" is this user: the user id the account service stand-in gives for the signed-in account.
// Calls recorded in host.serverCalls: "sign-up intent", "sync", "invitation list", "accept G", "reject G",
// "delete G", "create TYPE NAME invitees [..] type INVITATION_TYPE" (the auth-state queries 18/19/107 are not recorded); the
// open-session provider (OpenSessionProvider.java) records "social picker intent for APP_ID".
// Steps (Stands.step):
//   server-group ID TYPE OWNER           a group on the server (OWNER a user id or me); the owner is an active member
//   server-member GROUP ID NAME STATUS [IMAGE_URL]   add or replace a member (ID or me; STATUS 2 active, 1 invited)
//   server-drop GROUP ID                 the member (ID or me) is no longer in the group
//   server-remove-group ID               the group is gone from the server
//   server-invite GROUP REQUESTER [IMAGE_URL|-] [REQUESTED_MS|-] [EXPIRY_MS|-]   an invitation for this user
//                                        (defaults: no image, now, now + 7 days; an expiry in the past is expired)
//   server-uninvite GROUP                the invitation is withdrawn
//   server-registered on|off             this device signed up to the social service (default on)
//   server-error CODE|none               the server answers accept, reject and delete with this error code (e.g.
//                                        1001 no network, 1002 server not reachable) instead of doing the work
//   server-hold | server-release         hold the server's answers (and the account service's) until released
//   mobile-service version N | enabled | disabled | absent   the installed mobile-service package (default
//                                        version 1300000000, enabled)
//   sign-in-app on|off                   the sign-in package com.osp.app.signin (default on)
//   profile GIVEN FAMILY [PHOTO_URL]     the profile provider's row; profile none: no row
//   profile-display NAME|none            the display full name extra of the profile provider
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MobileService {
    public static final String PACKAGE = "com.samsung.android.mobileservice";
    public static final String SIGN_IN_PACKAGE = "com.osp.app.signin";
    static final String SOCIAL = "com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial";
    static final String AUTH = "com.samsung.android.sdk.mobileservice.auth.IMobileServiceAuth";
    static final String CALLBACK = "com.samsung.android.sdk.mobileservice.social.group.";

    public static final class Member {
        public String id;
        public String name;
        public int status;
        public String imageUrl;
    }

    public static final class Group {
        public String id;
        public String type;
        public String owner;
        public String name;
        public final List<Member> members = new ArrayList<>();

        public Member member(String userId) {
            for (Member m : members) {
                if (m.id.equals(userId)) {
                    return m;
                }
            }
            return null;
        }
    }

    public static final class Invitation {
        public String groupId;
        public String requesterName;
        public String imageUrl;
        public long requestedTime;
        public long expiryTime;
    }

    final Host host;
    final AccountService account;
    public final Map<String, Group> groups = new LinkedHashMap<>();
    /** Invitations for this user. */
    public final List<Invitation> invitations = new ArrayList<>();
    /** Groups whose invitation for this user its requester withdrew. */
    public final Set<String> withdrawn = new HashSet<>();
    public boolean registered = true;
    public boolean holding;
    /** The error the server answers accept/reject/delete with (server-error step), 0 when it works. */
    public long failure;
    final List<Runnable> held = new ArrayList<>();
    public final Rows groupProvider;
    public final Rows memberProvider;
    public final Rows profileProvider;
    public long versionCode = 1300000000L;
    public boolean enabled = true;
    public boolean installed = true;
    public boolean signInInstalled = true;

    public MobileService(Host host, AccountService account) {
        this.host = host;
        this.account = account;
        bind("com.samsung.android.mobileservice.auth.REQUEST_SERVICE", new AuthBinder());
        bind("com.samsung.android.mobileservice.social.REQUEST_SERVICE", new SocialBinder());
        bind("com.samsung.android.mobileservice.profile.REQUEST_SERVICE", new Binder());
        groupProvider = Robolectric.setupContentProvider(GroupProvider.class,
                "com.samsung.android.mobileservice.social.group.provider.LocalGroupProvider");
        memberProvider = Robolectric.setupContentProvider(MemberProvider.class,
                "com.samsung.android.mobileservice.social.group.provider.LocalGroupMemberProvider");
        profileProvider = Robolectric.setupContentProvider(ProfileProvider.class,
                "com.samsung.android.mobileservice.profileProvider");
        Robolectric.setupContentProvider(OpenSessionProvider.class, OpenSessionProvider.AUTHORITY).service = this;
        installPackages();
    }

    void bind(String action, IBinder binder) {
        Intent intent = new Intent(action).setPackage(PACKAGE);
        host.shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, action), binder);
    }

    public void installPackages() {
        shadowOf(host.app.getPackageManager()).removePackage(PACKAGE);
        shadowOf(host.app.getPackageManager()).removePackage(SIGN_IN_PACKAGE);
        if (installed) {
            shadowOf(host.app.getPackageManager()).installPackage(packageInfo(PACKAGE, versionCode, enabled, null));
        }
        if (signInInstalled) {
            Bundle meta = new Bundle();
            meta.putFloat("ProfileProviderVersion", 1.0f);
            shadowOf(host.app.getPackageManager()).installPackage(packageInfo(SIGN_IN_PACKAGE, 1, true, meta));
        }
    }

    static PackageInfo packageInfo(String name, long version, boolean enabled, Bundle meta) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = enabled;
        info.applicationInfo.metaData = meta;
        return info;
    }

    /** This user's id on the server (the account service's user id), null when nobody is signed in. */
    String me() {
        return account.userId();
    }

    String user(String word) {
        return word.equals("me") ? me() : word;
    }

    void record(String call) {
        synchronized (host.serverCalls) {
            host.serverCalls.add(call);
        }
    }

    /** Runs a server answer on the main looper, or keeps it while answers are held. */
    void answer(Runnable work) {
        if (holding) {
            held.add(work);
        } else {
            new Handler(Looper.getMainLooper()).post(work);
        }
    }

    // ---- the server's work ----

    /** Copies this user's groups (those with this user as an active member) into the local providers. */
    public void sync() {
        List<Map<String, Object>> groupRows = new ArrayList<>();
        List<Map<String, Object>> memberRows = new ArrayList<>();
        String me = me();
        for (Group g : groups.values()) {
            Member mine = me == null ? null : g.member(me);
            if (mine == null || mine.status != 2) {
                continue;
            }
            groupRows.add(row("groupId", g.id, "groupName", g.name, "type", g.type, "ownerId", g.owner,
                    "membersCount", g.members.size()));
            for (Member m : g.members) {
                memberRows.add(row("groupId", g.id, "id", m.id, "name", m.name, "status", m.status,
                        "imageUrl", m.imageUrl));
            }
        }
        groupProvider.replace(groupRows);
        memberProvider.replace(memberRows);
    }

    Invitation invitation(String groupId) {
        for (Invitation inv : invitations) {
            if (inv.groupId.equals(groupId)) {
                return inv;
            }
        }
        return null;
    }

    /** The server error for answering an invitation to this group, 0 when it can be answered. */
    long invitationError(String groupId) {
        Invitation inv = invitation(groupId);
        if (inv == null) {
            return withdrawn.contains(groupId) ? 4003 : 4000;
        }
        if (inv.expiryTime > 0 && inv.expiryTime < System.currentTimeMillis()) {
            return 4002;
        }
        return groups.containsKey(groupId) ? 0 : 4004;
    }

    long accept(String groupId) {
        if (failure != 0) {
            return failure;
        }
        Group g = groups.get(groupId);
        Member mine = g == null ? null : g.member(me());
        if (mine != null && mine.status == 2) {
            return 4001;
        }
        long error = invitationError(groupId);
        if (error != 0) {
            return error;
        }
        if (mine == null) {
            mine = new Member();
            mine.id = me();
            mine.name = profileName();
            g.members.add(mine);
        }
        mine.status = 2;
        invitations.remove(invitation(groupId));
        return 0;
    }

    long reject(String groupId) {
        if (failure != 0) {
            return failure;
        }
        long error = invitationError(groupId);
        if (error != 0) {
            return error;
        }
        invitations.remove(invitation(groupId));
        Group g = groups.get(groupId);
        g.members.remove(g.member(me()));
        return 0;
    }

    long delete(String groupId) {
        if (failure != 0) {
            return failure;
        }
        Group g = groups.get(groupId);
        if (g == null) {
            return 4004;
        }
        if (!g.owner.equals(me())) {
            return 4005;
        }
        groups.remove(groupId);
        return 0;
    }

    String create(Bundle group, Bundle invitees) {
        Group g = new Group();
        g.id = group.getString("group_type") + "-" + String.format("%04d", groups.size() + 1);
        while (groups.containsKey(g.id)) {
            g.id += "x";
        }
        g.type = group.getString("group_type");
        g.name = group.getString("group_name");
        g.owner = me();
        Member owner = new Member();
        owner.id = me();
        owner.name = profileName();
        owner.status = 2;
        g.members.add(owner);
        for (String id : invitees.getStringArrayList("id")) {
            Member m = new Member();
            m.id = id;
            m.name = id;
            m.status = 1;
            g.members.add(m);
        }
        groups.put(g.id, g);
        return g.id;
    }

    String profileName() {
        Object[] row = profileProvider.rows.isEmpty() ? null : profileProvider.rows.get(0).values().toArray();
        return row == null ? me() : row[0] + " " + row[1];
    }

    List<Bundle> invitationList() {
        List<Bundle> list = new ArrayList<>();
        for (Invitation inv : invitations) {
            Bundle b = new Bundle();
            b.putString("group_id", inv.groupId);
            Group g = groups.get(inv.groupId);
            b.putString("group_name", g == null ? null : g.name);
            b.putString("requesterName", inv.requesterName);
            b.putString("requesterImageUrl", inv.imageUrl);
            b.putLong("requestedTime", inv.requestedTime);
            b.putLong("expired_time", inv.expiryTime);
            list.add(b);
        }
        return list;
    }

    // ---- callbacks: 1 success (list for the invitation list), 3 failure bundle ----

    static void callback(IBinder callback, String descriptor, List<Bundle> list, long error) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK + descriptor);
            if (error != 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("error_code", error);
                bundle.putString("error_message", "server error " + error);
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else if (list != null) {
                data.writeTypedList(list);
            }
            callback.transact(error != 0 ? 3 : 1, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** The social binder's request: the app id and the arguments, in either wire form (string or feature bundle). */
    static String[] request(Parcel data, boolean withGroupId, int code) {
        if (code >= 120) {
            Bundle bundle = Bundle.CREATOR.createFromParcel(skipFlag(data));
            return new String[] {bundle.getString("appId"), bundle.getString("groupId")};
        }
        String appId = data.readString();
        return new String[] {appId, withGroupId ? data.readString() : null};
    }

    static Parcel skipFlag(Parcel data) {
        data.readInt();
        return data;
    }

    static Bundle bundle(Object... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return b;
    }

    static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        if (bundle == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            bundle.writeToParcel(reply, 0);
        }
    }

    final class AuthBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(AUTH);
            switch (code) {
                case 13:
                    record("sign-up intent");
                    reply.writeNoException();
                    reply.writeInt(1);
                    new Intent("host.mobileservice.action.SIGN_UP").writeToParcel(reply, 0);
                    return true;
                case 18:
                    writeBundle(reply, me() == null ? null : bundle("user_id", me()));
                    return true;
                case 19:
                    writeBundle(reply, registered && me() != null ? bundle("device_registered", true) : null);
                    return true;
                default:
                    return false;
            }
        }
    }

    final class SocialBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(SOCIAL);
            final IBinder callback;
            final String[] args;
            switch (code) {
                case 107:
                    writeBundle(reply, registered && me() != null ? bundle("device_registered", true) : null);
                    return true;
                case 87:
                case 123:
                    args = request(data, false, code);
                    callback = data.readStrongBinder();
                    record("sync");
                    answer(() -> {
                        sync();
                        callback(callback, "IGroupSyncResultCallback", null, 0);
                    });
                    break;
                case 38:
                case 131:
                    args = request(data, false, code);
                    callback = data.readStrongBinder();
                    record("invitation list");
                    answer(() -> callback(callback, "IGroupListWithInvitationResultCallback", invitationList(), 0));
                    break;
                case 35:
                case 128:
                    args = request(data, true, code);
                    callback = data.readStrongBinder();
                    record("accept " + args[1]);
                    answer(() -> callback(callback, "IGroupRequestResultCallback", null, accept(args[1])));
                    break;
                case 36:
                case 129:
                    args = request(data, true, code);
                    callback = data.readStrongBinder();
                    record("reject " + args[1]);
                    answer(() -> callback(callback, "IGroupRequestResultCallback", null, reject(args[1])));
                    break;
                case 33:
                case 126:
                    args = request(data, true, code);
                    callback = data.readStrongBinder();
                    record("delete " + args[1]);
                    answer(() -> callback(callback, "IGroupRequestResultCallback", null, delete(args[1])));
                    break;
                case 32:
                case 125: {
                    if (code == 125) {
                        Bundle.CREATOR.createFromParcel(skipFlag(data));
                    } else {
                        data.readString();
                    }
                    final Bundle group = Bundle.CREATOR.createFromParcel(skipFlag(data));
                    final Bundle invitees = Bundle.CREATOR.createFromParcel(skipFlag(data));
                    callback = data.readStrongBinder();
                    record("create " + group.getString("group_type") + " " + group.getString("group_name")
                            + " invitees " + invitees.getStringArrayList("id") + " type " + invitees.getInt("invitation_type"));
                    answer(() -> {
                        create(group, invitees);
                        callback(callback, "IGroupCreationResultCallback", null, 0);
                    });
                    break;
                }
                default:
                    return false;
            }
            reply.writeNoException();
            reply.writeInt(1);
            return true;
        }
    }

    // ---- steps ----

    public boolean step(String[] w) {
        switch (w[0]) {
            case "server-group": {
                Group g = new Group();
                g.id = w[1];
                g.type = w[2];
                g.owner = user(w[3]);
                g.name = g.type.equals("AHSP") ? "Auto hotspot" : g.id;
                groups.put(g.id, g);
                member(g, g.owner, g.owner, 2, null);
                return true;
            }
            case "server-member":
                member(groups.get(w[1]), user(w[2]), w[3], Integer.parseInt(w[4]), w.length > 5 ? w[5] : null);
                return true;
            case "server-drop": {
                Group g = groups.get(w[1]);
                g.members.remove(g.member(user(w[2])));
                return true;
            }
            case "server-remove-group":
                groups.remove(w[1]);
                return true;
            case "server-invite": {
                Invitation inv = new Invitation();
                long now = System.currentTimeMillis();
                inv.groupId = w[1];
                inv.requesterName = w[2];
                inv.imageUrl = arg(w, 3) == null ? null : w[3];
                inv.requestedTime = arg(w, 4) == null ? now : Long.parseLong(w[4]);
                inv.expiryTime = arg(w, 5) == null ? now + 7L * 24 * 3600 * 1000 : Long.parseLong(w[5]);
                invitations.remove(invitation(inv.groupId));
                invitations.add(inv);
                return true;
            }
            case "server-uninvite":
                invitations.remove(invitation(w[1]));
                withdrawn.add(w[1]);
                return true;
            case "server-error":
                failure = w[1].equals("none") ? 0 : Long.parseLong(w[1]);
                return true;
            case "server-registered":
                registered = w[1].equals("on");
                return true;
            case "server-hold":
                holding = true;
                return true;
            case "server-release":
                holding = false;
                for (Runnable work : held) {
                    new Handler(Looper.getMainLooper()).post(work);
                }
                held.clear();
                return true;
            case "mobile-service":
                if (w[1].equals("version")) {
                    versionCode = Long.parseLong(w[2]);
                } else {
                    installed = !w[1].equals("absent");
                    enabled = w[1].equals("enabled");
                }
                installPackages();
                return true;
            case "sign-in-app":
                signInInstalled = w[1].equals("on");
                installPackages();
                return true;
            case "profile":
                profileProvider.replace(w[1].equals("none") ? new ArrayList<>() : Arrays.asList(
                        row("account_given_name", w[1], "account_family_name", w[2], "account_photo", arg(w, 3))));
                return true;
            case "profile-display":
                profileProvider.extras = w[1].equals("none") ? null : bundle("extra_info_display_full_name",
                        String.join(" ", Arrays.asList(w).subList(1, w.length)));
                return true;
            default:
                return false;
        }
    }

    static String arg(String[] w, int i) {
        return i < w.length && !w[i].equals("-") ? w[i] : null;
    }

    static void member(Group g, String id, String name, int status, String imageUrl) {
        g.members.remove(g.member(id));
        Member m = new Member();
        m.id = id;
        m.name = name;
        m.status = status;
        m.imageUrl = imageUrl;
        g.members.add(m);
    }

    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    // ---- providers: rows served read-only, filtered by a "column=?" selection ----

    public abstract static class Rows extends ContentProvider {
        public final List<Map<String, Object>> rows = new ArrayList<>();
        public Bundle extras;

        synchronized void replace(List<Map<String, Object>> newRows) {
            rows.clear();
            rows.addAll(newRows);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection;
            if (columns == null) {
                columns = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            String column = selection == null ? null : selection.replace("=?", "").replace(" = ?", "").trim();
            for (Map<String, Object> row : rows) {
                if (column == null || String.valueOf(row.get(column)).equals(args[0])) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        values[i] = row.get(columns[i]);
                    }
                    cursor.addRow(values);
                }
            }
            cursor.setExtras(extras);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("read-only");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException("read-only");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException("read-only");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static final class GroupProvider extends Rows {
    }

    public static final class MemberProvider extends Rows {
    }

    public static final class ProfileProvider extends Rows {
    }
}
