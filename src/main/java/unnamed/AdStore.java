package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * A <code>StreamCallback</code> implementation which stores
 * the ads it receives and provides the methods necessary to
 * use cached ads.
 */
public final class AdStore implements StreamCallback, Listener {
    
    private final GatewayForm screen;
    
    private Hashtable headers;
    private byte[] optionsData;
    private Vector cacheIds;
    private byte cacheIndex;
    private SaveRecordThread fetcher;
    private boolean showImmediately;
    
    
    //static section
    
    /**
     * Appends a key and value to the TOC record.
     * @param key the key
     * @param value the new value
     */
    public static void saveTocEntry(String key, String value) {
        if (value == null) {
            return;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("AdCacheTOC", false);
            StringBuffer sb = new StringBuffer(readStringRecord(store, 5, ""));
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(key)
                .append('=')
                .append(value)
                .append('@')
                .append(new Date().getTime());
            writeStringRecord(store, 5, sb.toString());
        } catch(RecordStoreException ex) {
            // ignore exceptions
        } finally {
            GatewayForm.closeStore(store);
        }
 
    }

    /**
     * @return <code>true</code> if ads are cached
     */
    public static boolean hasCachedAds() {
        RecordStore cacheStore = null;
        try {
            cacheStore = RecordStore.openRecordStore("AdCacheTOC", false);
            return readStringRecord(cacheStore, 1, null) != null
                && readStringRecord(cacheStore, 2, null) != null
                && readStringRecord(cacheStore, 3, null) != null;
        } catch(RecordStoreException ex) {
            return false;
        } finally {
            GatewayForm.closeStore(cacheStore);
        }
    }

    /**
     * Loads the cached ads in the specified interval and sets them
     * for immediate display.
     * @param screen the main screen
     * @param startSequence <code>true</code> for start ads
     * @return <code>true</code> if ads were loaded and set for
     * display
     */
    public static boolean loadCachedAds(GatewayForm screen, boolean startSequence) {
        RecordStore cacheStore = null;
        try {
            cacheStore = RecordStore.openRecordStore("AdCacheTOC", false);
            int concurrentAds = readIntRecord(cacheStore, 8, 1);
            byte[] idList = readRecordBytes(cacheStore, 4, null);
            byte[] ids = selectAdRecords(idList, concurrentAds, startSequence);
            if (ids.length == 0) {		
                // delete each ad record
                if (idList != null) {
                    for (int i = 0; i < idList.length; ++ i) {
                        RecordStore.deleteRecordStore("AdCache" + idList[i]);
                    }
                }
                // indicate no ads loaded
                return false;
            } else {
                // the menu data is saved as-is
                // but we still need to process it
                // before it is used
                byte[] menuData = readRecordBytes(cacheStore, 11, null);
                if (menuData != null) {
                    try {
                        screen.readMenu(new DataInputStream(new ByteArrayInputStream(menuData)));
                    } catch (IOException ex) {
                        // ignored
                    }
                }
                // at this point we are ready to display ads
                screen.setAdData(ids, startSequence);
                return true;
            }
	    } catch (RecordStoreFullException ex) {
            screen.showError(ex);
            return false;
        } catch (RecordStoreNotFoundException ex) {
            // ignore this mostly
            return false;
	    } catch (RecordStoreException ex) {
            screen.showError(ex);
	        return false;
	    } finally {
	        GatewayForm.closeStore(cacheStore);
	    }
	}
    
    /**
     * Reads a single item in the cache list and loads that ad as
     * the next ad for display. Decrements the number of remaining
     * displays and sets the ad ID.
     * @param screen the main screen
     * @param recordName the name of the cache record to display
     * @return the static image data to display or <code>null</code>
     */
    public static byte[] readAdRecord(GatewayForm screen, String recordName) {
        RecordStore adCache = null;
        try {
            adCache = RecordStore.openRecordStore(recordName, false);
            int remainingDisplays = readIntRecord(adCache, 4, 1) - 1;
            writeIntRecord(adCache, 4, remainingDisplays);
            String adId = readStringRecord(adCache, 2, null);

            if (adId != null) {
                // split the comma separated ad IDs
                Vector adIdList = new Vector();
                StringBuffer token = new StringBuffer();
                for (int i = 0; i < adId.length(); ++i) {
                    char c = adId.charAt(i);
                    if (c == ',') {
                        adIdList.addElement(token.toString());
                        token.setLength(0);
                    } else {
                        token.append(c);
                    }
                }
                adIdList.addElement(token.toString());
                int index = adIdList.size() - remainingDisplays - 1;
                if (index >= adIdList.size() || index < 0) {
                	index = 0;
                }
                screen.setID(((String)adIdList.elementAt(index)).trim());
            }
            return readRecordBytes(adCache, 6, null);
            
        } catch (RecordStoreException ex) {
            screen.showError(ex);
            return null;
        } finally {
            GatewayForm.closeStore(adCache);
        }
    }
	
    /**
     * Pick n ad records and queue them up for display
     * @param idList an list of all the record stores that
     * contain ads
     * @param concurrentAds number of ads to display
     * @param startSequence <code>true</code> for start ads
     */
    private static byte[] selectAdRecords(byte[] idList, int concurrentAds, boolean startSequence) {
        if (idList == null) {
            return new byte[0];
        }
        long now = new Date().getTime();
        RecordStore ads = null;
        Vector availableAds = new Vector();
        for (int i = 0; i < idList.length; ++i) {
            byte adId = idList[i];
            try {
                ads = RecordStore.openRecordStore("AdCache" + adId, false);
                if (readIntRecord(ads, 4, 1) <= 0) {
                    continue;
                }
                // skip ads that are expired
                long expiryDate = readLongRecord(ads, 5, Long.MAX_VALUE);
                if (expiryDate < now) {
                    continue;
                }
                // skip start ads if start is false 
                // skip end ads if start is true 
    		    String gamePlacement = readStringRecord(ads, 3, null);
                if ("st".equals(gamePlacement) && !startSequence
                    || "en".equals(gamePlacement) && startSequence) {
                    continue;
                }
                // this ad can be displayed so add it to the list
                availableAds.addElement(new Byte(adId));
            } catch (RecordStoreException ex) {
                // ignore records that are malformed or not found
            } finally {
    	        GatewayForm.closeStore(ads);
            }
        }
        if (concurrentAds >= availableAds.size()) {
            // each record store will be used
            // so we don't need to pick randomly
            return toByteArray(availableAds);
        } else {
            // pick n random ads
            Vector ids = new Vector();
            Random rnd = new Random();
            for (int i = 0; i < concurrentAds; ++i) {
                Byte adId;
                do {
                    adId = (Byte)availableAds.elementAt(GatewayForm.randomIndex(rnd, availableAds.size()));
                } while (ids.contains(adId));
                ids.addElement(adId);
            }
            return toByteArray(ids);
        }
    }

    private static byte[] readRecordBytes(RecordStore store, int index, byte[] defaultVal) {
        try {
            return store.getRecord(index);
        } catch (Exception e) {
            return null;
        }
    }

    private static int readIntRecord(RecordStore store, int index, int defaultVal) {
        try {
            return Integer.parseInt(readStringRecord(store, index, null));
        } catch (Exception e) {
            return 1;
        }
    }

    public static long readLongRecord(RecordStore store, int index, long defaultVal) {
        try {
            return Long.parseLong(readStringRecord(store, index, null));
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static String readStringRecord(RecordStore store, int index, String defaultVal) {
        try {
            return new String(store.getRecord(index));
        } catch (Exception e) {
            return defaultVal;
        }
    }
    
    public static boolean saveCacheInfo(String userName, String passwordHash, String subscriberId) throws RecordStoreException {
        if (userName == null || passwordHash == null || subscriberId == null) {
            return false;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("AdCacheTOC", true);
            writeStringRecord(store, 1, userName);
            writeStringRecord(store, 2, subscriberId);
            writeStringRecord(store, 3, passwordHash);
            return true;
        } finally {
            GatewayForm.closeStore(store);
        }
    }

    public static void writeRecord(RecordStore store, int index, byte[] data) throws RecordStoreException {
        if (data == null) {
            data = new byte[0];
        }
        if (store.getNextRecordID() > index) {
            store.setRecord(index, data, 0, data.length);
        } else {
            while(store.getNextRecordID() < index) {
                try {
                    store.addRecord(new byte[0], 0, 0);
                } catch(RecordStoreException rsex) {
                    throw new RecordStoreException("Failed at addRecord part 1.\n\n" + rsex);
                }
            }
            try {
                store.addRecord(data, 0, data.length);
            } catch(RecordStoreException rsex) {
                throw new RecordStoreException("Failed at addRecord part 2.\n\n" + rsex);
            }
        }
    }

    private static void writeIntRecord(RecordStore store, int index, int data) throws RecordStoreException {
        writeStringRecord(store, index, Integer.toString(data));
    }

    public static void writeStringRecord(RecordStore store, int index, String data) throws RecordStoreException {
        byte[] bytes = null;
        if (data != null) {
            bytes = data.getBytes();
        }
        writeRecord(store, index, bytes);
    }

    private static byte[] toByteArray(Vector v) {
        byte[] data = new byte[v.size()];
        for (int i = 0; i < data.length; ++i) {
            data[i] = ((Byte) v.elementAt(i)).byteValue();
        }
        return data;
    }
    
    
    //non static section

    /**
     * Constructs an <code>AdStore</code> object.
     * @param screen the main screen to use
     */
    public AdStore(GatewayForm screen) {
        this.screen = screen;
    }

    public final void receive(Hashtable headers, String contentType, long contentLength, InputStream in) {
        if (contentType.equals("application/vnd.hovr.menu+options")) {
            this.headers = headers;
            optionsData = new byte[(int)contentLength];
            GatewayForm.readFully(in, optionsData);
        } else if (contentType.equals("application/vnd.hovr.binary+xhtml")) {
            String adCount = (String)headers.get("Count");
            String transactions = (String)headers.get("TransactionIDs");
            String gamePlacement = (String)headers.get("GamePlacement");
            String expiryDate = (String)headers.get("ExpiryDate");

            byte[] imageData = new byte[(int)contentLength];
            GatewayForm.readFully(in, imageData);

            ++ cacheIndex;
            awaitFetcher();
            fetcher = new SaveRecordThread("AdCache" + cacheIndex, screen.getAdUrl(),
                    transactions, gamePlacement, adCount, expiryDate, imageData);
            fetcher.start();
            cacheIds.addElement(new Byte(cacheIndex));
        }
    }
	
	public final void onFinish() {
        awaitFetcher();
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("AdCacheTOC", true);
            writeRecord(store, 4, toByteArray(cacheIds));
            writeStringRecord(store, 5, "");
            writeStringRecord(store, 6, Long.toString(
                    new Date().getTime()));
            writeStringRecord(store, 7, (String)headers.get("Interval"));
            writeStringRecord(store, 8, (String)headers.get("ConcurrentAds"));
            writeStringRecord(store, 9, (String)headers.get("MaxReports"));
            writeIntRecord(store, 10, 0);
            writeRecord(store, 11, optionsData);
            showImmediately = GatewayForm.parseBoolean(
                    (String)headers.get("ShowAdsImmediately"), true);
        } catch (RecordStoreException ex) {
            throw new RuntimeException("Failed to create record store.\n\n" + ex.toString());
        } catch (Exception e) {
        	throw new RuntimeException("Error encountered caching ads.\n\n" + e.toString());
        } finally {
            optionsData = null;
            headers = null;
            cacheIds = null;
            GatewayForm.closeStore(store);
        }
	}
	
	public final void onStart() {
        cacheIds = new Vector();
	}
	
	public final void onCancel() {
        if (!showImmediately || !loadCachedAds(screen, true)) {
            saveTocEntry("TransactionID", "0");
            screen.getController().resume();
        }
	}
	
	public final void onError(Exception e) {
        if (e instanceof SecurityException) {
            screen.showNetworkError();
        } else {
            saveTocEntry("TransactionID", "0");
            screen.showError(e);
            screen.deleteAll();
            screen.setTitle("Info");
            screen.append("Please press Goto Game to continue.");
            screen.addCommand(screen.gotoGameCommand);
        }
	}
	
	public final void onSuccess() {
	}

    /**
     * Waits for the fetcher thread to finish
     */
    private void awaitFetcher() {
        if (fetcher == null) {
            return;
        }
        if (fetcher.isAlive()) {
            try {
                fetcher.join();
            } catch(InterruptedException ex) {
                throw new RuntimeException(ex.toString());
            }
        }
        Throwable error = fetcher.getError();
        if (error != null) {
            throw new RuntimeException(error.toString());
        }
        // allow this object to be garbage collected
        fetcher = null;
    }
    
}
