/*
 * Keeps one shared instance that queries MediaStore's external images, newest modified first, and
 * groups the rows into RuntImageBucket albums keyed by bucket id. init must run before the first
 * getImagesBucketList, because the query uses the ContentResolver that init stores. The
 * LinkedHashMap keeps albums in first-seen order, so the album with the newest picture comes first
 * and each album's list starts with its newest picture.
 */
package com.callelio.store.testpic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore, grouped by album (newest first).
 */
public class RuntAlbumHelper {

	private static RuntAlbumHelper instance;
	private ContentResolver cr;
	private LinkedHashMap<String, RuntImageBucket> bucketList = new LinkedHashMap<String, RuntImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	public static RuntAlbumHelper getHelper() {
		if (instance == null) {
			instance = new RuntAlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/** The albums, read once and kept until refresh is true. */
	public List<RuntImageBucket> getImagesBucketList(boolean refresh) {
		// A refresh rebuilds from scratch; otherwise the cached map from the last build is reused.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Each call returns a new list, but the buckets inside it are the cached objects.
		return new ArrayList<RuntImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Clearing first stops a rebuild from adding pictures to the buckets of the previous
		// build.
		bucketList.clear();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the map empty but still marks it built, so no new query runs until
		// refresh is true.
		if (cur != null) {
			while (cur.moveToNext()) {
				// The column indexes follow the columns array: 0 id, 1 bucket id, 2 album name, 3
				// file path.
				String bucketId = cur.getString(1);
				RuntImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new RuntImageBucket();
					bucket.bucketName = cur.getString(2);
					bucket.imageList = new ArrayList<RuntImageItem>();
					bucketList.put(bucketId, bucket);
				}
				RuntImageItem item = new RuntImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(3);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}
}
