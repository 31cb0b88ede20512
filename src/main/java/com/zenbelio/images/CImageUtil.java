package com.zenbelio.images;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Image loading and scaling.
 */
public class CImageUtil
{
	/**
	 * SHRINK fits an image inside the size without enlarging it.
	 */
	public enum SCALE_OPTION
	{
		SHRINK
	}

	/**
	 * The image in the file, or null when it cannot be read as an image.
	 */
	public static ImageIcon GetImageFromFile(String sAbsPath)
	{
		ImageIcon rRet = null;

		try
		{
			// ImageIO.read returns null for a format it has no reader for and throws for a missing
			// file; both give null here.
			BufferedImage rImage = ImageIO.read(new File(sAbsPath));
			if (rImage != null)
			{
				rRet = new ImageIcon(rImage);
			}
		}
		catch (IOException e)
		{
		}

		return rRet;
	}

	/**
	 * The image scaled to fit inside nWidth x nHeight with its proportions kept. rObserver is
	 * unused: the size is read from a fully loaded image.
	 */
	public static Image CreateScaledImage(Object rObserver, Image rImage, int nWidth, int nHeight, SCALE_OPTION eOption)
	{
		int nImgWidth = rImage.getWidth(null);
		int nImgHeight = rImage.getHeight(null);
		// Example: 800 x 600 into 100 x 100 takes the smaller factor, 0.125, giving 100 x 75.
		double dScale = Math.min((double) nWidth / nImgWidth, (double) nHeight / nImgHeight);

		if ((eOption == SCALE_OPTION.SHRINK) && (dScale >= 1.0))
		{
			// The same instance is returned, not a copy.
			return rImage;
		}

		// Keeps at least one pixel: 1000 x 2 at 0.1 would otherwise round its height to 0.
		int nNewWidth = Math.max(1, (int) Math.round(nImgWidth * dScale));
		int nNewHeight = Math.max(1, (int) Math.round(nImgHeight * dScale));
		BufferedImage rScaled = new BufferedImage(nNewWidth, nNewHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D rGraphics = rScaled.createGraphics();
		rGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		rGraphics.drawImage(rImage, 0, 0, nNewWidth, nNewHeight, null);
		rGraphics.dispose();

		return rScaled;
	}
}
