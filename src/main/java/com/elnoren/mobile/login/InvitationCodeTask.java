/*
 * Checks an invitation code off the UI thread. doInBackground turns the string params into query
 * pairs, fetches the verify URL and parses the JSON reply into a TMsgNew. The reply's result code
 * decides whether msg, data or error fields are kept. Result 2 also stores the returned homeConfig
 * in the "inviteUnit" preferences, carrying over the previously cached size. A listener set
 * through setTaskCallback gets the pre- and post-execute calls and is dropped after the result is
 * delivered.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsgNew;
import com.fanzhou.util.AppConfig;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InvitationCodeTask extends MyAsyncTask<String, Void, TMsgNew<ValidInvitationCodeResult>> {
    private static final String TAG = InvitationCodeTask.class.getSimpleName();
    private Context context;
    private TaskListener taskCallback;
    /**
     * homeConfigSize carries the size from the cached config into the newly saved one. Without a
     * cached config it keeps the value given to setHomeConfigSize, or 0.
     */
    private int homeConfigSize;

    public InvitationCodeTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected TMsgNew<ValidInvitationCodeResult> doInBackground(String... params) {
        return requestValidation(params);
    }

    /**
     * params[0] is the code and is required. params[1] must be an integer string and is sent as
     * loginId only when above 0. params[2] is sent as completeValue only when non-empty. version
     * is always added. For example, ("ABC", "0", "") sends just invitecode and version.
     */
    protected TMsgNew<ValidInvitationCodeResult> requestValidation(String... params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("invitecode", params[0]));
        if (params.length > 1) {
            if (Integer.parseInt(params[1]) > 0) {
                pairs.add(new BasicNameValuePair("loginId", params[1]));
            }
        }
        if (params.length > 2) {
            if (!StringUtils.isEmpty(params[2])) {
                pairs.add(new BasicNameValuePair("completeValue", params[2]));
            }
        }
        pairs.add(new BasicNameValuePair("version", AppConfig.VERSION));
        String url = ApiUrls.verifyIncodeUrl(pairs);

        String response = HttpUtils.getString(url, true);
        TMsgNew<ValidInvitationCodeResult> result = new TMsgNew<ValidInvitationCodeResult>();
        // An empty reply becomes result 0, with the no-network resource text when no network is
        // available and a generic retry message otherwise.
        if (EmptyUtils.isEmpty(response)) {
            result.setResult(0);
            boolean hasNetwork = HttpUtils.isNetworkAvailable(context);
            if (!hasNetwork)
                result.setErrorMsg(context.getString(R.string.message_no_network));
            else
                result.setErrorMsg("网络出错了，请稍后重试吧");
        } else {
            result = parseValidationResponse(response);
        }
        return result;
    }

    private TMsgNew<ValidInvitationCodeResult> parseValidationResponse(String response) {
        TMsgNew<ValidInvitationCodeResult> res = new TMsgNew<ValidInvitationCodeResult>();
        try {
            JSONObject json = new JSONObject(response);
            int result = json.optInt("result");
            res.setResult(result);
            // Results 1 and 3 keep only msg, 2 keeps msg and saves the config, 4 keeps only the
            // parsed data, and 5 and 6 keep both. Any other code keeps errorCode and errorMsg and
            // parses msg as data.
            if (result == 1) {
                res.setMsgOK(json.optString("msg"));
            } else if (result == 2) {
                res.setMsgOK(json.optString("msg"));
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONObject homeConfig = data.optJSONObject("homeConfig");
                    if (homeConfig != null) {
                        // 沿用已缓存配置中的 size 再保存新的配置
                        SharedPreferences sharedPreferences = context.getSharedPreferences("inviteUnit", Context.MODE_PRIVATE);
                        String preference = sharedPreferences.getString("json", "");
                        if (!StringUtils.isBlank(preference)) {
                            JSONObject savedObject = new JSONObject(preference);
                            homeConfigSize = savedObject.optInt("size");
                        }
                        homeConfig.put("size", homeConfigSize);

                        // commit writes synchronously, which is acceptable because this runs in
                        // the background method.
                        sharedPreferences.edit().putString("json", homeConfig.toString()).commit();
                    }
                }

            } else if (result == 3) {
                res.setMsgOK(json.optString("msg"));
            } else if (result == 4) {
                Gson gson = new Gson();
                String dataStr = json.optString("data");
                ValidInvitationCodeResult data = gson.fromJson(dataStr, ValidInvitationCodeResult.class);
                res.setMsg(data);
            } else if (result == 5) {
                res.setMsgOK(json.optString("msg"));
                Gson gson = new Gson();
                String dataStr = json.optString("data");
                ValidInvitationCodeResult data = gson.fromJson(dataStr, ValidInvitationCodeResult.class);
                res.setMsg(data);
            } else if (result == 6) {
                res.setMsgOK(json.optString("msg"));
                Gson gson = new Gson();
                String dataStr = json.optString("data");
                ValidInvitationCodeResult data = gson.fromJson(dataStr, ValidInvitationCodeResult.class);
                res.setMsg(data);
            } else {
                res.setErrorCode(json.optString("errorCode"));
                res.setErrorMsg(json.optString("errorMsg"));

                Gson gson = new Gson();
                // In the error branch the msg string is itself parsed as a
                // ValidInvitationCodeResult. If msg is not a JSON object, Gson throws and the
                // catch below turns the whole result into a parse error.
                String dataStr = json.optString("msg");
                ValidInvitationCodeResult data = gson.fromJson(dataStr, ValidInvitationCodeResult.class);
                res.setMsg(data);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, including malformed JSON, ends as result 0 with a parse-error message.
            // Fields set before the failure stay on res.
            res.setResult(0);
            res.setErrorMsg("解析异常");
        }
        return res;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (taskCallback != null) {
            taskCallback.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(TMsgNew<ValidInvitationCodeResult> result) {
        super.onPostExecute(result);
        if (taskCallback != null) {
            taskCallback.onPostExecute(result);
        }
        // The listener is cleared after delivery so the task no longer holds a reference to it.
        taskCallback = null;
    }

    /**
     * Builds a ParameterizedType from a raw class and type arguments with no owner type. This is
     * the form Gson accepts for generic targets such as TMsgNew of a given type.
     */
    static ParameterizedType newParameterizedType(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    @Override
    public TaskListener getTaskListener() {
        return this.taskCallback;
    }

    public void setTaskCallback(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    public int getHomeConfigSize() {
        return homeConfigSize;
    }

    public void setHomeConfigSize(int homeConfigSize) {
        this.homeConfigSize = homeConfigSize;
    }
}
