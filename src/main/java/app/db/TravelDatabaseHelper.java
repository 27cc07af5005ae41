/*
 * Stores a bus booking app's reference data in a local SQLite database named transitbooking:
 * source cities, contact branches and their cities, banners, seat colors and recent route
 * searches. onCreate builds six tables, and onUpgrade drops and rebuilds them, so a version change
 * discards every stored row. The save methods write lists of model objects, mostly through
 * compiled INSERT OR REPLACE statements inside one transaction. The read methods map cursor
 * columns by position back into those objects. copyContactCities fills ContactUscity from the
 * CityName column of ContactUsInfo, so it finds rows to copy only after saveContactInfos has run.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.model.Banner;
import app.model.BranchInfo;
import app.model.RecentSearch;
import app.model.SeatLayout;
import app.model.SourceCity;

import java.util.ArrayList;
import java.util.List;

public class TravelDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * onCreate runs these create statements in order, and their column order fixes the cursor
     * indexes the read methods use, e.g. index 1 for scm_CityName, 7 for IsActive and 5 for DATE.
     */
    String createSourceCityTableSql = "CREATE TABLE  SourceCityMaster(scm_CityID INTEGER PRIMARY KEY ,scm_CityName TEXT ,SCM_OrderBy INTEGER)";
    String createRecentSearchTableSql = "CREATE TABLE IF NOT EXISTS RecentSearchBus ( ID INTEGER PRIMARY KEY,FROM_ID TEXT NOT NULL, TO_ID text not null , FROM_CITY text not null , TO_CITY text not null,DATE text not null);";
    String createContactInfoTableSql = "CREATE TABLE ContactUsInfo ( ID INTEGER PRIMARY KEY,CityName TEXT , CityAreaName TEXT ,Address TEXT ,StateName TEXT ,ContactNumber TEXT ,EmailID TEXT , IsActive TEXT ,CreateDate TEXT ,ModifyDate TEXT ,Status TEXT,OrderBy TEXT ) ";
    String createContactCityTableSql = "CREATE TABLE ContactUscity ( City_ID INTEGER PRIMARY KEY AUTOINCREMENT, City_Name TEXT NOT NULL ) ";
    /**
     * Holds the array last built by getSourceCityNames, and stays null until that method has run.
     */
    public String[] cityNames;

    public TravelDatabaseHelper(Context context)
    {
        // Version 1 is passed here, and raising it makes SQLiteOpenHelper call onUpgrade, which
        // deletes the data in every table.
        super(context, "transitbooking", null, 1);
    }

    /**
     * Cities with an id above 0 are written in one transaction. Returns true only after the batch
     * commits, and any exception makes it return false.
     */
    public boolean saveSourceCities(List<SourceCity> list)
    {

        boolean result = false;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            // The loop runs inside one transaction so the whole batch commits at once;
            // endTransaction without a prior setTransactionSuccessful rolls every insert back.
            db.beginTransaction();
            // INSERT OR REPLACE keys on scm_CityID, so a city sent again overwrites its name and
            // order instead of failing on the primary key.
            String insertSourceCitySql = "INSERT OR REPLACE INTO SourceCityMaster (scm_CityID,scm_CityName,SCM_OrderBy) VALUES (?,?,?)";

            SQLiteStatement insertSourceCityStmt = db.compileStatement(insertSourceCitySql);
            SourceCity sourceCity;

            for (int i = 0; i < list.size(); i++)
            {
                sourceCity = list.get(i);
                // Cities whose id is 0 or negative are skipped without error; e.g. ids 5, 0 and 7
                // store rows 5 and 7 only.
                if (sourceCity.cityId > 0)
                {
                    // A null or empty name is stored as a single space. An orderBy of 0 or less
                    // leaves parameter 3 unbound, which SQLite stores as NULL, and ascending ORDER
                    // BY SCM_OrderBy then lists such cities first.
                    insertSourceCityStmt.bindLong(1, sourceCity.cityId);
                    // CITY_NAME
                    if (sourceCity.cityName != null && sourceCity.cityName.length() > 0)
                        insertSourceCityStmt.bindString(2, sourceCity.cityName);
                    else
                        insertSourceCityStmt.bindString(2, " ");

                    // ORDER_BY
                    if (sourceCity.orderBy > 0)
                        insertSourceCityStmt.bindLong(3, sourceCity.orderBy);

                    insertSourceCityStmt.execute();
                    // clearBindings resets all three parameters, so when the next city leaves
                    // orderBy unbound it gets NULL instead of this city's value.
                    insertSourceCityStmt.clearBindings();
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            result = true;
        }
        catch (Exception e)
        {

        }

        return result;
    }

    /**
     * Inserts each layout as its own statement, with no transaction and no result.
     * SQLiteDatabase.insert reports a failed row, such as a repeated SEAT_ID or a null color in a
     * NOT NULL column, by returning -1 instead of throwing, so the loop goes on to the next
     * layout.
     */
    public void saveSeatLayouts(List<SeatLayout> list)
    {
        SQLiteDatabase db = null;
        SeatLayout seatLayout = null;

        try
        {
            db = this.getWritableDatabase();
            ContentValues cv = null;
            for (int i = 0; i < list.size(); i++)
            {
                // A new ContentValues for each layout keeps values from the previous row out of
                // this insert.
                cv = new ContentValues();
                seatLayout = list.get(i);

                cv.put("SEAT_ID", seatLayout.seatId);
                cv.put("SEAT_AVAILABLE", seatLayout.availableColor);
                cv.put("SEAT_BOOKED", seatLayout.bookedColor);
                cv.put("SEAT_LADIES", seatLayout.ladiesColor);
                cv.put("SEAT_SELECTED", seatLayout.selectedColor);
                db.insert("SeatLayoutColor", null, cv);
            }
            db.close();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Looks up a city name in the contact city table.
     *
     * @param city the city name to look for
     * @return the stored city name, or null if it is not present
     */
    public String getContactCityName(String city)
    {

        // The database is left open here: copyContactCities calls this method inside its loop on
        // the same cached connection, and closing it would leave that caller's database closed for
        // its next insert.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM ContactUscity  WHERE City_Name=? ", new String[]{city});
        String cityName;
        // City_Name must match exactly, and the match is case-sensitive under SQLite's default
        // collation; when several rows match, the first one's name is returned, which equals the
        // argument.
        if (c.getCount() < 1)
        {
            c.close();
            cityName = null;
        }
        else
        {
            c.moveToFirst();
            cityName = c.getString(c.getColumnIndex("City_Name"));
            c.close();
        }
        return cityName;
    }

    public boolean saveContactInfos(List<BranchInfo> list)
    {
        SQLiteDatabase DB;
        // result starts true and only the catch block sets it false, so an empty list commits an
        // empty transaction and returns true.
        boolean result = true;
        DB = this.getWritableDatabase();

        try
        {
            DB.beginTransaction();


            String insertQuery = "INSERT OR REPLACE INTO ContactUsInfo (ID,CityName,CityAreaName,Address,StateName,ContactNumber,EmailID,IsActive,CreateDate,ModifyDate,Status,OrderBy) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stmt = DB.compileStatement(insertQuery);
            BranchInfo branchInfo;
            for (int i = 0; i < list.size(); i++)
            {
                // Integer.parseInt on the id throws for non-numeric text or a value beyond int
                // range, and the catch below then rolls back the whole batch; e.g. id "12" is
                // stored as key 12.
                branchInfo = list.get(i);

                // Only branches with a non-empty id and isActive exactly "1" are written, so
                // re-saving leaves an existing row in place when that branch later turns up
                // inactive. A null isActive with a non-empty id throws NullPointerException here,
                // which rolls back every row of the batch.
                if (branchInfo.id != null && branchInfo.id.length() > 0 && branchInfo.isActive.equals("1"))
                {
                    //ID
                    if (branchInfo.id != null && branchInfo.id.length() > 0)
                        stmt.bindLong(1, Integer.parseInt(branchInfo.id));
                    //CityName
                    if (branchInfo.cityName != null && branchInfo.cityName.length() > 0)
                        stmt.bindString(2, branchInfo.cityName);
                    else
                        stmt.bindString(2, " ");
                    //CityAreaName
                    if (branchInfo.cityAreaName != null && branchInfo.cityAreaName.length() > 0)
                        stmt.bindString(3, branchInfo.cityAreaName);
                    else
                        stmt.bindString(3, " ");

                    //Address
                    if (branchInfo.address != null && branchInfo.address.length() > 0)
                        stmt.bindString(4, branchInfo.address);
                    else
                        stmt.bindString(4, " ");

                    //StateName
                    if (branchInfo.stateName != null && branchInfo.stateName.length() > 0)
                        stmt.bindString(5, branchInfo.stateName);
                    else
                        stmt.bindString(5, " ");
                    //ContactNumber
                    if (branchInfo.contactNumber != null && branchInfo.contactNumber.length() > 0)
                        stmt.bindString(6, branchInfo.contactNumber);
                    else
                        stmt.bindString(6, " ");
                    //EmailID
                    if (branchInfo.emailId != null && branchInfo.emailId.length() > 0)
                        stmt.bindString(7, branchInfo.emailId);
                    else
                        stmt.bindString(7, " ");

                    //IsActive
                    if (branchInfo.isActive != null && branchInfo.isActive.length() > 0)
                        stmt.bindString(8, branchInfo.isActive);
                    else
                        stmt.bindString(8, " ");
                    //CreateDate
                    if (branchInfo.createDate != null && branchInfo.createDate.length() > 0)
                        stmt.bindString(9, branchInfo.createDate);
                    else
                        stmt.bindString(9, " ");

                    //ModifyDate
                    if (branchInfo.modifyDate != null && branchInfo.modifyDate.length() > 0)
                        stmt.bindString(10, branchInfo.modifyDate);
                    else
                        stmt.bindString(10, " ");

                    //Status
                    if (branchInfo.status != null && branchInfo.status.length() > 0)
                        stmt.bindString(11, branchInfo.status);
                    else
                        stmt.bindString(11, " ");

                    //OrderBy
                    if (branchInfo.orderBy != null && branchInfo.orderBy.length() > 0)
                        stmt.bindString(12, branchInfo.orderBy);
                    else
                        stmt.bindString(12, " ");


                    // Null or empty text fields were bound as a single space, so every text column
                    // this method writes is non-NULL; clearBindings then resets all twelve
                    // parameters before the next branch.
                    stmt.execute();
                    stmt.clearBindings();
                }

            }
            // The commit is reached only if every selected branch was inserted, because any
            // exception jumps straight to the catch.
            DB.setTransactionSuccessful();
            DB.endTransaction();
            DB.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
            // endTransaction without setTransactionSuccessful rolls the batch back; the
            // inTransaction check covers a failure raised when no transaction is open, e.g. one
            // thrown by close after endTransaction already ran.
            if (DB.inTransaction())
                DB.endTransaction();
            DB.close();
        }
        return result;
    }

    /**
     * Empties both contact tables, including the cities copied by copyContactCities. Returns 1 on
     * success and 0 if opening the database or either delete threw; a failure in the second delete
     * leaves ContactUscity already empty.
     */
    public int clearContactInfos()
    {

        int result = 0;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("Delete From ContactUscity");
            db.execSQL("Delete From ContactUsInfo");
            db.close();
            result = 1;
        }
        catch (Exception e)
        {
        }

        return result;
    }

    // Deletes the oldest recent search once more than 10 are stored
    public int removeOldestRecentSearch()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = 0;
        try
        {

            // This full select is used only for its row count.
            String query = "SELECT * FROM RecentSearchBus";
            Cursor c = db.rawQuery(query, null);
            int count = c.getCount();
            // At most one row is removed per call: with 12 stored searches the row with the
            // smallest ID goes and 11 remain, while 10 or fewer delete nothing and return 0.
            if (count > 10)
            {
                String getMinIdSql = " SELECT  MIN(ID) FROM RecentSearchBus";
                // MIN(ID) picks the row inserted first, because saveRecentSearch inserts without
                // an ID and SQLite gives each new INTEGER PRIMARY KEY row a key above the current
                // maximum.
                Cursor minIdCursor = db.rawQuery(getMinIdSql, null);
                int minCount = minIdCursor.getCount();
                if (minCount > 0)
                {
                    minIdCursor.moveToFirst();
                    db.delete("RecentSearchBus", "ID=?", new String[]{minIdCursor.getString(0)});
                    result = 1;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The close sits after the try, so the database is released both after success and after a
        // caught failure.
        db.close();
        return result;
    }

    /**
     * Any exception is caught and ignored and nothing is returned, so the caller gets no report of
     * whether the colors were removed.
     */
    public void clearSeatLayouts()
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("Delete From SeatLayoutColor");
            db.close();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Returns an open cursor over City_Name in table order and keeps the database open, so the
     * caller must close the cursor; no City_ID column is selected.
     */
    public Cursor getContactCityCursor()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query("ContactUscity", new String[]{"City_Name"}, null, null, null, null, null);
    }

    public String[] getSourceCityNames()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Column 1 is scm_CityName, and rows come sorted by SCM_OrderBy, with NULL order values
        // first.
        Cursor cityCursor = db.rawQuery("SELECT * FROM SourceCityMaster ORDER BY SCM_OrderBy", null);
        // Slot 0 holds a prompt entry, so names start at index 1; e.g. 3 stored cities give a
        // 4-element array, and an empty table gives an array holding only the prompt.
        cityNames = new String[cityCursor.getCount() + 1];
        cityNames[0] = "Select Source City";
        int cityNamesIndex = 0;
        if (cityCursor.moveToFirst())
        {
            do
            {
                cityNamesIndex = cityNamesIndex + 1;
                cityNames[cityNamesIndex] = cityCursor.getString(1).toString();
            } while (cityCursor.moveToNext());
        }
        cityCursor.close();
        db.close();
        return cityNames;
    }

    public List<Banner> getType1Banners()
    {
        Banner banner = null;
        SQLiteDatabase db = this.getWritableDatabase();
        List<Banner> list = new ArrayList<Banner>();
        try
        {
            // SQLite table names are case-insensitive, so bannerInfo names the BannerInfo table.
            // IM_Type has TEXT affinity, so the literal 1 is compared as the text "1" that
            // saveBanners stores. Only columns 0, 1, 2 and 5 (IM_Duration) are read, so fromDate
            // and toDate stay null.
            String query = "SELECT * FROM bannerInfo WHERE IM_Type = 1";
            Cursor c = db.rawQuery(query, null);
            int count = c.getCount();
            if (count > 0)
            {
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    banner = new Banner();
                    banner.bannerId = c.getString(0);
                    banner.bannerType = c.getString(1);
                    banner.message = c.getString(2);
                    banner.duration = c.getString(5);
                    list.add(banner);
                    c.moveToNext();
                }
            }

        }
        catch (Exception e)
        {

        }
        // A query error leaves the list empty or partly filled, and the database is closed in
        // either case.
        db.close();
        return list;
    }

    public List<Banner> getType2Banners()
    {
        Banner banner = null;
        SQLiteDatabase db = this.getWritableDatabase();
        List<Banner> list = new ArrayList<Banner>();
        try
        {
            // Same query and column mapping as getType1Banners, filtered to IM_Type 2.
            String query = "SELECT * FROM bannerInfo WHERE IM_Type = 2";
            Cursor c = db.rawQuery(query, null);
            int count = c.getCount();
            if (count > 0)
            {
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    banner = new Banner();
                    banner.bannerId = c.getString(0);
                    banner.bannerType = c.getString(1);
                    banner.message = c.getString(2);
                    banner.duration = c.getString(5);
                    list.add(banner);
                    c.moveToNext();
                }
            }

        }
        catch (Exception e)
        {

        }
        db.close();
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // SQLiteOpenHelper runs this when the database file is first created, and onUpgrade runs
        // it after dropping the tables; all but RecentSearchBus lack IF NOT EXISTS, so they must
        // be absent when it runs.
        db.execSQL(createSourceCityTableSql);
        db.execSQL(createRecentSearchTableSql);
        db.execSQL(createContactInfoTableSql);
        db.execSQL(createContactCityTableSql);

        // The column order of these two tables fixes the indexes that getType1Banners and
        // getSeatLayouts read, e.g. IM_Duration at 5 and SEAT_SELECTED at 4.
        db.execSQL("CREATE TABLE BannerInfo ( IM_ID INTEGER PRIMARY KEY,IM_Type TEXT NOT NULL, IM_Message text not null , IM_FromDate text not null , IM_ToDate text not null,IM_Duration text not null);");
        db.execSQL("CREATE TABLE SeatLayoutColor ( SEAT_ID INTEGER PRIMARY KEY,SEAT_AVAILABLE TEXT NOT NULL, SEAT_BOOKED text not null , SEAT_LADIES text not null , SEAT_SELECTED text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Every table is dropped before onCreate, so an upgrade loses cities, branches, banners,
        // colors and recent searches alike; IF EXISTS lets the drop run even for a table that was
        // never created.
        db.execSQL("DROP TABLE IF EXISTS SourceCityMaster");
        db.execSQL("DROP TABLE IF EXISTS ContactUsInfo");
        db.execSQL("DROP TABLE IF EXISTS RecentSearchBus");
        db.execSQL("DROP TABLE IF EXISTS ContactUscity");
        db.execSQL("DROP TABLE IF EXISTS BannerInfo");
        db.execSQL("DROP TABLE IF EXISTS SeatLayoutColor");
        onCreate(db);

    }

    public List<Banner> getType4Banners()
    {
        Banner banner = null;
        SQLiteDatabase db = this.getWritableDatabase();
        List<Banner> list = new ArrayList<Banner>();
        try
        {
            // Same query and column mapping as getType1Banners, filtered to IM_Type 4.
            String query = "SELECT * FROM bannerInfo WHERE IM_Type = 4";
            Cursor c = db.rawQuery(query, null);
            int count = c.getCount();
            if (count > 0)
            {
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    banner = new Banner();
                    banner.bannerId = c.getString(0);
                    banner.bannerType = c.getString(1);
                    banner.message = c.getString(2);
                    banner.duration = c.getString(5);
                    list.add(banner);
                    c.moveToNext();
                }
            }

        }
        catch (Exception e)
        {

        }
        db.close();
        return list;
    }

    public List<BranchInfo> getActiveContactInfos()
    {

        BranchInfo branchInfo = null;
        SQLiteDatabase db = this.getWritableDatabase();
        List<BranchInfo> list = new ArrayList<BranchInfo>();
        try
        {
            String query = "SELECT * FROM ContactUsInfo ";
            Cursor c = db.rawQuery(query, null);
            int count = c.getCount();
            if (count > 0)
            {
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    branchInfo = new BranchInfo();
                    // Indexes follow the ContactUsInfo create order, so index 7 is IsActive and
                    // index 8 is CreateDate: status receives the IsActive flag and orderBy
                    // receives CreateDate, while columns 9 to 11 are not read.
                    branchInfo.id = c.getString(0);
                    branchInfo.cityName = c.getString(1);
                    branchInfo.cityAreaName = c.getString(2);
                    branchInfo.address = c.getString(3);
                    branchInfo.stateName = c.getString(4);
                    branchInfo.contactNumber = c.getString(5);
                    branchInfo.emailId = c.getString(6);
                    branchInfo.status = c.getString(7);
                    branchInfo.orderBy = c.getString(8);

                    // Only rows whose value equals "1", ignoring case, are kept; saveContactInfos
                    // writes only isActive "1", so the rows it stored pass this check.
                    if (branchInfo.status != null && branchInfo.status.length() > 0 && branchInfo.status.equalsIgnoreCase("1"))
                    {
                        list.add(branchInfo);
                    }

                    c.moveToNext();
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        db.close();
        return list;
    }

    public List<RecentSearch> getRecentSearches()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        List<RecentSearch> lists = new ArrayList<RecentSearch>();
        RecentSearch recentSearch;
        // ID DESC lists the most recently inserted searches first, and LIMIT 10 caps the result
        // even when more rows are stored.
        String query = "SELECT * FROM RecentSearchBus ORDER BY ID DESC LIMIT 10 ";

        Cursor c = db.rawQuery(query, null);
        int count = c.getCount();
        if (count > 0)
        {
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                recentSearch = new RecentSearch();
                // Column 0 (ID) is read and thrown away, since RecentSearch has no field for it.
                c.getString(0);
                recentSearch.fromId = c.getString(1);
                recentSearch.toId = c.getString(2);
                recentSearch.fromCity = c.getString(3);
                recentSearch.toCity = c.getString(4);
                recentSearch.travelDate = c.getString(5);
                lists.add(recentSearch);
                c.moveToNext();
            }
        }
        db.close();
        return lists;
    }

    public List<SeatLayout> getSeatLayouts()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        List<SeatLayout> lists = new ArrayList<SeatLayout>();
        SeatLayout seatLayout = null;

        Cursor c = db.rawQuery("SELECT * FROM SeatLayoutColor", null);
        try
        {
            int count = c.getCount();
            if (count > 0)
            {
                // Only the first row returned is mapped, and with no ORDER BY that row is
                // whichever SQLite returns first; the list holds at most one layout, and an empty
                // table gives an empty list.
                c.moveToFirst();
                seatLayout = new SeatLayout();
                seatLayout.seatId = c.getInt(0);
                seatLayout.availableColor = c.getString(1);
                seatLayout.bookedColor = c.getString(2);
                seatLayout.ladiesColor = c.getString(3);
                seatLayout.selectedColor = c.getString(4);
                lists.add(seatLayout);
                c.close();
            }
        }
        catch (Exception e)
        {

        }

        db.close();
        return lists;
    }

    public boolean saveBanners(List<Banner> list)
    {
        SQLiteDatabase DB;
        // result starts true and only the catch sets it false, so an empty list commits nothing
        // and returns true.
        boolean result = true;
        DB = this.getWritableDatabase();

        try
        {
            DB.beginTransaction();
            String insertQuery = "INSERT OR REPLACE INTO BannerInfo (IM_ID,IM_Type,IM_Message,IM_FromDate,IM_ToDate,IM_Duration" +
                    ") VALUES (?,?,?,?,?,?)";
            SQLiteStatement stmt = DB.compileStatement(insertQuery);
            Banner mBanner;
            for (int i = 0; i < list.size(); i++)
            {
                mBanner = list.get(i);

                // Banners with a null or empty id are skipped. Long.valueOf throws
                // NumberFormatException for a non-numeric id such as "A1", which rolls back the
                // whole batch and returns false. INSERT OR REPLACE on IM_ID makes a banner sent
                // again overwrite its earlier row.
                if (mBanner.bannerId != null && mBanner.bannerId.length() > 0)
                {
                    //IM_ID
                    stmt.bindLong(1, Long.valueOf(mBanner.bannerId));
                    //IM_Type
                    if (mBanner.bannerType != null && mBanner.bannerType.length() > 0)
                        stmt.bindString(2, mBanner.bannerType);
                    else
                        stmt.bindString(2, " ");
                    //IM_Message
                    if (mBanner.message != null && mBanner.message.length() > 0)
                        stmt.bindString(3, mBanner.message);
                    else
                        stmt.bindString(3, " ");
                    //IM_FromDate
                    if (mBanner.fromDate != null && mBanner.fromDate.length() > 0)
                        stmt.bindString(4, mBanner.fromDate);
                    else
                        stmt.bindString(4, " ");
                    //IM_ToDate
                    if (mBanner.toDate != null && mBanner.toDate.length() > 0)
                        stmt.bindString(5, mBanner.toDate);
                    else
                        stmt.bindString(5, " ");
                    //IM_Duration
                    if (mBanner.duration != null && mBanner.duration.length() > 0)
                        stmt.bindString(6, mBanner.duration);
                    else
                        stmt.bindString(6, " ");

                    // Null or empty fields were bound as a single space, which satisfies the NOT
                    // NULL constraints on every BannerInfo text column.
                    stmt.execute();
                    stmt.clearBindings();
                }
            }
            DB.setTransactionSuccessful();
            DB.endTransaction();
            DB.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
            if (DB.inTransaction())
                DB.endTransaction();
            DB.close();
        }
        return result;
    }

    public int getSourceCityId(String cityName)
    {
        String query = "SELECT scm_CityID FROM SourceCityMaster WHERE scm_CityName = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null name into the text "null", so a null argument binds that
        // text, finds no matching city and returns 0.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cityName)});
        int cityId = 0;
        // When several rows share a name, the loop keeps the last row's id; when none match it
        // returns 0, an id saveSourceCities never stores.
        if (cursor.moveToFirst())
        {
            do
            {
                cityId = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        db.close();
        return cityId;
    }

    public int saveRecentSearch(RecentSearch recentSearch)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        int res = 1;
        try
        {
            Cursor c = db.query("RecentSearchBus", new String[]{"ID", "FROM_ID", "TO_ID", "FROM_CITY", "TO_CITY", "DATE"}, "FROM_ID=? and TO_ID=?", new String[]{recentSearch.fromId, recentSearch.toId}, null, null, null);
            int count = c.getCount();
            // An existing row for the same FROM_ID and TO_ID is deleted and the search is
            // reinserted with the new names and date, so the route becomes the newest entry in
            // getRecentSearches; e.g. searching route 3 to 9 again after other searches puts it
            // first. Only the first matching row is deleted.
            if (count > 0)
            {
                c.moveToFirst();
                db.delete("RecentSearchBus", "ID=?", new String[]{c.getString(0)});
                ContentValues cv = new ContentValues();
                cv.put("FROM_ID", recentSearch.fromId);
                cv.put("TO_ID", recentSearch.toId);
                cv.put("FROM_CITY", recentSearch.fromCity);
                cv.put("TO_CITY", recentSearch.toCity);
                cv.put("DATE", recentSearch.travelDate);
                db.insert("RecentSearchBus", null, cv);
            }
            else
            {
                ContentValues cv = new ContentValues();
                cv.put("FROM_ID", recentSearch.fromId);
                cv.put("TO_ID", recentSearch.toId);
                cv.put("FROM_CITY", recentSearch.fromCity);
                cv.put("TO_CITY", recentSearch.toCity);
                cv.put("DATE", recentSearch.travelDate);
                db.insert("RecentSearchBus", null, cv);
            }
        }

        catch (Exception e)
        {
            // res drops to 0 only when an exception reaches this catch.
            res = 0;
            e.printStackTrace();
        }
        db.close();
        return res;
    }

    public void clearSourceCities()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // This method has no try, so a database error here propagates to the caller.
        db.execSQL("Delete From SourceCityMaster");
        db.close();
    }

    public void copyContactCities()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Each CityName from ContactUsInfo is inserted into ContactUscity, which assigns City_ID
        // by AUTOINCREMENT. getContactCityName also sees names inserted earlier in this loop, so
        // branch cities A, A, B add two rows, and a name already stored is not added again.
        Cursor cursorToCopy = db.rawQuery("SELECT CityName FROM ContactUsInfo", null);
        if (cursorToCopy != null)
        {
            if (cursorToCopy.moveToFirst())
            {
                do
                {
                    String cityName = cursorToCopy.getString(cursorToCopy.getColumnIndex("CityName"));
                    ContentValues cv = new ContentValues();
                    cv.put("City_Name", cityName);
                    String contactCityCheck = getContactCityName(cityName);
                    if (contactCityCheck != null && contactCityCheck.length() > 0)
                    {
                        if (contactCityCheck.equals(cityName))
                        {

                        }
                    }
                    else
                    {
                        db.insert("ContactUscity", null, cv);
                    }
                } while (cursorToCopy.moveToNext());

            }

            db.close();
        }
    }

    /**
     * Returns 1 after the delete succeeds and 0 when opening the database or the delete throws.
     */
    public int clearBanners()
    {
        int result = 0;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("Delete From BannerInfo");
            db.close();
            result = 1;
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Returns the ModifyDate of the first ContactUsInfo row with this CityName, or null when there
     * is none.
     */
    public String getContactModifyDate(String cityName)
    {
        String modifyDate = null;
        SQLiteDatabase db = this.getWritableDatabase();
        // The CityName comparison is exact and case-sensitive, and as in getContactCityName the
        // database is left open.
        Cursor c = db.rawQuery("SELECT ModifyDate FROM ContactUsInfo  WHERE CityName=?", new String[]{cityName});
        if (c.getCount() < 1)
        {
            c.close();
            modifyDate = null;
        }
        else
        {
            c.moveToFirst();
            modifyDate = c.getString(c.getColumnIndex("ModifyDate"));
            c.close();
        }
        return modifyDate;
    }
}
