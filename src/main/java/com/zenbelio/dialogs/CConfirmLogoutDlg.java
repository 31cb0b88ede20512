/*
 * Asks the user to confirm logging out in a Yes/No question message box with question-mark frame
 * icons at 16 and 32 pixels, and after Init fixes its minimum and preferred size at 480x220.
 */
package com.zenbelio.dialogs;

import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class CConfirmLogoutDlg extends CRhinoMessageBox {

    public CConfirmLogoutDlg(Window rOwnerWnd) {
        super(rOwnerWnd);

        // frame icons
        ArrayList<Image> aWindowImages = new ArrayList<Image>();
        // Any image GetImage cannot supply is skipped, so the list may hold fewer than two icons.
        ImageIcon ico = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_QUESTION_16_PNG.GetFileName());
        if (ico != null) {
            aWindowImages.add(ico.getImage());
        }
        ico = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_QUESTION_32_PNG.GetFileName());
        if (ico != null) {
            aWindowImages.add(ico.getImage());
        }
        Init(rOwnerWnd,
                CString.LoadString("IDS_LOGOUT_DLG_TITLE"),
                aWindowImages,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                CString.LoadString("IDS_LOGOUT_DLG_MSG"));

        InitVars();

    }

    private void InitVars() {
        // Minimum equals preferred, so the box opens at its smallest size.
        setMinimumSize(new Dimension(480, 220));
        setPreferredSize(new Dimension(480, 220));
    }

}
