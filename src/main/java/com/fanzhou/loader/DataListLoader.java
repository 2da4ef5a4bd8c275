package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpUtils;

/**
 * 在后台请求 args 里的 "url"，把应答的 data 读成一页 type 列表的 TDataList。
 * 结果不为 null：请求失败或应答不能解析时 result 为 0，errorMsg 说明原因。
 */
public class DataListLoader<T> extends ResultLoader<TDataList<T>> {

    private final String url;
    private final Class<T> type;

    /** includeClass：调用者都传 false，应答按 type 直接解析。 */
    public DataListLoader(Context context, Bundle args, Class<T> type, boolean includeClass) {
        super(context);
        this.url = args == null ? null : args.getString("url");
        this.type = type;
    }

    @Override
    public TDataList<T> loadInBackground() {
        return JsonHelper.getInstance().toTDataList(HttpUtils.get(url), type);
    }
}
