package app.db;

import static org.junit.Assert.assertEquals;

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

@RunWith(RobolectricTestRunner.class)
public class TravelDatabaseHelperTest {

    private TravelDatabaseHelper db;

    @Before
    public void open() {
        db = new TravelDatabaseHelper(RuntimeEnvironment.getApplication());
    }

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
        db.saveRecentSearch(search("1", "2", "05-01-2027"));

        List<RecentSearch> searches = db.getRecentSearches();
        assertEquals(2, searches.size());
        assertEquals("1", searches.get(0).fromId);
        assertEquals("05-01-2027", searches.get(0).travelDate);
        assertEquals("3", searches.get(1).fromId);
    }

    @Test
    public void atMostTenRecentSearchesAreKeptAndTheOldestGoes() {
        for (int i = 1; i <= 11; i++) {
            db.saveRecentSearch(search(String.valueOf(i), "99", "01-01-2027"));
        }
        assertEquals(1, db.removeOldestRecentSearch());

        List<RecentSearch> searches = db.getRecentSearches();
        assertEquals(10, searches.size());
        assertEquals("11", searches.get(0).fromId);
        assertEquals("2", searches.get(9).fromId);
        assertEquals(0, db.removeOldestRecentSearch());
    }

    @Test
    public void onlyBannersOfTheAskedTypeAreReturned() {
        List<Banner> banners = new ArrayList<>();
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

        assertEquals("hello", db.getType1Banners().get(0).message);
        assertEquals(1, db.getType2Banners().size());
        assertEquals("offer", db.getType2Banners().get(0).message);
        assertEquals(1, db.getType4Banners().size());
        assertEquals("notice", db.getType4Banners().get(0).message);
    }

    @Test
    public void aContactCityIsCopiedOncePerName() {
        List<BranchInfo> branches = new ArrayList<>();
        for (String[] row : new String[][]{{"1", "Pune"}, {"2", "Pune"}, {"3", "Nashik"}}) {
            BranchInfo branch = new BranchInfo();
            branch.id = row[0];
            branch.cityName = row[1];
            branch.isActive = "1";
            branches.add(branch);
        }
        db.saveContactInfos(branches);
        db.copyContactCities();
        db.copyContactCities();

        List<String> cities = new ArrayList<>();
        Cursor cursor = db.getContactCityCursor();
        while (cursor.moveToNext()) {
            cities.add(cursor.getString(cursor.getColumnIndex("City_Name")));
        }
        cursor.close();
        cities.sort(null);
        assertEquals(Arrays.asList("Nashik", "Pune"), cities);
    }
}
