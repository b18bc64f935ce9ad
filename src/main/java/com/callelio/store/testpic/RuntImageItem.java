/*
 * Serializable image record: id, thumbnail and full paths, and a selection flag starting false.
 */
package com.callelio.store.testpic;

import java.io.Serializable;

public class RuntImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
