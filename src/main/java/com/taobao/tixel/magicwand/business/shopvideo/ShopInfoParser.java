/*
 * Turns a raw shop info response string into one flat JSON object of account, content and
 * interaction fields and hands it to the callback. accept only delegates to parseShopInfo, which
 * walks root.list[0] and copies each present value under a prefixed key such as account_name or
 * interaction_like_count. Absent objects or values are skipped rather than stored as null, so
 * consumers must treat every key as optional.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function2;

final class ShopInfoParser<T> implements Consumer<String> {
    final Function2 callback;

    ShopInfoParser(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(String response) {
        parseShopInfo(response);
    }

    // Flattens the first entry of the response list into one JSON object; parse failures leave it partly filled.
    public final void parseShopInfo(String response) {
        // The result is created before parsing so that whatever was copied before an exception is
        // still delivered.
        JSONObject result = new JSONObject();
        try {
            // When parsing yields no root object the result stays empty; malformed text throws
            // instead, and the catch below absorbs it.
            JSONObject root = JSON.parseObject(response);
            if (root != null) {
                JSONArray list = root.getJSONArray("list");
                if (list != null) {
                    // Only the first list entry is read and any later entries are ignored; an
                    // empty list throws an index error here, which ends parsing with an empty
                    // result.
                    JSONObject entry = list.getJSONObject(0);
                    if (entry != null) {
                        // Account fields map as avatar.url to account_avatar_url, name to
                        // account_name, shopId to shop_id and nameClickUrl to
                        // account_name_click_url.
                        JSONObject account = entry.getJSONObject("account");
                        if (account != null) {
                            JSONObject avatar = account.getJSONObject("avatar");
                            if (avatar != null) {
                                String avatarUrl = avatar.getString("url");
                                if (avatarUrl != null) {
                                    result.put("account_avatar_url", avatarUrl);
                                }
                            }
                            String name = account.getString("name");
                            if (name != null) {
                                result.put("account_name", name);
                            }
                            String shopId = account.getString("shopId");
                            if (shopId != null) {
                                result.put("shop_id", shopId);
                            }
                            String nameClickUrl = account.getString("nameClickUrl");
                            if (nameClickUrl != null) {
                                result.put("account_name_click_url", nameClickUrl);
                            }
                        }
                        // The account, content and interaction blocks are read independently, so a
                        // missing account still lets content and counts through.
                        JSONObject content = entry.getJSONObject("content");
                        if (content != null) {
                            JSONArray itemIds = content.getJSONArray("itemIds");
                            if (itemIds != null) {
                                // The item id array is stored as the JSONArray itself, while the
                                // other content fields are stored as strings.
                                result.put("content_item_ids", itemIds);
                            }
                            String coverUrl = content.getString("coverUrl");
                            if (coverUrl != null) {
                                result.put("content_cover_url", coverUrl);
                            }
                            String title = content.getString("title");
                            if (title != null) {
                                result.put("content_title", title);
                            }
                            String summary = content.getString("summary");
                            if (summary != null) {
                                result.put("content_summary", summary);
                            }
                        }
                        // Each counter is read with getString, so a numeric count such as 12 is
                        // stored as the string "12".
                        JSONObject interaction = entry.getJSONObject("interaction");
                        if (interaction != null) {
                            JSONObject comment = interaction.getJSONObject("comment");
                            if (comment != null) {
                                String commentCount = comment.getString("count");
                                if (commentCount != null) {
                                    result.put("interaction_comment_count", commentCount);
                                }
                            }
                            JSONObject follow = interaction.getJSONObject("follow");
                            if (follow != null) {
                                String followCount = follow.getString("count");
                                if (followCount != null) {
                                    result.put("interaction_follow_count", followCount);
                                }
                            }
                            JSONObject like = interaction.getJSONObject("like");
                            if (like != null) {
                                String likeCount = like.getString("count");
                                if (likeCount != null) {
                                    result.put("interaction_like_count", likeCount);
                                }
                            }
                            JSONObject share = interaction.getJSONObject("share");
                            if (share != null) {
                                String shareCount = share.getString("count");
                                if (shareCount != null) {
                                    result.put("interaction_share_count", shareCount);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // The flag is true even after a caught exception, so a malformed response reaches the
        // callback as a success with a partial or empty object.
        this.callback.invoke(Boolean.valueOf(true), result);
    }
}
