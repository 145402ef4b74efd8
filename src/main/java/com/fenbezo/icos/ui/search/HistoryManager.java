/*
 * Keeps up to three recent search terms in a static list, stored as a JSON array of content and
 * time under one preference key. init loads the list from preferences. add and delete change the
 * list, write all of it back and post EVENT_SEARCH_HISTORY_CHANGE. getList sorts newest first and
 * then returns the live list.
 */
package com.fenbezo.icos.ui.search;

import android.text.TextUtils;

import com.fenbezo.icos.bean.SearchHistoryBean;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.listener.EventListenerManager;
import com.fenbezo.icos.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryManager {

    /**
     * Callers of getList receive this same instance.
     */
    private static ArrayList<SearchHistoryBean> mList = new ArrayList<SearchHistoryBean>();

    private static final String SEARCH_HISTORY_KEY = "search_history_key";

    private static final int MAX_SIZE = 3;

    public static void init() {
        mList = getDataFromPre();
    }

    public static List<SearchHistoryBean> getList() {
        sort();
        return mList;
    }

    /**
     * Empty or null text is ignored.
     */
    public static void add(String historyText) {
        add(historyText, false);
    }

    public static void add(String historyText, boolean updateUI) {
        if (!TextUtils.isEmpty(historyText)) {
            SearchHistoryBean bean = getBean(historyText);
            // A repeated term only gets a new time, so there are no duplicates and the size stays
            // the same.
            if (bean != null) {
                bean.time = System.currentTimeMillis();
            } else {
                // After sorting newest first, index MAX_SIZE - 1 is the oldest entry. With three
                // entries at times 30, 20 and 10, the one at 10 is dropped before the new term is
                // appended.
                sort();
                if (mList.size() >= MAX_SIZE) {
                    mList.remove(MAX_SIZE - 1);
                }
                mList.add(new SearchHistoryBean(historyText, System.currentTimeMillis()));
            }
            saveToPre();
            notifyDataChanged();
        }
    }

    private static void notifyDataChanged() {
        EventListenerManager.onEvent(new AcgnEvent(AcgnEvent.EVENT_SEARCH_HISTORY_CHANGE));
    }

    public static SearchHistoryBean getBean(String historyText) {
        for (SearchHistoryBean bean : mList) {
            // Exact, case-sensitive match on content.
            if (bean.content.equals(historyText)) {
                return bean;
            }
        }
        return null;
    }

    public static void delete(String historyText) {
        delete(historyText, false);
    }

    public static void delete(String historyText, boolean updateUI) {
        SearchHistoryBean bean = getBean(historyText);
        // If nothing matches, the list is unchanged, but it is still saved and the event still
        // fires.
        mList.remove(bean);
        saveToPre();
        notifyDataChanged();
    }

    private static ArrayList<SearchHistoryBean> getDataFromPre() {
        ArrayList<SearchHistoryBean> localList = new ArrayList<SearchHistoryBean>();
        String historyTexts = PreferenceUtils.getString(SEARCH_HISTORY_KEY);
        // Any parse error stops reading and keeps the entries read before it, so bad stored data
        // gives a shorter or empty list instead of a crash.
        try {
            JSONArray list = new JSONArray(historyTexts);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String content = item.optString("content");
                long time = item.optLong("time");
                localList.add(new SearchHistoryBean(content, time));
            }
        } catch (Exception e) {
        }
        return localList;
    }

    private static void saveToPre() {
        try {
            JSONArray dataList = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {
                JSONObject item = createJSONItem(mList.get(i));
                dataList.put(item);
            }
            PreferenceUtils.putString(SEARCH_HISTORY_KEY, dataList.toString());
        } catch (Exception e) {
        }
    }

    private static JSONObject createJSONItem(SearchHistoryBean info) throws JSONException {
        JSONObject infoItem = new JSONObject();
        infoItem.put("content", info.content);
        infoItem.put("time", info.time);
        return infoItem;
    }

    private static void sort() {
        Collections.sort(mList, new Comparator<SearchHistoryBean>() {
            @Override
            public int compare(SearchHistoryBean lhs, SearchHistoryBean rhs) {
                // Larger time sorts first, so the newest entries lead.
                return (lhs.time > rhs.time) ? -1 : 1;
            }
        });
    }

    public static void clear() {
        // Removes the stored history key.
        PreferenceUtils.remove(SEARCH_HISTORY_KEY);
    }
}
