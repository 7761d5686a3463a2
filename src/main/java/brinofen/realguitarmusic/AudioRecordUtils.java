/*
 * Manages WAV recording files in the app's save folder. It builds the paths a recording is written
 * to, copies a finished temp file into a permanent timestamped file, deletes files, and lists
 * saved recordings with their date and duration. The path builders create the folder under
 * external storage and remember the last path in instance fields guarded by the instance monitor.
 * saveRecordFile writes "audio_record_<millis>.wav", the pattern readSavedRecords later splits
 * apart to recover the timestamp, and readSavedRecords calls getFileDuration for each matching
 * file. Failures are mostly printed and swallowed, so callers get an empty list, "00:00", false or
 * a path rather than an exception.
 */
package brinofen.realguitarmusic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Static members need only a Context, while the instance holds the last record and temp paths, so
 * a path built by one call is read back through the getter of the same instance.
 */
public class AudioRecordUtils{
	/**
	 * Last path built by getRecordFilePath(String, String) or given to setRecordFilePath; null
	 * until one of those runs.
	 */
	private String recordFilePath;
	/**
	 * Last path built by getTempRecordFilePath or given to setTempFilePath; like recordFilePath it
	 * is read and written only inside code synchronized on this instance.
	 */
	private String tempFilePath;
	
	/**
	 * Returns the media length of the file as "mm:ss", or "00:00" when the path is null or empty
	 * or the metadata cannot be read, since duration then stays 0.
	 */
	public static String getFileDuration(String recordFilePath, Context context){
		long duration = 0;
		
		try{
			if(recordFilePath != null && recordFilePath.length() > 0){
				Uri uri = Uri.parse(recordFilePath);
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				// The retriever is released however the read ends.
				try{
					retriever.setDataSource(context, uri);
			        // Integer.parseInt limits durations to the int range; a null or non-numeric
			        // metadata value throws NumberFormatException, an IllegalArgumentException
			        // that the first catch below handles, so the duration stays 0.
			        duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				}finally{
					retriever.release();
				}
			}
		}catch(IllegalArgumentException iae){
			iae.printStackTrace();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}catch(SecurityException se){
			se.printStackTrace();
		}catch(OutOfMemoryError oome){
			oome.printStackTrace();
		}catch(ArrayIndexOutOfBoundsException aiob){
			aiob.printStackTrace();
		}catch(ActivityNotFoundException anfe){
			anfe.printStackTrace();
		}catch(Resources.NotFoundException nfe){
			nfe.printStackTrace();
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}catch(StackOverflowError soe){
			soe.printStackTrace();
		}
		
		// Worked example: 125000 ms gives (125000 % 60000) / 1000 = 5 seconds and 125000 / 60000 =
		// 2 minutes, which the padding below turns into "02:05"; leftover milliseconds are
		// truncated, not rounded.
		String second = String.valueOf((duration % 60000)/1000);
		String minute = String.valueOf(duration / 60000);
		
		try{
			if(second.length() == 1){
				second = "0" + second;
			}
		}catch(OutOfMemoryError oome){
			oome.printStackTrace();
		}catch(ArrayIndexOutOfBoundsException aiob){
			aiob.printStackTrace();
		}catch(ActivityNotFoundException anfe){
			anfe.printStackTrace();
		}catch(Resources.NotFoundException nfe){
			nfe.printStackTrace();
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}catch(StackOverflowError soe){
			soe.printStackTrace();
			second = null;
		}
		
		try{
			// Only a single digit is padded, so minutes are not capped: 100 minutes or more shows
			// three digits, as in "100:00".
			if(minute.length() == 1){
				minute = "0" + minute;
			}
		}catch(OutOfMemoryError oome){
			oome.printStackTrace();
		}catch(ArrayIndexOutOfBoundsException aiob){
			aiob.printStackTrace();
		}catch(ActivityNotFoundException anfe){
			anfe.printStackTrace();
		}catch(Resources.NotFoundException nfe){
			nfe.printStackTrace();
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}catch(StackOverflowError soe){
			soe.printStackTrace();
		}
		
		return minute + ":" + second;
	}
	
	/**
	 * Only the fully mounted state counts; MEDIA_MOUNTED_READ_ONLY and every other state return
	 * false.
	 */
	private static boolean isSDCardAvailable(){
		String status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Each file whose name splits on "_" into parts starting "audio" and "record" becomes one list
	 * item; files that fail to parse are skipped, and an empty list comes back when the folder is
	 * missing.
	 */
	public static List<RecordsListViewItem> readSavedRecords(Context context){
		List<RecordsListViewItem> records = new ArrayList<RecordsListViewItem>();
		
		try{
			File file = null;
			// The folder is looked up on external storage when it is mounted and in internal app
			// storage otherwise, while the path builders below always use external storage.
			if(isSDCardAvailable()){
				file = new File(Environment.getExternalStorageDirectory(),
								context.getString(R.string.app_save_folder));
			}else{
				file = new File(context.getFilesDir(), context.getString(R.string.app_save_folder));
			}
			
			if(file != null && file.isDirectory()){
				String duration = null;
				String date = null;
				int recordCount = 1;
				RecordsListViewItem listViewItem;
				Long time = null;
				String split[] = null;
				int splitLength = 0;
				// Five or more M letters print the full month name in the default locale; the time
				// is shown in the default time zone taken by Calendar.getInstance.
				String formatStyle = "dd MMMMM yyyy HH:mm";
				SimpleDateFormat format1 = new SimpleDateFormat(formatStyle);
				Calendar calendar = null;
				// File.listFiles gives no ordering guarantee, so the "Audio record n" numbering
				// follows listing order, not the timestamp.
				for(File subFile: file.listFiles()){
					try{
						split = subFile.getName().split("_");
						splitLength = split.length;
						//TODO pendiente validar solo wav
						if(splitLength > 1 && (split[0].equals("audio") && split[1].equals("record"))){
							// Example: "audio_record_123456.wav" splits into three parts, index 2
							// is "123456.wav", and dropping the last four characters leaves 123456
							// millis. The suffix is removed by length alone, and a non-numeric
							// stamp throws NumberFormatException, which skips the file without
							// using up a number.
							splitLength = splitLength - 1;
							try{
								// last part is "<millis>.wav"
								time = Long.parseLong(split[splitLength].substring(0, split[splitLength].length() - 4));
								calendar = Calendar.getInstance();
								calendar.setTimeInMillis(time);
								date = format1.format(calendar.getTime());
								
								duration = getFileDuration(subFile.getAbsolutePath(), context);
								listViewItem = new RecordsListViewItem();
								listViewItem.setDate(date);
								listViewItem.setDuration(duration);
								listViewItem.setFilePath(subFile.getAbsolutePath());
								listViewItem.setPlay(false);
								listViewItem.setName("Audio record " + recordCount);
								records.add(listViewItem);
								// recordCount rises only after an item is added, so names stay
								// consecutive across skipped files.
								recordCount++;
							}catch(NumberFormatException nfe){
								nfe.printStackTrace();
							}catch(OutOfMemoryError oome){
								oome.printStackTrace();
							}catch(ArrayIndexOutOfBoundsException aiob){
								aiob.printStackTrace();
							}catch(ActivityNotFoundException anfe){
								anfe.printStackTrace();
							}catch(Resources.NotFoundException nfe){
								nfe.printStackTrace();
							}catch(NullPointerException npe){
								npe.printStackTrace();
							}catch(StackOverflowError soe){
								soe.printStackTrace();
							}
						}
					}catch(NumberFormatException nfe){
						nfe.printStackTrace();
					}catch(OutOfMemoryError oome){
						oome.printStackTrace();
					}catch(ArrayIndexOutOfBoundsException aiob){
						aiob.printStackTrace();
					}catch(ActivityNotFoundException anfe){
						anfe.printStackTrace();
					}catch(Resources.NotFoundException nfe){
						nfe.printStackTrace();
					}catch(NullPointerException npe){
						npe.printStackTrace();
					}catch(StackOverflowError soe){
						soe.printStackTrace();
					}
				}
			}
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
		}catch(OutOfMemoryError oome){
			oome.printStackTrace();
		}catch(ArrayIndexOutOfBoundsException aiob){
			aiob.printStackTrace();
		}catch(ActivityNotFoundException anfe){
			anfe.printStackTrace();
		}catch(Resources.NotFoundException nfe){
			nfe.printStackTrace();
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}catch(StackOverflowError soe){
			soe.printStackTrace();
		}
		
		return records;
	}
	
	/**
	 * Both return statements give false, so the result never tells whether the file was removed; a
	 * null, empty or missing path also gives false.
	 */
	public synchronized boolean deleteRecordFile(String filePath){
		try{
			if(filePath != null && filePath.length() > 0){
				File file = new File(filePath);
				if(file.exists()){
					try{
						file.delete();
					}catch(OutOfMemoryError oome){
						oome.printStackTrace();
					}catch(ArrayIndexOutOfBoundsException aiob){
						aiob.printStackTrace();
					}catch(ActivityNotFoundException anfe){
						anfe.printStackTrace();
					}catch(Resources.NotFoundException nfe){
						nfe.printStackTrace();
					}catch(NullPointerException npe){
						npe.printStackTrace();
					}catch(StackOverflowError soe){
						soe.printStackTrace();
					}
					
					return false;
				}
			}
		}catch(OutOfMemoryError oome){
			oome.printStackTrace();
		}catch(ArrayIndexOutOfBoundsException aiob){
			aiob.printStackTrace();
		}catch(ActivityNotFoundException anfe){
			anfe.printStackTrace();
		}catch(Resources.NotFoundException nfe){
			nfe.printStackTrace();
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}catch(StackOverflowError soe){
			soe.printStackTrace();
		}
		
		return false;
	}
	
	public synchronized String getRecordFilePath(){
		return this.recordFilePath;
	}
	
	/**
	 * Example: folderName "Rec" and fileName "take" give "<external root>/Rec/take.wav"; the
	 * folder is created with any missing parents when absent, and the path is kept in
	 * recordFilePath for the no-argument getter.
	 */
	public synchronized String getRecordFilePath(String folderName, String fileName){
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard.getPath(), folderName);
		if(!file.exists()){
			try{
				file.mkdirs();
			}catch(OutOfMemoryError oome){
				oome.printStackTrace();
			}catch(ArrayIndexOutOfBoundsException aiob){
				aiob.printStackTrace();
			}catch(ActivityNotFoundException anfe){
				anfe.printStackTrace();
			}catch(Resources.NotFoundException nfe){
				nfe.printStackTrace();
			}catch(NullPointerException npe){
				npe.printStackTrace();
			}catch(StackOverflowError soe){
				soe.printStackTrace();
			}
		}
		
		this.recordFilePath = file.getAbsolutePath() + "/" + fileName + ".wav";
		
		return this.recordFilePath;
	}
	
	public synchronized String getTempFilePath(){
		return this.tempFilePath;
	}
	
	/**
	 * Same folder rule as getRecordFilePath, but fileName is used as given with no ".wav" added,
	 * and any existing file at that path is deleted first so the next recording starts from an
	 * empty file.
	 */
	public synchronized String getTempRecordFilePath(String folderName, String fileName){
		String filePath = null;
		File file = new File(Environment.getExternalStorageDirectory().getPath(), folderName);
		
		if(!file.exists()){
			try{
				file.mkdirs();
			}catch(OutOfMemoryError oome){
				oome.printStackTrace();
			}catch(ArrayIndexOutOfBoundsException aiob){
				aiob.printStackTrace();
			}catch(ActivityNotFoundException anfe){
				anfe.printStackTrace();
			}catch(Resources.NotFoundException nfe){
				nfe.printStackTrace();
			}catch(NullPointerException npe){
				npe.printStackTrace();
			}catch(StackOverflowError soe){
				soe.printStackTrace();
			}
		}
		
		filePath = file.getAbsolutePath() + "/" + fileName;
		file = new File(filePath);
		if(file.exists()){
			try{
				file.delete();
			}catch(OutOfMemoryError oome){
				oome.printStackTrace();
			}catch(ArrayIndexOutOfBoundsException aiob){
				aiob.printStackTrace();
			}catch(ActivityNotFoundException anfe){
				anfe.printStackTrace();
			}catch(Resources.NotFoundException nfe){
				nfe.printStackTrace();
			}catch(NullPointerException npe){
				npe.printStackTrace();
			}catch(StackOverflowError soe){
				soe.printStackTrace();
			}
		}
		
		// setTempFilePath is synchronized on the monitor already held here; Java monitors are
		// reentrant, so this call does not block.
		setTempFilePath(filePath);
		
		return filePath;
	}
	
	/**
	 * Copies the temp file to a new "audio_record_<millis>.wav" next to it, the pattern
	 * readSavedRecords parses back; the source is left in place. True once the copy is made.
	 */
	public boolean saveRecordFile(String filePath){
		// Same monitor as the synchronized methods, so a save cannot interleave with path changes
		// or deletes on this instance.
		synchronized(this){
			try{
				if(filePath != null && filePath.length() > 0){
					File inputFile = new File(filePath);
					if(inputFile.exists()){
						try{
							// The new file goes in the source's directory, found by cutting the
							// path at its last '/'; the millisecond stamp is what readSavedRecords
							// later parses back as the record's date.
							File outputFile = new File(filePath.substring(0, filePath.lastIndexOf('/')) + "/audio_record_" + System.currentTimeMillis() + ".wav");
							// Both streams are closed however the copy ends.
							try(InputStream in = new FileInputStream(inputFile);
								OutputStream out = new FileOutputStream(outputFile)){
						    byte[] buffer = new byte[1024];
						    int length;
						    while(true){
						    	// A read or write error is not caught here: it ends the copy, which then
						    	// returns false, instead of retrying it.
						    	try{
						    		length = in.read(buffer);
						    		// InputStream.read returns -1 at end of stream and 0 only for
						    		// an empty buffer, which this 1024-byte one is not, so the
						    		// test ends the loop at end of file.
						    		if(length <= 0){
						    			break;
						    		}
						    		out.write(buffer, 0, length);
						    	}catch(OutOfMemoryError oome){
						    		oome.printStackTrace();
						    	}catch(ArrayIndexOutOfBoundsException aiob){
						    		aiob.printStackTrace();
						    	}catch(ActivityNotFoundException anfe){
						    		anfe.printStackTrace();
						    	}catch(Resources.NotFoundException nfe){
						    		nfe.printStackTrace();
						    	}catch(NullPointerException npe){
						    		npe.printStackTrace();
						    	}catch(StackOverflowError soe){
						    		soe.printStackTrace();
						    	}
						    }
						    // The streams close before this return takes effect; if a close throws
						    // IOException, the catch below runs and false is returned instead.
						    return true;
							}
						}catch(IOException ioe){
							ioe.printStackTrace();
						}catch(OutOfMemoryError oome){
							oome.printStackTrace();
						}catch(ArrayIndexOutOfBoundsException aiob){
							aiob.printStackTrace();
						}catch(ActivityNotFoundException anfe){
							anfe.printStackTrace();
						}catch(Resources.NotFoundException nfe){
							nfe.printStackTrace();
						}catch(NullPointerException npe){
							npe.printStackTrace();
						}catch(StackOverflowError soe){
							soe.printStackTrace();
						}
					}
				}
			}catch(OutOfMemoryError oome){
				oome.printStackTrace();
			}catch(ArrayIndexOutOfBoundsException aiob){
				aiob.printStackTrace();
			}catch(ActivityNotFoundException anfe){
				anfe.printStackTrace();
			}catch(Resources.NotFoundException nfe){
				nfe.printStackTrace();
			}catch(NullPointerException npe){
				npe.printStackTrace();
			}catch(StackOverflowError soe){
				soe.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Sets the path returned by getRecordFilePath() without creating any folder or checking the
	 * path.
	 */
	public synchronized void setRecordFilePath(String filePath){
		this.recordFilePath = filePath;
	}
	
	/**
	 * Sets the path returned by getTempFilePath(); getTempRecordFilePath calls this after deleting
	 * any old file at that path.
	 */
	public synchronized void setTempFilePath(String tempFilePath){
		this.tempFilePath = tempFilePath;
	}
	
}
