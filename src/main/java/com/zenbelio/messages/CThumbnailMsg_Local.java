package com.zenbelio.messages;

import com.zenbelio.images.CImageUtil;
import com.zenbelio.strings.CString;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class CThumbnailMsg_Local extends CThumbnailMsg
{
    /**
     * The JPanel is only there as the component MediaTracker needs; one tracker serves every image
     * this message loads.
     */
    private MediaTracker m_MediaTracker = new MediaTracker(new JPanel());
    //**************************************************************************************
    /**
     * Constructor - Used SOLELY for local drives
     *
     * @param   sHost
     *              the name of the host to connect to. Can be an IP or a domain name.
     * @param   lServerPort
     *              the server port you wish to connect to.
     * @param   bIsSecure
     *              use secure SSL connection, TRUE; connect normally, FALSE.
     * @param   lHeaderPort
     *              the HTTP header port of the server if connection is non-SSL; 0 if secure.
     * @param   sUserAgent
     *              the user-agent this socket will use for the connection
     * @param   sEncSessionID
     *              the encrypted session ID.
     * @param   lUITransferID
     *              ID to a CUIStatus interface object to update once download has completed successfully.
     * @param   sAbsPathSource
     *              the local file or directory to create the thumbnail from.
     * @param   bSourceIsDir
     *              TRUE if source is a dir, FALSE if a file
     * @param   nWidth
     *              Width of thumbnail.
     * @param   nHeight
     *              Height of thumbnail.
     * @param   bIsPreview 
     *              whether this is a preview of the image or not
     */
    //**************************************************************************************

    public CThumbnailMsg_Local(String sHost,
            long lServerPort,
            boolean bIsSecure,
            long lHeaderPort,
            String sUserAgent,
            String sEncSessionID,
            long lUITransferID,
            String sAbsPathSource,
            boolean bSourceIsDir,
            int nWidth,
            int nHeight,
            boolean bIsPreview)
    {
        // Both source and target are fixed as local; the thumbnail is built on this machine.
        super(sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent, sEncSessionID, lUITransferID,
            true, sAbsPathSource, bSourceIsDir,
            true, nWidth, nHeight, bIsPreview);
    }

    //**************************************************************************************
    /**
     * Creates the thumbnail from the local source image and writes it to the target path as
     * a JPEG.

     * @param lResumeStartIdx  
     *          resume transfer from this location if we have already started, 0 to start at beginning.
     *          NOTE: ignored for this class
     *
     * @return returns a pair of error codes, the HTTP error code, and the SU error code.
     */
    //**************************************************************************************

    @Override
    protected int[] TransferFile(long lResumeStartIdx)
    {
        // Index 0 is the HTTP code, which stays 200 here because no network is involved; index 1
        // is the SU code.
        final int[] anRet = new int[2];
        anRet[0] = 200;
        // The SU code starts as failure and becomes 0 only after the JPEG is written.
        anRet[1] = 1;
        //first scale down the image of this folder path - then convert to JPEG
        ImageIcon rThumbImageIcon = GetScaledImage(GetSourcePath(), GetThumbWidth(), GetThumbHeight());
        //if we weren't cancelled during thumb retrieval, but still failed, fail reason was IO error
        if(!GetCancel()) {
            // The icon is stored even when it is null, so a failed scale clears any earlier icon.
            SetThumbImageIcon(rThumbImageIcon);        
            if (rThumbImageIcon != null)
            {
                try
                {
                    final Image rImg = rThumbImageIcon.getImage();
                    RenderedImage rRenderedImg = null;
                    //the image must be a RenderedImage to be used by JPEG ImageWriter
                    if(rImg instanceof RenderedImage) {
                        // A RenderedImage can be written as it is; other image types are first
                        // drawn into a buffer.
                        rRenderedImg = (RenderedImage)rImg;
                    } else {
                        // TYPE_INT_RGB has no alpha channel, so transparent areas are not kept in
                        // the JPEG.
                        BufferedImage rBufferedImg = new BufferedImage(
                                rThumbImageIcon.getIconWidth(),
                                rThumbImageIcon.getIconHeight(),
                                BufferedImage.TYPE_INT_RGB);
                        Graphics2D rGraphics = rBufferedImg.createGraphics();
                        rGraphics.drawImage(rImg, 0, 0, null);
                        rGraphics.dispose();
                        rRenderedImg = rBufferedImg;
                    }
                    //store thumb cache
                    ImageIO.write(rRenderedImg, "jpeg", new File(GetTargetPath()));
                    // Set only after the write returns, so a thrown exception leaves the failure
                    // code.
                    anRet[1] = 0;
                }
                catch(final IOException e)
                {                   
                    if(DEBUG) e.printStackTrace();
                    // An IO failure gives SU code -5, which is kept apart from the failed-image
                    // code below.
                    anRet[1] = -5;
                }
            }
            else
            {
                // The image could not be loaded or scaled.
                anRet[1] = 602;
            }
        }
        return anRet;
    }
    //**************************************************************************************
    /**
     * Gets a scaled image from the given URL
     *
     * @param sAbsPath
     *             the path to the file's abs path
     * @param nWidth
     *             the desired width
     * @param nHeight
     *             the desired height
     *
     * @return a scaled down image that fits inside nWidth, and nHeight if successful; otherwise
     *         NULL on failure.
     *
     */
    //**************************************************************************************

    private ImageIcon GetScaledImage(String sAbsPath, int nWidth, int nHeight)
    {   
        ImageIcon rRetImageIcon = null;

        // Backslashes become forward slashes before Toolkit builds the image from the path.
        sAbsPath = CString.MakeForwardSlashes(sAbsPath);

        Image rImage = Toolkit.getDefaultToolkit().createImage(sAbsPath);
        // The same tracker ID is used every call; the image is removed at the end so the next call
        // waits only on its own image.
        m_MediaTracker.addImage(rImage, 1);
        // createImage loads lazily; checkID with true starts the load so the wait below has
        // something to wait on.
        m_MediaTracker.checkID(1, true);
        // An interrupt ends the wait early; the error check below then decides whether the image
        // is used.
        try { m_MediaTracker.waitForID(1); }
        catch (InterruptedException ex) { }
        
        // Any load error, or a cancel during the wait, returns null.
        if (!GetCancel() && !m_MediaTracker.isErrorAny())
        {
            rRetImageIcon = new ImageIcon(rImage);
            // SHRINK fits the image inside the requested width and height.
            Image rScaledImage = CImageUtil.CreateScaledImage(null, rImage, nWidth, nHeight, CImageUtil.SCALE_OPTION.SHRINK);
            rRetImageIcon = new ImageIcon(rScaledImage);
        }

        // Done on every path so the tracker does not keep the image alive between calls.
        m_MediaTracker.removeImage(rImage, 1);  //free memory

        return rRetImageIcon;
    }
}
