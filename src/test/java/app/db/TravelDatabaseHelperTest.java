/*
 * Checks TravelDatabaseHelper against Robolectric's SQLite. Recent searches are deduplicated by
 * route and trimmed on request, banners are filtered by type, contact cities are copied without
 * repeats, and a batch holding a non-numeric id is refused as a whole. Each test opens a new
 * helper on the test application before it runs.
 */
package app.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Banner;
import app.model.BranchInfo;
import app.model.RecentSearch;
import app.model.SourceCity;

@RunWith(RobolectricTestRunner.class)
public class TravelDatabaseHelperTest {

    private TravelDatabaseHelper db;

    @Before
    public void open() {
        db = new TravelDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Derives each city name from its id, so from "1" gives City1. The travel date is stored
     * exactly as given.
     */
    private static RecentSearch search(String from, String to, String date) {
        RecentSearch search = new RecentSearch();
        search.fromId = from;
        search.toId = to;
        search.fromCity = "City" + from;
        search.toCity = "City" + to;
        search.travelDate = date;
        return search;
    }

    @Test
    public void repeatedRecentSearchMovesToTheTopWithItsNewDate() {
        db.saveRecentSearch(search("1", "2", "01-01-2027"));
        db.saveRecentSearch(search("3", "4", "02-01-2027"));
        // The third save repeats the first route with a later travel date.
        db.saveRecentSearch(search("1", "2", "05-01-2027"));

        List<RecentSearch> searches = db.getRecentSearches();
        // Two rows, not three: a search with the same from and to replaces the older one, and the
        // newest save comes first with its new date.
        assertEquals(2, searches.size());
        assertEquals("1", searches.get(0).fromId);
        assertEquals("05-01-2027", searches.get(0).travelDate);
        assertEquals("3", searches.get(1).fromId);
    }

    @Test
    public void atMostTenRecentSearchesAreKeptAndTheOldestGoes() {
        // Eleven distinct routes, all to 99, one more than the limit of ten.
        for (int i = 1; i <= 11; i++) {
            db.saveRecentSearch(search(String.valueOf(i), "99", "01-01-2027"));
        }
        // Saving alone keeps all eleven rows. This call does the trimming and returns how many
        // rows it deleted.
        assertEquals(1, db.removeOldestRecentSearch());

        List<RecentSearch> searches = db.getRecentSearches();
        assertEquals(10, searches.size());
        assertEquals("11", searches.get(0).fromId);
        // Results are newest first: 11 heads the list and 2 ends it, because 1 was the oldest and
        // was removed.
        assertEquals("2", searches.get(9).fromId);
        // With ten rows left there is nothing over the limit, so the call deletes nothing.
        assertEquals(0, db.removeOldestRecentSearch());
    }

    @Test
    public void onlyBannersOfTheAskedTypeAreReturned() {
        List<Banner> banners = new ArrayList<>();
        // Each row holds id, type and message. The last two rows have types that differ from their
        // ids, so the lookups must go by the type column.
        for (String[] row : new String[][]{{"1", "1", "hello"}, {"2", "2", "offer"}, {"3", "4", "notice"}, {"4", "3", "image"}}) {
            Banner banner = new Banner();
            banner.bannerId = row[0];
            banner.bannerType = row[1];
            banner.message = row[2];
            banner.fromDate = "01-01-2027";
            banner.toDate = "31-12-2027";
            banner.duration = "3";
            banners.add(banner);
        }
        db.saveBanners(banners);

        // Only the first type-1 banner is checked here, not the count.
        assertEquals("hello", db.getType1Banners().get(0).message);
        assertEquals(1, db.getType2Banners().size());
        assertEquals("offer", db.getType2Banners().get(0).message);
        assertEquals(1, db.getType4Banners().size());
        assertEquals("notice", db.getType4Banners().get(0).message);
    }

    @Test
    public void aContactCityIsCopiedOncePerName() {
        List<BranchInfo> branches = new ArrayList<>();
        // Two branches share the city Pune, so a copy made per branch would list it twice.
        for (String[] row : new String[][]{{"1", "Pune"}, {"2", "Pune"}, {"3", "Nashik"}}) {
            BranchInfo branch = new BranchInfo();
            branch.id = row[0];
            branch.cityName = row[1];
            branch.isActive = "1";
            branches.add(branch);
        }
        db.saveContactInfos(branches);
        db.copyContactCities();
        // The second copy checks that repeating the copy adds nothing already present.
        db.copyContactCities();

        List<String> cities = new ArrayList<>();
        Cursor cursor = db.getContactCityCursor();
        while (cursor.moveToNext()) {
            cities.add(cursor.getString(cursor.getColumnIndex("City_Name")));
        }
        cursor.close();
        // Sorted because the cursor's order is not part of what is checked.
        cities.sort(null);
        assertEquals(Arrays.asList("Nashik", "Pune"), cities);
    }

    @Test
    public void aSourceCityWithoutAnIdIsNotStored() {
        // cityId is left at 0. Such a city is skipped, while the save as a whole still reports
        // success.
        SourceCity none = new SourceCity();
        none.cityName = "Thane";
        SourceCity pune = new SourceCity();
        pune.cityId = 2;
        pune.cityName = "Pune";
        pune.orderBy = 1;
        assertTrue(db.saveSourceCities(Arrays.asList(none, pune)));
        // The first name is a prompt entry placed ahead of the stored cities.
        assertArrayEquals(new String[]{"Select Source City", "Pune"}, db.getSourceCityNames());
    }

    @Test
    public void aBatchWithAnIdThatIsNoNumberIsRefusedAndTheNextIsSaved() {
        BranchInfo branch = new BranchInfo();
        branch.id = "B1";
        branch.cityName = "Pune";
        branch.isActive = "1";
        // "B1" cannot be stored as a numeric id, so the save returns false. The retry with "1"
        // shows that the helper is still usable afterwards.
        assertFalse(db.saveContactInfos(Arrays.asList(branch)));
        branch.id = "1";
        assertTrue(db.saveContactInfos(Arrays.asList(branch)));
        assertEquals("Pune", db.getActiveContactInfos().get(0).cityName);

        Banner banner = new Banner();
        banner.bannerId = "B1";
        banner.bannerType = "1";
        banner.message = "hello";
        // Banners follow the same rule: a non-numeric id refuses the batch, and a numeric one is
        // then accepted.
        assertFalse(db.saveBanners(Arrays.asList(banner)));
        banner.bannerId = "1";
        assertTrue(db.saveBanners(Arrays.asList(banner)));
        assertEquals("hello", db.getType1Banners().get(0).message);
    }
}
