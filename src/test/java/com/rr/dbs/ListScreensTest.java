/*
 * Robolectric tests of the list screens: the Indo entry list, the three screens built on
 * EpisodeActivity2.Anchors, and the downloads folder list. start launches a screen and idles the
 * main looper until the list has an adapter; for Anchors screens that means onPostExecute has run.
 * Pages come from WebPages. assertListed checks the shown names in order, and tap clicks a row and
 * returns the intent it started, so each test checks both what is listed and what a tap passes on.
 */
package com.rr.dbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // IndoActivity and DownloadActivity set their adapter in onCreate, so for them the wait
        // ends at once.
        WebPages.idleUntil(() -> list(activity).getAdapter() != null);
        return activity;
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    static void assertListed(Activity activity, String... names) {
        ListAdapter adapter = list(activity).getAdapter();
        // The count is checked first, so calling with no names asserts an empty list.
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], adapter.getItem(i));
        }
    }

    static Intent tap(Activity activity, int position) {
        // There is no row view here; the position doubles as the id, which the listeners ignore.
        list(activity).performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void indoListsTheNamesAndOpensTheWholeEntry() throws Exception {
        IndoActivity activity = start(IndoActivity.class, new Intent().putExtra("baru",
                "Ep 1#http://topddl.example/a.mkv Ep 2 Final#https://vidoza.example/b.mp4"));
        assertListed(activity, "Ep 1", "Ep 2 Final");
        Intent action = tap(activity, 1);
        assertEquals(ActionActivity.class.getName(), action.getComponent().getClassName());
        // The tap sends the whole "name#link" entry, not just the name.
        assertEquals("Ep 2 Final#https://vidoza.example/b.mp4", action.getStringExtra("urlna"));
    }

    @Test
    public void episodesListTheSourcePageAnchorsAndOpenAltActivity() throws Exception {
        // The first anchor sits outside div.episode and must be skipped.
        WebPages.serve(ActionmainActivity2Test.SOURCE, "<a href='/x'>Not one</a><div class=episode>"
                + "<a href='/ep/1'>Episode 1</a><a href='http://mirror.example/2'>Episode 2</a></div>");
        EpisodeActivity2 activity = start(EpisodeActivity2.class, new Intent());
        assertListed(activity, "Episode 1", "Episode 2");
        // abs:href resolves /ep/1 against the page's host, while an absolute href such as the
        // mirror link stays as it is.
        assertEquals("http://anime-source.example/ep/1", tap(activity, 0).getStringExtra("url"));
        Intent alt = tap(activity, 1);
        assertEquals(AltActivity.class.getName(), alt.getComponent().getClassName());
        assertEquals("http://mirror.example/2", alt.getStringExtra("url"));
    }

    @Test
    public void failedFetchLeavesAnEmptyListAndClosesTheDialog() throws Exception {
        // The 404 makes Jsoup throw an IOException that Anchors catches, so the adapter is still
        // set, empty, and the dialog is dismissed.
        WebPages.serve(ActionmainActivity2Test.SOURCE, null);
        EpisodeActivity2 activity = start(EpisodeActivity2.class, new Intent());
        assertListed(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allAnimeListsOnlyAnimeAnchorsAndOpensWatchAnime() throws Exception {
        // /news/1 lacks /anime/, so only two anchors match the selector.
        WebPages.serve("http://www.animerush.tv/", "<a href='/news/1'>News</a>"
                + "<a href='/anime/one-piece'>One Piece</a><a href='http://www.animerush.tv/anime/naruto'>Naruto</a>");
        WatchActivity activity = start(WatchActivity.class, new Intent());
        assertListed(activity, "One Piece", "Naruto");
        Intent anime = tap(activity, 0);
        assertEquals(WatchAnime.class.getName(), anime.getComponent().getClassName());
        assertEquals("One Piece", anime.getStringExtra("judul"));
        assertEquals("http://www.animerush.tv/anime/one-piece", anime.getStringExtra("url"));
    }

    @Test
    public void watchAnimeShowsTheTitleAndOpensEpisodes() throws Exception {
        // /anime/other has no "episode" in its href; the episode link resolves against the
        // animerush host.
        WebPages.serve("http://www.animerush.tv/anime/dragon-ball-super", "<a href='/anime/other'>Other</a>"
                + "<a href='/dragon-ball-super-episode-1/'>Episode 1</a>");
        WatchAnime activity = start(WatchAnime.class, new Intent().putExtra("judul", "Dragon Ball Super")
                .putExtra("url", "http://www.animerush.tv/anime/dragon-ball-super"));
        assertEquals("Dragon Ball Super", ((TextView) activity.findViewById(R.id.judul)).getText().toString());
        assertListed(activity, "Episode 1");
        Intent alt = tap(activity, 0);
        assertEquals(AltActivity.class.getName(), alt.getComponent().getClassName());
        assertEquals("http://www.animerush.tv/dragon-ball-super-episode-1/", alt.getStringExtra("url"));
    }

    @Test
    public void downloadsListTheFilesInRRFile() throws Exception {
        // On a fresh run the folder does not exist yet; onCreate creates it and lists nothing.
        assertListed(start(DownloadActivity.class, new Intent()));
        File folder = new File(Environment.getExternalStorageDirectory(), "RR/File");
        // These files go into the folder that the first start created.
        new File(folder, "Ep 1 (RR).mkv").createNewFile();
        new File(folder, "Ep 2 (RR).mp4").createNewFile();
        ListAdapter adapter = list(start(DownloadActivity.class, new Intent())).getAdapter();
        // File.list gives no order, so the names are compared as a set, together with the count.
        Set<Object> names = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i));
        }
        assertEquals(2, adapter.getCount());
        assertEquals(new HashSet<>(Arrays.asList("Ep 1 (RR).mkv", "Ep 2 (RR).mp4")), names);
    }
}
