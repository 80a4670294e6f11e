/*
 * Keeps the jackpot, best score and last score in the RMS store "Jackpot Score". The constructor
 * reads them once, and saveScore deletes the first enumerated record and adds a new one. The
 * record holds three ints from DataOutputStream, 12 bytes in jackpot, best, last order, and
 * reading and writing must keep that order. Defaults of 1000, 0 and 0 stand when nothing can be
 * read. The static methods read text from record 1 of two other stores.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore
{
    private RecordStore recordStore;
    private RecordEnumeration recordEnum;
    public int jackpot = 1000;
    public int bestScore = 0;
    public int lastScore = 0;

    public ScoreStore() {
        try {
            // The store is opened without create, so a missing store throws and the defaults stay.
            this.recordStore = RecordStore.openRecordStore("Jackpot Score", false);
            this.recordEnum = this.recordStore.enumerateRecords(null, null, false);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(this.recordStore.getRecord(this.recordEnum.nextRecordId()));
            DataInputStream dataStream = new DataInputStream(byteStream);
            this.jackpot = dataStream.readInt();
            this.bestScore = dataStream.readInt();
            this.lastScore = dataStream.readInt();
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
            GatewayForm.closeStore(this.recordStore);
        }

    }

    public final void saveScore(int jackpot, int lastScore) {
        int recordId;
        try {
            // An empty store makes nextRecordId throw, which leaves recordId at 0. That is not a
            // valid RMS record id, so nothing is deleted below.
            this.recordStore = RecordStore.openRecordStore("Jackpot Score", true);
            this.recordEnum = this.recordStore.enumerateRecords(null, null, false);
            recordId = this.recordEnum.nextRecordId();
        } catch (Exception e) {
            recordId = 0;
        }

        this.jackpot = jackpot;
        this.lastScore = lastScore;
        // bestScore only rises: with best 500, saving 300 stores 500 as best and 300 as last.
        if (lastScore > this.bestScore) {
            this.bestScore = lastScore;
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);

        try {
            // replace the previous record
            if (recordId != 0) {
                this.recordStore.deleteRecord(recordId);
            }

            dataStream.writeInt(jackpot);
            dataStream.writeInt(this.bestScore);
            dataStream.writeInt(this.lastScore);
            byte[] data = dataStream == null ? null : byteStream.toByteArray();
            // The new record gets a fresh id, and the next save finds it through the enumeration
            // and deletes it.
            this.recordStore.addRecord(data, 0, data.length);
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
            GatewayForm.closeStore(this.recordStore);
        }

    }

    // Returns the part of the auth record before the comma.
    public static String readSubscriberId()
    {
        int comma;
        String subscriberId = null;

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("hovrauth", false);
            if (store == null) {
                return null;
            }
            // Record id 1 is turned into a String with the platform default encoding; "abc,def"
            // yields "abc", and text with no comma yields null.
            byte[] record = store.getRecord(1);
            String text = new String(record);
            if ((comma = text.indexOf(',')) >= 0) {
                subscriberId = text.substring(0, comma);
            }
        } catch (RecordStoreException e) {
            // A missing store throws RecordStoreNotFoundException, a RecordStoreException, so null
            // is returned; the finally block still closes any store that was opened.
            return null;
        } finally {
            if (store != null)
                try { store.closeRecordStore(); } catch (RecordStoreException e) {}
        }
        return subscriberId;
    }

    // Returns the part of the auth record starting two characters after the comma.
    public static String readHash()
    {
        int comma;
        String hash = null;

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("hovrauth", false);
            if (store == null) {
                return null;
            }
            byte[] record = store.getRecord(1);
            String text = new String(record);
            if ((comma = text.indexOf(',')) >= 0) {
                // For "abc, def" this gives "def", skipping the comma and the character after it.
                hash = text.substring(comma + 2, text.length());
            }
        } catch (RecordStoreException e) {
            return null;
        } finally {
            if (store != null)
                try { store.closeRecordStore(); } catch (RecordStoreException e) {}
        }
        return hash;
    }

    /**
     * Returns the whole of record 1 of "hovruser" as a String, or null when the store or record
     * cannot be read.
     */
    public static String readUserName()
    {
        String userName = null;

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("hovruser", false);
            if (store == null) {
                return null;
            }
            byte[] record = store.getRecord(1);
            userName = new String(record);
        } catch (RecordStoreException e) {
            return null;
        } finally {
            if (store != null)
                try { store.closeRecordStore(); } catch (RecordStoreException e) {}
        }
        return userName;
    }
}
