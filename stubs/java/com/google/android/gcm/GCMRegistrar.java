// Stand-in for the GCM client library's GCMRegistrar; not the real library. No Google server is
// asked: the registration id is made here and handed back as GCM would, by a broadcast.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /**
     * Broadcasts the registration result to the app's package. The id is fixed for one app and
     * sender list, so registering again hands back the same id.
     */
    public static void register(Context context, String... senderIds) {
        // With no senderIds this just gives the package and a colon; the library's register throws
        // IllegalArgumentException instead.
        String source = context.getPackageName() + ":" + TextUtils.join(",", senderIds);
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.nameUUIDFromBytes(source.getBytes()).toString());
        context.sendBroadcast(intent);
    }
}
