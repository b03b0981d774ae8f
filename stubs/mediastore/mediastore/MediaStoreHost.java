// Stand-in for the device's media store and media scanner (Android's MediaProvider, a part of the host, not of the app).
package mediastore;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashSet;
import java.util.Set;

/**
 * The media store on the {@code media} authority: a row (its {@code _data}, the file's path) for each file that
 * an app asks the scanner to scan with {@code MEDIA_SCANNER_SCAN_FILE}; rows are read and deleted by
 * {@code _data = ?}, and a delete answers how many rows it removed (0 where none match, as a device does).
 */
public class MediaStoreHost extends ContentProvider {
    private static final String BY_DATA = MediaStore.MediaColumns.DATA + "=?";
    private final Set<String> rows = new HashSet<String>();

    /** Puts the media store and its scanner in place for the app of this context. */
    public static void install(Context context) {
        final MediaStoreHost store = new MediaStoreHost();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                store.rows.add(intent.getData().getPath());
            }
        }, scan, Context.RECEIVER_EXPORTED);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        selectByData(selection);
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        if (rows.contains(selectionArgs[0])) {
            cursor.addRow(new Object[]{selectionArgs[0]});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        selectByData(selection);
        return rows.remove(selectionArgs[0]) ? 1 : 0;
    }

    private static void selectByData(String selection) {
        if (!BY_DATA.equals(selection)) {
            throw new UnsupportedOperationException("the media store stand-in selects by " + BY_DATA + " only: " + selection);
        }
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
