/*
 * Checks entity behaviour with no screens, each entity either parsed by fastjson from inline JSON
 * or filled in through setters.
 */
package com.drabetro.cloud.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rules that entities hold for the screens: the broke menu merge, the broke list's media kind
 * and the city index order.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityRulesTest {

    @Test
    public void cachedBrokeMenuItemsMatchServerItemsById() {
        BrokeMenuEntity server = JSON.parseObject(
                "{\"list\":[{\"id\":\"7\",\"name\":\"交通\"},{\"id\":\"9\",\"name\":\"环境\"}]}", BrokeMenuEntity.class);
        BrokeMenuEntity cache = new BrokeMenuEntity();
        // BrokeMenuItem is an inner class, so each one needs an enclosing BrokeMenuEntity; cache
        // only serves as that outer instance.
        BrokeMenuEntity.BrokeMenuItem renamed = cache.new BrokeMenuItem();
        renamed.setId("7");
        renamed.setName("旧名");
        BrokeMenuEntity.BrokeMenuItem dropped = cache.new BrokeMenuItem();
        dropped.setId("8");
        // The item with id "7" but a different name is found, so contains on the server list
        // matches by id and not by name.
        assertTrue(server.getList().contains(renamed));
        assertFalse(server.getList().contains(dropped));
        // An item with no id at all matches no server item.
        assertFalse(server.getList().contains(cache.new BrokeMenuItem()));
    }

    @Test
    public void brokeItemKindComesFromItsMedia() {
        // This media list holds types 2 and 4 and must read as video and not audio; its second
        // entry also carries a nested thumb to parse.
        BrokeItem video = JSON.parseObject("{\"reportid\":\"1\",\"datas\":{\"media\":[{\"type\":2},{\"type\":4,"
                + "\"data\":{\"thumb\":{\"thumb_url\":\"http://127.0.0.1/a.jpg\",\"thumb_width\":300}}}]}}", BrokeItem.class);
        // Types 1 and 3 must read as audio and not video.
        BrokeItem audio = JSON.parseObject("{\"datas\":{\"media\":[{\"type\":1},{\"type\":3}]}}", BrokeItem.class);
        // With no datas object at all, both checks must return false rather than fail on the
        // missing media.
        BrokeItem text = JSON.parseObject("{\"title\":\"t\"}", BrokeItem.class);
        assertTrue(video.isVideo());
        assertFalse(video.isAudio());
        // The JSON integer 300 is read as a float width, and the delta of 0 demands an exact
        // match.
        assertEquals(300f, video.getDatas().getMedia().get(1).getData().getThumb().getThumb_width(), 0f);
        assertTrue(audio.isAudio());
        assertFalse(audio.isVideo());
        assertFalse(text.isVideo() || text.isAudio());
    }

    @Test
    public void citiesSortByLetterWithHashLast() {
        List<CityModel> cities = new ArrayList<>();
        // Two "#" entries test ties: the expected order is the letters ascending, then every "#"
        // after them.
        for (String letter : Arrays.asList("#", "M", "B", "#", "A")) {
            CityModel city = new CityModel();
            city.setSortLetters(letter);
            cities.add(city);
        }
        Collections.sort(cities, new CityModel.PinyinComparator());
        List<String> letters = new ArrayList<>();
        for (CityModel city : cities) {
            letters.add(city.getSortLetters());
        }
        assertEquals(Arrays.asList("A", "B", "M", "#", "#"), letters);
    }
}
