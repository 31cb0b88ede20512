package com.zenbelio.images;

/**
 * The images packed in the jar under /images/.
 */
public class CJarImages extends CJarResImages
{
	/**
	 * Starts and ends with a slash, so it names a folder measured from the root of the jar.
	 */
	public static final String JAR_PATH_TO_IMAGES = "/images/";

	public CJarImages()
	{
		super(JAR_PATH_TO_IMAGES);
	}
}
