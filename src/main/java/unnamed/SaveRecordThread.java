/*
 * Writes one ad into a record store named by the caller through the AdStore helpers. The url,
 * transactions, placement, count and expiry go in as string records 1 to 5, and the image bytes go
 * in as record 6. A failure is kept for getError instead of being thrown, and the store is closed
 * afterwards whether or not the writes succeeded.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/** Writes one downloaded ad to its own record store. */
final class SaveRecordThread extends Thread {
    private final String recordName;
    private final String adUrl;
    private final String transactions;
    private final String gamePlacement;
    private final String adCount;
    private final String expiryDate;
    private final byte[] imageData;
    private Throwable error;

    SaveRecordThread(String recordName, String adUrl, String transactions, String gamePlacement,
            String adCount, String expiryDate, byte[] imageData) {
        this.recordName = recordName;
        this.adUrl = adUrl;
        this.transactions = transactions;
        this.gamePlacement = gamePlacement;
        this.adCount = adCount;
        this.expiryDate = expiryDate;
        this.imageData = imageData;
    }

    public final void run() {
        RecordStore store = null;
        try {
            // Passing true creates the store when it is missing, so the first save under a new
            // name needs no setup.
            store = RecordStore.openRecordStore(recordName, true);
            AdStore.writeStringRecord(store, 1, adUrl);
            AdStore.writeStringRecord(store, 2, transactions);
            AdStore.writeStringRecord(store, 3, gamePlacement);
            AdStore.writeStringRecord(store, 4, adCount);
            AdStore.writeStringRecord(store, 5, expiryDate);
            AdStore.writeRecord(store, 6, imageData);
        } catch (Throwable t) {
            error = t;
        } finally {
            // Also runs when openRecordStore threw, and then store is still null.
            GatewayForm.closeStore(store);
        }
    }

    final Throwable getError() {
        return error;
    }
}
