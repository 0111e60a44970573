/*
 * Robolectric tests of BrowseActivity and BrowsealbumplaylistActivity on BrowseScreensTestBase's
 * setup. Each screen's list is read from its items, rows are bound through row() and clicked, and
 * the started intent's class and ExploreItem extras are checked. hits() counts requests to the
 * genre and chart endpoints, showing which source a screen asked and that a screen with mainSearch
 * off asks none.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanlevan.musicdownloader.app.model.ExploreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The two browse screens: the categories, then a genre's playlists or an artist's artists. */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest extends BrowseScreensTestBase {

    static BrowsealbumplaylistActivity openCategory(ExploreItem parent) throws InterruptedException {
        // Opens the category screen for a parent ExploreItem; loading counts as done once the
        // progress bar is no longer visible.
        BrowsealbumplaylistActivity a = Robolectric.buildActivity(BrowsealbumplaylistActivity.class,
                new Intent().putExtra("parentExploreItem", parent)).setup().get();
        await(() -> a.progressBar.getVisibility() != android.view.View.VISIBLE);
        return a;
    }

    @Test
    public void browseListsChartsGenresOfEachSourceAndArtistsInThatOrderAndOpensThem() throws Exception {
        BrowseActivity a = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        // BrowseActivity counts its outstanding calls in pendingCalls; zero means every source has
        // answered.
        await(() -> a.pendingCalls == 0);
        // 6 charts (global and 5 countries), the 5 genres of each of the 3 sources, 5 artists
        assertEquals(26, a.items.size());
        assertEquals("Top Songs Global", a.items.get(0).getTitle());
        // Charts fill indices 0 to 5 and genres 6 to 20, five per source, so index 11 is the first
        // genre of the second source.
        assertEquals("sp-genre-explore", a.items.get(11).getType());
        // The five artists fill indices 21 to 25, so 25 is the last artist.
        assertEquals("jx-artist-explore", a.items.get(25).getType());

        row(a.recyclerView, 0, 0).performClick();
        Intent chart = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowseplaylistsongsActivity.class.getName(), chart.getComponent().getClassName());
        // A chart row opens the songs screen with the chart as "playlist" and a jx-chart-explore
        // parent.
        assertEquals("global", chart.<ExploreItem>getParcelableExtra("playlist").getId());
        assertEquals("jx-chart-explore", chart.<ExploreItem>getParcelableExtra("parentExploreItem").getType());

        // Row 6 is the first genre, which opens the category screen rather than a songs list.
        row(a.recyclerView, 6, 0).performClick();
        Intent genre = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowsealbumplaylistActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("Pop", genre.<ExploreItem>getParcelableExtra("parentExploreItem").getTitle());
    }

    @Test
    public void aGenreListsItsPlaylistsFromItsSourceAndAPlaylistOpensItsSongs() throws Exception {
        int sp = hits("/api/allen/genresp");
        BrowsealbumplaylistActivity a = openCategory(explore("pop", "Pop", "sp-genre-explore"));
        // An sp-genre-explore parent makes exactly one call to that source's genre endpoint.
        assertEquals(sp + 1, hits("/api/allen/genresp"));
        assertEquals("Sunny Pop", a.items.get(0).getTitle());
        assertEquals(2, a.items.size());

        row(a.recyclerView, 1, 0).performClick();
        Intent songs = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowseplaylistsongsActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals("pl-pop-city", songs.<ExploreItem>getParcelableExtra("playlist").getId());
        assertEquals("sp-genre-explore", songs.<ExploreItem>getParcelableExtra("parentExploreItem").getType());
    }

    @Test
    public void anArtistListsItsRelatedArtistsAndOneOpensTheArtistScreen() throws Exception {
        BrowsealbumplaylistActivity a = openCategory(explore("ar-aurora-lane", "Aurora Lane", "jx-artist-explore"));
        assertEquals("Kilo Vega", a.items.get(0).getTitle());

        row(a.recyclerView, 0, 0).performClick();
        Intent artist = shadowOf(a).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        // The related artist goes out as "artist" and the current one as "parentExploreIntent",
        // the two extras ArtistActivity reads.
        assertEquals("ar-kilo-vega", artist.<ExploreItem>getParcelableExtra("artist").getId());
        assertEquals("Aurora Lane", artist.<ExploreItem>getParcelableExtra("parentExploreIntent").getTitle());
    }

    @Test
    public void withoutMainSearchNothingIsAsked() throws Exception {
        // With mainSearch off the screen only shows a toast: the chart hit count stays the same
        // and items stays empty.
        config("{\"mainSearch\":false}");
        int charts = hits("/api/allen/chartsjx");
        BrowseActivity a = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        assertEquals("No data right now ☹", ShadowToast.getTextOfLatestToast());
        assertEquals(charts, hits("/api/allen/chartsjx"));
        assertEquals(0, a.items.size());
    }
}
