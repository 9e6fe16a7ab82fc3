/*
 * Finds string values of the form $uploadImage(path,bizType) or $uploadVideo(path,bizType) in a
 * JSON payload and turns each one into an UploadItem added to an UploadBatch. walkJson picks the
 * objects to look in, and scanUploads checks every entry of each of those objects. Each item's
 * listener keeps the owning JSONObject and key. When the upload succeeds, the listener overwrites
 * the placeholder string in place with the image URL or the video file id. Nothing uploads until
 * the batch's start is called, so the placeholders are replaced only as uploads finish.
 */
package com.taobao.umipublish.tnode.submit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.tnode.submit.upload.UploadBatch;
import com.taobao.umipublish.tnode.submit.upload.UploadItem;

import java.util.Map;

public class MediaPlaceholderResolver {
		private void scanUploads(UploadBatch batch, JSONObject context) {
			// uploadImage and uploadVideo only queue items and do not write to context, so the
			// entry set is not changed while this loop runs.
			for (Map.Entry<String, Object> entry : context.entrySet()) {
					Object value = entry.getValue();
					if (!(value instanceof String)) {
						continue;
					}
					String valStr = (String) value;
					if (!valStr.startsWith("$uploadImage(") && !valStr.startsWith("$uploadVideo(")) {
						continue;
					}
					if (valStr.startsWith("$uploadImage(")) {
						// For "$uploadImage(/a.jpg,biz)" parseArgs yields ["/a.jpg", "biz"], and
						// the entry's key is passed so the listener can later overwrite the same
						// entry.
						String[] args = parseArgs("$uploadImage(", valStr);
						uploadImage(batch, context, entry.getKey(), args);
					} else if (valStr.startsWith("$uploadVideo(")) {
						String[] args = parseArgs("$uploadVideo(", valStr);
						uploadVideo(batch, context, entry.getKey(), args);
					}
				}
		}



	private void uploadVideo(UploadBatch batch, JSONObject context, String key, String... args) {
		// A video needs both a path and a bizType, and there is no default bizType. A one-argument
		// $uploadVideo(...) is skipped and its placeholder string stays in the JSON.
		if (args == null || args.length < 2) {
			return;
		}
		String filePath = args[0];
		if (filePath.startsWith("file://")) {
			filePath = filePath.substring("file://".length());
		}
		String bizType = args[1];

		UploadItem request = new UploadItem();
		request.setFilePath(filePath);
		request.setBizType(bizType);
		request.setFileType("mp4");

		VideoUploadListener uploadListener = new VideoUploadListener(this, context, key);
		request.setUploadListener(uploadListener);

		batch.addUpload(request);
	}

    /**
     * Drops the prefix and the final character, which is the closing parenthesis in the expected
     * form, then splits on commas without trimming. "$uploadVideo(/a.mp4, biz)" gives ["/a.mp4", "
     * biz"], and "$uploadImage()" gives a single empty string.
     */
    public static String[] parseArgs(String prefix, String valStr) {
        return valStr.substring(prefix.length(), valStr.length() - 1).split(",");
    }

    public MediaPlaceholderResolver() {
    }

    /**
     * Only top-level arrays and objects are searched, one level down. Top-level strings are never
     * resolved. Only array elements that are objects are read; other elements are skipped.
     */
    public void walkJson(UploadBatch batch, JSONObject json) {
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONArray) {
                JSONArray arr = (JSONArray) value;
                for (int j = 0; j < arr.size(); j++) {
                    Object item = arr.get(j);
                    if (item instanceof JSONObject) {
                        scanUploads(batch, (JSONObject) item);
                    }
                }
            }
            if (value instanceof JSONObject) {
                scanUploads(batch, (JSONObject) value);
            }
        }
    }


    /**
     * Builds a jpg UploadItem from args[0]. The bizType falls back in three steps, so only the
     * path argument is required.
     */
    public void uploadImage(UploadBatch batch, JSONObject data, String key, String... args) {
        if (args == null || args.length == 0) {
            return;
        }

        UploadItem request = new UploadItem();
        String filePath = args[0];
        if (filePath.startsWith("file://")) {
            filePath = filePath.substring("file://".length());
        }
        String bizType = null;
        // "$uploadImage(/a.jpg)" has one argument, so the photo_upload_code biz param is used. If
        // that param is empty too, the fixed code "m_tb_svideo_preimg" is used.
        if (args.length > 1 && !TextUtils.isEmpty(args[1])) {
            bizType = args[1];
        } else {
            bizType = BizParams.getInstance().getParamOrDefault("photo_upload_code", "");
            if (TextUtils.isEmpty(bizType)) {
                bizType = "m_tb_svideo_preimg";
            }
        }

        request.setFilePath(filePath);
        request.setFileType("jpg");
        request.setBizType(bizType);

        ImageUploadListener uploadListener = new ImageUploadListener(this, data, key);
        request.setUploadListener(uploadListener);

        batch.addUpload(request);

    }
}
