import javax.microedition.rms.RecordStore;

/**
 * The game's records, kept by number in one RecordStore: 1 the career, 2 the score names, 3 the
 * scores and 4 the player's name.
 */
public class RecordStorage {
	RecordStore records;

	public RecordStorage(String name) {
		try {
			records = RecordStore.openRecordStore(name, true);
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns null while the record has not been written.
	 */
	public byte[] readBytes(int id) {
		try {
			return records.getRecord(id);
		} catch (Exception ex) {
			return null;
		}
	}

	public String readString(int id) {
		byte[] data = readBytes(id);
		if (data == null) {
			return null;
		}
		return new String(data);
	}

	/**
	 * Record ids are handed out in order, so empty records are added up to id first.
	 */
	public void write(int id, byte[] data) {
		try {
			while (records.getNextRecordID() <= id) {
				records.addRecord(null, 0, 0);
			}
			records.setRecord(id, data, 0, data.length);
		} catch (Exception ex) {
		}
	}
}
