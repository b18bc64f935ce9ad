/*
 * Mutable holder for one named album: its image list and an image count.
 */
package com.callelio.store.testpic;

import java.util.List;

public class RuntImageBucket {

	public int count = 0;
	public String bucketName;
	public List<RuntImageItem> imageList;

}
