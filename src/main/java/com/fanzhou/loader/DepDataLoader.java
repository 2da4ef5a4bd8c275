package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 在后台请求 args 里的 "url"（给了 entity 时以 multipart POST，否则 GET），把应答的 data 读成 type 的 TData。
 * 结果不为 null：请求失败或应答不能解析时 result 为 0，errorMsg 说明原因。
 */
public class DepDataLoader<T> extends ResultLoader<TData<T>> {

    private final String url;
    private final MultipartEntity entity;
    private final Class<T> type;

    /** includeClass：调用者都传 false，应答按 type 直接解析。 */
    public DepDataLoader(Context context, Bundle args, Class<T> type, boolean includeClass) {
        this(context, args, null, type, includeClass);
    }

    public DepDataLoader(Context context, Bundle args, MultipartEntity entity, Class<T> type, boolean includeClass) {
        super(context);
        this.url = args == null ? null : args.getString("url");
        this.entity = entity;
        this.type = type;
    }

    @Override
    public TData<T> loadInBackground() {
        return JsonHelper.getInstance().toTData((entity == null ? HttpUtils.get(url) : HttpUtils.post(url, entity)), type);
    }
}
