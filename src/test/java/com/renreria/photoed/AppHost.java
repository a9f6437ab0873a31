package com.renreria.photoed;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renreria.coredps.configs.MainConfig;
import com.renreria.photoed.content.PhotoedContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here, doing what Android does for it under Robolectric: starts the content
 * server replacement on this machine and points main_url at it, creates the provider, launches
 * the launcher activity, lets time and the loopers run, hands each started service intent to its
 * service and follows each started activity. Run by README's start command, it prints what the
 * screen shows and saves it as target/screen.png; the tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public Application app;
    public ContentServer server;
    public Activity current;
    private final List<ActivityController<?>> mActivities = new ArrayList<>();
    private final Map<String, Service> mServices = new HashMap<>();
    private int mStartId;

    /** What README's start command runs. */
    @Test
    public void start() throws Exception {
        AppHost host = AppHost.boot();
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(host.app.getPackageName()));
        host.run(8000);
        System.out.println("== " + host.current.getClass().getSimpleName());
        for (String text : host.texts()) {
            System.out.println(text);
        }
        host.screenshot(new File("target/screen.png"));
        host.stop();
    }

    public static AppHost boot() throws Exception {
        AppHost host = new AppHost();
        host.app = RuntimeEnvironment.getApplication();
        host.server = ContentServer.start(0, new File("stubs/server/data"));
        MainConfig.getInstance().setMainUrl("http://localhost:" + host.server.getPort() + "/");
        Robolectric.buildContentProvider(PhotoedContentProvider.class).create();
        // The device's storage: mounted, 1 GiB, half of it free.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
        return host;
    }

    /**
     * Stops the server and ends the app's "process": Robolectric keeps static state from one test
     * to the next, which a new process would not have.
     */
    public void stop() throws Exception {
        for (ActivityController<?> controller : mActivities) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
        endProcess();
    }

    public static void endProcess() throws Exception {
        java.lang.reflect.Field helper = com.renreria.coredps.db.DpsDatabaseHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((com.renreria.coredps.db.DpsDatabaseHelper) helper.get(null)).close();
        }
        setStatic(com.renreria.coredps.db.DpsDatabaseHelper.class, "mInstance", null);
        setStatic(MainConfig.class, "INSTANCE", new MainConfig());
        setStatic(com.squareup.picasso.Picasso.class, "singleton", null);
        setStatic(com.renreria.coredps.utils.billing.IabHelper.class, "sInstance", null);
        java.lang.reflect.Field picasso = com.renreria.coredps.utils.PicassoBigCache.class.getDeclaredField("mPicasso");
        picasso.setAccessible(true);
        picasso.set(com.renreria.coredps.utils.PicassoBigCache.INSTANCE, null);
        com.renreria.coredps.activities.DownloadManagerActivity.stopDownload = false;
        com.renreria.coredps.activities.MainActivity.showBanner = false;
        com.renreria.coredps.activities.MainActivity.advOffPrice = null;
        setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        timber.log.Timber.uprootAll();
    }

    public static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the activity the intent resolves to, as the launcher or another app would. */
    public Activity launch(Intent intent) {
        Intent explicit = intent.getComponent() != null ? intent
                : new Intent(intent).setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(explicit.getComponent().getClassName());
            if (!mActivities.isEmpty()) {
                mActivities.get(mActivities.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, explicit).setup();
            mActivities.add(controller);
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Recreates the current screen with its saved state, as a rotation does. */
    public void recreate() {
        current = mActivities.get(mActivities.size() - 1).recreate().get();
    }

    /** Lets the app run for the given time of its clock, in steps, doing the host's part. */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + Math.max(millis / 4, 500);
        long stepped = 0;
        do {
            step();
            if (stepped < millis) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                stepped += 100;
            }
            Thread.sleep(20);
        } while (stepped < millis || System.currentTimeMillis() < end);
        step();
    }

    /** Runs the app until the condition holds; false if it did not within ten seconds. */
    public boolean await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        return false;
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            deliver(service);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent activity;
        while ((activity = shadowOf(app).getNextStartedActivity()) != null) {
            if (activity.getComponent() != null && activity.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(activity);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ActivityController<?> controller : new ArrayList<>(mActivities)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                boolean top = controller == mActivities.get(mActivities.size() - 1);
                controller.pause().stop().destroy();
                mActivities.remove(controller);
                if (top && !mActivities.isEmpty()) {
                    current = mActivities.get(mActivities.size() - 1).restart().resume().get();
                }
            }
        }
    }

    /** Hands the intent to its service, created once as Android keeps a started service. */
    private void deliver(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Service service = mServices.get(name);
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            service = Robolectric.buildService(cls, intent).create().get();
            mServices.put(name, service);
        }
        service.onStartCommand(intent, 0, ++mStartId);
    }

    /** The text of the current screen's view with that id, or null. */
    public String text(int id) {
        View view = current.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The texts of the visible text views of the current screen, top to bottom. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public void screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView().getRootView();
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
