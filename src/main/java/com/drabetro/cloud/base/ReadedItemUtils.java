/*
 * Keeps an in-memory list of read content ids, loaded once from ReadedItemDao on the first
 * getAllReadStrings call. The list is held in a static field and shared through the lazily created
 * singleton.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import app.dao.ReadedItemDao;

import com.drabetro.cloud.entities.NewReadedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: [记录已读的点]
 */

public class ReadedItemUtils {
    private static ReadedItemUtils instance;
    private static List<String> allReadStrings;

    public static ReadedItemUtils getInstance() {
        if (instance == null) {
            instance = new ReadedItemUtils();
        }

        return instance;
    }

    /**
     * 添加已读字符
     */

    public void addItemReadStrs(String readStr) {
        // Before the list is loaded, or after setAllReadStrings(null), the id is dropped; nothing
        // here writes it to the DAO.
        if (allReadStrings != null) {
            allReadStrings.add(readStr);
        }
    }


    public List<String> getAllReadStrings(Context context) {
        if (allReadStrings == null) {
            List<NewReadedItem> allReadItems = ReadedItemDao.queryAll(context);
            allReadStrings = new ArrayList<String>();
            if (allReadItems != null && allReadItems.size() > 0) {
                int size = allReadItems.size();
                for (int i = 0; i < size; i++) {
                    String str = allReadItems.get(i).getContentid();
                    allReadStrings.add(str);
                }
            }
        }

        return allReadStrings;
    }

    /**
     * Replaces the shared list. Passing null makes the next getAllReadStrings reload from the DAO.
     */
    public void setAllReadStrings(List<String> allReadStrings) {
        ReadedItemUtils.allReadStrings = allReadStrings;
    }
}
