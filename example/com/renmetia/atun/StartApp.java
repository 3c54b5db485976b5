/*
 * Runs the app under Robolectric in one test, starting from its launcher activity and pointed at a
 * local ApiServer through the atun.api.url system property, which is set before any activity is
 * built. start() walks at most twelve screens. On each one, settle() drains the main looper until
 * the app records a started activity, and the loop may tap Login on the chooser or fill the login
 * form once through login(). open() then builds the next activity of the app's own package.
 * collect() and printTexts() walk the view tree depth-first and see only views that are shown.
 */
package com.renmetia.atun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: starts the stand-in server, points the app at it, launches the manifest's
 * launcher activity under Robolectric and creates each activity the app starts in turn. Given
 * -Datun.user and -Datun.password, it types them on the login screen as a user would.
 * Prints the screen it lands on and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("atun.api.url", server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        // Only activities of this app's package that answer MAIN with LAUNCHER are queried; get(0)
        // takes the first match and throws if the manifest declares none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(context, info.activityInfo.name);
        Activity activity = open(launch);
        String user = System.getProperty("atun.user"), password = System.getProperty("atun.password");
        boolean typed = false;
        for (int step = 0; step < 12; step++) {
            Intent next = settle();
            if (user != null && activity.getClass().getSimpleName().equals("RegisterLoginActivity")) {
                // The chooser hands its permission request to the host; the user then taps Login.
                if (next != null) System.out.println("Handed to the host: " + next);
                activity.findViewById(R.id.loginBtn).performClick();
                next = settle();
            }
            // typed lets the credentials go in at most once, so a login screen that stays up after
            // a failed attempt is not filled again; it is also skipped when that screen started
            // something on its own.
            if (next == null && user != null && !typed
                    && activity.getClass().getSimpleName().equals("LoginActivity")) {
                typed = true;
                login(activity, user, password);
                next = settle();
            }
            if (next == null) break;
            // An intent without a component, or aimed at another package, can't be built by
            // open(), so the walk ends there.
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(context.getPackageName())) {
                System.out.println("Handed to the host: " + next);
                break;
            }
            activity = open(next);
        }
        System.out.println("Landed on: " + activity.getClass().getName());
        // getAll() gives no order, so the sample printed is any one of the entries.
        Map<String, ?> strings = context.getSharedPreferences("MAIN_RESOURCE", Context.MODE_PRIVATE).getAll();
        if (!strings.isEmpty()) {
            Map.Entry<String, ?> one = strings.entrySet().iterator().next();
            System.out.println("Strings kept from the server: " + strings.size() + " (e.g. " + one.getKey() + " = " + one.getValue() + ")");
        }
        System.out.println("Texts on the screen:");
        printTexts(activity.getWindow().getDecorView(), "  ");
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a decor view not laid out yet
        // still gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory has to exist or
        // FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Needs an explicit component; setup() takes the activity through create, start, post-create,
     * resume and visible, so its views are laid out when it returns.
     */
    private Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper while answers arrive; returns the next activity the app starts. */
    private Intent settle() throws InterruptedException {
        // Polls for up to 4000 ms in 50 ms steps, about 80 rounds; each idle() runs what has been
        // posted to the main looper, such as replies handed over from other threads, and
        // getNextStartedActivity() removes the intent it returns, so each start is seen once.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Relies on tree order: the first two shown EditText views are taken as user name and
     * password, and the first shown Button as the one that logs in; fewer of them makes get()
     * throw.
     */
    private void login(Activity activity, String user, String password) {
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), EditText.class, fields);
        fields.get(0).setText(user);
        fields.get(1).setText(password);
        java.util.List<Button> buttons = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), Button.class, buttons);
        buttons.get(0).performClick();
    }

    /**
     * Depth-first, parent before children; isShown() also needs every ancestor visible, so hidden
     * branches add nothing.
     */
    private <T extends View> void collect(View view, Class<T> type, java.util.List<T> found) {
        if (type.isInstance(view) && view.isShown()) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /**
     * indent is passed down unchanged, so nesting isn't shown; empty texts are skipped.
     */
    private void printTexts(View view, String indent) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), indent);
    }
}
