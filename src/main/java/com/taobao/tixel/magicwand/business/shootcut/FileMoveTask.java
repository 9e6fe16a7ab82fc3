/*
 * Background task that moves a file by copying it and then deleting the original, returning
 * whether the copy worked.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;

@kotlin.Metadata
public final class FileMoveTask extends Task<Boolean> {
    final String destPath;
    final String sourcePath;

    /**
     * Argument order is destination first, then source.
     */
    FileMoveTask(String str, String str2) {
        super();
        this.destPath = str;
        this.sourcePath = str2;
    }

    @Override // com.taobao.tixel.util.thread.task.Task
    public Boolean doInBackground() {
        return copyFileAndDeleteSource();
    }

    // Copies the source into the destination folder and removes the source only after a successful copy.
    protected Boolean copyFileAndDeleteSource() {
        File parentFile = new File(this.destPath).getParentFile();
        // destPath must have a parent directory, because getParentFile returns null for a bare
        // file name; mkdirs creates any missing folders above the destination.
        parentFile.mkdirs();
        boolean copyFile = FileUtils2.copyFile(this.sourcePath, this.destPath);
        if (copyFile) {
            FileUtils2.delete(this.sourcePath);
        }
        // False means the source is left in place; true means the copy succeeded, whatever the
        // delete did.
        return Boolean.valueOf(copyFile);
    }
}
