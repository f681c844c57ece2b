/*
 * Robolectric tests of ActionActivity. The screen takes a "name#link" entry in "urlna", and the
 * tests expect it to read a video link from the link's host page and offer watch, download and
 * open-in-viewer actions. start serves a host page through WebPages, launches the screen and waits
 * for its loading dialog to close. The text, visibility and downloads helpers then read the
 * results. Every test installs ShadowPreScopedRequest, so download destinations become plain paths
 * under external storage.
 */
package com.rr.dbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActionActivityTest.ShadowPreScopedRequest.class)
public class ActionActivityTest {
    /**
     * Two link divs in one page: a topddl link must pick the form-group anchor (a.mkv), and any
     * other host the form-gruop anchor (b.mp4), so one fixture checks both branches.
     */
    static final String HOST_PAGE = "<div class=form-group><a href='http://cdn.example/a.mkv'>a</a></div>"
            + "<div class=form-gruop><a href='http://cdn.example/b.mp4'>b</a></div>";

    /** A device with pre-scoped storage puts a public folder under external storage. */
    @Implements(DownloadManager.Request.class)
    public static class ShadowPreScopedRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real request being shadowed; it is returned so that builder calls can still be
         * chained.
         */
        @RealObject DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Places the file at <external storage>/dirType/subPath, so destinations can be
            // compared against paths built from Environment.getExternalStorageDirectory().
            setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
            return request;
        }
    }

    static ActivityController<ActionActivity> start(String urlna, String hostPage) throws Exception {
        WebPages.serve(urlna.split("#")[1], hostPage);
        Intent intent = new Intent().putExtra("urlna", urlna);
        // setup() takes the activity through create, start and resume before the wait begins.
        ActivityController<ActionActivity> controller =
                Robolectric.buildActivity(ActionActivity.class, intent).setup();
        // Idles the main looper for up to 10 s, stopping once the loading dialog is dismissed.
        WebPages.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return controller;
    }

    static String text(ActionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The three action views share one visibility: VISIBLE after a usable link is found, INVISIBLE
     * otherwise.
     */
    static void assertShown(ActionActivity activity, int visibility) {
        for (int id : new int[] {R.id.urlna, R.id.download, R.id.watch}) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    static ShadowDownloadManager downloads(ActionActivity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void linkIsReadFromFormGroupOnTopddlAndFromFormGruopElsewhere() throws Exception {
        // The expected name is the entry name plus " (RR)" plus the found link's extension; for
        // example, Ep 6 with the link g becomes "Ep 6 (RR).mp4" because b.mp4 was found.
        ActionActivity activity = start("Ep 5#http://topddl.example/f.mkv", HOST_PAGE).get();
        assertEquals("Ep 5 (RR).mkv", text(activity, R.id.namaanime));
        assertEquals("http://cdn.example/a.mkv", text(activity, R.id.urlna));
        assertShown(activity, View.VISIBLE);

        activity = start("Ep 6#http://files.example/g", HOST_PAGE).get();
        assertEquals("Ep 6 (RR).mp4", text(activity, R.id.namaanime));
        assertEquals("http://cdn.example/b.mp4", text(activity, R.id.urlna));
        assertShown(activity, View.VISIBLE);
    }

    @Test
    public void hostPageWithoutTheLinkDivEndsTheLoadingWithTheViewsHidden() throws Exception {
        // Both branches, topddl and other hosts, get a page that lacks the div they read.
        for (String urlna : new String[] {"Ep 5#http://topddl.example/none.mkv", "Ep 6#http://files.example/none"}) {
            ActionActivity activity = start(urlna, "<div class=other><a href='http://cdn.example/x.mkv'>x</a></div>").get();
            // The loading dialog must still close when no link is found.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertShown(activity, View.INVISIBLE);
        }
    }

    @Test
    public void vidozaLinkOpensAViewerAndStaysHidden() {
        // Built without start: no host page is served, and the results are read right after setup.
        ActionActivity activity = Robolectric.buildActivity(ActionActivity.class,
                new Intent().putExtra("urlna", "Ep 7#https://vidoza.example/v.mkv")).setup().get();
        // A vidoza link is expected to go straight to an ACTION_VIEW intent for the link itself,
        // while the action views stay hidden.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://vidoza.example/v.mkv"), view.getData());
        assertEquals("Ep 7 (RR).mkv", text(activity, R.id.namaanime));
        assertShown(activity, View.INVISIBLE);
    }

    @Test
    public void watchOpensTheFoundLink() throws Exception {
        ActionActivity activity = start("Ep 5#http://topddl.example/f.mkv", HOST_PAGE).get();
        activity.findViewById(R.id.watch).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://cdn.example/a.mkv", video.getStringExtra("url"));
    }

    @Test
    public void downloadEnqueuesTheFoundLinkIntoRRFile() throws Exception {
        ActionActivity activity = start("Ep 5#http://topddl.example/f.mkv", HOST_PAGE).get();
        activity.findViewById(R.id.download).performClick();
        ShadowDownloadManager downloads = downloads(activity);
        // One click enqueues exactly one request, titled with the file name and saved under
        // RR/File.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("Ep 5 (RR).mkv", request.getTitle());
        assertEquals(Uri.parse("http://cdn.example/a.mkv"), request.getUri());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "RR/File/Ep 5 (RR).mkv").getPath(),
                request.getDestination().getPath());
    }

    @Test
    public void withoutAnHttpLinkWatchAndDownloadRefuseAndOpenNewUsesTheSource() throws Exception {
        // A relative href ('/v.mkv') counts as no link, so the views stay hidden.
        ActionActivity activity = start("Ep 5#http://topddl.example/rel.mkv",
                "<div class=form-group><a href='/v.mkv'>a</a></div>").get();
        assertShown(activity, View.INVISIBLE);
        activity.findViewById(R.id.watch).performClick();
        activity.findViewById(R.id.download).performClick();
        assertEquals("Url Video Tidak Ditemukan", ShadowToast.getTextOfLatestToast());
        // Each refused click shows one toast, two in all, and neither starts a download or a
        // screen.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, downloads(activity).getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // opennew still works here and falls back to the entry's own link.
        activity.findViewById(R.id.opennew).performClick();
        assertEquals(Uri.parse("http://topddl.example/rel.mkv"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void openNewOpensTheFoundLink() throws Exception {
        ActionActivity activity = start("Ep 5#http://topddl.example/f.mkv", HOST_PAGE).get();
        activity.findViewById(R.id.opennew).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://cdn.example/a.mkv"), view.getData());
    }

    @Test
    public void exitReadsTheAdUnitIdFromIDCache() throws Exception {
        // RR/IDCache/dbs is written before each start; destroy() then runs the activity's exit
        // path.
        File cache = new File(Environment.getExternalStorageDirectory(), "RR/IDCache");
        cache.mkdirs();
        try (FileWriter out = new FileWriter(new File(cache, "dbs"))) {
            out.write("pub-1\n");
        }
        start("Ep 5#http://topddl.example/f.mkv", HOST_PAGE).destroy();
        // The one-line file shows no toast on exit, while the two-line file below leads to
        // "Return".
        assertNull(ShadowToast.getLatestToast());

        try (FileWriter out = new FileWriter(new File(cache, "dbs"))) {
            out.write("ca-app\n-pub-1\n");
        }
        start("Ep 5#http://topddl.example/f.mkv", HOST_PAGE).destroy();
        assertEquals("Return", ShadowToast.getTextOfLatestToast());
    }
}
