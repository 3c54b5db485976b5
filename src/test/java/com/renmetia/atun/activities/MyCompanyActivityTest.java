/*
 * Tests the documents screen reached from Info Hub. documents logs in, can swap the token for
 * "expired" before the tab opens, and then taps through to MyCompanyActivity. The download test
 * checks the DownloadManager request's URL, marks the request successful and broadcasts
 * completion. It then expects a view intent for the PDF served through the app's FileProvider. The
 * other test expects the session-expired dialog.
 */
package com.renmetia.atun.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class MyCompanyActivityTest extends AppTest {

    /** Logs in as anna and taps Info Hub's Documents; returns the documents screen. */
    private MyCompanyActivity documents(boolean expired) throws Exception {
        final HomeActivity home = open(HomeActivity.class, logIn("anna", "anna1234"));
        // The token is swapped after login, so the login itself still succeeds.
        if (expired) Config.TOKEN = "expired";   // the stand-in answers 401
        home.findViewById(R.id.company_bottommenu).performClick();
        waitFor("Info Hub", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.documentsButton) != null;
            }
        });
        home.findViewById(R.id.documentsButton).performClick();
        return open(MyCompanyActivity.class, waitForStart(MyCompanyActivity.class));
    }

    @Test
    public void aDocumentIsDownloadedFromItsUrlAndThenOpened() throws Exception {
        // The storage write permission is granted before the screen opens.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyCompanyActivity screen = documents(false);
        tapRow(screen, R.id.mycompany_recyclerView, "Fire Evacuation Plan.pdf");
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The request must point at the server's files path for this document.
        assertEquals(server.baseUrl() + "/files/documents/fire-evacuation-plan.pdf", shadowOf(request).getUri().toString());

        // As on a device, Downloads lies in external storage (FileProvider's root), and the
        // provider's static cache of roots was made under an earlier test's storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // sCache is FileProvider's private static map, and clearing it makes the provider rebuild
        // its roots under the storage directory set just above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast is sent only after the request is marked successful.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        final Intent[] started = new Intent[1];
        waitFor("the viewer", new Callable<Boolean>() {
            public Boolean call() {
                // The started intent is kept and tested in one step.
                return (started[0] = nextStarted()) != null;
            }
        });
        Intent view = started[0];
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The space in the file name appears as %20, under the provider's external_files root.
        assertEquals("content://com.renmetia.atun.provider/external_files/Download/Fire%20Evacuation%20Plan.pdf", view.getDataString());
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() throws Exception {
        documents(true);
        waitForDialog("Session Expired");
    }
}
