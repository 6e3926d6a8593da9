package com.ixvevel.happytrips.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixvevel.happytrips.models.CityGuideItemModel;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.models.ImageObject;

import java.util.ArrayList;

/**
 * The offline image mapping: the image URL of each downloaded item keyed by its msid (the city
 * name for the master feed's city guides). The image download fetches every URL stored here, and
 * the screens look an msid's image up here when the content is downloaded.
 */
public class ImageMappingHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "image_mapping.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "image_mapping";

    private static final String MSID = "msid";
    private static final String IMAGE_URL = "image_url";

    private static ImageMappingHelper mInstance;

    private ImageMappingHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized ImageMappingHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageMappingHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + MSID + " TEXT PRIMARY KEY, " + IMAGE_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The image URL stored for msid, or null.
     */
    public String getImageUrl(String msid) {
        if (msid == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{IMAGE_URL}, MSID + "=?",
                new String[]{msid}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The city guides of the master feed, keyed by city.
     */
    public void inserAllCitytData(ArrayList<CityGuideItemModel> items) {
        if (items == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (CityGuideItemModel item : items) {
                if (item != null) {
                    insertImage(item.getCity(), item.getThumb(), true);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The slide show's images, keyed by msid. With replace, an image already stored for an msid is
     * overwritten; without, it is kept.
     */
    public void insertSlideShowData(ArrayList<GuidePoiData> items, boolean replace) {
        if (items == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (GuidePoiData item : items) {
                if (item != null) {
                    insertImage(item.getMsid(), item.getThumb(), replace);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every stored image, for the offline image download.
     */
    public ArrayList<ImageObject> getAllImageUrls() {
        ArrayList<ImageObject> list = new ArrayList<ImageObject>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{MSID, IMAGE_URL}, null, null,
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                ImageObject imageObject = new ImageObject();
                imageObject.setMsid(cursor.getString(0));
                imageObject.setUrl(cursor.getString(1));
                list.add(imageObject);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Stores url for msid (an item without either is skipped). Also used by HTDetailHelper for the
     * downloaded details.
     */
    void insertImage(String msid, String url, boolean replace) {
        if (TextUtils.isEmpty(msid) || TextUtils.isEmpty(url)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MSID, msid);
        values.put(IMAGE_URL, url);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }
}
