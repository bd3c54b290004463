/*
 * Asks the keystore content provider for an owner's key details and turns the returned bundle
 * array into KeyDetails objects. The constructor publishes the source's key names and result
 * parser into static fields. getKeyDetails builds its request from instance fields, then reads the
 * reply through those statics. The provider call runs under the lock shared by every
 * KeystoreClient. Provider failures surface as ScpmCertificateException, thrown unchecked.
 */
package app.keystore;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.AppHelpers;

import app.compat.LabelUtils;
import request.FontRequestBuilder;

import java.util.Arrays;

public final class KeyDetailsClient extends KeystoreClient {
    /**
     * Static, so each new KeyDetailsClient overwrites these for all instances, and the last one
     * constructed decides how every reply is read.
     */
    public static KeyNameSet sharedKeyNames;
    public static ResultParser sharedResultParser;

    public KeyDetailsClient(Context context, String ownerId, FontRequestBuilder holder, KeystoreSource keyProvider) {
        super(context, ownerId, 2, holder, "m", keyProvider);
        KeyDetailsClient.sharedKeyNames = keyProvider.getKeyNames();
        KeyDetailsClient.sharedResultParser = keyProvider.getResultParser();
    }

    public final KeyDetails[] getKeyDetails() {
        try {
            Bundle args;
            Bundle result;
            KeyNames n;
            AppHelpers.logScpm("m", "getKeyDetails");

            args = new Bundle();
            n = (KeyNames) this.keyNames;

            args.putString(n.appId, ownerId);

            if (state == 0) {
                throw null;
            }

            args.putString(n.keyChainType, "KC01");

            // With a pair in the shared holder, its first item goes out as the MAC address string
            // and its second as the IRK byte array. Variant 0 uses the keys "BT_MAC_ADDRESS" and
            // "IRK", and variant 1 uses "bt_mac_address" and "irk". With no pair, only the app id
            // and key chain type are sent.
            androidx.activity.result.ResultPair info = (androidx.activity.result.ResultPair) this.holder.value;

            if (info != null) {
                String macKey;
                switch (n.variant) {
                    case 0:
                        macKey = n.btMacAddress;
                        break;
                    default:
                        macKey = n.deviceDetails;
                        break;
                }
                String mac = (String) info.first;
                args.putString(macKey, mac);

                String irkKey;
                switch (n.variant) {
                    case 0:
                        irkKey = n.irk;
                        break;
                    default:
                        irkKey = n.revision;
                        break;
                }
                byte[] irk = (byte[]) ((androidx.activity.result.ResultPair) this.holder.value).second;
                args.putByteArray(irkKey, irk);
            }

            try {
                synchronized (lock) {
                    Context ctx = appContext;
                    ContentResolver client = ctx.getContentResolver();
                    Uri uri = keyProvider.getUri();

                    String category = LabelUtils.categoryLabel(serviceType);

                    // The call's arg string is LabelUtils.categoryLabel of the service type, 2 for
                    // this class.
                    result = client.call(uri, "get_key_details", category, args);

                    ((KeystoreResultParser) resultParser).throwIfError(result);

                    // Reached only after throwIfError returned, so the logged result is always
                    // true.
                    String msg = "Method : get_key_details, Argument : " +
                            LabelUtils.categoryLabel(serviceType) +
                            ", Result : " + ((KeystoreResultParser) resultParser).isSuccess(result);
                    AppHelpers.logScpm(tag, msg);
                }
            } catch (ScpmCertificateException scpm) {
                throw scpm;
            } catch (IllegalArgumentException ille) {
                ille.printStackTrace();
                throw new ScpmCertificateException(90300001, "Service Unavailable. Agent not installed.");
            } catch (Throwable th) {
                th.printStackTrace();
                throw new ScpmCertificateException(0, "Unknown exception");
            }

            if (!((KeystoreResultParser) KeyDetailsClient.sharedResultParser).isSuccess(result)) {
                return null;
            }

            KeyNames n2 = (KeyNames) KeyDetailsClient.sharedKeyNames;
            // Variant 0 reads "KEY_DETAILS"; variant 1 reads "key_details", which sits in the
            // btMacAddress slot.
            String key = n2.variant == 0 ? n2.keyDetails : n2.btMacAddress;
            Parcelable[] details = result.getParcelableArray(key);
            if (details == null) {
                return null;
            }

            // copyOf retypes the array as Bundle[] and throws ArrayStoreException if an element is
            // not a Bundle. An empty array gives an empty result, not null.
            Bundle[] bundles = Arrays.copyOf(details, details.length, Bundle[].class);
            KeyDetails[] out = new KeyDetails[bundles.length];
            for (int i = 0; i < bundles.length; i++) {
                out[i] = new KeyDetails(bundles[i], KeyDetailsClient.sharedKeyNames);
            }
            return out;
        } catch (ScpmCertificateException exception) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it in the method signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
