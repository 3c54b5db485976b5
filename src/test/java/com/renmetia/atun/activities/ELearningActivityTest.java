/*
 * Tests the e-learning screen. Opened from home's bottom navigation, the screen must post the user
 * name together with the password encrypted under the key and vector the server holds for that
 * user, instead of loading a URL. PostingWebView replaces Robolectric's WebView shadow for the
 * first test and records the posted URL and body in static fields. The other two tests open the
 * screen directly and check two cases: the error dialog and closing when the user's key is
 * missing, and the re-login route for an expired token.
 */
package com.renmetia.atun.activities;

import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ELearningActivityTest extends AppTest {

    /** Keeps what the screen posts, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so the test can read the values without a reference to the shadow instance.
         */
        static String url, body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            // Decodes the body with the platform's default charset.
            body = new String(postData);
        }
    }

    /**
     * Finds a user by exact userName in the server data, and fails the test when none matches.
     */
    private JSONObject user(String name) throws Exception {
        JSONArray users = server.data().getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("userName").equals(name)) return users.getJSONObject(i);
        throw new AssertionError(name);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PostingWebView.class)
    public void learnPostsThePasswordEncryptedByTheServersKeysToTheSite() throws Exception {
        HomeActivity home = open(HomeActivity.class, logIn("anna", "anna1234"));
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.learn_bottommenu);
        ELearningActivity learn = open(ELearningActivity.class, waitForStart(ELearningActivity.class));
        waitFor("the learning site", () -> PostingWebView.body != null);
        // No URL was loaded with GET, so the credentials travel only in the post body.
        assertEquals(null, shadowOf((WebView) learn.findViewById(R.id.webViewELearning)).getLastLoadedUrl());
        assertEquals("https://elearning.example/", PostingWebView.url);   // the query carries no credentials
        assertTrue(PostingWebView.body, PostingWebView.body.startsWith("username=anna&password="));
        // Keeps everything after the password key; 10 is the length of "&password=".
        String sent = PostingWebView.body.substring(PostingWebView.body.indexOf("&password=") + 10);
        // The value must be Base64 ciphertext followed by a fixed four-character suffix, which is
        // cut off before decoding.
        assertTrue(sent.endsWith("wovo"));
        JSONObject anna = user("anna");
        // Decrypting with AES in CBC mode with PKCS5 padding, using the user's encryptKey and
        // encryptVector as UTF-8 bytes, must give back the login password.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(anna.getString("encryptKey").getBytes("UTF-8"), "AES"),
                new IvParameterSpec(anna.getString("encryptVector").getBytes("UTF-8")));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(sent.substring(0, sent.length() - 4)));
        assertEquals("anna1234", new String(plain, "UTF-8"));
    }

    @Test
    public void anAnswerThatIsNotJsonShowsTheFailureAndClosesTheScreen() throws Exception {
        // Acts as the second user by setting the token directly, and removes that user's
        // encryptKey so the screen's request fails.
        Config.TOKEN = server.tokenFor("binh");
        user("binh").remove("encryptKey");
        final ELearningActivity learn = open(ELearningActivity.class);
        waitForDialog(ResourceUtility.getString("genericErrorMsg", "Sorry, an error occurred while processing your request."));
        pressOk();
        // After OK, the test polls until the activity is finishing.
        waitFor("the screen to close", learn::isFinishing);
    }

    @Test
    public void anExpiredTokenShowsTheReLoginDialog() throws Exception {
        // With this token the screen's request is refused, and OK on the session dialog must start
        // LoginActivity.
        Config.TOKEN = "expired";
        open(ELearningActivity.class);
        waitForDialog(ResourceUtility.getString("sessionExpired", "Session Expired"));
        pressOk();
        waitForStart(LoginActivity.class);
    }
}
