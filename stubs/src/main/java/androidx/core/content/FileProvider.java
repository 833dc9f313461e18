// Stand-in for androidx FileProvider: getUriForFile (obfuscated to d) builds a file's content URI, and the provider
// serves such a URI's file to the app that was granted it.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    /**
     * Fixed roots, where androidx reads root names and paths from the provider's XML meta-data.
     */
    private static Map<String, File> roots(Context context) {
        Map<String, File> roots = new LinkedHashMap<>();
        roots.put("files", context.getFilesDir());
        roots.put("cache", context.getCacheDir());
        roots.put("root", new File("/"));
        return roots;
    }

    // content://<authority>/<root name>/<path under that root>; the deepest of "files" and "cache"
    // wins, and any other file goes under "root" with its full path.
    public static Uri d(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
        String rootName = "root";
        String rootPath = "";
        for (Map.Entry<String, File> root : roots(context).entrySet()) {
            String candidate;
            try {
                candidate = root.getValue().getCanonicalPath();
            } catch (IOException e) {
                continue;
            }
            if (path.startsWith(candidate + "/") && candidate.length() > rootPath.length()) {
                rootName = root.getKey();
                rootPath = candidate;
            }
        }
        String relative = path.substring(rootPath.length());
        if (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .encodedPath(Uri.encode(rootName) + '/' + Uri.encode(relative, "/"))
                .build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        int slash = path.indexOf('/', 1);
        File root = slash < 0 ? null : roots(getContext()).get(path.substring(1, slash));
        if (root == null) {
            throw new FileNotFoundException("No root for " + uri);
        }
        // Opens read-only whatever mode says; androidx maps the mode to open flags.
        return ParcelFileDescriptor.open(new File(root, path.substring(slash + 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // androidx looks the extension up in MimeTypeMap instead.
        return uri.getPath().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // androidx returns a cursor of display name and size instead.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // androidx deletes the file, returning 1 or 0, instead of throwing.
        throw new UnsupportedOperationException("No external deletes");
    }
}
