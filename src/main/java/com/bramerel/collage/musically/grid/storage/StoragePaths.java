/*
 * Builds a storage path by appending the directory string resource to the external storage root,
 * with no separator added between them.
 */
package com.bramerel.collage.musically.grid.storage;

import android.content.Context;
import android.os.Environment;

import anime.face.maker.cartoon.photo_filters.R;

public class StoragePaths
{
	public static String getStoragePath(Context context)
	{
		return Environment.getExternalStorageDirectory().toString() +  context.getString(R.string.directory);
	}
}
