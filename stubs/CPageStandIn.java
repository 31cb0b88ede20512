/*
 * Stand-in for the server's web page, which hosted the program and is not part of this project.  It plays the
 * page's part and nothing more:  it starts the real program (com.zenbelio.ui.CTransferApp) with the arguments it
 * is given, answers the program's question for the folder the page shows, and reads one page call per line from
 * standard input, making it as the page did.  It prints what the page was told (3518, 8012).
 *
 *   java -cp target/classes stubs/CPageStandIn.java -hh,127.0.0.1 -sp,8080 -hp,8080 -is,0 -esi,TOKEN -li,demo
 *
 * Calls (items in the page's form:  url-encoded path,0|1,...  where 1 marks a folder):
 *   upload <remote folder>               the file chooser opens for the files to upload
 *   upload <items> <remote folder>       uploads the local items into the remote folder
 *   download <items>                     the folder chooser opens for where to save the remote items
 *   download <items> <local folder>      downloads the remote items into the local folder
 *   delete <items>                       deletes the remote items
 *   cd <remote folder>                   the folder the page shows from now on; drops are allowed
 *   info | locale                        shows the connection info or the locale
 */

import com.zenbelio.messages.CAddDeleteItemsMsg;
import com.zenbelio.messages.CAddDownloadItemsMsg;
import com.zenbelio.messages.CAddUploadItemsMsg;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CFetchCurWorkingDirMsg;
import com.zenbelio.messages.CSUSourceMsg;
import com.zenbelio.messages.CTransferMsg;
import com.zenbelio.messages.CUIMessage;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.CTransferApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

public class CPageStandIn extends CTransferApp
{
	//	Read from the base constructor's messages, so no initializer
	private volatile String m_sCurWorkingDir;

	public CPageStandIn(String[] asArguments)
	{
		super(asArguments);
	}

	public static void main(String[] asArguments) throws Exception
	{
		CPageStandIn rApp = new CPageStandIn(asArguments);
		SwingUtilities.invokeAndWait(() -> rApp.InitMainWnd());

		BufferedReader rIn = new BufferedReader(new InputStreamReader(System.in));
		String sLine;
		while ((sLine = rIn.readLine()) != null)
		{
			if (!sLine.isBlank())
			{
				String sCall = sLine.trim();
				SwingUtilities.invokeLater(() -> rApp.OnPageCall(sCall));
			}
		}
	}

	private void OnPageCall(String sLine)
	{
		String[] asParts = sLine.split("\\s+", 3);
		String sArg1 = (asParts.length > 1) ? asParts[1] : null;
		String sArg2 = (asParts.length > 2) ? asParts[2] : null;
		System.out.println("page> " + sLine);

		switch (asParts[0])
		{
		case "upload":
			GET_RHINO_APP().NewMessage((sArg2 == null) ? new CAddUploadItemsMsg(sArg1, true) : new CAddUploadItemsMsg(sArg1, sArg2));
			break;
		case "download":
			GET_RHINO_APP().NewMessage((sArg2 == null) ? new CAddDownloadItemsMsg(sArg1, true) : new CAddDownloadItemsMsg(sArg1, sArg2));
			break;
		case "delete":
			GET_RHINO_APP().NewMessage(new CAddDeleteItemsMsg(false, sArg1));
			break;
		case "cd":
			m_sCurWorkingDir = sArg1;
			((CTransferMainWndAttr) GetMainWndAttr()).GetTransferTable().SetAllowDropData(true);
			break;
		case "info":
			PostShowConnectionInfo();
			break;
		case "locale":
			PostShowLocale();
			break;
		default:
			System.out.println("page> unknown call: " + asParts[0]);
		}
	}

	@Override
	public void OnMessage(CAttrMsg rMsg)
	{
		if (rMsg instanceof CFetchCurWorkingDirMsg)
		{
			((CFetchCurWorkingDirMsg) rMsg).SetCurWorkingDir(m_sCurWorkingDir);
		}

		super.OnMessage(rMsg);

		if (rMsg != null)
		{
			switch (rMsg.GetMsgID())
			{
			case 3518:	//	all transfers done in the current folder
				System.out.println("page< 3518 all transfers done in " + m_sCurWorkingDir);
				break;
			case 8012:	//	an item changed on the server
				Object objSource = ((CUIMessage) rMsg).GetSource();
				String sPath = (objSource instanceof CTransferMsg) ? ((CTransferMsg) objSource).GetTargetPath() : ((CSUSourceMsg) objSource).GetSourcePath();
				System.out.println("page< 8012 item changed " + objSource.getClass().getSimpleName() + " " + sPath);
				break;
			}
		}
	}
}
