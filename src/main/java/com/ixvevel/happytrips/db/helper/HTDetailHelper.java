package com.ixvevel.happytrips.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.util.Serializer;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.PoiMetaData;
import com.ixvevel.happytrips.models.PoiSyncModel;
import com.ixvevel.happytrips.models.UserCommentModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The local store of detail rows (guides, articles, itineraries, places) keyed by msid. A row holds
 * the serialized model, its title and type, the "Bookmark" and "Synced" flags, and the user's
 * wishlist, been-there, upvotes, rating and comment, each with a synced flag that is 0 while the
 * value waits for the sync of offline changes.
 */
public class HTDetailHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ht_detail.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "detail";

    private static final String MSID = "msid";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String DETAIL = "detail";
    private static final String BOOKMARK = "Bookmark";
    private static final String SYNCED = "Synced";
    private static final String WISHLIST = "wishlist";
    private static final String WISHLIST_SYNCED = "wishlist_synced";
    private static final String BEEN_THERE = "beenthere";
    private static final String BEEN_THERE_SYNCED = "beenthere_synced";
    private static final String UPVOTES = "upvotes";
    private static final String UPVOTES_SYNCED = "upvotes_synced";
    private static final String USER_RATING = "user_rating";
    private static final String USER_RATING_SYNCED = "user_rating_synced";
    private static final String USER_COMMENT = "user_comment";
    private static final String USER_COMMENT_SYNCED = "user_comment_synced";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    private static HTDetailHelper mInstance;

    /**
     * Filled by getNearByDetailCordinates with the stored places inside the asked box.
     */
    public ArrayList<CustomMapObject> nearMeResultList = new ArrayList<CustomMapObject>();

    private Context mContext;
    private Gson mGson = new Gson();

    private HTDetailHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static synchronized HTDetailHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HTDetailHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + MSID + " TEXT PRIMARY KEY, "
                + TITLE + " TEXT, "
                + TYPE + " TEXT, "
                + DETAIL + " TEXT, "
                + BOOKMARK + " INTEGER DEFAULT 0, "
                + SYNCED + " INTEGER DEFAULT 1, "
                + WISHLIST + " INTEGER, "
                + WISHLIST_SYNCED + " INTEGER DEFAULT 1, "
                + BEEN_THERE + " INTEGER, "
                + BEEN_THERE_SYNCED + " INTEGER DEFAULT 1, "
                + UPVOTES + " TEXT, "
                + UPVOTES_SYNCED + " INTEGER DEFAULT 1, "
                + USER_RATING + " TEXT, "
                + USER_RATING_SYNCED + " INTEGER DEFAULT 1, "
                + USER_COMMENT + " TEXT, "
                + USER_COMMENT_SYNCED + " INTEGER DEFAULT 1, "
                + LATITUDE + " REAL, "
                + LONGITUDE + " REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Adds the row of a model seen online: the serialized model, its title and the bookmark,
     * wishlist, been-there and Synced values.
     */
    public void insert(String json, String msid, String title, int bookmark, int wishlist, int beenThere, int synced) {
        ContentValues values = new ContentValues();
        values.put(MSID, msid);
        values.put(TITLE, title);
        values.put(DETAIL, json);
        values.put(BOOKMARK, bookmark);
        values.put(WISHLIST, wishlist);
        values.put(BEEN_THERE, beenThere);
        values.put(SYNCED, synced);
        putModelColumns(values, toModel(json));
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stores the downloaded guides, articles and places. A row is keyed like the screens key it:
     * by the first card's msid when the model has cards. With replace, the detail of a row that
     * is already stored is overwritten (the user's flags stay); without, it is kept. Each model's
     * image goes into the image mapping for the image download.
     */
    public void insert(ArrayList<GuideDetailModel> list, boolean replace) {
        SQLiteDatabase db = getWritableDatabase();
        ImageMappingHelper imageHelper = ImageMappingHelper.getInstance(mContext);
        db.beginTransaction();
        try {
            for (GuideDetailModel model : list) {
                if (model == null) {
                    continue;
                }
                GuideDetailModel card = model;
                if (model.getCards() != null && model.getCards().size() > 0 && model.getCards().get(0) != null) {
                    card = model.getCards().get(0);
                }
                String msid = card.getMsid();
                if (TextUtils.isEmpty(msid)) {
                    msid = model.getMsid();
                }
                if (TextUtils.isEmpty(msid)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(TITLE, card.getTitle());
                values.put(DETAIL, Serializer.serialize(model));
                putModelColumns(values, model);
                if (!checkIfExist(msid)) {
                    values.put(MSID, msid);
                    db.insert(TABLE, null, values);
                } else if (replace) {
                    db.update(TABLE, values, MSID + "=?", new String[]{msid});
                }
                String image = card.getthumb();
                if (TextUtils.isEmpty(image)) {
                    image = model.getthumb();
                }
                imageHelper.insertImage(msid, image, replace);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean checkIfExist(String msid) {
        if (msid == null) {
            return false;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{MSID}, MSID + "=?",
                new String[]{msid}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored model of msid with the user's stored wishlist and been-there ("1"/"0"), or null
     * when there is no row or its detail cannot be read.
     */
    public GuideDetailModel getDetailData(String msid) {
        if (msid == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{DETAIL, WISHLIST, BEEN_THERE},
                MSID + "=?", new String[]{msid}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readModel(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void updateDetailModel(GuideDetailModel model, String msid) {
        ContentValues values = new ContentValues();
        values.put(DETAIL, Serializer.serialize(model));
        putModelColumns(values, model);
        getWritableDatabase().update(TABLE, values, MSID + "=?", new String[]{msid});
    }

    /**
     * The models of the rows whose flag ("Bookmark" or "Synced") is set, in the order stored.
     */
    public ArrayList<GuideDetailModel> getDetailList(String flag) {
        return readModels(getReadableDatabase().query(TABLE, new String[]{DETAIL, WISHLIST, BEEN_THERE},
                flagColumn(flag) + "=1", null, null, null, "rowid"));
    }

    public int getListCount(String flag) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
                flagColumn(flag) + "=1");
    }

    public void updateModelFlag(String flag, String msid, boolean value) {
        ContentValues values = new ContentValues();
        values.put(flagColumn(flag), value ? 1 : 0);
        getWritableDatabase().update(TABLE, values, MSID + "=?", new String[]{msid});
    }

    public boolean isModelFlagged(String flag, String msid) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{flagColumn(flag)}, MSID + "=?",
                new String[]{msid}, null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the wishlist and been-there values with their synced flags, the Synced flag, and the
     * offline upvotes (story msid to true) with their synced flag.
     */
    public void update(String msid, int wishlist, int wishlistSynced, int beenThere, int beenThereSynced,
                       int synced, HashMap<String, Boolean> upvoteMap, int upvotesSynced) {
        ContentValues values = new ContentValues();
        values.put(WISHLIST, wishlist);
        values.put(WISHLIST_SYNCED, wishlistSynced);
        values.put(BEEN_THERE, beenThere);
        values.put(BEEN_THERE_SYNCED, beenThereSynced);
        values.put(SYNCED, synced);
        if (upvoteMap == null) {
            values.putNull(UPVOTES);
        } else {
            values.put(UPVOTES, mGson.toJson(upvoteMap));
        }
        values.put(UPVOTES_SYNCED, upvotesSynced);
        getWritableDatabase().update(TABLE, values, MSID + "=?", new String[]{msid});
    }

    /**
     * The stored offline upvotes of a place (story msid to true), or null when none are stored.
     */
    public HashMap<String, Boolean> getUserUpvoteDetails(String msid) {
        String upvotes = getString(msid, UPVOTES);
        if (TextUtils.isEmpty(upvotes)) {
            return null;
        }
        return mGson.fromJson(upvotes, new TypeToken<HashMap<String, Boolean>>() {
        }.getType());
    }

    public void updateUserRating(String msid, String rating, int ratingSynced, int synced) {
        ContentValues values = new ContentValues();
        values.put(USER_RATING, rating);
        values.put(USER_RATING_SYNCED, ratingSynced);
        values.put(SYNCED, synced);
        upsert(msid, values);
    }

    /**
     * The stored rating under column ("user_rating"), or null.
     */
    public String getUserPOIRating(String msid, String column) {
        return getString(msid, userColumn(column));
    }

    public void updateUserComment(String msid, UserCommentModel comment, int commentSynced, int synced) {
        ContentValues values = new ContentValues();
        values.put(USER_COMMENT, comment == null ? null : mGson.toJson(comment));
        values.put(USER_COMMENT_SYNCED, commentSynced);
        values.put(SYNCED, synced);
        upsert(msid, values);
    }

    /**
     * The stored comment under column ("user_comment"), or null.
     */
    public UserCommentModel getUserPOIDetails(String msid, String column) {
        String comment = getString(msid, userColumn(column));
        if (TextUtils.isEmpty(comment)) {
            return null;
        }
        return mGson.fromJson(comment, UserCommentModel.class);
    }

    /**
     * One entry per place holding a change not yet synced: only the unsynced values are set
     * (wishlist and been-there as "1"/"0", the rating, the comment, the upvoted story msids).
     */
    public ArrayList<PoiSyncModel> getUserSyncList() {
        ArrayList<PoiSyncModel> list = new ArrayList<PoiSyncModel>();
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{MSID, WISHLIST, WISHLIST_SYNCED, BEEN_THERE, BEEN_THERE_SYNCED, UPVOTES,
                        UPVOTES_SYNCED, USER_RATING, USER_RATING_SYNCED, USER_COMMENT, USER_COMMENT_SYNCED},
                WISHLIST_SYNCED + "=0 OR " + BEEN_THERE_SYNCED + "=0 OR " + UPVOTES_SYNCED + "=0 OR "
                        + USER_RATING_SYNCED + "=0 OR " + USER_COMMENT_SYNCED + "=0",
                null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                PoiSyncModel model = new PoiSyncModel();
                model.setMsid(cursor.getString(0));
                if (cursor.getInt(2) == 0 && !cursor.isNull(1)) {
                    model.setWishlist(String.valueOf(cursor.getInt(1)));
                }
                if (cursor.getInt(4) == 0 && !cursor.isNull(3)) {
                    model.setBeenThere(String.valueOf(cursor.getInt(3)));
                }
                if (cursor.getInt(6) == 0 && !TextUtils.isEmpty(cursor.getString(5))) {
                    HashMap<String, Boolean> upvotes = mGson.fromJson(cursor.getString(5),
                            new TypeToken<HashMap<String, Boolean>>() {
                            }.getType());
                    model.setUpvotes(new ArrayList<String>(upvotes.keySet()));
                }
                if (cursor.getInt(8) == 0) {
                    model.setRating(cursor.getString(7));
                }
                if (cursor.getInt(10) == 0 && !TextUtils.isEmpty(cursor.getString(9))) {
                    model.setComment(mGson.fromJson(cursor.getString(9), UserCommentModel.class));
                }
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * After the server took the changes: every synced flag of those places is set, and the sent
     * upvotes are dropped.
     */
    public void clearUserSyncList(ArrayList<PoiSyncModel> list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(WISHLIST_SYNCED, 1);
        values.put(BEEN_THERE_SYNCED, 1);
        values.putNull(UPVOTES);
        values.put(UPVOTES_SYNCED, 1);
        values.put(USER_RATING_SYNCED, 1);
        values.put(USER_COMMENT_SYNCED, 1);
        values.put(SYNCED, 1);
        db.beginTransaction();
        try {
            for (PoiSyncModel model : list) {
                db.update(TABLE, values, MSID + "=?", new String[]{model.getMsid()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills nearMeResultList with the stored places whose coordinates lie in the box of the two
     * corners (of the given type when type is not empty) and returns the list as JSON.
     */
    public String getNearByDetailCordinates(double lat1, double lon1, double lat2, double lon2, String type) {
        String selection = LATITUDE + " BETWEEN ? AND ? AND " + LONGITUDE + " BETWEEN ? AND ?";
        ArrayList<String> args = new ArrayList<String>();
        args.add(String.valueOf(Math.min(lat1, lat2)));
        args.add(String.valueOf(Math.max(lat1, lat2)));
        args.add(String.valueOf(Math.min(lon1, lon2)));
        args.add(String.valueOf(Math.max(lon1, lon2)));
        if (!TextUtils.isEmpty(type)) {
            selection = selection + " AND " + TYPE + "=?";
            args.add(type);
        }
        ArrayList<CustomMapObject> result = new ArrayList<CustomMapObject>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{MSID, TITLE, DETAIL}, selection,
                args.toArray(new String[args.size()]), null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                GuideDetailModel model = toModel(cursor.getString(2));
                GuideDetailModel card = firstCard(model);
                if (card == null || card.getPoimetadata() == null) {
                    continue;
                }
                PoiMetaData metaData = card.getPoimetadata();
                CustomMapObject object = new CustomMapObject();
                object.setMsid(cursor.getString(0));
                object.setTitle(cursor.getString(1));
                object.setLatitude(metaData.getLatitude());
                object.setLongitude(metaData.getLongitude());
                object.setAddress(metaData.getAddress());
                object.setPrimarytag(getPlaceType(model, card));
                object.setDetailUrl(card.getDetailurl());
                result.add(object);
            }
        } finally {
            cursor.close();
        }
        nearMeResultList = result;
        return mGson.toJson(result);
    }

    /**
     * The models whose stored title contains query (any case), for the offline search.
     */
    public ArrayList<GuideDetailModel> searchTitles(String query) {
        return readModels(getReadableDatabase().query(TABLE, new String[]{DETAIL, WISHLIST, BEEN_THERE},
                TITLE + " LIKE ?", new String[]{"%" + query + "%"}, null, null, TITLE));
    }

    /** The models of all the cursor's rows (DETAIL, WISHLIST, BEEN_THERE), and closes it. */
    private ArrayList<GuideDetailModel> readModels(Cursor cursor) {
        ArrayList<GuideDetailModel> list = new ArrayList<GuideDetailModel>();
        try {
            while (cursor.moveToNext()) {
                GuideDetailModel model = readModel(cursor);
                if (model != null) {
                    list.add(model);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Reads DETAIL, WISHLIST, BEEN_THERE (in this order) of the cursor's row. */
    private GuideDetailModel readModel(Cursor cursor) {
        GuideDetailModel model = toModel(cursor.getString(0));
        if (model != null) {
            if (!cursor.isNull(1)) {
                model.setWishlist(String.valueOf(cursor.getInt(1)));
            }
            if (!cursor.isNull(2)) {
                model.setBeenThere(String.valueOf(cursor.getInt(2)));
            }
        }
        return model;
    }

    private GuideDetailModel toModel(String detail) {
        if (TextUtils.isEmpty(detail)) {
            return null;
        }
        Object object = Serializer.deserialize(detail);
        return object instanceof GuideDetailModel ? (GuideDetailModel) object : null;
    }

    /** The model itself, or its first card when it has cards. */
    private GuideDetailModel firstCard(GuideDetailModel model) {
        if (model != null && model.getCards() != null && model.getCards().size() > 0) {
            return model.getCards().get(0);
        }
        return model;
    }

    private String getPlaceType(GuideDetailModel model, GuideDetailModel card) {
        if (!TextUtils.isEmpty(model.getPrimarytag())) {
            return model.getPrimarytag();
        }
        if (!TextUtils.isEmpty(model.getPoitype())) {
            return model.getPoitype();
        }
        return card.getPoitype();
    }

    /** Type and coordinates of the model, for the near-by query. */
    private void putModelColumns(ContentValues values, GuideDetailModel model) {
        GuideDetailModel card = firstCard(model);
        if (card == null) {
            return;
        }
        values.put(TYPE, !TextUtils.isEmpty(model.getType()) ? model.getType() : card.getType());
        PoiMetaData metaData = card.getPoimetadata();
        if (metaData != null) {
            try {
                values.put(LATITUDE, Double.parseDouble(metaData.getLatitude()));
                values.put(LONGITUDE, Double.parseDouble(metaData.getLongitude()));
            } catch (NullPointerException | NumberFormatException e) {
                values.putNull(LATITUDE);
                values.putNull(LONGITUDE);
            }
        }
    }

    private void upsert(String msid, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE, values, MSID + "=?", new String[]{msid}) == 0) {
            values.put(MSID, msid);
            db.insert(TABLE, null, values);
        }
    }

    private String getString(String msid, String column) {
        if (msid == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column}, MSID + "=?",
                new String[]{msid}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Column names cannot be SQL parameters, so only the known flag names are let through. */
    private static String flagColumn(String flag) {
        if (BOOKMARK.equalsIgnoreCase(flag)) {
            return BOOKMARK;
        }
        if (SYNCED.equalsIgnoreCase(flag)) {
            return SYNCED;
        }
        throw new IllegalArgumentException("Unknown flag " + flag);
    }

    private static String userColumn(String column) {
        if (USER_RATING.equals(column) || USER_COMMENT.equals(column)) {
            return column;
        }
        throw new IllegalArgumentException("Unknown column " + column);
    }
}
