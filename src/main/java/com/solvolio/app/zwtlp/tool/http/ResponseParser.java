/*
 * Builds and reads the JSON envelope of API replies, with result, desc, content and other fields,
 * and wraps a shared Gson for bean conversion. Readers cut text to its outermost braces before
 * parsing and fall back to 0 or "" instead of throwing, so an unreadable reply reads as code 0.
 * The Gson instance is made on first use by fromJson or toJson, with nulls serialized.
 */
package com.solvolio.app.zwtlp.tool.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.tool.util.ActivityUtils;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;

import java.lang.reflect.Array;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    private static Gson gson;

    /**
     * desc is quoted as a JSON string. Example: buildResult(-9, "") gives
     * {"result":-9,"desc":"","content":"","other":"","other"...} with content and other left as
     * empty strings.
     */
    public static String buildResult(int code, String desc) {
        // For example buildResult(-10, "x") gives
        // {"result":-10,"desc":"x","content":"","other":""}; quote escapes quotes and backslashes
        // in desc.
        return "{\"result\":" + code + ",\"desc\":" + JSONObject.quote(desc) + ",\"content\":\"\",\"other\":\"\"}";
    }

    public static int getResultCode(String result) {
        return (int) extractField(result, "result", true);
    }


    public static String getResultDesc(String result) {
        return (String) extractField(result, "desc", false);
    }

    /**
     * Example: xx{"result":200}yy is cut to {"result":200} and gives 200. With no braces, indexOf
     * gives -1, substring throws, the exception is logged and the text is parsed as is; a parse
     * failure or missing field gives 0 or "".
     */
    private static Object extractField(String result, String field, boolean isInt) {
        try {
            result = result.substring(
                    result.indexOf("{"), result.lastIndexOf("}") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringValue = "";
        int intValue = 0;
        try {
            JSONObject object = new JSONObject(result);
            if (isInt) {
                intValue = object.optInt(field);
            } else {
                stringValue = object.optString(field);
            }
        } catch (JSONException e) {
        }
        if (isInt) {
            return intValue;
        } else {
            return stringValue;
        }
    }

    /**
     * Same trimming and fallbacks, but reads field from the nested content object; when content is
     * missing or not an object, an empty one stands in, giving 0 or "".
     */
    public static Object extractContentField(String result, String field, boolean isInt) {
        try {
            result = result.substring(
                    result.indexOf("{"), result.lastIndexOf("}") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringValue = "";
        int intValue = 0;
        try {
            JSONObject object = new JSONObject(result);
            JSONObject contentObject = object.optJSONObject("content");
            if (contentObject == null) {
                contentObject = new JSONObject();
            }

            if (isInt) {
                intValue = contentObject.optInt(field);
            } else {
                stringValue = contentObject.optString(field);
            }
        } catch (JSONException e) {
        }
        if (isInt) {
            return intValue;
        } else {
            return stringValue;
        }
    }

    /**
     * Builds h5ShareRoot + "share/" + url, adds encoded mobile and uid from prefs, then appends
     * params as key/value pairs, encoding only values; an odd count drops every extra pair.
     * Example: ("a", "k", "v") gives <root>share/a?mobile=…&uid=…&k=v.
     */
    public static String buildShareUrl(String url, String... params) {
        url = AppConfig.AppSettings.h5ShareRoot + "share/" + url;
        url += "?mobile=" + ActivityUtils.urlEncode(StatPrefs.getInstance().getString("phone", "")) + "&uid=" + ActivityUtils.urlEncode(UserPrefs.getInstance().getString("username", ""));

        if (params != null && params.length != 0 && params.length % 2 == 0) {
            for (int i = 0; i < params.length; i = i + 2) {
                url += "&" + params[i] + "=" + ActivityUtils.urlEncode(params[i + 1]);
            }

        }
        return url;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            if (gson == null) {
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                gson = builder.create();
            }
            // Any failure, malformed JSON included, is logged and gives null.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A Parcelable's creator for a bean that writes itself to the parcel as its JSON (toJson).
     */
    public static <T> Parcelable.Creator<T> jsonCreator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                // Reads one string and parses it, so writeToParcel must write exactly the bean's
                // JSON as a single string.
                return fromJson(source.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Reflection is needed because a T[] cannot be created directly for a generic
                // type.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }

    public static String toJson(Object object) {
        try {
            if (gson == null) {
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                gson = builder.create();
            }
            // Any failure is logged and gives "".
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
