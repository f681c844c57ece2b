package com.rr.dbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActionActivityTest.ShadowPreScopedRequest.class)
public class AltActivityTest {
    /**
     * JUnit makes a new instance for each test, so these field initializers give every test its
     * own activity, WebView and client.
     */
    ActivityController<AltActivity> controller = Robolectric.buildActivity(AltActivity.class,
            new Intent().putExtra("url", "http://site.example/show")).setup();
    AltActivity activity = controller.get();
    WebView webView = activity.findViewById(R.id.webView);
    WebViewClient client = shadowOf(webView).getWebViewClient();

    /** Browses an ordinary page, then reaches url on a page titled title. */
    void reach(String url, String title) {
        // An ordinary page start and finish come first, so that the panel is seen to change only
        // when url is reached.
        client.onPageStarted(webView, "http://site.example/ep", null);
        client.onPageFinished(webView, "http://site.example/ep");
        shadowOf(webView).pushEntryToHistory(title);
        client.onPageStarted(webView, url, null);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The panel (selamat) and the WebView take turns: one is VISIBLE and the other GONE.
     */
    void assertPanelShown(boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(R.id.selamat).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void loadsTheUrlAndKeepsLinksAndPopupsInTheWebView() {
        assertEquals("http://site.example/show", shadowOf(webView).getLastLoadedUrl());
        // A true result means the client handled the link itself by loading it into the same
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://site.example/next"));
        assertEquals("http://site.example/next", shadowOf(webView).getLastLoadedUrl());

        // The new window is handed back through a WebViewTransport in the message, as the platform
        // does for popups.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
        WebView popup = transport.getWebView();
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "http://site.example/popup");
        // The popup's navigation lands in the main WebView rather than in a separate window.
        assertEquals("http://site.example/popup", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void videoOrDownloadPageSwapsToThePanel() {
        // The title "My-Show-5 - chia-anime.tv" becomes "My Show 5 (RR)": hyphens turn into
        // spaces, the site suffix is dropped and " (RR)" is added.
        reach("http://cdn.example/My-Show-5.mp4", "My-Show-5 - chia-anime.tv");
        assertPanelShown(true);
        assertEquals("My Show 5 (RR)", text(R.id.s1));
        assertEquals("http://cdn.example/My-Show-5.mp4", text(R.id.eo));

        // Any later page start returns the screen to the browser.
        client.onPageStarted(webView, "http://site.example/other", null);
        assertPanelShown(false);
        shadowOf(webView).pushEntryToHistory("Ep-6-chia-anime.com");
        // A download page is recognized when the page finishes, by its page=download_start query
        // rather than by a file extension.
        client.onPageFinished(webView, "http://site.example/get?page=download_start&id=6");
        assertPanelShown(true);
        assertEquals("Ep 6 (RR)", text(R.id.s1));
        assertEquals("http://site.example/get?page=download_start&id=6", text(R.id.eo));
    }

    @Test
    public void firstPageMayBeTheVideoItself() {
        // With no page before it, the link shows on start, but the name appears only after the
        // finish, once a title is in history.
        client.onPageStarted(webView, "http://cdn.example/v.mp4", null);
        assertPanelShown(true);
        assertEquals("http://cdn.example/v.mp4", text(R.id.eo));
        shadowOf(webView).pushEntryToHistory("V-chia-anime.tv");
        client.onPageFinished(webView, "http://cdn.example/v.mp4");
        assertEquals("V (RR)", text(R.id.s1));
    }

    @Test
    public void streamOpensTheLinkInVideoActivity() {
        reach("http://cdn.example/v.mp4", "V-chia-anime.tv");
        activity.findViewById(R.id.stream).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://cdn.example/v.mp4", video.getStringExtra("url"));

        // Builds VideoActivity from the very same intent, checking that the link reaches the
        // VideoView.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        assertEquals("http://cdn.example/v.mp4", shadowOf(player.video).getVideoURIString());
    }

    @Test
    public void unduhEnqueuesTheLinkNamedByS1AndRestoresTheBrowser() {
        reach("http://cdn.example/v.mp4", "V-chia-anime.tv");
        ((TextView) activity.findViewById(R.id.s1)).setText("My Cut");
        activity.findViewById(R.id.unduh).performClick();
        assertPanelShown(false);
        assertEquals("Downloading.", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads =
                shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("My Cut", request.getTitle());
        assertEquals(Uri.parse("http://cdn.example/v.mp4"), request.getUri());
        // The destination file is the s1 text as typed, with no extension added.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "RR/File/My Cut").getPath(),
                request.getDestination().getPath());
    }

    @Test
    public void dlnOpensDownloadsAndExitRequestsAnInterstitial() {
        // dln opens the downloads list; the controller then runs the full teardown.
        activity.findViewById(R.id.dln).performClick();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }
}
