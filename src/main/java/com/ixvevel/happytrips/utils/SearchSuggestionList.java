package com.ixvevel.happytrips.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.SearchResultListModel;
import com.ixvevel.happytrips.models.SearchSuggestionBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local store (the offline download) for titles containing a query, on a worker
 * thread, and hands the matches to its listener on the main thread. The worker thread is named
 * after this class while it searches, so Utils.isTaskRunnng can tell a search is still running.
 * When searches overlap, only the latest one is delivered.
 */
public class SearchSuggestionList {

    /**
     * Gets the matches of a search (an empty list when nothing matched) and their number.
     */
    public interface OnSuggestionChangeListener {
        void suggestionListSizeChange(List<SearchSuggestionBaseModel> arrListSearchItems, int size);
    }

    private static final String TASK_NAME = SearchSuggestionList.class.getName();

    private final OnSuggestionChangeListener suggestionChangeListener;
    private final HTDetailHelper htDetailHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int lastSearch;

    public SearchSuggestionList(OnSuggestionChangeListener suggestionChangeListener, HTDetailHelper htDetailHelper) {
        this.suggestionChangeListener = suggestionChangeListener;
        this.htDetailHelper = htDetailHelper;
    }

    public void asyncCallForData(final String query) {
        final int search = ++lastSearch;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SearchSuggestionBaseModel> items = new ArrayList<SearchSuggestionBaseModel>();
                if (!TextUtils.isEmpty(query) && htDetailHelper != null) {
                    for (GuideDetailModel model : htDetailHelper.searchTitles(query.trim())) {
                        items.add(new SearchSuggestionBaseModel(model));
                    }
                }
                // The search is over before the listener hears of it.
                Thread.currentThread().setName(TASK_NAME + ".done");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (search == lastSearch && suggestionChangeListener != null) {
                            suggestionChangeListener.suggestionListSizeChange(items, items.size());
                        }
                    }
                });
            }
        }, TASK_NAME).start();
    }

    /**
     * Groups the matches by kind as the search feed does: places ("ps" and the other place
     * types), guides ("gs", "is") and articles ("as", "wg"). The kind is the model's type, or its
     * first card's; matches without one, and cities ("cs"), are left out.
     */
    public SearchResultListModel getDataAsPerResultModel(List<SearchSuggestionBaseModel> items) {
        ArrayList<GuideDetailModel> pois = new ArrayList<GuideDetailModel>();
        ArrayList<GuideDetailModel> guides = new ArrayList<GuideDetailModel>();
        ArrayList<GuideDetailModel> articles = new ArrayList<GuideDetailModel>();
        if (items != null) {
            for (SearchSuggestionBaseModel item : items) {
                GuideDetailModel model = item == null ? null : item.getDetailModel();
                String type = getType(model);
                if (TextUtils.isEmpty(type) || type.equalsIgnoreCase("cs")) {
                    continue;
                }
                if (type.equalsIgnoreCase("gs") || type.equalsIgnoreCase("is")) {
                    guides.add(model);
                } else if (type.equalsIgnoreCase("as") || type.equalsIgnoreCase("wg")) {
                    articles.add(model);
                } else {
                    pois.add(model);
                }
            }
        }
        SearchResultListModel resultListModel = new SearchResultListModel();
        SearchResultListModel.ResultModel poisResult = new SearchResultListModel.ResultModel();
        poisResult.setPoisList(pois);
        resultListModel.setPoisResult(poisResult);
        SearchResultListModel.ResultModel guidesResult = new SearchResultListModel.ResultModel();
        guidesResult.setGuidesList(guides);
        resultListModel.setGuidesResult(guidesResult);
        SearchResultListModel.ResultModel articlesResult = new SearchResultListModel.ResultModel();
        articlesResult.setArticleList(articles);
        resultListModel.setArticlesResult(articlesResult);
        return resultListModel;
    }

    private static String getType(GuideDetailModel model) {
        if (model == null) {
            return null;
        }
        if (!TextUtils.isEmpty(model.getType())) {
            return model.getType();
        }
        if (model.getCards() != null && model.getCards().size() > 0 && model.getCards().get(0) != null) {
            return model.getCards().get(0).getType();
        }
        return null;
    }
}
