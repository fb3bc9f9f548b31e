/* Stand-in for the 4399 AdUnion ad SDK: no ad service is reached. */
package com.mob4399.adunion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.function.Consumer;

/** What the ad stand-ins share: callbacks on the main thread, and a placeholder ad view. */
final class AdStub {

    private AdStub() {
    }

    static void post(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }

    /** An empty position id is an unfilled slot: it fails; any other loads a view of one solid colour. */
    static void load(Context context, String positionId, int color, Consumer<View> loaded, Consumer<String> failed) {
        post(() -> {
            if (positionId == null || positionId.isEmpty()) {
                failed.accept("no ad for position id '" + positionId + "'");
                return;
            }
            TextView view = new TextView(context);
            view.setText("AD");
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setPadding(48, 48, 48, 48);
            view.setBackgroundColor(color);
            loaded.accept(view);
        }, 0);
    }
}
