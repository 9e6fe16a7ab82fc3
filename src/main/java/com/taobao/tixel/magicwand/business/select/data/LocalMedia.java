/*
 * Holds one local picture or video found in the media store: file path, store id, modification
 * time, cover path, duration, a type code and pixel size. Identity is the source path, so equals
 * matches objects with the same sourcePath and hashCode hashes only that path, which lets
 * hash-based collections treat two loads of the same file as one item. The two field constructors
 * differ only in whether duration is set.
 */
package com.taobao.tixel.magicwand.business.select.data;

import java.io.Serializable;

public class LocalMedia implements Serializable {
	public String sourcePath;
	public long id;
	public long lastUpdateAt;
	public String coverPath;
	public long duration;
	/**
	 * The loader stores 2 for videos and 1 for pictures; LocalMediaShowBean.isVideo checks for 2.
	 */
	public int type;

	public int width;
	public int height;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public LocalMedia(String sourcePath, long lastUpdateAt, long duration, int type, int width, int height) {
		this.sourcePath = sourcePath;
		this.duration = duration;
		this.lastUpdateAt = lastUpdateAt;
		this.type = type;
		this.width = width;
		this.height = height;
	}

	/**
	 * Used for pictures: duration stays 0, and id and coverPath are filled later through setters.
	 */
	public LocalMedia(String sourcePath, long lastUpdateAt, int type, int width, int height) {
		this.sourcePath = sourcePath;
		this.lastUpdateAt = lastUpdateAt;
		this.type = type;
		this.width = width;
		this.height = height;
	}

	/**
	 * Leaves every field at its default, null or 0.
	 */
	public LocalMedia() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getLastUpdateAt() {
		return lastUpdateAt;
	}

	@Override
	public String toString() {
		return "LocalMedia{" +
			"sourcePath='" + sourcePath + '\'' +
			", duration=" + duration +
			", lastUpdateAt=" + lastUpdateAt +
			", type=" + type +
			'}';
	}

	/**
	 * Two objects count as equal when they are the same reference or share a sourcePath; otherwise
	 * Object.equals, which compares references, decides.
	 */
	@Override
	public boolean equals(Object obj) {
		LocalMedia other = (LocalMedia) obj;
		if (this == other) {
			return true;
		}
		if (sourcePath.equals(other.sourcePath)) {
			return true;
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Agrees with equals by hashing only the path; a null path hashes to 0.
		return sourcePath == null ? 0 : sourcePath.hashCode();
	}
}
