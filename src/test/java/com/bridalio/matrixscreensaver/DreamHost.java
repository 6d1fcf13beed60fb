/*
 * Plays the system's part in running the Daydream so that tests can reach its rain. start() builds
 * the service, swaps in a fake dream manager, attaches through the binder and then builds the
 * activity the dream asked for; detach() undoes these steps in turn. pendingTicks() counts rain
 * ticks in the main looper's queue and is shared by the tests in the package.
 */
package com.bridalio.matrixscreensaver;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Daydream as the system does: binds it, attaches it through IDreamService, and starts
 * the DreamActivity that it asks the dream manager for. detach() ends it the same way.
 */
final class DreamHost {
    final Daydream dream;
    final ActivityController<DreamActivity> activity;
    private final IDreamService service;

    private DreamHost(Daydream dream, IDreamService service, ActivityController<DreamActivity> activity) {
        this.dream = dream;
        this.service = service;
        this.activity = activity;
    }

    static DreamHost start() throws Exception {
        Intent bind = new Intent(DreamService.SERVICE_INTERFACE);
        Daydream dream = Robolectric.buildService(Daydream.class, bind).create().get();
        IBinder binder = dream.onBind(bind);
        // A one-slot array lets the proxy's lambda hand back the intent it receives.
        Intent[] started = new Intent[1];
        // The dream manager is a system service that Robolectric lacks: it only records the activity asked for.
        ReflectionHelpers.setField(dream, "mDreamManager", Proxy.newProxyInstance(
                IDreamManager.class.getClassLoader(), new Class<?>[] {IDreamManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity"))
                        started[0] = (Intent) args[0];
                    // Every other call is ignored; boolean methods answer false and all others
                    // answer null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        IDreamService service = IDreamService.Stub.asInterface(binder);
        // The attach work runs on the main looper, so started[0] is only filled after the idle
        // below.
        service.attach(new Binder(), false, false, new IRemoteCallback.Stub() {
            @Override
            public void sendResult(Bundle data) {
            }
        });
        shadowOf(getMainLooper()).idle();
        // setup() takes the DreamActivity through create, start and resume with the recorded
        // intent.
        return new DreamHost(dream, service, Robolectric.buildActivity(DreamActivity.class, started[0]).setup());
    }

    MatrixRain rain() {
        // The rain is a private field of the dream, so it is read by reflection.
        return ReflectionHelpers.getField(dream, "matrixEffect");
    }

    /** How many rain ticks wait in the main looper's queue: one while a rain runs. */
    static int pendingTicks() {
        List<String> lines = new ArrayList<>();
        // The dump prints a line for each queued message, so counting the lines that mention
        // RainTickRunnable counts the queued ticks.
        Looper.getMainLooper().dump(lines::add, "");
        return (int) lines.stream().filter(line -> line.contains(RainTickRunnable.class.getName())).count();
    }

    void detach() throws Exception {
        // The dream's detach work is posted as well, so the looper is idled before the activity is
        // torn down.
        service.detach();
        shadowOf(getMainLooper()).idle();
        activity.pause().stop().destroy();
    }
}
