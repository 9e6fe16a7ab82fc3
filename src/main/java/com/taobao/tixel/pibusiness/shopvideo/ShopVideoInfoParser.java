/*
 * Flattens a shop video info response into one flat JSON object and hands it to a two-argument
 * callback with a success flag of true. Only the first entry of the response's "list" array is
 * read; its account, content and interaction sections are copied under prefixed keys such as
 * account_name or interaction_like_count. Every lookup is null-checked, so a missing section or
 * field just leaves its keys out, and ShopVideoInfoErrorHandler covers the other path by calling
 * the same kind of callback with false and null.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function2;

final class ShopVideoInfoParser<T> implements Consumer<String> {
    /**
     * Receives (true, flattened result) once per response.
     */
    final Function2 callback;

    ShopVideoInfoParser(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public void accept(String response) {
        parseShopInfo(response);
    }

    /**
     * Builds the result by walking the nested response one level at a time and copying only
     * non-null values.
     */
    public final void parseShopInfo(String response) {
        // The result exists before parsing starts, so whatever was copied before an exception is
        // still delivered.
        JSONObject jSONObject = new JSONObject();
        try {
            // A body that is not a JSON object makes parseObject throw, and the catch below
            // swallows it, leaving an empty result.
            JSONObject parseObject = JSON.parseObject(response);
            if (parseObject != null) {
                JSONArray jSONArray = parseObject.getJSONArray("list");
                if (jSONArray != null) {
                    // Only index 0 is read; an empty list throws here and the caller gets an empty
                    // object.
                    JSONObject jSONObject2 = jSONArray.getJSONObject(0);
                    if (jSONObject2 != null) {
                        JSONObject jSONObject3 = jSONObject2.getJSONObject("account");
                        if (jSONObject3 != null) {
                            JSONObject jSONObject4 = jSONObject3.getJSONObject("avatar");
                            if (jSONObject4 != null) {
                                String string = jSONObject4.getString("url");
                                if (string != null) {
                                    // Keys are flattened with the section name as prefix, e.g.
                                    // {"account":{"avatar":{"url":"u"}}} becomes
                                    // {"account_avatar_url":"u"}.
                                    jSONObject.put("account_avatar_url", (Object) string);
                                }
                            }
                            // Name, shop id and click URL are read even when the avatar object is
                            // missing.
                            String string2 = jSONObject3.getString("name");
                            if (string2 != null) {
                                jSONObject.put("account_name", (Object) string2);
                            }
                            String string3 = jSONObject3.getString("shopId");
                            if (string3 != null) {
                                jSONObject.put("shop_id", (Object) string3);
                            }
                            String string4 = jSONObject3.getString("nameClickUrl");
                            if (string4 != null) {
                                jSONObject.put("account_name_click_url", (Object) string4);
                            }
                        }
                        // Content is read independently of account, so a response with no account
                        // still yields content fields.
                        JSONObject jSONObject5 = jSONObject2.getJSONObject("content");
                        if (jSONObject5 != null) {
                            JSONArray jSONArray2 = jSONObject5.getJSONArray("itemIds");
                            if (jSONArray2 != null) {
                                // The item id array is stored as the JSONArray itself, not copied
                                // into strings.
                                jSONObject.put("content_item_ids", (Object) jSONArray2);
                            }
                            String string5 = jSONObject5.getString("coverUrl");
                            if (string5 != null) {
                                jSONObject.put("content_cover_url", (Object) string5);
                            }
                            String string6 = jSONObject5.getString("title");
                            if (string6 != null) {
                                jSONObject.put("content_title", (Object) string6);
                            }
                            String string7 = jSONObject5.getString("summary");
                            if (string7 != null) {
                                jSONObject.put("content_summary", (Object) string7);
                            }
                        }
                        JSONObject jSONObject6 = jSONObject2.getJSONObject("interaction");
                        if (jSONObject6 != null) {
                            JSONObject jSONObject7 = jSONObject6.getJSONObject("comment");
                            if (jSONObject7 != null) {
                                // getString returns the value's text form, so a numeric count such
                                // as 12 is stored as "12".
                                String string8 = jSONObject7.getString("count");
                                if (string8 != null) {
                                    jSONObject.put("interaction_comment_count", (Object) string8);
                                }
                            }
                            JSONObject jSONObject8 = jSONObject6.getJSONObject("follow");
                            if (jSONObject8 != null) {
                                String string9 = jSONObject8.getString("count");
                                if (string9 != null) {
                                    jSONObject.put("interaction_follow_count", (Object) string9);
                                }
                            }
                            JSONObject jSONObject9 = jSONObject6.getJSONObject("like");
                            if (jSONObject9 != null) {
                                String string10 = jSONObject9.getString("count");
                                if (string10 != null) {
                                    jSONObject.put("interaction_like_count", (Object) string10);
                                }
                            }
                            JSONObject jSONObject10 = jSONObject6.getJSONObject("share");
                            if (jSONObject10 != null) {
                                String string11 = jSONObject10.getString("count");
                                if (string11 != null) {
                                    jSONObject.put("interaction_share_count", (Object) string11);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable unused) {
        }
        // The success flag is true whenever this line is reached, including when parsing failed
        // and the result is empty or partial.
        this.callback.invoke(true, jSONObject);
    }
}
