package com.ixvevel.happytrips.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.SectionModel;

import java.util.ArrayList;

/**
 * The guide mapping of the offline download: for each guide (msid) its related places
 * ("cardList") and for each itinerary its sections ("sections", each a "name" and a "cardList").
 * The cards handed back are the stored details of their msids where the download stored them.
 */
public class GuideMappingHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "guide_mapping.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "guide_mapping";

    private static final String MSID = "msid";
    private static final String MAPPING = "mapping";

    private static GuideMappingHelper mInstance;

    private Context mContext;
    private Gson mGson = new Gson();

    private GuideMappingHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static synchronized GuideMappingHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GuideMappingHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + MSID + " TEXT PRIMARY KEY, " + MAPPING + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores each mapping under its guide's msid, replacing an older one.
     */
    public void insert(ArrayList<GuideDetailModel> mappingList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (GuideDetailModel mapping : mappingList) {
                if (mapping == null || TextUtils.isEmpty(mapping.getMsid())) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(MSID, mapping.getMsid());
                values.put(MAPPING, mGson.toJson(mapping));
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The related places of the guide msid, or null when no mapping is stored for it.
     */
    public ArrayList<GuideDetailModel> getRelatedMappings(String msid) {
        GuideDetailModel mapping = getMapping(msid);
        if (mapping == null || mapping.getCardList() == null) {
            return null;
        }
        return getStoredCards(mapping.getCardList());
    }

    /**
     * The sections of the itinerary msid, or null when no mapping is stored for it.
     */
    public ArrayList<SectionModel> getItinerarySectionList(String msid) {
        GuideDetailModel mapping = getMapping(msid);
        if (mapping == null || mapping.getSections() == null) {
            return null;
        }
        for (SectionModel section : mapping.getSections()) {
            if (section != null && section.getCardList() != null) {
                ArrayList<GuideDetailModel> cards = getStoredCards(section.getCardList());
                section.getCardList().clear();
                section.getCardList().addAll(cards);
            }
        }
        return mapping.getSections();
    }

    private GuideDetailModel getMapping(String msid) {
        if (msid == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{MAPPING}, MSID + "=?",
                new String[]{msid}, null, null, null);
        try {
            return cursor.moveToFirst() ? mGson.fromJson(cursor.getString(0), GuideDetailModel.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** Each card replaced by the stored detail of its msid, where one is stored. */
    private ArrayList<GuideDetailModel> getStoredCards(ArrayList<GuideDetailModel> cards) {
        HTDetailHelper detailHelper = HTDetailHelper.getInstance(mContext);
        ArrayList<GuideDetailModel> list = new ArrayList<GuideDetailModel>();
        for (GuideDetailModel card : cards) {
            if (card == null) {
                continue;
            }
            GuideDetailModel stored = detailHelper.getDetailData(card.getMsid());
            list.add(stored != null ? stored : card);
        }
        return list;
    }
}
