/*
 * Builds the confirmation shown before a file or folder is permanently deleted, on top of the
 * thumbnail confirm base. The constructor picks the folder or file dialog type. _CConfirmDeleteDlg
 * then picks the title, message and icons from whether the source is a directory and passes them
 * to Init. CreateUI lays out the icon, the message and a CRhinoOverwriteDelBtn that shows the
 * target, and the thumbnail, message and source-file overrides forward to that button, so before
 * CreateUI has run they do nothing. SetResult reduces every answer to Yes or Cancel.
 */
package com.zenbelio.dialogs;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.files.CFile;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CSUMsg;
import com.zenbelio.messages.CThumbnailMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CLocalFileSystem;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class CConfirmDeleteDlg extends CConfirmThumbDlg {

    /**
     * Icon shown in the dialog's image label: the delete-file image by default, the delete-folder
     * image when the source is a directory.
     */
    private Icon m_rIcon;

    /**
     * Button that shows the item being deleted and holds its thumbnail state; it is null until
     * CreateUI builds it, which is why every method that forwards to it checks for null first.
     */
    private CRhinoOverwriteDelBtn m_cDeleteTargetBtn;

    public CConfirmDeleteDlg(Window rOwnerWnd, CSUMsg rSUMsg,
            boolean bSourceIsDir,
            CFile fSource, CWorkerThread rThumbThread,
            CConnectionAttrs rConnAttrs,
            long lUISourceAttrID) {
        // The dialog type follows bSourceIsDir, while the wording and icon chosen in
        // _CConfirmDeleteDlg are taken from the source file itself.
        super(rOwnerWnd, bSourceIsDir ? TYPE.DELETE_FOLDER : TYPE.DELETE_FILE, rSUMsg,
                fSource, rThumbThread, rConnAttrs, lUISourceAttrID);

        _CConfirmDeleteDlg(rOwnerWnd);
    }

    /**
     * Chooses the title, message and icon, then calls Init; the file strings are the defaults, so
     * a null source gets the file wording and icon.
     */
    private void _CConfirmDeleteDlg(Window rCenterTo) {
        String sTitle = CString.LoadString("IDS_CONFIRM_DEL_TITLE1");

        String sMsg = CString.LoadString("IDS_CONFIRM_DEL_PERMANENT_FILE");

        // default icon, for a file
        m_rIcon = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_DELETE_FILE_32_PNG.GetFileName());

        // update the text if we have source
        CFile fSource = GetSourceFile();
        if (fSource != null) {
            if (fSource.IsDirectory()) {
                sTitle = CString.LoadString("IDS_CONFIRM_DEL_TITLE2");
                sMsg = CString.LoadString("IDS_CONFIRM_DEL_PERMANENT_FOLDER");

                // update icon for folder
                m_rIcon = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_DELETE_FOLDER_32_PNG.GetFileName());
            }
        }

        // frame icons
        ArrayList<Image> aImages = new ArrayList<Image>();
        // A single delete image is offered as the frame icon; if GetImage returns null the list
        // stays empty instead of holding null.
        ImageIcon ico16 = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_DELETE_PNG.GetFileName());
        if (ico16 != null) {
            aImages.add(ico16.getImage());
        }

        // Yes/No buttons with the error message style; SetResult below folds every answer except
        // Yes into Cancel.
        Init(rCenterTo, sTitle, aImages, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, sMsg);

        // m_cImage comes from the base; when it is null the chosen icon stays in m_rIcon but is
        // not shown.
        if (m_cImage != null) {
            m_cImage.setIcon(m_rIcon);
        }

        // set min dialog size
        setMinimumSize(CreateDlgSizeMin());
        // Minimum and preferred size are the same value, so the dialog opens at its smallest
        // allowed size.
        setPreferredSize(CreateDlgSizeMin());
    }

    /**
     * The base size is 440x240, grown by 100x50 on Mac or Unix-like systems to give 540x290 there;
     * a new Dimension is built on each call, so callers may change the returned object.
     */
    protected Dimension CreateDlgSizeMin() {
        Dimension dimSize = new Dimension(440, 240);

        if ((CLocalFileSystem.GetLocalFileSystem().IsMac() || CLocalFileSystem.GetLocalFileSystem().IsNIX())) {
            // larger on Mac and Linux
            dimSize.width += 100;
            dimSize.height += 50;
        }

        return dimSize;
    }

    @Override
    protected void CreateUI() {
        super.CreateUI();

        // set min scroll pane size
        Dimension dimMinimumSize = new Dimension(100, 40);
        // Pins the message area to 100x40 so that a long message scrolls inside it instead of
        // enlarging the dialog; the horizontal group below still lets it stretch wide.
        m_cScrollPaneMessage.setMinimumSize(dimMinimumSize);
        m_cScrollPaneMessage.setPreferredSize(dimMinimumSize);
        m_cMessage.setMinimumSize(dimMinimumSize);
        m_cMessage.setPreferredSize(dimMinimumSize);
        // On Unix-like systems the message area and its scroll pane lose their borders.
        if (CLocalFileSystem.GetLocalFileSystem().IsNIX()) {
            m_cScrollPaneMessage.setBorder(BorderFactory.createEmptyBorder());
            m_cMessage.setBorder(BorderFactory.createEmptyBorder());
        }

        // Built from the same thumb thread, connection attributes and source attribute ID the base
        // holds, and given the current source file here, because a SetSourceFile call made before
        // this point had no button to reach.
        m_cDeleteTargetBtn = new CRhinoOverwriteDelBtn(GetThumbThread(), GetConnectionAttrs(), GetUISourceAttrID());
        m_cDeleteTargetBtn.SetFile(GetSourceFile());

        // Replaces the main panel's layout: icon on the left, message stacked over the target
        // button on the right, and below them the do-not-ask check box with Yes, No and Cancel
        // pushed right by a stretchable gap.
        GroupLayout layout = new GroupLayout(m_MainPanel);
        m_MainPanel.setLayout(layout);

        layout.setAutoCreateContainerGaps(true);
        // Automatic gaps between components are off, so only the explicit preferred gaps and the
        // container margins separate them.
        layout.setAutoCreateGaps(false);

        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                        .addComponent(m_cImage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createParallelGroup()
                                .addComponent(m_cScrollPaneMessage, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                                .addComponent(m_cDeleteTargetBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
                )
                .addGroup(layout.createSequentialGroup()
                        .addComponent(m_cDoNotAskAgain, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                        .addComponent(m_cYes, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cNo, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                )
        );

        // Vertically the message keeps its preferred height while the target button may grow, so
        // any extra height goes to the button.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup()
                        .addComponent(m_cImage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(m_cScrollPaneMessage, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(m_cDeleteTargetBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup()
                        .addComponent(m_cDoNotAskAgain, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cYes, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cNo, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                )
        );
    }

    @Override
    public void SetSourceFile(CFile rSource) {
        // The base updates first; the target button follows only once CreateUI has built it.
        super.SetSourceFile(rSource);

        if (m_cDeleteTargetBtn != null) {
            m_cDeleteTargetBtn.SetFile(rSource);
        }
    }

    @Override
    public void OnMessage(CAttrMsg rMsg) {
        // Attribute messages reach the base first and then the target button, which keeps its own
        // thumbnail state.
        super.OnMessage(rMsg);

        if (m_cDeleteTargetBtn != null) {
            m_cDeleteTargetBtn.OnMessage(rMsg);
        }
    }

    @Override
    protected void CancelThumbs() {
        // Thumbnail cancelling and fetching are handed entirely to the target button with no super
        // call, so both do nothing before CreateUI.
        if (m_cDeleteTargetBtn != null) {
            m_cDeleteTargetBtn.CancelThumbs();
        }
    }

    @Override
    protected String GetDoNotShowAgainBtnText() {
        // The do-not-ask-again check box is relabelled so that the choice applies to the remaining
        // items.
        return CString.LoadString("IDS_CONFIRM_DO_FOR_REMAINING_ITEMS", false);
    }

    @Override
    protected void CheckDialogSize() {
        super.CheckDialogSize();
    }

    @Override
    protected void SetResult(int nResult) {
        // anything other than yes is treated as cancel
        if (nResult != JOptionPane.YES_OPTION) {
            // No, and any close or cancel result, become CANCEL_OPTION, so a result set through
            // here is either YES_OPTION or CANCEL_OPTION.
            nResult = JOptionPane.CANCEL_OPTION;
        } else {
            // clean up the thumb
            if (m_cDeleteTargetBtn != null) {
                // On Yes the button is told that the thumbnail for this source attribute ID
                // belongs to a deleted item, before the base records the result.
                m_cDeleteTargetBtn.CheckForAfterActionThumb(GetUISourceAttrID(),
                        CThumbnailMsg.AFTER_THUMB_ACTION.DELETE);
            }
        }

        super.SetResult(nResult);
    }

    @Override
    protected void FetchThumbs() {
        if (m_cDeleteTargetBtn != null) {
            m_cDeleteTargetBtn.FetchThumbs();
        }
    }

    @Override
    public boolean GetWaitForThumb() {
        // Once the target button exists the base's answer is discarded, and the dialog waits until
        // that button has received its thumbnail.
        boolean bWaitForThumb = super.GetWaitForThumb();

        if (m_cDeleteTargetBtn != null) {
            bWaitForThumb = !m_cDeleteTargetBtn.HasReceivedThumb();
        }

        return bWaitForThumb;
    }

}
