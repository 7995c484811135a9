/*
 * Answers calls dispatched through L by the name in call.R, with the behaviour chosen by the kind
 * given at construction. Kind 0 answers only "version", and any other kind answers "beep" and
 * "commande". A recognised name ends with result.success and any other name ends with result.b, so
 * each call gets exactly one of the two.
 */
package app.notify;

import android.content.pm.PackageInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import j2.H_2;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import net.garrador.pos.MainActivity;

import s2.o_2;

import t2.n;

public final class NativeCallHandler implements n {
    public final int kind;
    public final MainActivity activity;

    public NativeCallHandler(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void L(final H_2 call, final o_2 result) {
        switch (this.kind) {
            case 0:
                if ("version".equals(call.R)) {
                    Map map;
                    try {
                        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        // Uses the long version code from API 28 on and otherwise the older int
                        // field widened to long, so the "code" entry is a long either way.
                        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                        String versionName = packageInfo.versionName;
                        if (versionName == null) {
                            versionName = "";
                        }
                        map = MapsKt.mapOf(new Pair[]{new Pair("nom", versionName), new Pair("code", versionCode)});
                    } catch (final Exception unused) {
                        // If the package lookup throws, the caller still gets success, with an
                        // empty map instead of an error.
                        map = MapsKt.emptyMap();
                    }
                    result.success(map);
                    return;
                }
                result.b();
                return;
            default:
                final String method = call.R;
                if ("beep".equals(method)) {
                    // The tone request comes before the reply, and the reply is success with null
                    // regardless of what playTone does.
                    this.activity.playTone();
                    result.success(null);
                    return;
                } else if ("commande".equals(method)) {
                    try {
                        // The notification sound plays. When no ringtone is available or
                        // playing it throws, the activity's own tone plays instead.
                        final Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        final Ringtone ringtone = RingtoneManager.getRingtone(activity.getApplicationContext(), defaultUri);
                        if (ringtone != null) {
                            ringtone.play();
                        } else {
                            activity.playTone();
                        }
                    } catch (final Exception unused) {
                        activity.playTone();
                    }
                    // Reported as success in every branch, including when the activity's tone
                    // replaced the ringtone.
                    result.success(null);
                    return;
                } else {
                    result.b();
                    return;
                }
        }
    }
}
