package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GatewayForm extends Form
  implements StreamCallback, ResponseHandler, Runnable, CommandListener
{
  // Headers expected at the start of the binary streams
  private static byte[] menuHeader = { 77, 101, 110, 117, 79, 112, 116, 105, 111, 110, 115 };
  private static byte[] responsesHeader = { 66, 105, 110, 97, 114, 121, 82, 101, 115, 112, 111, 110, 115, 101, 115 };
  private static byte[] contentHeader = { 67, 111, 110, 116, 101, 110, 116 };
  private static byte[] documentHeader = { 66, 105, 110, 97, 114, 121, 88, 72, 84, 77, 76 };
  private String gatewayUrl;
  private String loginUrl;
  private String adUrl;
  private String deviceInfo;
  private String gameId;
  private String distributorId;
  private String contentTypeHack = null;
  private Stack sectionStack = new Stack();
  private Thread worker;
  private AdStore adHandler = new AdStore(this);
  private String id;
  private byte[] adData;
  private boolean endOfAds;
  private int adIndex;
  private boolean debug;
  private boolean adCaching;
  private Image image;
  private final MIDlet midlet;
  private GameController controller;
  private Vector commands = new Vector();
  private Command clickCommand = new Command("Click", 4, 1);
  final Command gotoGameCommand = new Command("Goto Game", 7, 1);
  private Command startGameCommand = new Command("Start Game", 7, 1);
  private Command exitCommand = new Command("Exit", 7, 1);
  private Command continueCommand = new Command("Continue", 7, 1);

  public GatewayForm(MIDlet paramMIDlet)
  {
    super(null);
    if (paramMIDlet == null)
      throw new NullPointerException("midlet object cannot be null.");
    this.midlet = paramMIDlet;
    setCommandListener(this);
    this.gatewayUrl = this.midlet.getAppProperty("Gateway");
    this.gameId = this.midlet.getAppProperty("GameID");
    this.contentTypeHack = this.midlet.getAppProperty("ContentTypeHack");
    this.distributorId = this.midlet.getAppProperty("DistributorID");
    this.adUrl = this.midlet.getAppProperty("UrlAd");
    this.loginUrl = this.midlet.getAppProperty("UrlLogin");
    this.deviceInfo = new StringBuffer().append(getWidth()).append("x").append(getHeight()).toString();
    this.adCaching = parseBoolean(this.midlet.getAppProperty("AdCaching"), true);
    this.debug = parseBoolean(this.midlet.getAppProperty("Debug"), false);
    String str1 = this.midlet.getAppProperty("UserName");
    String str2 = this.midlet.getAppProperty("PasswordHash");
    String str3 = this.midlet.getAppProperty("SubscriberID");
    if (str3 == null)
      str3 = this.midlet.getAppProperty("SubID");
    if (str2 == null)
      str2 = this.midlet.getAppProperty("Hash");
    try
    {
      if (AdStore.saveCacheInfo(str1, str2, str3))
        storeCredentials(str1, str3, str2);
    }
    catch (RecordStoreException localRecordStoreException)
    {
      showAlert("Error", "Failed to save login information from JAD.");
    }
    if (this.adUrl == null)
      this.adUrl = "http://www.playvia.example:8080/GetAd.ashx";
    if (this.gatewayUrl == null)
      this.gatewayUrl = "http://www.playvia.example:8080/Gateway.ashx";
    if (this.loginUrl == null)
      this.loginUrl = "http://www.playvia.example:8080/Login.ashx";
  }

  public final void addCommand(Command paramCommand)
  {
    super.addCommand(paramCommand);
    this.commands.addElement(paramCommand);
  }

  public final void startAds()
  {
    if (this.adCaching)
    {
      if (!AdStore.loadCachedAds(this, false))
      {
        AdStore.saveTocEntry("TransactionID", "-1");
        this.controller.quit();
        this.midlet.notifyDestroyed();
      }
    }
    else
      requestAds(false, "en", new CommandCallback(this, this.exitCommand));
  }

  private void requestAds(boolean paramBoolean, String paramString, Listener paramListener)
  {
    String str1 = null;
    RecordStore localRecordStore = null;
    try
    {
      localRecordStore = RecordStore.openRecordStore("AdCacheTOC", false);
      str1 = AdStore.readStringRecord(localRecordStore, 2, null);
      String str2 = AdStore.readStringRecord(localRecordStore, 5, null);
      String str3 = str1;
      String str4 = paramString;
      boolean bool = paramBoolean;
      StringBuffer localStringBuffer = new StringBuffer();
      appendParam(localStringBuffer, "Version", "3.0");
      appendParam(localStringBuffer, "AdCaching", new StringBuffer().append(bool).append("").toString());
      appendParam(localStringBuffer, "GamePlacement", str4);
      appendParam(localStringBuffer, "GameID", this.gameId);
      appendParam(localStringBuffer, "DistributorID", this.distributorId);
      appendParam(localStringBuffer, "DeviceInfo", this.deviceInfo);
      appendParam(localStringBuffer, "Microedition.jtwi.version", System.getProperty("microedition.jtwi.version"));
      appendParam(localStringBuffer, "SubscriberID", str3);
      appendParam(localStringBuffer, "Log", str2);
      String[] arrayOfString;
      if ((arrayOfString = Manager.getSupportedContentTypes(null)) != null)
      {
        StringBuffer localStringBuffer2 = new StringBuffer(arrayOfString.length * 10);
        for (int i = 0; i < arrayOfString.length; i++)
        {
          String str7;
          if ((str7 = arrayOfString[i]) != null)
          {
            if (localStringBuffer2.length() > 0)
              localStringBuffer2.append(' ');
            localStringBuffer2.append(str7);
          }
        }
        appendParam(localStringBuffer, "supported", localStringBuffer2.toString());
      }
      String str8 = localStringBuffer.toString();
      sendRequest(this.adUrl, str8, paramListener);
    }
    catch (RecordStoreException localRecordStoreException)
    {
      showAlert("Error", "Failed to read SubscriberID/Log from recordstore");
    }
    finally
    {
      closeStore(localRecordStore);
    }
  }

  public final void showStart()
  {
    setTitle("Playvia");
    Class localClass = getClass();
    InputStream localInputStream = localClass.getResourceAsStream("/start.bxhtml");
    if (localInputStream == null)
    {
      append("Welcome to Playvia where we bring you the best mobile applications, all for FREE. From time to time, this application will download ads so that we may continue to provide you this game for FREE. Downloading ads uses data access for which normal charges apply. Checkout www.playvia.example for full terms and conditions.");
      addCommand(this.startGameCommand);
    }
    else
    {
      CommandCallback localCommandCallback = new CommandCallback(this, this.startGameCommand);
      String str = "application/vnd.hovr.binary+xhtml+response";
      UploadTask localUploadTask;
      (localUploadTask = new UploadTask(this, str, localInputStream)).setListener(new ForwardingCallback(this, localCommandCallback));
      startThread(localUploadTask);
    }
  }

  public final void navigate(String paramString)
  {
    sendRequest(paramString, null, null);
  }

  public final void submitForm(String paramString1, String paramString2)
  {
    sendRequest(paramString1, paramString2, null);
  }

  private void sendRequest(String paramString1, String paramString2, Listener paramListener)
  {
    PostJob localPostJob;
    (localPostJob = new PostJob(this, paramString1, paramString2)).setListener(new ForwardingCallback(this, paramListener));
    startThread(localPostJob);
  }

  private void startThread(Runnable paramRunnable)
  {
    synchronized (this)
    {
      if ((this.worker == null) || (!this.worker.isAlive()))
      {
        this.worker = new Thread(paramRunnable);
        this.worker.start();
      }
    }
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if ((paramCommand instanceof LinkCommand))
    {
      LinkCommand localLinkCommand;
      String str = (localLinkCommand = (LinkCommand)paramCommand).getDetail();
      AdStore.saveTocEntry("MenuID", localLinkCommand.getTag());
      if (str.startsWith("http:"))
      {
        if (localLinkCommand.getHint().length() > 0)
          launchUrl(str);
        else
          navigate(str);
      }
      else if (str.startsWith("tel:"))
        launchUrl(str);
      return;
    }
    deleteAll();
    if (paramCommand == this.startGameCommand)
    {
      removeCommand(this.startGameCommand);
      if (!AdStore.hasCachedAds())
      {
        StringBuffer localStringBuffer;
        appendParam(localStringBuffer = new StringBuffer(), "GameID", this.gameId);
        appendParam(localStringBuffer, "DistributorID", this.distributorId);
        sendRequest(this.loginUrl, localStringBuffer.toString(), null);
      }
      else if (!this.adCaching)
      {
        requestAds(false, "st", new CommandCallback(this, this.gotoGameCommand));
      }
      else
      {
        if (!AdStore.loadCachedAds(this, true))
        {
          RecordStore localRecordStore = null;
          long l1 = 0L;
          long l2 = 0L;
          try
          {
            localRecordStore = RecordStore.openRecordStore("AdCacheTOC", false);
            l1 = AdStore.readLongRecord(localRecordStore, 7, 0L);
            l2 = AdStore.readLongRecord(localRecordStore, 6, 0L);
          }
          catch (RecordStoreException localRecordStoreException)
          {
          }
          finally
          {
            closeStore(localRecordStore);
          }
          if (l2 + l1 > new Date().getTime())
          {
            AdStore.saveTocEntry("TransactionID", "0");
            this.controller.resume();
          }
          else
          {
            setTitle("Downloading");
            Gauge localGauge;
            (localGauge = new Gauge("Loading", false, -1, 2)).setLayout(18947);
            append(localGauge);
            append("Syncing with server.  Please wait.");
            requestAds(true, "mx", this.adHandler);
          }
        }
      }
    }
    else if (paramCommand == this.gotoGameCommand)
    {
      new Thread(this).start();
    }
    else if (paramCommand == this.exitCommand)
      this.controller.quit();
    else if (paramCommand == this.continueCommand)
      loadAdCache();
  }

  public final void onResponse(int paramInt, String paramString1, String paramString2, InputStream paramInputStream)
  {
    try
    {
      switch (paramInt)
      {
      case 404:
        throw new Exception("404: File Not Found");
      case 500:
        String str1 = new String(readAll(paramInputStream));
        throw new Exception(new StringBuffer().append("500: Internal Server Error.\n").append(str1).toString());
      }
      dispatchContent(paramString1, paramInputStream);
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  public final MIDlet getMidlet()
  {
    return this.midlet;
  }

  public final GameController getController()
  {
    return this.controller;
  }

  public final String getID()
  {
    return this.id;
  }

  final String getAdUrl()
  {
    return this.adUrl;
  }

  public final void receive(Hashtable paramHashtable, String paramString, long paramLong, InputStream paramInputStream)
  {
    try
    {
      String str1 = (String)paramHashtable.get("UserName");
      String str2 = (String)paramHashtable.get("PasswordHash");
      String str3 = (String)paramHashtable.get("SubscriberID");
      try
      {
        if (AdStore.saveCacheInfo(str1, str2, str3))
        {
          addCommand(this.startGameCommand);
          storeCredentials(str1, str3, str2);
          String str4 = this.gameId;
          RecordStore localRecordStore = null;
          try
          {
            localRecordStore = RecordStore.openRecordStore("hovrgameid", true);
            AdStore.writeStringRecord(localRecordStore, 1, str4);
          }
          catch (RecordStoreException localRecordStoreException1)
          {
          }
          finally
          {
            closeStore(localRecordStore);
          }
        }
      }
      catch (RecordStoreException localRecordStoreException2)
      {
        throw new RuntimeException(new StringBuffer().append("Failed to save login information.\n\n").append(localRecordStoreException2.toString()).toString());
      }
      if (paramString.equals("application/vnd.hovr.binary+xhtml"))
        readDocument(new DataInputStream(paramInputStream));
      else if (paramString.startsWith("image/"))
        this.image = Image.createImage(paramInputStream);
      else if (paramString.equals("application/vnd.hovr.menu+options"))
        readMenu(new DataInputStream(paramInputStream));
      else
        throw new IOException(new StringBuffer().append("Uknown content type: ").append(paramString).toString());
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  private void addToSection(FormElement paramFormElement)
  {
    if (!this.sectionStack.isEmpty())
      ((FormSubmitListener)this.sectionStack.peek()).addElement(paramFormElement);
  }

  private void addChoice(String paramString, String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    ChoiceSection localChoiceSection = new ChoiceSection(paramString);
    for (int i = 0; i < paramArrayOfString1.length; i++)
      localChoiceSection.addOption(paramArrayOfString2[i], null, paramArrayOfString1[i]);
    append(localChoiceSection);
    addToSection(localChoiceSection);
  }

  public final void onFinish()
  {
  }

  public final void onStart()
  {
  }

  private static void applyFont(StringItem paramStringItem, byte paramByte1, byte paramByte2, String paramString)
  {
    int j;
    switch (paramByte2)
    {
    case 1:
      j = 8;
      break;
    case 2:
    default:
      j = 0;
      break;
    case 3:
      j = 16;
    }
    int k = 0;
    if (paramString.equals("MONOSPACE"))
      k = 32;
    else if (paramString.equals("PROPORTIONAL"))
      k = 64;
    int i = paramByte1 & 0x7;
    Font localFont = Font.getFont(k, (byte)i, j);
    paramStringItem.setFont(localFont);
  }

  final void clearCommands()
  {
    for (int i = 0; i < this.commands.size(); i++)
      super.removeCommand((Command)this.commands.elementAt(i));
  }

  final void setAdData(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    this.adData = paramArrayOfByte;
    this.adIndex = 0;
    this.endOfAds = paramBoolean;
    loadAdCache();
  }

  private void readDocument(DataInputStream paramDataInputStream)
  {
    try
    {
      this.sectionStack = new Stack();
      deleteAll();
      expectBytes(paramDataInputStream, documentHeader);
      String str = paramDataInputStream.readUTF();
      if ((str == null) || (str.length() == 0))
        setTitle(null);
      else
        setTitle(str);
      paramDataInputStream.readInt();
      while (readElement(paramDataInputStream));
      this.sectionStack = null;
      append("\n\n.");
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  private boolean readElement(DataInputStream paramDataInputStream)
  {
    try
    {
      int i;
      if ((i = paramDataInputStream.read()) == -1)
        return false;
      switch (i)
      {
      default:
        throw new IOException(new StringBuffer().append("Input binary is not valid.  Invalid Element ").append(i).toString());
      case 7:
      {
        String str1 = paramDataInputStream.readUTF();
        String str2 = paramDataInputStream.readUTF();
        addToSection(new TextEntry(str1, str2));
        break;
      }
      case 0:
      {
        paramDataInputStream.readInt();
        byte b1 = paramDataInputStream.readByte();
        byte b2 = paramDataInputStream.readByte();
        String str1 = paramDataInputStream.readUTF();
        String str2 = paramDataInputStream.readUTF();
        StringItem localStringItem;
        applyFont(localStringItem = new StringItem(null, str2), b1, b2, str1);
        append(localStringItem);
        break;
      }
      case 10:
      {
        String str = paramDataInputStream.readUTF();
        int j;
        if ((j = paramDataInputStream.readInt()) < 0)
          throw new IOException("Input binary is not valid.  InputChoiceCount must be a positive number.");
        Vector localVector1 = new Vector();
        Vector localVector2 = new Vector();
        for (int m = 0; m < j; m++)
        {
          localVector1.addElement(paramDataInputStream.readUTF());
          localVector2.addElement(paramDataInputStream.readUTF());
        }
        String[] arrayOfString1 = new String[localVector1.size()];
        String[] arrayOfString2 = new String[localVector2.size()];
        localVector1.copyInto(arrayOfString1);
        localVector2.copyInto(arrayOfString2);
        addChoice(str, arrayOfString2, arrayOfString1);
        break;
      }
      case 1:
      {
        paramDataInputStream.readInt();
        byte b1 = paramDataInputStream.readByte();
        byte b2 = paramDataInputStream.readByte();
        String str1 = paramDataInputStream.readUTF();
        String str2 = paramDataInputStream.readUTF();
        String str3 = paramDataInputStream.readUTF();
        String str4 = paramDataInputStream.readUTF();
        // appearance mode 1 is a hyperlink
        StringItem localStringItem;
        (localStringItem = new StringItem(null, str2, 1)).setDefaultCommand(this.clickCommand);
        localStringItem.setItemCommandListener(new LinkCommandListener(this, str3, str4));
        applyFont(localStringItem, b1, b2, str1);
        append(localStringItem);
        break;
      }
      case 11:
      {
        String str = paramDataInputStream.readUTF();
        // appearance mode 2 is a button
        Item localItem = new StringItem(null, str, 2);
        if (!this.sectionStack.isEmpty())
        {
          localItem.setDefaultCommand(this.clickCommand);
          localItem.setItemCommandListener((FormSubmitListener)this.sectionStack.peek());
        }
        append(localItem);
        break;
      }
      case 8:
      {
        String str1 = paramDataInputStream.readUTF();
        String str2 = paramDataInputStream.readUTF();
        int k = paramDataInputStream.readInt();
        MediaItem localMediaItem = new MediaItem(str1, str2, k < 0 ? 255 : k, 0);
        append(localMediaItem);
        addToSection(localMediaItem);
        break;
      }
      case 9:
      {
        String str1 = paramDataInputStream.readUTF();
        String str2 = paramDataInputStream.readUTF();
        int k = paramDataInputStream.readInt();
        MediaItem localMediaItem = new MediaItem(str1, str2, k < 0 ? 255 : k, 65536);
        append(localMediaItem);
        addToSection(localMediaItem);
        break;
      }
      case 2:
      {
        readBinaryEntry(paramDataInputStream, this);
        append(this.image);
        this.image = null;
        break;
      }
      case 3:
      {
        readBinaryEntry(paramDataInputStream, this);
        Image localImage = this.image;
        paramDataInputStream.readUTF();
        paramDataInputStream.readUTF();
        append(localImage);
        this.image = null;
        break;
      }
      case 4:
      {
        StringItem localStringItem = new StringItem(null, " \n");
        localStringItem.setLayout(16897);
        append(localStringItem);
        break;
      }
      case 5:
      {
        String str1 = paramDataInputStream.readUTF();
        String str2 = paramDataInputStream.readUTF();
        this.sectionStack.addElement(new FormSubmitListener(this, str1, str2));
        break;
      }
      case 6:
        if (!this.sectionStack.isEmpty())
          this.sectionStack.pop();
        break;
      }
      return true;
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  final void readMenu(DataInputStream paramDataInputStream) throws IOException
  {
    try
    {
      expectBytes(paramDataInputStream, menuHeader);
      try
      {
        while (true)
        {
          String str1 = paramDataInputStream.readUTF();
          byte b1 = paramDataInputStream.readByte();
          byte b2 = paramDataInputStream.readByte();
          String str2 = paramDataInputStream.readUTF();
          String str5 = paramDataInputStream.readUTF();
          String str3 = paramDataInputStream.readUTF();
          if (b1 == -1)
            b1 = 8;
          if (b2 == -1)
            b2 = 5;
          addCommand(new LinkCommand(str1, b1, b2, str2, str5, str3));
        }
      }
      catch (EOFException localEOFException)
      {
      }
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  private static void readBinaryStream(InputStream paramInputStream, StreamCallback paramStreamCallback)
  {
    readBinaryDocument(new DataInputStream(paramInputStream), paramStreamCallback);
  }

  private void launchUrl(String paramString)
  {
    try
    {
      if (this.midlet.platformRequest(paramString))
        this.midlet.notifyDestroyed();
    }
    catch (ConnectionNotFoundException localConnectionNotFoundException)
    {
      showError(localConnectionNotFoundException);
    }
  }

  final void dispatchContent(String paramString, InputStream paramInputStream)
  {
    if (paramString == null)
      throw new RuntimeException(new StringBuffer().append("Http Content-Type is not valid.  ").append(paramString).toString());
    if (paramString.startsWith("text/plain"))
    {
      append(new String(readAll(paramInputStream)));
    }
    else if (paramString.equals("application/vnd.hovr.responses"))
      readBinaryStream(paramInputStream, this);
    else if (paramString.equals("application/vnd.hovr.binary+xhtml+response"))
      readBinaryStream(paramInputStream, this);
    else if (paramString.equals("application/vnd.hovr.ad+response"))
      readBinaryStream(paramInputStream, this.adHandler);
    else if (paramString.equals("application/vnd.hovr.binary+xhtml"))
      readDocument(new DataInputStream(paramInputStream));
    else
      throw new RuntimeException(new StringBuffer().append("Http Content-Type is not valid.  ").append(paramString).toString());
  }

  final void showNetworkError()
  {
    setTitle("Error");
    deleteAll();
    append("Please allow network access.");
    addCommand(this.exitCommand);
    addCommand(new LinkCommand(null, 8, 1, "http://playvia.example/Phone/help.asp", "_blank", "Help"));
  }

  public final void removeCommand(Command paramCommand)
  {
    super.removeCommand(paramCommand);
    this.commands.removeElement(paramCommand);
  }

  public final void run()
  {
    try
    {
      Display.getDisplay(this.midlet).setCurrent(new Form("Loading Game"));
      this.controller.resume();
    }
    catch (Exception localException)
    {
      Alert localAlert;
      (localAlert = new Alert("Error", new StringBuffer().append("Application cannot start because an exception was thrown.  ").append(localException.toString()).toString(), null, AlertType.ERROR)).setTimeout(-2);
      Display.getDisplay(this.midlet).setCurrent(localAlert, this);
    }
  }

  public final void setController(GameController paramGameController)
  {
    this.controller = paramGameController;
  }

  public final void setGameId(String paramString)
  {
    this.gameId = paramString;
  }

  final void setID(String paramString)
  {
    this.id = paramString;
  }

  final void restoreCommands()
  {
    for (int i = 0; i < this.commands.size(); i++)
      super.addCommand((Command)this.commands.elementAt(i));
  }

  final void showError(Exception paramException)
  {
    showAlert("Error", paramException.toString());
  }

  public final void showAlert(String paramString1, String paramString2)
  {
    if (this.debug)
    {
      Alert localAlert;
      (localAlert = new Alert(paramString1, paramString2, null, AlertType.ERROR)).setTimeout(-2);
      Display.getDisplay(this.midlet).setCurrent(localAlert, this);
    }
  }

  private void loadAdCache()
  {
    String str = new StringBuffer().append("AdCache").append(this.adData[this.adIndex]).toString();
    byte[] arrayOfByte = AdStore.readAdRecord(this, str);
    Command localCommand = this.continueCommand;
    this.adIndex += 1;
    if (this.adIndex >= this.adData.length)
      if (this.endOfAds)
        localCommand = this.gotoGameCommand;
      else
        localCommand = this.exitCommand;
    removeCommand(this.continueCommand);
    setTitle("Loading");
    try
    {
      if (arrayOfByte != null)
        readDocument(new DataInputStream(new ByteArrayInputStream(arrayOfByte)));
      else
        throw new Exception(new StringBuffer().append("Failed to load ad from record store: ").append(str).toString());
      AdStore.saveTocEntry("TransactionID", this.id);
    }
    catch (Exception localException)
    {
      showError(localException);
    }
    finally
    {
      addCommand(localCommand);
    }
  }

  final void onFailure(Exception paramException)
  {
    if ((paramException instanceof SecurityException))
    {
      showNetworkError();
      return;
    }
    showError(paramException);
    addCommand(this.gotoGameCommand);
  }

  public static final void appendParam(StringBuffer paramStringBuffer, String paramString1, String paramString2)
  {
    if (paramString2 == null)
      return;
    if (paramStringBuffer.length() > 0)
      paramStringBuffer.append('&');
    appendEncoded(paramString1, paramStringBuffer);
    appendEncoded(paramString2, paramStringBuffer.append('='));
  }

  private static void storeCredentials(String paramString1, String paramString2, String paramString3)
    throws RecordStoreException
  {
    RecordStore localRecordStore = null;
    try
    {
      localRecordStore = RecordStore.openRecordStore("hovrauth", true);
      AdStore.writeStringRecord(localRecordStore, 1, new StringBuffer().append(paramString2).append(", ").append(paramString3).toString());
      localRecordStore.closeRecordStore();
      localRecordStore = RecordStore.openRecordStore("hovruser", true);
      AdStore.writeStringRecord(localRecordStore, 1, paramString1);
    }
    finally
    {
      closeStore(localRecordStore);
    }
  }

  static final void closeStore(RecordStore paramRecordStore)
  {
    if (paramRecordStore != null)
      try
      {
        paramRecordStore.closeRecordStore();
      }
      catch (Exception localException)
      {
      }
  }

  private static void closeInput(InputStream paramInputStream)
  {
    if (paramInputStream != null)
      try
      {
        paramInputStream.close();
      }
      catch (Exception localException)
      {
      }
  }

  private static void closeOutput(OutputStream paramOutputStream)
  {
    if (paramOutputStream != null)
      try
      {
        paramOutputStream.close();
      }
      catch (Exception localException)
      {
      }
  }

  private static void closeConnection(Connection paramConnection)
  {
    if (paramConnection != null)
      try
      {
        paramConnection.close();
      }
      catch (Exception localException)
      {
      }
  }

  static int randomIndex(Random paramRandom, int paramInt)
  {
    return Math.abs(paramRandom.nextInt()) % paramInt;
  }

  static byte[] readAll(InputStream paramInputStream)
  {
    try
    {
      byte[] arrayOfByte1 = new byte[1024];
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      int i;
      while ((i = paramInputStream.read(arrayOfByte1)) > 0)
        localByteArrayOutputStream.write(arrayOfByte1, 0, i);
      byte[] arrayOfByte2 = localByteArrayOutputStream.toByteArray();
      return arrayOfByte2;
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  private static void appendBytes(byte[] paramArrayOfByte, StringBuffer paramStringBuffer)
  {
    for (int i = 0; i < paramArrayOfByte.length; i++)
      paramStringBuffer.append((char)paramArrayOfByte[i]);
  }

  private static void appendEncoded(String paramString, StringBuffer paramStringBuffer)
  {
    byte[] arrayOfByte;
    try
    {
      arrayOfByte = paramString.getBytes("UTF-8");
    }
    catch (IOException localIOException)
    {
      throw rethrow(localIOException);
    }
    for (int i = 0; i < arrayOfByte.length; i++)
    {
      char c = (char)(arrayOfByte[i] & 0xFF);
      if (!((c >= 'a') && (c <= 'z')) && (!((c >= 'A') && (c <= 'Z'))) && (!((c >= '0') && (c <= '9'))) && (c != '.'))
      {
        String str = Integer.toHexString(c).toUpperCase();
        paramStringBuffer.append(c < 16 ? "%0" : "%");
        paramStringBuffer.append(str);
      }
      else
      {
        paramStringBuffer.append(c);
      }
    }
  }

  static int readFully(InputStream paramInputStream, byte[] paramArrayOfByte)
  {
    try
    {
      int i = 0;
      int k;
      while ((k = paramInputStream.read(paramArrayOfByte, i, paramArrayOfByte.length - i)) > 0)
      {
        i += k;
        if (i == paramArrayOfByte.length)
          break;
      }
      return i;
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  static boolean parseBoolean(String paramString, boolean paramBoolean)
  {
    try
    {
      String str;
      if ((str = paramString.toLowerCase()).equals("true"))
        return true;
      if (str.equals("false"))
        return false;
    }
    catch (Exception localException)
    {
    }
    return paramBoolean;
  }

  private static boolean readBinaryEntry(DataInputStream paramDataInputStream, StreamCallback paramStreamCallback)
  {
    try
    {
      try
      {
        expectBytes(paramDataInputStream, contentHeader);
      }
      catch (EOFException localEOFException)
      {
        return false;
      }
      Hashtable localHashtable = new Hashtable();
      String str;
      while ((str = paramDataInputStream.readUTF()).length() > 0)
      {
        String str2 = paramDataInputStream.readUTF();
        localHashtable.put(str, str2);
      }
      String str1 = paramDataInputStream.readUTF();
      long l1 = paramDataInputStream.readLong();
      LimitedInputStream localLimitedInputStream = new LimitedInputStream(paramDataInputStream, l1);
      paramStreamCallback.receive(localHashtable, str1, l1, localLimitedInputStream);
      if (localLimitedInputStream.getCount() < l1)
      {
        long l3;
        if (paramDataInputStream.skip(l3 = l1 - localLimitedInputStream.getCount()) != l3)
          throw new IOException(new StringBuffer().append("Fail to read ").append(l1).append(" bytes from the Content Body.").toString());
      }
      return true;
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  private static void readBinaryDocument(DataInputStream paramDataInputStream, StreamCallback paramStreamCallback)
  {
    try
    {
      paramStreamCallback.onStart();
      expectBytes(paramDataInputStream, responsesHeader);
      while (readBinaryEntry(paramDataInputStream, paramStreamCallback));
      paramStreamCallback.onFinish();
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  private static String resolveContentType(HttpConnection paramHttpConnection, Hashtable paramHashtable)
  {
    String str;
    if (paramHashtable != null)
      if ((str = (String)paramHashtable.get("Real-Content-Type")) != null)
        return str;
      else if ((str = (String)paramHashtable.get("Content-Type")) != null)
        return str;
    try
    {
      if ((str = paramHttpConnection.getHeaderField("Real-Content-Type")) != null)
        return str;
    }
    catch (IOException localIOException)
    {
    }
    return ((ContentConnection)paramHttpConnection).getType();
  }

  static final void requestContent(GatewayForm paramGatewayForm, ResponseHandler paramResponseHandler, String paramString1, String paramString2)
  {
    try
    {
      HttpConnection localHttpConnection = null;
      LimitedInputStream localLimitedInputStream = null;
      OutputStream localOutputStream = null;
      String str1 = null;
      int i = 1;
      String str3 = "GET";
      if (paramString2 != null)
      {
        i = 3;
        str3 = "POST";
      }
      try
      {
        paramGatewayForm.setTitle("Connecting...");
        localHttpConnection = (HttpConnection)Connector.open(paramGatewayForm.gatewayUrl, i, true);
        paramGatewayForm.setTitle("Sending...");
        localHttpConnection.setRequestMethod(str3);
        StringBuffer localStringBuffer = new StringBuffer();
        appendEncoded(paramString1, localStringBuffer);
        System.out.println(paramString1);
        localHttpConnection.setRequestProperty("Url", localStringBuffer.toString());
        if (paramGatewayForm.contentTypeHack != null)
          localHttpConnection.setRequestProperty("Content-Type-Hack", paramGatewayForm.contentTypeHack);
        if (paramString2 != null)
        {
          localHttpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          localOutputStream = ((OutputConnection)localHttpConnection).openOutputStream();
          localOutputStream.write(paramString2.getBytes());
        }
        int j = localHttpConnection.getResponseCode();
        long l = ((ContentConnection)localHttpConnection).getLength();
        if (paramGatewayForm.debug)
          paramGatewayForm.setTitle(new StringBuffer().append("Response: ").append(j).toString());
        else
          paramGatewayForm.setTitle("Downloading");
        Object localObject2;
        switch (j)
        {
        case 301:
        case 302:
        case 307:
          if ((str1 = localHttpConnection.getHeaderField("Location")) == null)
            throw new Exception("Location Missing");
          break;
        default:
          localLimitedInputStream = new LimitedInputStream(((InputConnection)localHttpConnection).openInputStream(), l);
          paramResponseHandler.onResponse(j, resolveContentType(localHttpConnection, null), paramString1, localLimitedInputStream);
          break;
        case 100:
          // the real status line and headers follow in the body
          localLimitedInputStream = new LimitedInputStream(((InputConnection)localHttpConnection).openInputStream(), l);
          InputStreamReader localInputStreamReader = new InputStreamReader(localLimitedInputStream);
          localObject2 = new Hashtable();
          StringBuffer localStringBuffer1 = new StringBuffer(50);
          boolean bool1 = true;
          int status = 100;
          int m;
          while ((m = localInputStreamReader.read()) != -1)
            if (m != 10)
            {
              localStringBuffer1.append((char)m);
            }
            else
            {
              if (localStringBuffer1.length() <= 1)
                break;
              if (bool1)
              {
                bool1 = false;
                String str4;
                int n = (str4 = localStringBuffer1.toString()).indexOf(32);
                int i1 = str4.indexOf(32, n + 1);
                localStringBuffer1.setLength(0);
                try
                {
                  status = Integer.parseInt(str4.substring(n + 1, i1));
                }
                catch (Exception localException1)
                {
                  throw new IOException("Invalid HTTP Status");
                }
              }
              else
              {
                String str5 = localStringBuffer1.toString();
                localStringBuffer1.setLength(0);
                int k;
                if ((k = str5.indexOf(':')) > 0)
                  ((Hashtable)localObject2).put(str5.substring(0, k).trim(), str5.substring(k + 1).trim());
              }
            }
          String str2;
          if ((str2 = (String)((Hashtable)localObject2).get("Content-Length")) != null)
          {
            long l1;
            try
            {
              l1 = Long.parseLong(str2);
            }
            catch (Exception localException2)
            {
              throw new Exception("Content-Length invalid");
            }
            localLimitedInputStream = new LimitedInputStream(localLimitedInputStream, l1);
          }
          paramResponseHandler.onResponse(status, resolveContentType(localHttpConnection, (Hashtable)localObject2), paramString1, localLimitedInputStream);
        }
      }
      finally
      {
        closeOutput(localOutputStream);
        closeInput(localLimitedInputStream);
        closeConnection(localHttpConnection);
      }
      if (str1 != null)
      {
        paramGatewayForm.setTitle("Redirecting");
        requestContent(paramGatewayForm, paramResponseHandler, str1, paramString2);
      }
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  private static void expectBytes(DataInputStream paramDataInputStream, byte[] paramArrayOfByte)
    throws IOException
  {
    for (int i = 0; i < paramArrayOfByte.length; i++)
    {
      byte b;
      if ((b = paramDataInputStream.readByte()) != paramArrayOfByte[i])
      {
        StringBuffer localStringBuffer;
        (localStringBuffer = new StringBuffer()).append("Input stream contains invalid characters.  Expected to read ");
        appendBytes(paramArrayOfByte, localStringBuffer);
        throw new RuntimeException(localStringBuffer.toString());
      }
    }
  }

  // Rethrows any exception, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
}
