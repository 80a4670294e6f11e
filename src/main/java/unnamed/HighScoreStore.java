/*
 * Keeps coins, best score and last score in memory and persists them in an RMS record store as one
 * record of three ints, written and read in the order coins, best, last. The constructor calls
 * load, which fills the fields from the store's first record; if the store or record cannot be
 * read, the defaults of 1000, 0 and 0 remain. save updates the fields, deletes the old record and
 * appends a new one, so the store holds at most one record after a save.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class HighScoreStore {
	
	public RecordStore store;
	public RecordEnumeration enumeration;
	public int coins = 1000, bestScore = 0, lastScore = 0;
	
	public HighScoreStore() {
		load();
	}

	public void load() {
		try {
			// Passing false means the store is not created: on first run this throws, the catch
			// swallows it and the defaults stay.
			store = RecordStore.openRecordStore("Jackpot Score", false);
			enumeration = store.enumerateRecords(null, null, true);
			ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(enumeration.nextRecordId()));
			DataInputStream dataStream = new DataInputStream(byteStream);
			// Read order must match the write order in save.
			coins = dataStream.readInt();
			bestScore = dataStream.readInt();
			lastScore = dataStream.readInt();
			store.closeRecordStore();
		} catch (Exception error) {
			
		}
	}
	
	public int getBestScore() {
		return bestScore;
	}
	
	public int getLastScore() {
		return lastScore;
	}
	
	public int getCoins() {
		return coins;
	}
	
	public void save(int coins, int lastScore) {
		// RMS record ids start at 1, so 0 marks "no previous record", for example when the store
		// is empty and nextRecordId throws.
		int recordId = 0;
		try {
			store = RecordStore.openRecordStore("Jackpot Score", true);
			enumeration = store.enumerateRecords(null, null, true);
			recordId = enumeration.nextRecordId();
		} catch (Exception error) {
			
		}
		this.coins = coins;
		this.lastScore = lastScore;
		// The best score only grows: with best 500, save(x, 300) keeps 500.
		if (lastScore > bestScore) {
			bestScore = lastScore;
		}
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		try {
			if (recordId != 0) {
				store.deleteRecord(recordId);
			}
			// The parameter and this.coins hold the same value here, so either could be written.
			dataStream.writeInt(coins);
			dataStream.writeInt(bestScore);
			dataStream.writeInt(this.lastScore);
			byte[] b = byteStream.toByteArray();
			store.addRecord(b, 0, b.length);
			store.closeRecordStore();
		
		} catch (Exception ignore) {
			
		}
	}
}
