/*
 * A MIDP form that runs an ad-supported game launcher: it reads settings from the application
 * descriptor, stores login data in record stores, fetches pages and ads over HTTP through one
 * gateway URL, and renders a binary page format as Form items. Requests go through sendRequest,
 * which hands a PostJob to a single worker thread; HTTP replies reach onResponse, and
 * dispatchContent routes them by content type either to readDocument or to readBinaryDocument.
 * readBinaryDocument passes each content entry to a StreamCallback, which is either this form or
 * the AdStore. While a page is parsed, sectionStack and the image field carry state between
 * elements. setController must be called before any path that resumes or quits the game.
 */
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
import javax.microedition.io.HttpConnection;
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
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Plays four roles: stream callback (receive, onStart, onFinish), HTTP response handler
 * (onResponse), the Runnable that resumes the game, and the listener for every command on this
 * screen.
 */
public final class GatewayForm extends Form
  implements StreamCallback, ResponseHandler, Runnable, CommandListener
{
  // Headers expected at the start of the binary streams
  private static byte[] menuHeader = { 77, 101, 110, 117, 79, 112, 116, 105, 111, 110, 115 };
  private static byte[] responsesHeader = { 66, 105, 110, 97, 114, 121, 82, 101, 115, 112, 111, 110, 115, 101, 115 };
  private static byte[] contentHeader = { 67, 111, 110, 116, 101, 110, 116 };
  private static byte[] documentHeader = { 66, 105, 110, 97, 114, 121, 88, 72, 84, 77, 76 };
  /**
   * gatewayUrl is the only URL that requestContent ever opens; the page address travels inside a
   * request header instead.
   */
  private String gatewayUrl;
  private String loginUrl;
  private String adUrl;
  private String deviceInfo;
  private String gameId;
  private String distributorId;
  /**
   * Forwarded to the gateway as a request header, and only when the descriptor defines it.
   */
  private String contentTypeHack = null;
  /**
   * Holds a FormSubmitListener for each form section that is open during parsing. The innermost
   * section receives new fields and buttons. readDocument replaces the stack at the start of each
   * page and sets it to null when the page ends.
   */
  private Stack sectionStack = new Stack();
  /**
   * startThread keeps at most one live request thread in this field.
   */
  private Thread worker;
  /**
   * Receives ad responses from the stream reader and serves as the listener for ad syncs in
   * caching mode.
   */
  private AdStore adHandler = new AdStore(this);
  private String id;
  /**
   * Ad ids to show in order. adIndex is the next one to load, and startSequence decides whether
   * the last ad ends with the go-to-game command or the exit command.
   */
  private byte[] adData;
  private boolean startSequence;
  private int adIndex;
  /**
   * When false, showAlert shows nothing and requestContent hides the response code from the title.
   */
  private boolean debug;
  private boolean adCaching;
  /**
   * receive fills this when an embedded entry is an image; readElement appends it and clears it
   * again.
   */
  private Image image;
  private final MIDlet midlet;
  private GameController controller;
  /**
   * Mirrors every command added through this class, so clearCommands and restoreCommands can hide
   * and re-show them as a group.
   */
  private Vector commands = new Vector();
  private Command clickCommand = new Command("Click", Command.OK, 1);
  final Command gotoGameCommand = new Command("Goto Game", Command.EXIT, 1);
  private Command startGameCommand = new Command("Start Game", Command.EXIT, 1);
  private Command exitCommand = new Command("Exit", Command.EXIT, 1);
  private Command continueCommand = new Command("Continue", Command.EXIT, 1);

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
    // Screen size as width x height, for example "240x320", sent to the ad server as DeviceInfo.
    this.deviceInfo = new StringBuffer().append(getWidth()).append("x").append(getHeight()).toString();
    // parseBoolean falls back to the default when a property is absent or is not true/false, so ad
    // caching is on and debug is off unless the descriptor says otherwise.
    this.adCaching = parseBoolean(this.midlet.getAppProperty("AdCaching"), true);
    this.debug = parseBoolean(this.midlet.getAppProperty("Debug"), false);
    String str1 = this.midlet.getAppProperty("UserName");
    String str2 = this.midlet.getAppProperty("PasswordHash");
    String str3 = this.midlet.getAppProperty("SubscriberID");
    // SubscriberID and PasswordHash each have a shorter alternate property name, used only when
    // the long name is missing.
    if (str3 == null)
      str3 = this.midlet.getAppProperty("SubID");
    if (str2 == null)
      str2 = this.midlet.getAppProperty("Hash");
    try
    {
      // Credentials from the descriptor are written to record stores only when
      // AdStore.saveCacheInfo returns true. A store failure shows an alert, which appears only in
      // debug mode.
      if (AdStore.saveCacheInfo(str1, str2, str3))
        storeCredentials(str1, str3, str2);
    }
    catch (RecordStoreException localRecordStoreException)
    {
      showAlert("Error", "Failed to save login information from JAD.");
    }
    // Each URL falls back to a built-in default only when its descriptor property is absent.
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

  /**
   * Requires a controller. In caching mode, if no cached ad can be loaded, TransactionID is
   * recorded as -1 and the game and the MIDlet are shut down. Otherwise a live ad request with
   * placement "en" is sent, and the exit command is passed as its callback.
   */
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

  /**
   * The AdCacheTOC store is opened without creating it, so it must already exist. If it does not,
   * the RecordStoreException is reported and no request is sent. Record 2 holds the subscriber id
   * and record 5 the log. appendParam drops null values, so absent settings simply do not appear
   * in the query.
   */
  private void requestAds(boolean caching, String gamePlacement, Listener listener)
  {
    String subscriberId = null;
    RecordStore store = null;
    try
    {
      store = RecordStore.openRecordStore("AdCacheTOC", false);
      subscriberId = AdStore.readStringRecord(store, 2, null);
      String log = AdStore.readStringRecord(store, 5, null);
      StringBuffer query = new StringBuffer();
      appendParam(query, "Version", "3.0");
      appendParam(query, "AdCaching", String.valueOf(caching));
      appendParam(query, "GamePlacement", gamePlacement);
      appendParam(query, "GameID", this.gameId);
      appendParam(query, "DistributorID", this.distributorId);
      appendParam(query, "DeviceInfo", this.deviceInfo);
      appendParam(query, "Microedition.jtwi.version", System.getProperty("microedition.jtwi.version"));
      appendParam(query, "SubscriberID", subscriberId);
      appendParam(query, "Log", log);
      String[] contentTypes;
      // Media types are joined with single spaces and null entries are skipped; for example
      // {"audio/midi", null, "image/png"} gives "audio/midi image/png".
      if ((contentTypes = Manager.getSupportedContentTypes(null)) != null)
      {
        StringBuffer supported = new StringBuffer(contentTypes.length * 10);
        for (int i = 0; i < contentTypes.length; i++)
        {
          String type;
          if ((type = contentTypes[i]) != null)
          {
            if (supported.length() > 0)
              supported.append(' ');
            supported.append(type);
          }
        }
        appendParam(query, "supported", supported.toString());
      }
      sendRequest(this.adUrl, query.toString(), listener);
    }
    catch (RecordStoreException e)
    {
      showAlert("Error", "Failed to read SubscriberID/Log from recordstore");
    }
    finally
    {
      closeStore(store);
    }
  }

  /**
   * If the bundled start page is missing, a plain welcome text and the start command are shown.
   * Otherwise the page is parsed on the worker thread as a binary page response, and its callback
   * adds the start command.
   */
  public final void showStart()
  {
    setTitle("Playvia");
    InputStream in = getClass().getResourceAsStream("/start.bxhtml");
    if (in == null)
    {
      append("Welcome to Playvia where we bring you the best mobile applications, all for FREE. From time to time, this application will download ads so that we may continue to provide you this game for FREE. Downloading ads uses data access for which normal charges apply. Checkout www.playvia.example for full terms and conditions.");
      addCommand(this.startGameCommand);
    }
    else
    {
      CommandCallback callback = new CommandCallback(this, this.startGameCommand);
      UploadTask task = new UploadTask(this, "application/vnd.hovr.binary+xhtml+response", in);
      task.setListener(new ForwardingCallback(this, callback));
      startThread(task);
    }
  }

  public final void navigate(String paramString)
  {
    // A null body makes requestContent use GET.
    sendRequest(paramString, null, null);
  }

  public final void submitForm(String paramString1, String paramString2)
  {
    // A non-null body makes requestContent send a form-encoded POST.
    sendRequest(paramString1, paramString2, null);
  }

  private void sendRequest(String paramString1, String paramString2, Listener paramListener)
  {
    PostJob localPostJob;
    (localPostJob = new PostJob(this, paramString1, paramString2)).setListener(new ForwardingCallback(this, paramListener));
    startThread(localPostJob);
  }

  /**
   * Synchronized on the form. If a worker is still alive, the new runnable is dropped without
   * running, so a second request made during a transfer has no effect.
   */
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

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command instanceof LinkCommand)
    {
      LinkCommand link = (LinkCommand)command;
      String url = link.getUrl();
      AdStore.saveTocEntry("MenuID", link.getMenuId());
      // An http link with a non-empty target goes to the platform browser; without a target it is
      // loaded into this form. tel links always go to the platform, and other schemes do nothing.
      // The early return keeps the current page on screen.
      if (url.startsWith("http:"))
      {
        if (link.getTarget().length() > 0)
          launchUrl(url);
        else
          navigate(url);
      }
      else if (url.startsWith("tel:"))
        launchUrl(url);
      return;
    }
    // Every non-link command clears the form before acting.
    deleteAll();
    if (command == this.startGameCommand)
    {
      removeCommand(this.startGameCommand);
      // With no cached ads, a login request carrying GameID and DistributorID is sent first. Its
      // reply passes through dispatchContent like any other.
      if (!AdStore.hasCachedAds())
      {
        StringBuffer query = new StringBuffer();
        appendParam(query, "GameID", this.gameId);
        appendParam(query, "DistributorID", this.distributorId);
        sendRequest(this.loginUrl, query.toString(), null);
      }
      else if (!this.adCaching)
      {
        requestAds(false, "st", new CommandCallback(this, this.gotoGameCommand));
      }
      else
      {
        // loadAdCache is only reached through setAdData, so this call is expected to supply the ad
        // list when it succeeds. When no cached ad is available, the cache timestamps decide
        // between resuming at once and syncing.
        if (!AdStore.loadCachedAds(this, true))
        {
          RecordStore store = null;
          long interval = 0L;
          long downloadTime = 0L;
          try
          {
            store = RecordStore.openRecordStore("AdCacheTOC", false);
            interval = AdStore.readLongRecord(store, 7, 0L);
            downloadTime = AdStore.readLongRecord(store, 6, 0L);
          }
          catch (RecordStoreException e)
          {
          }
          finally
          {
            closeStore(store);
          }
          // Syncing is skipped while the last download is younger than the interval. For example,
          // download time 1,000,000 ms and interval 600,000 ms skip the sync until the clock
          // passes 1,600,000; TransactionID is then set to "0" and the game resumes.
          if (downloadTime + interval > new Date().getTime())
          {
            AdStore.saveTocEntry("TransactionID", "0");
            this.controller.resume();
          }
          else
          {
            setTitle("Downloading");
            Gauge gauge = new Gauge("Loading", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            gauge.setLayout(Item.LAYOUT_2 | Item.LAYOUT_EXPAND | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_CENTER);
            append(gauge);
            append("Syncing with server.  Please wait.");
            // The sync is sent with caching on and placement "mx", and adHandler handles its
            // replies.
            requestAds(true, "mx", this.adHandler);
          }
        }
      }
    }
    else if (command == this.gotoGameCommand)
    {
      // Resuming runs on its own thread rather than through startThread, so a busy worker cannot
      // block it.
      new Thread(this).start();
    }
    else if (command == this.exitCommand)
      this.controller.quit();
    else if (command == this.continueCommand)
      loadAdCache();
  }

  /**
   * The string arguments are the resolved content type and the requested URL. 404 and 500 become
   * exceptions, and the 500 message includes the body text. Every other status is dispatched by
   * content type.
   */
  public final void onResponse(int paramInt, String paramString1, String paramString2, InputStream paramInputStream)
  {
    try
    {
      switch (paramInt)
      {
      case HttpConnection.HTTP_NOT_FOUND:
        throw new Exception("404: File Not Found");
      case HttpConnection.HTTP_INTERNAL_ERROR:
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

  /**
   * Called once for each embedded content entry. The table holds that entry's name/value headers
   * and the stream holds exactly its body.
   */
  public final void receive(Hashtable paramHashtable, String paramString, long paramLong, InputStream paramInputStream)
  {
    try
    {
      String str1 = (String)paramHashtable.get("UserName");
      String str2 = (String)paramHashtable.get("PasswordHash");
      String str3 = (String)paramHashtable.get("SubscriberID");
      try
      {
        // When AdStore.saveCacheInfo returns true, the start command is offered, the credentials
        // are stored and the game id goes into record 1 of its own store. A failure to write the
        // game id is ignored, but a credential failure aborts the entry.
        if (AdStore.saveCacheInfo(str1, str2, str3))
        {
          addCommand(this.startGameCommand);
          storeCredentials(str1, str3, str2);
          RecordStore localRecordStore = null;
          try
          {
            localRecordStore = RecordStore.openRecordStore("hovrgameid", true);
            AdStore.writeStringRecord(localRecordStore, 1, this.gameId);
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
      // Binary pages are rendered, menus become commands and images are only kept in the image
      // field for readElement. Any other type is an error.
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

  /**
   * Outside any open section the element is still on screen but belongs to no form, so it is never
   * submitted.
   */
  private void addToSection(FormElement paramFormElement)
  {
    if (!this.sectionStack.isEmpty())
      ((FormSubmitListener)this.sectionStack.peek()).addElement(paramFormElement);
  }

  /**
   * texts[i] is shown and values[i] is submitted; readElement always fills both arrays to the same
   * length.
   */
  private void addChoice(String name, String[] values, String[] texts)
  {
    ChoiceSection choice = new ChoiceSection(name);
    for (int i = 0; i < values.length; i++)
      choice.addOption(texts[i], null, values[i]);
    append(choice);
    addToSection(choice);
  }

  public final void onFinish()
  {
  }

  public final void onStart()
  {
  }

  /**
   * Size 1 is small, 3 is large, and 2 or any other value is medium. Only the low three style bits
   * are kept, which are MIDP's bold, italic and underline flags, so style 13 becomes 5 (bold and
   * underlined). A face that is neither MONOSPACE nor PROPORTIONAL uses the system face.
   */
  private static void applyFont(StringItem item, byte style, byte size, String face)
  {
    int fontSize;
    switch (size)
    {
    case 1:
      fontSize = Font.SIZE_SMALL;
      break;
    case 2:
    default:
      fontSize = Font.SIZE_MEDIUM;
      break;
    case 3:
      fontSize = Font.SIZE_LARGE;
    }
    int fontFace = Font.FACE_SYSTEM;
    if (face.equals("MONOSPACE"))
      fontFace = Font.FACE_MONOSPACE;
    else if (face.equals("PROPORTIONAL"))
      fontFace = Font.FACE_PROPORTIONAL;
    item.setFont(Font.getFont(fontFace, style & 0x7, fontSize));
  }

  /**
   * Removes the commands through super so the vector keeps them for restoreCommands.
   */
  final void clearCommands()
  {
    for (int i = 0; i < this.commands.size(); i++)
      super.removeCommand((Command)this.commands.elementAt(i));
  }

  /**
   * Installs a new ad sequence and shows its first ad straight away.
   */
  final void setAdData(byte[] adIds, boolean startSequence)
  {
    this.adData = adIds;
    this.adIndex = 0;
    this.startSequence = startSequence;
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
      // An empty title is set as null.
      if ((str == null) || (str.length() == 0))
        setTitle(null);
      else
        setTitle(str);
      // A four-byte field that rendering does not use; it is read only to stay aligned.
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

  /**
   * Each element is a one-byte tag followed by its fields; strings use DataInput's length-prefixed
   * modified UTF-8. The method returns false only when the stream ends exactly before a tag. A
   * stream that ends inside an element throws.
   */
  private boolean readElement(DataInputStream in)
  {
    try
    {
      int element;
      if ((element = in.read()) == -1)
        return false;
      switch (element)
      {
      default:
        throw new IOException(new StringBuffer().append("Input binary is not valid.  Invalid Element ").append(element).toString());
      // Tag 7 is a name/value pair that is never displayed and is only added to the open section,
      // so it goes out with the form.
      case 7:
      {
        String name = in.readUTF();
        String value = in.readUTF();
        addToSection(new TextEntry(name, value));
        break;
      }
      // Tag 0 is styled text; its leading int is skipped.
      case 0:
      {
        in.readInt();
        byte style = in.readByte();
        byte size = in.readByte();
        String face = in.readUTF();
        String text = in.readUTF();
        StringItem item = new StringItem(null, text);
        applyFont(item, style, size, face);
        append(item);
        break;
      }
      // Tag 10 is a choice list. A negative count is rejected and a count of zero gives an empty
      // choice.
      case 10:
      {
        String name = in.readUTF();
        int count;
        if ((count = in.readInt()) < 0)
          throw new IOException("Input binary is not valid.  InputChoiceCount must be a positive number.");
        Vector textList = new Vector();
        Vector valueList = new Vector();
        for (int i = 0; i < count; i++)
        {
          textList.addElement(in.readUTF());
          valueList.addElement(in.readUTF());
        }
        String[] texts = new String[textList.size()];
        String[] values = new String[valueList.size()];
        textList.copyInto(texts);
        valueList.copyInto(values);
        addChoice(name, values, texts);
        break;
      }
      // Tag 1 is a hyperlink. Clicking it hands the URL and target to a LinkCommandListener.
      case 1:
      {
        in.readInt();
        byte style = in.readByte();
        byte size = in.readByte();
        String face = in.readUTF();
        String text = in.readUTF();
        String url = in.readUTF();
        String target = in.readUTF();
        StringItem link = new StringItem(null, text, Item.HYPERLINK);
        link.setDefaultCommand(this.clickCommand);
        link.setItemCommandListener(new LinkCommandListener(this, url, target));
        applyFont(link, style, size, face);
        append(link);
        break;
      }
      // Tag 11 is a button that submits the innermost open section. Outside a section it has no
      // command and does nothing.
      case 11:
      {
        String label = in.readUTF();
        Item button = new StringItem(null, label, Item.BUTTON);
        if (!this.sectionStack.isEmpty())
        {
          button.setDefaultCommand(this.clickCommand);
          button.setItemCommandListener((FormSubmitListener)this.sectionStack.peek());
        }
        append(button);
        break;
      }
      // Tags 8 and 9 are text and password fields; a negative maximum size becomes 255.
      case 8:
      {
        String label = in.readUTF();
        String text = in.readUTF();
        int maxSize = in.readInt();
        MediaItem field = new MediaItem(label, text, maxSize < 0 ? 255 : maxSize, TextField.ANY);
        append(field);
        addToSection(field);
        break;
      }
      case 9:
      {
        String label = in.readUTF();
        String text = in.readUTF();
        int maxSize = in.readInt();
        MediaItem field = new MediaItem(label, text, maxSize < 0 ? 255 : maxSize, TextField.PASSWORD);
        append(field);
        addToSection(field);
        break;
      }
      // Tag 2 embeds a full content entry. Reading it with this form as callback makes receive set
      // the image field, which is appended and then cleared.
      case 2:
      {
        readBinaryEntry(in, this);
        append(this.image);
        this.image = null;
        break;
      }
      // Tag 3 is the same embedded image followed by two strings that are read and discarded.
      case 3:
      {
        readBinaryEntry(in, this);
        in.readUTF();
        in.readUTF();
        append(this.image);
        this.image = null;
        break;
      }
      case 4:
      {
        StringItem spacer = new StringItem(null, " \n");
        spacer.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_LEFT);
        append(spacer);
        break;
      }
      // Tag 5 opens a form section with its action and method; sections can nest and later fields
      // go to the innermost one.
      case 5:
      {
        String action = in.readUTF();
        String method = in.readUTF();
        this.sectionStack.addElement(new FormSubmitListener(this, action, method));
        break;
      }
      // Tag 6 closes the innermost section; an extra close with nothing open is ignored.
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

  /**
   * After the header, menu records are read until end of stream. An EOF anywhere, even part-way
   * through a record, ends the loop and drops that partial record. A type of -1 becomes
   * Command.ITEM and a priority of -1 becomes 5.
   */
  final void readMenu(DataInputStream in) throws IOException
  {
    try
    {
      expectBytes(in, menuHeader);
      try
      {
        while (true)
        {
          String menuId = in.readUTF();
          byte type = in.readByte();
          byte priority = in.readByte();
          String url = in.readUTF();
          String target = in.readUTF();
          String label = in.readUTF();
          if (type == -1)
            type = Command.ITEM;
          if (priority == -1)
            priority = 5;
          addCommand(new LinkCommand(menuId, type, priority, url, target, label));
        }
      }
      catch (EOFException e)
      {
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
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
      // platformRequest returns true when the MIDlet has to exit before the platform can handle
      // the request, so the MIDlet is destroyed in that case.
      if (this.midlet.platformRequest(paramString))
        this.midlet.notifyDestroyed();
    }
    catch (ConnectionNotFoundException localConnectionNotFoundException)
    {
      showError(localConnectionNotFoundException);
    }
  }

  /**
   * text/plain is matched by prefix so that charset parameters still match; every other type must
   * match exactly. Both response types are read with this form as callback, and ad responses are
   * read with adHandler.
   */
  final void dispatchContent(String paramString, InputStream paramInputStream)
  {
    if (paramString == null)
      throw new RuntimeException(new StringBuffer().append("Http Content-Type is not valid.  ").append(paramString).toString());
    if (paramString.startsWith("text/plain"))
    {
      // The body is decoded with the platform's default encoding and shown as one string item.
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

  /**
   * Shown when the platform refuses network access. The Help command has a target, so
   * commandAction opens it in the platform browser.
   */
  final void showNetworkError()
  {
    setTitle("Error");
    deleteAll();
    append("Please allow network access.");
    addCommand(this.exitCommand);
    addCommand(new LinkCommand(null, Command.ITEM, 1, "http://playvia.example/Phone/help.asp", "_blank", "Help"));
  }

  public final void removeCommand(Command paramCommand)
  {
    super.removeCommand(paramCommand);
    this.commands.removeElement(paramCommand);
  }

  /**
   * Entered from the go-to-game command on its own thread. If resuming fails, the alert is shown
   * even with debug off and returns to this form when dismissed.
   */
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
      (localAlert = new Alert("Error", new StringBuffer().append("Application cannot start because an exception was thrown.  ").append(localException.toString()).toString(), null, AlertType.ERROR)).setTimeout(Alert.FOREVER);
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

  /**
   * Re-adds through super so the vector is not filled with duplicates.
   */
  final void restoreCommands()
  {
    for (int i = 0; i < this.commands.size(); i++)
      super.addCommand((Command)this.commands.elementAt(i));
  }

  final void showError(Exception paramException)
  {
    showAlert("Error", paramException.toString());
  }

  /**
   * Alerts are shown only in debug mode; otherwise the message is dropped.
   */
  public final void showAlert(String paramString1, String paramString2)
  {
    if (this.debug)
    {
      Alert localAlert;
      (localAlert = new Alert(paramString1, paramString2, null, AlertType.ERROR)).setTimeout(Alert.FOREVER);
      Display.getDisplay(this.midlet).setCurrent(localAlert, this);
    }
  }

  /**
   * The record name is "AdCache" plus the id as a decimal number. For adData {3, 7}, the first
   * call loads AdCache3 with Continue; the second loads AdCache7, the index reaches 2, and the
   * ending command is shown instead of Continue.
   */
  private void loadAdCache()
  {
    String str = new StringBuffer().append("AdCache").append(this.adData[this.adIndex]).toString();
    byte[] arrayOfByte = AdStore.readAdRecord(this, str);
    Command localCommand = this.continueCommand;
    this.adIndex += 1;
    if (this.adIndex >= this.adData.length)
      if (this.startSequence)
        localCommand = this.gotoGameCommand;
      else
        localCommand = this.exitCommand;
    // Continue is removed before any command is added back, so it never appears twice.
    removeCommand(this.continueCommand);
    setTitle("Loading");
    try
    {
      if (arrayOfByte != null)
        readDocument(new DataInputStream(new ByteArrayInputStream(arrayOfByte)));
      else
        throw new Exception(new StringBuffer().append("Failed to load ad from record store: ").append(str).toString());
      // TransactionID is saved only when the ad rendered without error.
      AdStore.saveTocEntry("TransactionID", this.id);
    }
    catch (Exception localException)
    {
      showError(localException);
    }
    finally
    {
      // The next command is added even when loading fails, so the user is never left without a way
      // forward.
      addCommand(localCommand);
    }
  }

  /**
   * A SecurityException means network access was denied and leads to the network-error screen. Any
   * other failure shows an alert and offers the game, so the user can still reach it.
   */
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

  /**
   * A null value drops the pair completely. Name and value are both percent-encoded, and '&'
   * separates pairs only after the first one. For example ("GameID", "a b") added to an empty
   * buffer gives "GameID=a%20b".
   */
  public static final void appendParam(StringBuffer paramStringBuffer, String paramString1, String paramString2)
  {
    if (paramString2 == null)
      return;
    if (paramStringBuffer.length() > 0)
      paramStringBuffer.append('&');
    appendEncoded(paramString1, paramStringBuffer);
    appendEncoded(paramString2, paramStringBuffer.append('='));
  }

  /**
   * The parameters are user name, subscriber id and hash, in that order. Record 1 of the auth
   * store gets "subscriber, hash" and record 1 of the user store gets the user name. The first
   * store is closed explicitly before the variable is reused, so the finally block only has to
   * close the second one.
   */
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

  /**
   * These close helpers accept null and swallow every exception, so cleanup in a finally block
   * never replaces the original error.
   */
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

  /**
   * nextInt can be negative, so its absolute value is taken before the modulo; for example -17
   * with a bound of 5 gives 2. The bound must be positive.
   */
  static int randomIndex(Random paramRandom, int paramInt)
  {
    return Math.abs(paramRandom.nextInt()) % paramInt;
  }

  /**
   * Copies the stream in 1 KB chunks until a read returns 0 or less.
   */
  static byte[] readAll(InputStream paramInputStream)
  {
    try
    {
      byte[] arrayOfByte1 = new byte[1024];
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      int i;
      while ((i = paramInputStream.read(arrayOfByte1)) > 0)
        localByteArrayOutputStream.write(arrayOfByte1, 0, i);
      return localByteArrayOutputStream.toByteArray();
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Widens each byte to a char; it is used only to spell out an expected header in an error
   * message.
   */
  private static void appendBytes(byte[] paramArrayOfByte, StringBuffer paramStringBuffer)
  {
    for (int i = 0; i < paramArrayOfByte.length; i++)
      paramStringBuffer.append((char)paramArrayOfByte[i]);
  }

  /**
   * Works on the UTF-8 bytes. ASCII letters, digits and '.' are kept, and every other byte,
   * including '-', '_' and '~', becomes upper-case %XX. For example a space becomes %20, a newline
   * becomes %0A through the "%0" prefix for values below 16, and "é" becomes %C3%A9.
   */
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

  /**
   * Reads until the buffer is full or a read returns 0 or less, and returns the byte count, which
   * can be smaller than the buffer at end of stream.
   */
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

  /**
   * Case-insensitive, so "TRUE" gives true. Any other text, such as "yes", gives the default, and
   * so does null, through the caught exception.
   */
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

  /**
   * Returns false only when the stream ends while the content header is being read, which marks
   * the end of the entries. Header pairs run until an empty name. A content type and a body length
   * then follow, and the body is handed over as a stream limited to that length.
   */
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
      // Any part of the body that the callback did not read is skipped so the next entry starts
      // aligned. For example, with length 100 of which 40 were read, 60 bytes are skipped. A short
      // skip throws.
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

  /**
   * onStart runs before the header is checked. onFinish runs only after every entry has been read
   * without error.
   */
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

  /**
   * Lookup order: the embedded Real-Content-Type, then the embedded Content-Type, then the
   * connection's Real-Content-Type header, then the connection's own type. An IOException from the
   * header lookup falls through to the last step.
   */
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
    return paramHttpConnection.getType();
  }

  /**
   * Always opens the gateway. The requested URL is percent-encoded into the Url request header,
   * and a non-null body switches the request to a read-write POST. The title shows progress as the
   * steps run.
   */
  static final void requestContent(GatewayForm paramGatewayForm, ResponseHandler paramResponseHandler, String paramString1, String paramString2)
  {
    try
    {
      HttpConnection localHttpConnection = null;
      LimitedInputStream localLimitedInputStream = null;
      OutputStream localOutputStream = null;
      String str1 = null;
      int i = Connector.READ;
      String str3 = HttpConnection.GET;
      if (paramString2 != null)
      {
        i = Connector.READ_WRITE;
        str3 = HttpConnection.POST;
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
          localOutputStream = localHttpConnection.openOutputStream();
          localOutputStream.write(paramString2.getBytes());
        }
        int j = localHttpConnection.getResponseCode();
        long l = localHttpConnection.getLength();
        if (paramGatewayForm.debug)
          paramGatewayForm.setTitle(new StringBuffer().append("Response: ").append(j).toString());
        else
          paramGatewayForm.setTitle("Downloading");
        switch (j)
        {
        // For a redirect, only the Location value is kept here. It is followed after the finally
        // block has closed this connection, by a recursive call that sends the same body.
        case HttpConnection.HTTP_MOVED_PERM:
        case HttpConnection.HTTP_MOVED_TEMP:
        case HttpConnection.HTTP_TEMP_REDIRECT:
          if ((str1 = localHttpConnection.getHeaderField("Location")) == null)
            throw new Exception("Location Missing");
          break;
        default:
          // The handler reads the body before the finally block closes the stream, so it must
          // consume everything it needs during the call.
          localLimitedInputStream = new LimitedInputStream(localHttpConnection.openInputStream(), l);
          paramResponseHandler.onResponse(j, resolveContentType(localHttpConnection, null), paramString1, localLimitedInputStream);
          break;
        // The body carries its own status line and header lines, each ending in a newline. A line
        // of one character or less, such as an empty line or a lone carriage return, ends the
        // headers.
        case 100:
          // the real status line and headers follow in the body
          localLimitedInputStream = new LimitedInputStream(localHttpConnection.openInputStream(), l);
          InputStreamReader localInputStreamReader = new InputStreamReader(localLimitedInputStream);
          Hashtable headers = new Hashtable();
          StringBuffer localStringBuffer1 = new StringBuffer(50);
          boolean bool1 = true;
          int status = 100;
          int m;
          while ((m = localInputStreamReader.read()) != -1)
            if (m != '\n')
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
                // The status code is the text between the first and second spaces; "HTTP/1.1 200
                // OK" gives 200. The code must be followed by a space, or parsing fails with
                // Invalid HTTP Status.
                int n = (str4 = localStringBuffer1.toString()).indexOf(' ');
                int i1 = str4.indexOf(' ', n + 1);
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
                // Each header line is split at its first colon and both halves are trimmed; a line
                // with no colon, or one starting with a colon, is ignored.
                if ((k = str5.indexOf(':')) > 0)
                  headers.put(str5.substring(0, k).trim(), str5.substring(k + 1).trim());
              }
            }
          String str2;
          if ((str2 = (String)headers.get("Content-Length")) != null)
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
            // An embedded Content-Length further limits the stream that already holds the HTTP
            // body.
            localLimitedInputStream = new LimitedInputStream(localLimitedInputStream, l1);
          }
          paramResponseHandler.onResponse(status, resolveContentType(localHttpConnection, headers), paramString1, localLimitedInputStream);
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

  /**
   * Reads exactly as many bytes as the header has. A mismatch throws a RuntimeException, while
   * running out of input throws EOFException, which readBinaryEntry treats as the end of the
   * entries.
   */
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
    // At each call site T is inferred as an unchecked type and the cast is erased, so the original
    // exception propagates unchanged. Because the method has a return type, callers can write
    // "throw rethrow(t)", which lets the compiler see that the branch ends there.
    throw (T)paramThrowable;
  }
}
