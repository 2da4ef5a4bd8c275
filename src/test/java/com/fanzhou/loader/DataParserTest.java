/*
 * Checks DataParser's three entry points against raw JSON answers held in a Result. Each case
 * builds a Result with only its raw text set, runs one parser on it and reads status, message or
 * data back, so every value asserted comes from that text. parseResultStatus fills status and
 * message, parseList builds a ListData from data.list and data.allCount, and parseObject maps data
 * onto a class.
 */
package com.fanzhou.loader;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The loaders' Result: the status and message come from the raw answer (msg on success, errorMsg
 * on failure), parseList fills a ListData, and an unreadable answer is status 0.
 */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    /**
     * Target type for parseList and parseObject; its one field is filled from the name key of each
     * JSON item.
     */
    static class Group {
        String name;
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a Result whose only input is the raw answer text, which may be null, as the
     * unreadable-answer test passes.
     */
    private static Result raw(String text) {
        Result result = new Result();
        result.setRawData(text);
        return result;
    }

    @Test
    public void statusMessageAndListComeFromTheAnswer() {
        Result ok = raw("{\"result\":1,\"msg\":\"已保存\",\"errorMsg\":\"\"}");
        DataParser.parseResultStatus(context, ok);
        assertEquals(1, ok.getStatus());
        assertEquals("已保存", ok.getMessage());

        Result refused = raw("{\"result\":0,\"msg\":\"\",\"errorMsg\":\"名称重复\"}");
        DataParser.parseResultStatus(context, refused);
        assertEquals(0, refused.getStatus());
        assertEquals("名称重复", refused.getMessage());

        // allCount is 12 while the list holds 2 items, so the total is read on its own and not
        // taken from the list's size.
        Result list = raw("{\"result\":1,\"data\":{\"list\":[{\"name\":\"一组\"},{\"name\":\"二组\"}],\"allCount\":12}}");
        DataParser.parseList(context, list, Group.class);
        @SuppressWarnings("unchecked")
        ListData<Group> groups = (ListData<Group>) list.getData();
        assertEquals(12, groups.getAllCount());
        assertEquals("二组", groups.getList().get(1).name);

        Result one = raw("{\"result\":1,\"data\":{\"name\":\"三组\"}}");
        DataParser.parseObject(context, one, Group.class);
        assertEquals("三组", ((Group) one.getData()).name);
    }

    @Test
    public void unreadableAnswerIsStatusZero() {
        Result empty = raw(null);
        DataParser.parseList(context, empty, Group.class);
        assertEquals(0, empty.getStatus());
        assertNull(empty.getData());

        Result html = raw("<html>");
        DataParser.parseObject(context, html, Group.class);
        assertEquals(0, html.getStatus());
        assertEquals("数据解析失败", html.getMessage());
    }
}
