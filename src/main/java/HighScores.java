import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 *  HighScores Object.
 *
 *  <p>Keeps a sorted list of name/score entries, stored in a record store.
 *     Elements are inserted in order using the addScore() method.</p>
 *
 *  <p>Implements the runnable interface to provide the possibility to
 *     serialize the collection in a thread free from the main execution thread.
 *  </p>
 */
public final class HighScores implements Runnable {

    // RecordStore specific attributes
    private String storeName = null;
    private RecordStore store = null;

    // dirty flag in order to detect if a flush
    // is necessary or not
    private boolean dirty = false;

    // elements hold by the object
    private String[] names = null;
    private int[] scores = null;

    // Thread used for the serialization operation
    private Thread saveThread = null;

    /**
     * Constructor
     *
     * Instantiates HighScores object.
     * @param sStoreName Record Store name.
     * @param iMaxElements Maximum number of elements for the highscore collection.
     */
    public HighScores(String sStoreName, int iMaxElements)
      throws IllegalArgumentException {

      // maxScores must be greater than 0
      if(iMaxElements <= 0) {
        throw new IllegalArgumentException(
          "maxScores must be greater than 0!");
      }
      if(sStoreName == null) {
        throw new IllegalArgumentException(
          "storeName is not allowed to be null!");
      }

      storeName = new String( sStoreName);

      int entries = openStore();
      closeStore();

      if(entries > iMaxElements) {
        iMaxElements = entries;
      }
      names = new String[iMaxElements];
      scores = new int[iMaxElements];

      for(int i = 0; i < iMaxElements; i++) {
        names[i] = null;
        scores[i] = -1;
      }
      loadEntries();                                     // get collection
    }

    // close RecordStore object
    private final void closeStore() {
      if(store != null) {
        try {
          store.closeRecordStore();
        }
        catch(Exception ex) {}
        store = null;
      }
    }

    // open RecordStore object
    private final int openStore() {
      int iNumRecords = -1;
      closeStore(); // close record store if it was already opened
      try {
        store = RecordStore.openRecordStore( storeName, true);
        iNumRecords = store.getNumRecords();
      }
      catch( Exception e) {}
      return iNumRecords;
    }

    // Loads high score entries in the record store to
    // the object's internal collection
    private final int loadEntries() {

      int iNumRecords = openStore();
      if(iNumRecords < 0) {
        return -1;
      }
      try {
        // browse each record and store it in the collection
        int i = 0;
        for(; (i < iNumRecords) && (i < names.length); i++) {

          // get record data
          ByteArrayInputStream i_bstream = new ByteArrayInputStream(
            store.getRecord( i + 1));
          DataInputStream i_dstream = new DataInputStream( i_bstream);

          //  translate record into <name,score> and place it
          // in the scores collection
          scores[i] = i_dstream.readInt();
          names[i] = i_dstream.readUTF();
        }
        iNumRecords = i;
      }
      catch(Exception e) {
        iNumRecords = -1;
      }
      closeStore();      // Close Object's RecordStore
      return iNumRecords;
    }

    /**
     * Flush high score entries to the RecordStore.
     *
     * @param bWaitOnSemaphore Flag to indicate if method should run
     *  on the same thread (true) or in a new thread (false).
     */
    public final void save(boolean bWaitOnSemaphore) {
      if(dirty == false) return;
      if(saveThread != null) return;
      if(bWaitOnSemaphore == false) {
        saveThread = new Thread(this);
        saveThread.start();                      // start thread
      }
      else writeEntries();               // do it on the same thread
    }
    // Thread starting entry point
    public final void run() {
      writeEntries();
      saveThread = null;
    }

    // Writes high scores to RecordStore
    private final synchronized void writeEntries() {

      dirty = false;

      // close it first
      closeStore();

      // always start from scratch, so delete recordstore
      try {
        RecordStore.deleteRecordStore( storeName);
      }
      catch( Exception e) {}

      // open the RecordStore
      if(openStore() < 0) {
        dirty = true;
        return;
      }

      // serialize object's data into RecordStore
      for(int i = 0; (i < names.length) && names[i] != null; i++) {

        // serialize scoreEntries to a buffer
        ByteArrayOutputStream o_bstream = new ByteArrayOutputStream();
        DataOutputStream o_dstream = new DataOutputStream( o_bstream);
        try {
          // store name and score to buffer
          o_dstream.writeInt( scores[ i]);
          o_dstream.writeUTF( names[ i]);
        }
        catch( Exception e) {
          dirty = true;
          break;
        }

        // store buffer in a record
        byte buffer[] = o_bstream.toByteArray();
        try {
          store.addRecord( buffer, 0, buffer.length);
        }
        catch(Exception e) {
          dirty = true;
          break;
        }
      }
      closeStore();
    }

    /**
     * Inserts an entry, based on the score.
     *
     * @param name Sets name.
     * @param score Sets score.
     */
    public final synchronized void addScore( String name, int score) {

      int i = 0;
      for(i = 0; i < names.length && names[i] != null; i++) {
        if(scores[i] < score) {

          // shift down lower scores
          for(int j = names.length - 1; j > i; j--) {
            scores[j] = scores[j - 1];
            names[j] = names[j - 1];
          }
          break;
        }
      }
      if(i != names.length) {
        scores[i] = score;
        names[i] = new String( name);
        dirty = true;
      }
    }

    /**
     * Determines score rank.
     * Returns the score's position in the top list.
     *
     * @param score Score to determine (sorted) rank for.
     * @return score's rank, 0 if not ranked.
     */
    public final int rankOf( int score) {

      int i = 0;
      for(i = 0; i < names.length; i++) {
        if(names[i] == null || scores[i] < score) return i + 1;
      }

      if(i != names.length) {
        return i + 1;
      }
      return 0;
    }

    /**
     * Get name at rank
     *
     * Returns the name assigned to a rank position on the scores list.
     *
     * @return name at the rank position.
     * @param rank rank .
     */
    public final String nameAt( int rank) {
      if(rank < 1 || rank > names.length) return null;
      return names[rank - 1];
    }

    /**
     * Get score at rank
     *
     * Returns the score assigned to a rank position on the scores list.
     *
     * @return integer representing the score that corresponds to the rank.
     * @param rank rank to be retrieved.
     */
    public final int scoreAt( int rank) {
      if(rank < 1 || rank > names.length) return -1;
      return scores[rank - 1];
    }

    /**
     * Get number of entries.
     *
     * Returns the number of <i>used</i> entries in the
     * high score list.
     *
     * @return number of entries in the high score list.
     */
    public final int entryCount() {
      int i = 0;
      for(i = 0; i < names.length; i++) {
        if(names[i] == null) {
          break;
        }
      }
      return i;
    }
  }
