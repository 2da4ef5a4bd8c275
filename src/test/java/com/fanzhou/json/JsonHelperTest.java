/*
 * Feeds JsonHelper literal server answers. Each shape maps into TData, TDataList, TMsgList or
 * TMsg, with data or msg parsed into the class asked for. Null input, non-JSON text, a mismatched
 * shape or result 0 each end in result 0 with an errorMsg.
 */
package com.fanzhou.json;

import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;
import com.fanzhou.to.TMsgList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The server's {"result", "msg", "errorMsg", "data"} answers become the transfer objects the tasks
 * and loaders hand to their callers, and a missing or broken answer becomes result 0 with a reason.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    /**
     * Target class for parsed entries; its fields are matched by their JSON names.
     */
    static class Item {
        String name;
        int count;
    }

    private final JsonHelper helper = JsonHelper.getInstance();

    @Test
    public void readsEachShapeIntoItsTransferObject() throws Exception {
        TData<Item> data = helper.toTData("{\"result\":1,\"msg\":\"ok\",\"data\":{\"name\":\"a\",\"count\":2}}", Item.class);
        assertEquals(1, data.getResult());
        assertEquals("ok", data.getMsg());
        assertEquals("a", data.getData().name);
        assertEquals(2, data.getData().count);

        // Asking for String keeps data as raw JSON text, and getJson also contains that text.
        TData<String> raw = helper.toTData("{\"result\":1,\"data\":{\"id\":7}}", String.class);
        assertEquals(7, new JSONObject(raw.getData()).optInt("id"));
        assertTrue(raw.getJson().contains("\"id\":7"));

        // A paged answer: data.list becomes the item list, with allCount and pageCount read beside
        // it.
        TDataList<Item> page = helper.toTDataList(
                "{\"result\":1,\"data\":{\"list\":[{\"name\":\"x\"},{\"name\":\"y\"}],\"allCount\":9,\"pageCount\":5}}", Item.class);
        assertEquals(2, page.getData().getList().size());
        assertEquals("y", page.getData().getList().get(1).name);
        assertEquals(9, page.getData().getAllCount());
        assertEquals(5, page.getData().getPageCount());

        // Here msg is the payload, an array for TMsgList and an object for TMsg.
        TMsgList<Item> list = helper.toTMsgList("{\"result\":1,\"msg\":[{\"name\":\"p\"}]}", Item.class);
        assertEquals("p", list.getMsg().get(0).name);

        TMsg<JSONObject> msg = helper.toTMsg("{\"result\":1,\"msg\":{\"friends\":3}}", JSONObject.class);
        assertEquals(3, msg.getMsg().optInt("friends"));
    }

    @Test
    public void failuresGiveResultZeroWithAReason() throws Exception {
        TData<Item> none = helper.toTData(null, Item.class);
        assertEquals(0, none.getResult());
        assertEquals(JsonHelper.NO_RESPONSE, none.getErrorMsg());

        // An HTML error page is not JSON, so it gives BAD_RESPONSE rather than NO_RESPONSE.
        TMsg<Item> broken = helper.toTMsg("<html>502</html>", Item.class);
        assertEquals(0, broken.getResult());
        assertEquals(JsonHelper.BAD_RESPONSE, broken.getErrorMsg());

        // result 1 does not save an answer whose list is an object instead of an array: it still
        // ends as result 0.
        TDataList<Item> wrongShape = helper.toTDataList("{\"result\":1,\"data\":{\"list\":{\"name\":1}}}", Item.class);
        assertEquals(0, wrongShape.getResult());
        assertEquals(JsonHelper.BAD_RESPONSE, wrongShape.getErrorMsg());

        // A refusal keeps the server's errorMsg text and drops the data, even though the answer
        // sent some.
        TData<Item> refused = helper.toTData("{\"result\":0,\"errorMsg\":\"没有权限\",\"data\":{\"name\":\"a\"}}", Item.class);
        assertEquals(0, refused.getResult());
        assertEquals("没有权限", refused.getErrorMsg());
        assertNull(refused.getData());

        // A success without a list still gives callers a list to read.
        assertTrue(helper.toTDataList("{\"result\":1}", Item.class).getData().getList().isEmpty());
        // The same holds for a msg list: an absent msg reads as an empty list.
        assertTrue(helper.toTMsgList("{\"result\":1}", Item.class).getMsg().isEmpty());
    }
}
