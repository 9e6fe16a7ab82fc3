/*
 * Copies a clip file into the DCIM directory and registers the copy with the media store. It
 * reports the result as a toast. The target name comes only from the source path's hash code, so a
 * second save of the same path finds the file already there, skips the copy and shows the success
 * message again. Each toast is started through a Task built with setRunOnMain(true).
 */
package com.taobao.tixel.magicwand.business.shoot;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;

class SaveVideoRunnable implements Runnable{
    final ShootPage page;
    final String filePath;
    final int durationMs;

    SaveVideoRunnable( ShootPage shootPage,final String path,final int duration){
        page = shootPage;
        filePath = path;
        durationMs = duration;

    }

    private void showSaveFail(){
        ToastUtil.toastShow(page.mContext,R.string.save_fail);
    }

    private void showSaveSuccess(){
        ToastUtil.toastShow(page.mContext,R.string.save_success);
    }
    private void showAlreadySaved(){
        ToastUtil.toastShow(page.mContext,R.string.save_success);
    }
    @Override
    public void run() {
        // A negative hash gives a name such as "-42.mp4"; the name does not depend on the file's
        // contents.
        String targetFile = StoragePaths.getDcimDir() + filePath.hashCode() + ".mp4";
        if(FileUtils2.isFileExist(targetFile)){
            Task.fromRunnableWrapped(()->{showAlreadySaved();}).setRunOnMain(true).build().start();
            return;
        }
        boolean ret = FileUtils2.copyFile(filePath,targetFile);
        if(ret){
            // The media store entry is added only after a successful copy, and durationMs is
            // passed through unchanged.
            VideoUtils.insertVideoIntoMediaStore(page.mContext,new File(targetFile),durationMs);
            Task.fromRunnableWrapped(()->{showSaveSuccess();}).setRunOnMain(true).build().start();
        }else {
            Task.fromRunnableWrapped(()->{showSaveFail();}).setRunOnMain(true).build().start();
        }
    }
}
