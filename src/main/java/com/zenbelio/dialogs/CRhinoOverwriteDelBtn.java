package com.zenbelio.dialogs;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.files.CFile;
import com.zenbelio.threads.CWorkerThread;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Overwrite button with a layout for filename and file info.
 * 
 */
public class CRhinoOverwriteDelBtn 
	extends CRhinoOverwriteFileBtn
{

	//
	// Constants.
	//

	/**
	 * Size of the thumbnail images.
	 */
    public static final int THUMB_WIDTH = 90;
    public static final int THUMB_HEIGHT = 80;

    //
	// Constructors.
	//
	
	/**
	 * @param rThumbThread The thread used to load thumbnails
	 * @param rConnectionAttrs See the parent's definition.
	 * @param lUISourceAttrID Th attribute ID for the menu 
	 * which shows this button.
	 */
	public CRhinoOverwriteDelBtn(
		CWorkerThread rThumbThread,
		CConnectionAttrs rConnectionAttrs,
		long lUISourceAttrID)
	{
		//
		// Call base class.
		//
		super(
			rThumbThread,
			rConnectionAttrs,
			lUISourceAttrID);
		
		// Runs after super, so the base class's m_cThumb already exists when the layout uses it.
		_CRhinoOverwriteDelBtn();
	}
    
	/**
	 * Creates the UI representation of the file buttons.
	 * The layout of the individual menu items is particular to
	 * the subclass, so its fine to create the view here.
	 */
    private void _CRhinoOverwriteDelBtn()
    {
    	Dimension dimSize = new Dimension(
			THUMB_WIDTH,
			THUMB_HEIGHT);
		
		// Preferred, maximum and minimum are all set to 90x80, so the layout can neither stretch
		// nor shrink the thumbnail.
		m_cThumb.setPreferredSize(dimSize);
		m_cThumb.setMaximumSize(dimSize);
		m_cThumb.setMinimumSize(dimSize);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(false);
        // Automatic gaps are off, so only the explicit addPreferredGap calls add space.
        // Horizontally the thumb keeps its fixed width and the text pane takes any extra width, up
        // to Short.MAX_VALUE. Vertically the gap under the thumb absorbs extra height, keeping the
        // thumb at the top.
        layout.setAutoCreateContainerGaps(false);

        //
        // Setup 
        // Horizontal:  | thumb | text |(pad)|.
        //
        
        layout.setHorizontalGroup(
        	layout.createSequentialGroup()
        		.addComponent(
        			m_cThumb, 
        			GroupLayout.DEFAULT_SIZE, 
                    GroupLayout.PREFERRED_SIZE,
                    GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                	LayoutStyle.ComponentPlacement.RELATED, 
					GroupLayout.PREFERRED_SIZE, 
					GroupLayout.PREFERRED_SIZE)
				.addComponent(
					GetFmtScrollPane(), 
					GroupLayout.DEFAULT_SIZE, 
					GroupLayout.PREFERRED_SIZE, 
					Short.MAX_VALUE)
			);
        
        //
        // Vertical:  thumb (with gaps) parallel to the text.
        //
        layout.setVerticalGroup(
        	layout.createParallelGroup()
        		.addGroup(
        			layout.createSequentialGroup()
	        			.addPreferredGap(
        					LayoutStyle.ComponentPlacement.RELATED, 
							GroupLayout.PREFERRED_SIZE, 
							GroupLayout.PREFERRED_SIZE)
							
        				.addComponent(
						    m_cThumb, 
							GroupLayout.DEFAULT_SIZE, 
							GroupLayout.PREFERRED_SIZE, 
							GroupLayout.PREFERRED_SIZE)

						.addPreferredGap(
        					LayoutStyle.ComponentPlacement.RELATED, 
							GroupLayout.PREFERRED_SIZE, 
							Short.MAX_VALUE)
						)
        		.addComponent(
        			GetFmtScrollPane(), 
					GroupLayout.DEFAULT_SIZE, 
					GroupLayout.PREFERRED_SIZE, 
					Short.MAX_VALUE)
			);
    }
    
    //
	// Overridden methods.
    //

    /**
     * Don't paint effects for this menu item.
     * 
     * @return The paint effect.
     */
	@Override
	protected boolean GetPaintEffects()
	{
		return false;
	}

    /**
     * We don't append sizes to dirs in the delete dialog.
     * 
	 * @param rFile The file to test.
	 * 
	 * @return Whether size can be appended.
	 */
	@Override
	protected boolean CanAppendSize(
		CFile rFile)
	{
        // The base decision stands for files. Directories are always forced to false.
        boolean bRet = super.CanAppendSize(rFile);
        if (
            (rFile != null) &&
            rFile.IsDirectory())
        {
            bRet = false;
        }

		return bRet;
	}
	
    /**
     * The thumbnail width for this component.
     * 
     * @return The thumbnail width for this component.
     */
	@Override
	protected int GetThumbWidth()
	{
		// This matches the fixed thumbnail size set in the layout. Changing one without the other
		// would mismatch the loaded image and its slot.
		return THUMB_WIDTH;
	}

    /**
     * The thumbnail height for this component.
     * 
     * @return The thumbnail height for this component.
     */
	@Override
	protected int GetThumbHeight()
	{
		return THUMB_HEIGHT;
	}

}
