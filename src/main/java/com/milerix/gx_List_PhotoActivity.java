package com.milerix;

/**
 * The photo list: the video list's screen over the .jpg photos in WiFiUFO/UFO_Photo.
 */
public class gx_List_PhotoActivity extends gx_List_MediaActivity
{
	public gx_List_PhotoActivity()
	{
		folderName = "/WiFiUFO/UFO_Photo/";
		extension = ".jpg";
		viewerType = "image/*";
		itemType = 1;
		itemTypeName = "PHOTO_TYPE";
	}
}
