/*
 * Shows an error with a hidden-by-default details pane and custom button sets such as Retry, Skip
 * and Cancel. The constructor builds the frame icons, calls Init with the given option type, then
 * stores the confirm-on-close attribute and fills in the details text. CreateUI replaces the main
 * panel layout and adds the details toggle. OnUpdateDlgType and the button-text overrides reuse
 * the base Yes, No and Cancel buttons for the retry option types. actionPerformed routes the
 * details button to OnDetailsBtn, which resizes the dialog as the pane appears or disappears, and
 * a main method opens the dialog from a button in a plain frame and prints the result.
 */
package com.zenbelio.dialogs;

import com.zenbelio.attrs.CBoolAttr;
import com.zenbelio.files.CLocalFile;
import com.zenbelio.messages.CSUMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public class CConfirmErrorDlg extends CConfirmDlg {

    /**
     * Builds a frame on the event thread whose button opens a RETRY_SKIP_CANCEL_OPTION dialog with
     * a very long unbroken message and prints which result came back.
     */
    public static void main(String args[]) {

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                /* Create and display the form */
                final JFrame frame = new JFrame("OverwriteDlgTest");
                frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                frame.setPreferredSize(new Dimension(800, 600));

                new CLocalFile(new File("C:\\Temp2\\Test"));
                new CLocalFile(new File("C:\\Temp2\\Test"));

                final JButton rBtn = new JButton("Test Dialog");
                rBtn.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        CConfirmErrorDlg dlg = new CConfirmErrorDlg(frame, null,
                                "Error Dialog", RETRY_SKIP_CANCEL_OPTION,
                                "An error has occurred.",
                                "More Details",
                                null);
                        dlg.SetMessage("really_long_text_123122141324321453543253417143543u589147548908741098490485409854905840954819014835908591405149038549854839218590481534295329058532190854930814815098435848490859018094584095845908504584054854-0");
                        dlg.setVisible(true);

                        int nResult = dlg.GetResult();
                        if (nResult == RESULT_RETRY) {
                            System.out.println("Retry");
                        } else if (nResult == RESULT_SKIP) {
                            System.out.println("Skip");
                        } else if (nResult == JOptionPane.CANCEL_OPTION) {
                            System.out.println("Cancelled");
                        }
                    }
                });


                JPanel rPanel = new JPanel();
                rPanel.add(rBtn);

                frame.setContentPane(rPanel);

                /* Display the window. */
                frame.pack();
                frame.setVisible(true);
            }


        });


    }

    // button style that prompts a retry & cancel operation
    public static final int RETRY_IGNORE_OPTION = 7;
    /**
     * Together with 7, these option types lie outside JOptionPane's own option-type values;
     * OnUpdateDlgType and the button-text getters switch on them, and any other type falls back to
     * the base.
     */
    public static final int RETRY_CANCEL_OPTION = 8;
    public static final int RETRY_SKIP_CANCEL_OPTION = 9;

    /**
     * Equal to JOptionPane.YES_OPTION and NO_OPTION, matching the Yes button relabelled Retry and
     * the No button relabelled Skip.
     */
    public static final int RESULT_RETRY = 0;
    public static final int RESULT_SKIP = 1;

    /**
     * Prompt label placed between the message and the button row.
     */
    protected JLabel m_cBtnLabel;
    private JButton m_cDetailsBtn;
    private JTextPane m_cDetailsField;
    private JScrollPane m_cDetailsScrollPane;

    /**
     * Backs FetchConfirmClose; when it is null, confirming on close defaults to true.
     */
    private CBoolAttr m_rbConfirmOnCloseAttr;

    public CConfirmErrorDlg(Window rOwnerWnd, CSUMsg rSUMsg,
            String sTitle, int nDlgType, String sMessage, String sDetails,
            CBoolAttr rbConfirmOnCloseAttr) {
        super(rOwnerWnd, TYPE.ERROR, rSUMsg);

        // frame icons
        ArrayList<Image> aWindowImages = new ArrayList<Image>();
        // Frame icons at 16 and 32 pixels; any image GetImage cannot supply is left out rather
        // than added as null.
        ImageIcon ico = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_ERROR_16_PNG.GetFileName());
        if (ico != null) {
            aWindowImages.add(ico.getImage());
        }
        ico = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_ERROR_32_PNG.GetFileName());
        if (ico != null) {
            aWindowImages.add(ico.getImage());
        }

        // nDlgType is passed through as the option type, so the retry constants reach
        // GetDialogType() and steer which buttons are visible and what they say.
        Init(rOwnerWnd, sTitle, aWindowImages, nDlgType, JOptionPane.ERROR_MESSAGE, sMessage);

        _CConfirmErrorDlg(sDetails, rbConfirmOnCloseAttr);
    }

    /**
     * Runs after Init; m_cDetailsField is filled only if it already exists, and if it is still
     * null the details text is dropped.
     */
    private void _CConfirmErrorDlg(String sDetails, CBoolAttr rbConfirmOnCloseAttr) {
        m_rbConfirmOnCloseAttr = rbConfirmOnCloseAttr;

        // The user cannot resize the dialog, but OnDetailsBtn still changes its size in code.
        setResizable(false);

        // update vars
        if (m_cDetailsField != null) {
            m_cDetailsField.setText(sDetails);
        }
    }

    @Override
    protected void CreateUI() {
        super.CreateUI();

        m_cBtnLabel = new JLabel(CString.LoadString("IDS_PROMPT_BTNS_WHAT_TO_DO"));
        m_cBtnLabel.setHorizontalAlignment(JLabel.CENTER);

        m_cDetailsBtn = new JButton();
        SetBtnTxt(m_cDetailsBtn, CString.LoadString("IDS_DETAILS_SHOW", false));

        // The dialog itself is the listener, and actionPerformed tells this button apart from the
        // base buttons.
        m_cDetailsBtn.addActionListener(this);

        m_cDetailsField = new JTextPane();
        m_cDetailsScrollPane = new JScrollPane(m_cDetailsField);
        // Read-only, so the details can be selected but not edited.
        m_cDetailsField.setEditable(false);

        // have to manually setup the layout .. empty JPanel
        GroupLayout layout = new GroupLayout(m_MainPanel);
        m_MainPanel.setLayout(layout);

        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);

        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                        .addComponent(m_cImage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(10)
                        .addComponent(m_cScrollPaneMessage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                )
                .addComponent(m_cBtnLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                        .addComponent(m_cYes, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cNo, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                )
                .addComponent(m_cDetailsBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_cDetailsScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                .addComponent(m_cDoNotAskAgain, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // Top to bottom in the same order, with an 8-pixel gap under the last row; only the
        // details pane may grow taller.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup()
                        .addComponent(m_cImage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cScrollPaneMessage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addComponent(m_cBtnLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup()
                        .addComponent(m_cYes, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cNo, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_cCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_cDetailsBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_cDetailsScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                .addComponent(m_cDoNotAskAgain, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(8)
        );

        // The message area is fixed at 200x100 and the dialog opens at 400x250, which is also its
        // minimum.
        m_cScrollPaneMessage.setMinimumSize(new Dimension(200, 100));
        m_cScrollPaneMessage.setPreferredSize(new Dimension(200, 100));

        setMinimumSize(new Dimension(400, 250));
        setPreferredSize(new Dimension(400, 250));

        // hide details on startup
        m_cDetailsScrollPane.setVisible(false);

        // need to not show dont ask again
        m_cDoNotAskAgain.setVisible(false);

        // The hidden details pane still keeps a 200x100 minimum, which OnDetailsBtn reads as the
        // height to add when it shows the pane.
        m_cDetailsScrollPane.setMinimumSize(new Dimension(200, 100));
        m_cDetailsScrollPane.setPreferredSize(new Dimension(200, 100));

        // The base's AddKeyListener is applied to each component this method adds.
        AddKeyListener(m_cBtnLabel);
        AddKeyListener(m_cDetailsBtn);
        AddKeyListener(m_cDetailsField);
    }

    @Override
    protected JButton GetDefaultBtn() {
        // Yes is the default button, and it reads Retry for the three retry types.
        return m_cYes;
    }

    @Override
    protected boolean FetchConfirmClose() {
        // Whether closing asks for confirmation comes from the attribute given to the constructor,
        // and is true when none was given.
        return GetConfirmOnClose();
    }

    @Override
    protected String GetYesBtnText() {
        String sBtnTxt = super.GetYesBtnText();

        // All three retry types turn Yes into Retry; other types keep the base text.
        if (GetDialogType() == RETRY_IGNORE_OPTION
                || GetDialogType() == RETRY_CANCEL_OPTION
                || GetDialogType() == RETRY_SKIP_CANCEL_OPTION) {
            sBtnTxt = CString.LoadString("IDS_RETRY", false);
        }

        return sBtnTxt;
    }

    @Override
    protected String GetNoBtnText() {
        String sBtnTxt = super.GetNoBtnText();

        // No reads Skip or Ignore for the types that show it; RETRY_CANCEL_OPTION hides No, so its
        // base text is kept.
        if (GetDialogType() == RETRY_SKIP_CANCEL_OPTION) {
            sBtnTxt = CString.LoadString("IDS_SKIP", false);
        } else if (GetDialogType() == RETRY_IGNORE_OPTION) {
            sBtnTxt = CString.LoadString("IDS_IGNORE", false);
        }

        return sBtnTxt;
    }

    @Override
    protected String GetCancelBtnText() {
        return super.GetCancelBtnText();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Only the details button is handled here; every other source goes to the base handler.
        if (event.getSource() == m_cDetailsBtn) {
            OnDetailsBtn();
        } else {
            super.actionPerformed(event);
        }
    }

    // hide / show for details scroll pane
    private Dimension m_dimPrevSize = null;

    /**
     * Toggles the details pane and its button text, growing the dialog when the pane would not fit
     * and shrinking it back on hide. Example: a button at y 150 and 25 high puts the limit at 180;
     * in a 250-high dialog 70 pixels remain, which is at most the 100 minimum, so 250 is saved and
     * the height becomes 350, and hiding restores 250. At 400 high, 220 remain, nothing is saved
     * and hiding keeps the size.
     */
    private void OnDetailsBtn() {
        if (m_cDetailsScrollPane != null) {
            boolean bShowing = m_cDetailsScrollPane.isVisible();
            m_cDetailsScrollPane.setVisible(!bShowing);

            String sBtn = CString.LoadString("IDS_DETAILS_SHOW");
            if (m_cDetailsScrollPane.isVisible()) {
                sBtn = CString.LoadString("IDS_DETAILS_HIDE");
            }
            m_cDetailsBtn.setText(sBtn);

            // make sure we dont overflow the bottom of the dialog
            Dimension dimMinSize = m_cDetailsScrollPane.getMinimumSize();
            Dimension dimSize = getSize();
            if (m_cDetailsScrollPane.isVisible()) {
                int nVertLoc = (m_cDetailsBtn.getLocation().y + m_cDetailsBtn.getSize().height + 5);
                if (dimSize.height - nVertLoc <= dimMinSize.height) {
                    // Cloned so that the later change to dimSize does not alter the saved height.
                    m_dimPrevSize = (Dimension) dimSize.clone();
                    dimSize.height += dimMinSize.height;
                } else {
                    m_dimPrevSize = null;
                }
            } else {
                // if we have a prev size we need to restore to prev height
                if (m_dimPrevSize != null) {
                    dimSize.height = m_dimPrevSize.height;
                }
            }
            // Called on every toggle, with an unchanged size when neither branch altered the
            // height.
            setSize(dimSize);
        }
    }

    //
    // Accessors
    //

    private boolean GetConfirmOnClose() {
        boolean bConfirmOnClose = true;         // default to true

        if (m_rbConfirmOnCloseAttr != null) {
            bConfirmOnClose = m_rbConfirmOnCloseAttr.GetValue();
        }

        return bConfirmOnClose;
    }

    //
    // overwritten UI updates
    //

    @Override
    protected void OnUpdateDlgType() {
        // bHandleIt records whether this override sets the buttons; the default branch leaves
        // visibility to the base.
        boolean bHandleIt = true;
        boolean bShowYes = true;
        boolean bShowNo = false;
        boolean bShowCancel = false;

        switch (GetDialogType()) {
            // Retry and Ignore: Yes and No are visible, Cancel is hidden.
            case RETRY_IGNORE_OPTION:
                bShowYes = true;
                bShowNo = true;
                bShowCancel = false;
                break;

            // Retry and Cancel: No is hidden.
            case RETRY_CANCEL_OPTION:
                bShowYes = true;
                bShowNo = false;
                bShowCancel = true;
                break;

            // All three buttons are visible, shown as Retry, Skip and Cancel.
            case RETRY_SKIP_CANCEL_OPTION:
                bShowYes = true;
                bShowNo = true;
                bShowCancel = true;
                break;

            default:
                bHandleIt = false;
                super.OnUpdateDlgType();
                break;
        }

        if (bHandleIt) {
            m_cYes.setVisible(bShowYes);
            m_cNo.setVisible(bShowNo);
            m_cCancel.setVisible(bShowCancel);
        }

    }

}
