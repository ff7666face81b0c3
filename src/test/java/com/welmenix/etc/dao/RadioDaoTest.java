/*
 * Exercises the three radio DAO singletons, for history, favourites and searches, against their
 * database under BaseApplication by adding, removing and listing entries. Removal is keyed
 * differently: history and favourites by data id, searches by radio name.
 */
package com.welmenix.etc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RadioDaoTest {

    /**
     * Only the data id, the name and the image path derived from the id vary between beans; the
     * other fields are fixed, so each DAO's removal key is what tells the entries apart.
     */
    private static RadioHistoryBean radio(long dataId, String name) {
        return new RadioHistoryBean(7L, name, "http://127.0.0.1/" + dataId + ".png", "早间新闻", "2026-12-16 08:00", dataId);
    }

    @Test
    public void historyFavouritesAndSearchesAreKeptInRadioDb() {
        RadioHistoryDao history = RadioHistoryDao.getInstance();
        history.addHistory(radio(101, "交通广播"));
        history.addHistory(radio(102, "音乐广播"));
        // Removing id 101 must leave only the 102 entry, with its time read back as given.
        history.removeHistory(101);
        List<RadioHistoryBean> listened = history.listHistory();
        assertEquals(1, listened.size());
        assertEquals("音乐广播", listened.get(0).getRadioName());
        assertEquals("2026-12-16 08:00", listened.get(0).getTime());

        // the favourites table gets isLike from the version-2 upgrade that onCreate runs
        RadioCollectDao collect = RadioCollectDao.getInstance();
        RadioHistoryBean liked = radio(201, "新闻广播");
        // isLike is set before adding, so reading 1 back shows the column is stored.
        liked.setIsLike(1);
        collect.addCollect(liked);
        assertTrue(collect.isCollected(201));
        // An id never added reports false.
        assertFalse(collect.isCollected(202));
        assertEquals(1, collect.listCollects().get(0).getIsLike());
        collect.removeCollect(201);
        assertFalse(collect.isCollected(201));

        RadioSearchDao search = RadioSearchDao.getInstance();
        search.addSearch(radio(301, "经济广播"));
        search.addSearch(radio(302, "文艺广播"));
        // Search removal goes by name, so removing the first name leaves only data id 302;
        // clearSearchHistory then empties the list.
        search.removeSearch("经济广播");
        assertEquals(1, search.listSearches().size());
        assertEquals(302, search.listSearches().get(0).getDataId());
        search.clearSearchHistory();
        assertTrue(search.listSearches().isEmpty());
    }
}
