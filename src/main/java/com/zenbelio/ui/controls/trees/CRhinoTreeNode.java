/*
 * Swing tree node that carries a display text, a per-node CObjectAttr id, a cached TreePath and a
 * locale, and works out where a new child belongs among its parent's children. GetInsertIndex
 * walks the parent's children in order. By default it keeps branches ahead of leaves and orders
 * names through Compare, which hands off to CNaturalSort with the node's locale and the
 * application's case-sensitivity setting. toString prefers the display text, so default Swing
 * renderers show it. Add, Remove, OnMessage and the dynamic-button hooks do nothing here and are
 * left for subclasses to fill in.
 */
package com.zenbelio.ui.controls.trees;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CObjectAttr;
import com.zenbelio.attrs.IRhinoOnMessage;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.utils.CNaturalSort;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CRhinoTreeNode extends DefaultMutableTreeNode implements IRhinoOnMessage{

    /**
     * Copies CAttr.DEBUG once, when this class is loaded, so later changes to either flag are not
     * shared.
     */
    public static boolean DEBUG = CAttr.DEBUG;

    /**
     * Null until InitTreePath runs, and only set there, so it holds the path as of that last call
     * even if the node is moved later.
     */
    private TreePath m_cTreePath;
    private CObjectAttr m_ObjectAttr;
    private String m_sDisplayText;
    private Locale m_Locale;
    
    
    // When true, branches are sorted before leafs; when false, only the
    // names are compared.
    //
    private boolean m_bEnforceLeafsAfterBranches = false; 


    protected CRhinoTreeNode() {
        super();

        _CRhinoTreeNode();
    }

    public CRhinoTreeNode(Object rUserObj) {
        super(rUserObj);


        _CRhinoTreeNode();
    }

    /**
     * Shared constructor body: binds a fresh CObjectAttr to this node so GetAttrID has an id, sets
     * a placeholder display text, takes the JVM default locale and turns on branch-before-leaf
     * ordering.
     */
    private void _CRhinoTreeNode()
    {
        m_ObjectAttr = new CObjectAttr();
        m_ObjectAttr.SetObject(this);
        m_sDisplayText = "<CRhinoTreeNode>";
        m_Locale = Locale.getDefault();        
        EnforceLeafsAfterBranches(true); // default
    }
    
    
    public TreePath GetTreePath()
    {
        return m_cTreePath;
    }
    
    
    private void SetTreePath(TreePath rTreePath)
    {
        m_cTreePath = rTreePath;
    }
    
    
    public void InitTreePath()
    {
        // getPath() lists the nodes from the root down to this one, so call this after the node is
        // attached; called before insertion, the cached path starts at this node.
        SetTreePath(new TreePath(getPath()));
    }


    /**
     * Returns null both for a node without a parent and when the Swing parent is some other
     * TreeNode type.
     */
    public CRhinoTreeNode GetParent()
    {
        CRhinoTreeNode rParent = null;

        TreeNode rParentNode = getParent();
        if (rParentNode instanceof CRhinoTreeNode)
        {
            rParent = (CRhinoTreeNode) rParentNode;
        }

        return rParent;
    }

    /**
     * For rendering in the UI, the icon shown for this object
     */
    public Icon GetDisplayIcon()
    {
        return null;
    }


    /**
     * For rendering in the UI, the objects Text can be different than toString()
     */
    public String GetDisplayText()
    {
        return m_sDisplayText;
    }
    
    
    public void SetDisplayText(String sDisplayText)
    {
        m_sDisplayText = sDisplayText;
    }


    /**
     * Falls back to DefaultMutableTreeNode.toString(), the user object's string or null, when the
     * display text is null or empty, so an empty display text never replaces it with a blank
     * label.
     */
    @Override
    public String toString() {
        String sRet = super.toString();

        String sDisplayTxt = GetDisplayText();
        if ((sDisplayTxt != null) && (!sDisplayTxt.isEmpty()))
        {
            sRet = sDisplayTxt;
        }

        return sRet;
    }


    @Override
    public void OnMessage(CAttrMsg rMsg)
    {
        // Override in derived classes

        if (rMsg != null)
        {
            switch (rMsg.GetMsgID())
            {
                default: 
                    break;
            }
        }
    }


    /**
     * The id comes from the CObjectAttr created for this node in _CRhinoTreeNode.
     */
    public long GetAttrID()
    {
        return m_ObjectAttr.GetUniqueID();
    }

    public boolean Add(CRhinoTreeNode rParent, boolean bAppend)
    {
        // Override in derived classes

        return false;
    }

    public boolean Remove(CRhinoTreeNode rParent)
    {
        // Override in derived classes

        return false;
    }

    
    /**
     * Returns the index at which rChildNode should go under rParentNode, stopping at the first
     * sibling it must precede. With leaf ordering on, a same-kind sibling stops the scan only when
     * the names compare negative, a branch stops at the first leaf, and a leaf skips every branch.
     * Example: for children [alpha/, delta/, a.txt], the new branch gamma/ stops at delta/ and
     * gets 1, zeta/ stops at a.txt and gets 2, and the new leaf b.txt passes all three and gets 3.
     * A null parent or child yields 0.
     */
    protected int GetInsertIndex(CRhinoTreeNode rParentNode, CRhinoTreeNode rChildNode)
    {
        int nInsertAt = -1;

        if ( (rParentNode != null) && (rChildNode != null) )
        {
            int nChildCount = rParentNode.getChildCount();

            String sDisplayName = rChildNode.GetDisplayText();
            boolean bIsLeaf = rChildNode.isLeaf();

            // A child without a display text skips the scan and is appended after the last
            // sibling.
            if ( (sDisplayName != null) && (!sDisplayName.isEmpty()) )
            {
                for (int nIdx = 0;
                        ((nIdx < rParentNode.getChildCount()) && (nInsertAt == -1));
                        nIdx++)
                {
                    TreeNode rNext = rParentNode.getChildAt(nIdx);
                    if (rNext instanceof CRhinoTreeNode)
                    {
                        CRhinoTreeNode rNextNode = (CRhinoTreeNode) rNext;

                        String sNextName =  rNextNode.GetDisplayText();
                        boolean bNextIsLeaf = rNextNode.isLeaf();

                        

                        // Case handling is read again for every sibling; without a CRhinoApp the
                        // comparison is case-sensitive.
                        boolean bIgnoreCase = false;
                        if (CRhinoApp.GET_RHINO_APP() != null)
                        {
                            bIgnoreCase = !CRhinoApp.GET_RHINO_APP().IsCaseSensitiveOS();
                        }

                        
                        // Either keep leafs after branches, or sort on the
                        // names alone without any other constraint.
                        //
                        if (m_bEnforceLeafsAfterBranches)
                        {
                            if (bIsLeaf == bNextIsLeaf)
                            {
                                // A sibling with no display text is never chosen as the insertion
                                // point by name.
                                if ( (sNextName != null) && (!sNextName.isEmpty()) )
                                {
                                    int nCompare = Compare(true, sDisplayName, sNextName, bIgnoreCase);
                                    if (nCompare < 0)
                                    {
                                        nInsertAt = nIdx;
                                    }
                                }
                            }
                            else if (bIsLeaf == false)
                            {
                                if (bNextIsLeaf == true)
                                {
                                    // Branches always come first
                                    //
                                    nInsertAt = nIdx;
                                }
                            }
                        }
                        else
                        {
                            // Simply compare the names
                            //
                            if ( (sNextName != null) && (!sNextName.isEmpty()) )
                            {
                                int nCompare = Compare(true, sDisplayName, sNextName, bIgnoreCase);
                                if (nCompare < 0)
                                {
                                    nInsertAt = nIdx;
                                }
                            }
                        }

                    }                            
                }
            }
            
            // No sibling has to follow the child, so it goes after the last one.
            if (nInsertAt == -1)
            {
                nInsertAt = nChildCount;
            }
        }
        else
        {
            nInsertAt = 0;
        }

        return nInsertAt;
    }

    
    /**
     * GetInsertIndex treats a negative result as sText1 going before sText2. The locale is read
     * from m_Locale directly, so overriding GetLocale alone does not change this order.
     */
    protected int Compare(boolean bIsAscending, String sText1, String sText2, boolean bIgnoreCase)
    {
        // Override in derived classes to handle multi-level sort, etc.
        
        return CNaturalSort.Sort(bIsAscending, sText1, sText2, bIgnoreCase, m_Locale);
    }


    protected Locale GetLocale()
    {
        // Override in derived classes

        return m_Locale;
    }


    /**
     * Replaces the locale used by later Compare calls; children that are already placed are not
     * reordered.
     */
    public void OnUpdateLocale(String sLanguageCode, String sCountryCode)
    {
		m_Locale = new Locale(sLanguageCode, sCountryCode);
    }
    
    
    /**
     * GetInsertIndex reads this flag from the node it is called on, not from rParentNode, and only
     * on its next call; the existing child order is left as it is.
     */
    public void EnforceLeafsAfterBranches(boolean bEnforce)
    {
        m_bEnforceLeafsAfterBranches = bEnforce;
    }


    public void UpdateDynamicButtonsForSelModel(CRhinoTreeNode rRootNode, boolean bIsSelected)
    {
        // Override in derived classes
    }

    public void ResetDynamicButtonsForSelModel()
    {
        // Override in derived classes
    }


}
